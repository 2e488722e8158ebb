/*
 * Holds one company's profile and, separately, bookkeeping about its most recent pulls of
 * sub-organizations and of staff. Each pull is recorded as a time, a count, and the update time
 * and primary key of the last entity reached. It is a plain mutable bean: every getter returns its
 * field as is and every setter overwrites it, with no checks and no link between fields. All
 * fields start null, so null means never set.
 */
package com.smart.bra.business.entity;

import java.sql.Timestamp;

/**
 * 公司实体类
 */
public class Company {

	/** 公司ID */
	private String mCompanyId;
	/** 公司名称 */
	private String mCompanyName;
	/** 公司代码 */
	private String mCompanyCode;
	/** 公司描述 */
	private String mCompanyDesc;
	/** 最后修改时间 */
	private Timestamp mLastUpdatedTime;

	/**
	 * Unlike the other flags this one has no description; it is read by isSelf and written by
	 * setSelf, and stays null until set.
	 */
	private Boolean mIsSelf;
	/** 是否是默认公司 */
	private Boolean mIsDefault;
	/** 子企业数量 */
	private Integer mSubOrgsCount;
	/** 职员数量 */
	private Integer mUsersCount;

	/** 最近拉取下级组织的时间 */
	private Timestamp mLastPulledSubOrgsTime;
	/** 最近拉取下级组织的数目 */
	private Integer mLastPulledSubOrgsCount;
	/** 最近拉取下级组织的最后更新实体的最后更新时间 */
	private Timestamp mLastPulledSubOrgUpdatedTime;
	/** 最近拉取下级组织的最后更新实体的主键ID */
	private String mLastPulledSubOrgId;
	/** 最近拉取员工信息的时间 */
	private Timestamp mLastPulledUsersTime;
	/** 最近拉取员工信息的数目 */
	private Integer mLastPulledUsersCount;
	/** 最近拉取员工信息的最后更新实体的最后更新时间 */
	private Timestamp mLastPulledUserUpdatedTime;
	/** 最近拉取员工信息的最后更新实体的主键ID */
	private String mLastPulledUserId;

	public String getCompanyId() {
		return mCompanyId;
	}

	public void setCompanyId(String companyId) {
		mCompanyId = companyId;
	}

	public String getCompanyName() {
		return mCompanyName;
	}

	public void setCompanyName(String companyName) {
		mCompanyName = companyName;
	}

	/**
	 * Returns the boxed Boolean, so a caller that unboxes it, as in if (company.isDefault()),
	 * throws NullPointerException while the field is still null; isSelf behaves the same.
	 */
	public Boolean isDefault() {
		return mIsDefault;
	}

	public void setDefault(Boolean isDefault) {
		mIsDefault = isDefault;
	}

	public Boolean isSelf() {
		return mIsSelf;
	}

	public void setSelf(Boolean isSelf) {
		mIsSelf = isSelf;
	}

	public Integer getSubOrgsCount() {
		return mSubOrgsCount;
	}

	public void setSubOrgsCount(Integer subOrgsCount) {
		mSubOrgsCount = subOrgsCount;
	}

	public Integer getUsersCount() {
		return mUsersCount;
	}

	public void setUsersCount(Integer usersCount) {
		mUsersCount = usersCount;
	}

	public String getCompanyCode() {
		return mCompanyCode;
	}

	public void setCompanyCode(String companyCode) {
		mCompanyCode = companyCode;
	}

	public String getCompanyDesc() {
		return mCompanyDesc;
	}

	public void setCompanyDesc(String companyDesc) {
		mCompanyDesc = companyDesc;
	}

	/**
	 * The Timestamp is returned by reference, not copied, so calling setTime on the result changes
	 * this entity's value too; the same holds for the other Timestamp getters.
	 */
	public Timestamp getLastUpdatedTime() {
		return mLastUpdatedTime;
	}

	public void setLastUpdatedTime(Timestamp lastUpdatedTime) {
		mLastUpdatedTime = lastUpdatedTime;
	}

	/**
	 * Read together with getLastPulledSubOrgUpdatedTime: both values describe the same last entity
	 * of the most recent sub-organization pull, and setting only one leaves them describing
	 * different entities.
	 */
	public String getLastPulledSubOrgId() {
		return mLastPulledSubOrgId;
	}

	public void setLastPulledSubOrgId(String lastPulledSubOrgId) {
		mLastPulledSubOrgId = lastPulledSubOrgId;
	}

	public Timestamp getLastPulledSubOrgUpdatedTime() {
		return mLastPulledSubOrgUpdatedTime;
	}

	public void setLastPulledSubOrgUpdatedTime(Timestamp lastPulledSubOrgUpdatedTime) {
		mLastPulledSubOrgUpdatedTime = lastPulledSubOrgUpdatedTime;
	}

	public String getLastPulledUserId() {
		return mLastPulledUserId;
	}

	public void setLastPulledUserId(String lastPulledUserId) {
		mLastPulledUserId = lastPulledUserId;
	}

	public Timestamp getLastPulledUserUpdatedTime() {
		return mLastPulledUserUpdatedTime;
	}

	public void setLastPulledUserUpdatedTime(Timestamp lastPulledUserUpdatedTime) {
		mLastPulledUserUpdatedTime = lastPulledUserUpdatedTime;
	}

	public Timestamp getLastPulledSubOrgsTime() {
		return mLastPulledSubOrgsTime;
	}

	public void setLastPulledSubOrgsTime(Timestamp lastPulledSubOrgsTime) {
		mLastPulledSubOrgsTime = lastPulledSubOrgsTime;
	}

	public Integer getLastPulledSubOrgsCount() {
		return mLastPulledSubOrgsCount;
	}

	public void setLastPulledSubOrgsCount(Integer lastPulledSubOrgsCount) {
		mLastPulledSubOrgsCount = lastPulledSubOrgsCount;
	}

	/**
	 * The user-pull fields mirror the sub-organization ones and are set independently; nothing
	 * here resets the count or id when the time changes.
	 */
	public Timestamp getLastPulledUsersTime() {
		return mLastPulledUsersTime;
	}

	public void setLastPulledUsersTime(Timestamp lastPulledUsersTime) {
		mLastPulledUsersTime = lastPulledUsersTime;
	}

	public Integer getLastPulledUsersCount() {
		return mLastPulledUsersCount;
	}

	public void setLastPulledUsersCount(Integer lastPulledUsersCount) {
		mLastPulledUsersCount = lastPulledUsersCount;
	}
}
