package com.smart.bra.business.entity;

/**
 * create desc: 
 * {@link ユーザ情報のエンティティクラス}
 *
 *
 */
public class UserKey {
	/**
	 * company id
	 */
	private String mCompanyId;

	/**
	 * user id
	 */
	private String mUserId;
	
	/**
	 * whether company is the default company
	 */
	private boolean mIsDefaultCompany;
	
	/**
	 * Leaves both ids null and the flag false, so a key made this way equals any other key whose
	 * ids are both null.
	 */
	public UserKey(){
		
	}
	
	public UserKey(String companyId, String userId, boolean isDefaultCompany) {
		this.mCompanyId = companyId;
		this.mUserId = userId;
		this.mIsDefaultCompany = isDefaultCompany;
	}

	/**
	 * get company id
	 * @return company id
	 */
	public String getCompanyId() {
		return mCompanyId;
	}

	/**
	 * set company id
	 * @param companyId company id
	 */
	public void setCompanyId(String companyId) {
		this.mCompanyId = companyId;
	}

	/**
	 * get user id
	 * @return user id
	 */
	public String getUserId() {
		return mUserId;
	}

	/**
	 * set user id
	 * @param userId user id
	 */
	public void setUserId(String userId) {
		this.mUserId = userId;
	}
	
	/**
	 * get whether company is the default company
	 * @return true if company is the default company
	 */
	public boolean isDefaultCompany() {
		return mIsDefaultCompany;
	}

	/**
	 * set whether company is the default company
	 * @param isDefaultCompany true if company is the default company
	 */
	public void setDefaultCompany(boolean isDefaultCompany) {
		this.mIsDefaultCompany = isDefaultCompany;
	}

	/**
	 * Only the two ids take part, so mIsDefaultCompany never affects hashing. A null id counts as
	 * 0, so with both ids null the result is 31 * (31 * 1 + 0) + 0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mCompanyId == null) ? 0 : mCompanyId.hashCode());
		result = prime * result
				+ ((mUserId == null) ? 0 : mUserId.hashCode());
		return result;
	}

	/**
	 * Two keys that differ only in mIsDefaultCompany are equal, and a hash set keeps just one of
	 * them. Changing an id after insertion into a hash collection makes the key hard to find. The
	 * getClass check makes a subclass instance never equal a plain UserKey.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserKey other = (UserKey) obj;
		if (mCompanyId == null) {
			if (other.mCompanyId != null)
				return false;
		} else if (!mCompanyId.equals(other.mCompanyId))
			return false;
		if (mUserId == null) {
			if (other.mUserId != null)
				return false;
		} else if (!mUserId.equals(other.mUserId))
			return false;
		return true;
	}
}
