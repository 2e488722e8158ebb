package com.smart.bra.business.entity;

import java.sql.Timestamp;

/**
 * Plain holder for one user's selected company and four pull times. Nothing here validates or
 * links the fields, and each field stays null until its setter is called.
 */
public class UserExpand {
	/**
	 * the key of user
	 */
	private String mUserId;
	/**
	 * the selected company id
	 */
	private String mSelectedCompanyId;

	/**
	 * Each Timestamp is stored and returned as the same instance. A caller that mutates a returned
	 * value with setTime therefore changes the value held here.
	 */
	private Timestamp mLastPulledCompaniesTime;

	private Timestamp mLastPulledFriendGroupMembersTime;

	private Timestamp mLastPulledMessagesTime;

	private Timestamp mLastPulledNoticesTime;

	/**
	 * get user's key
	 * 
	 * @return the user's user id
	 */
	public String getUserId() {
		return mUserId;
	}

	/**
	 * set user's key
	 * 
	 * @param userId
	 *            the user's user id
	 */
	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	/**
	 * get the selected company id
	 * 
	 * @return the selected company id
	 */
	public String getSelectedCompanyId() {
		return mSelectedCompanyId;
	}

	/**
	 * set the selected company id
	 * 
	 * @param selectedCompanyId
	 *            the selected company id
	 */
	public void setSelectedCompanyId(String selectedCompanyId) {
		this.mSelectedCompanyId = selectedCompanyId;
	}
	
	
	/**
	 * get the last pulled companies time{@code mLastPulledCompaniesTime} 
	 * 最後に所属会社を取得する時間を返します
	 * @return 	a {@code Timestamp} 
	 * 			the last pulled companies time {@code mLastPulledCompaniesTime}
	 */
	public Timestamp getLastPulledCompaniesTime() {
		return mLastPulledCompaniesTime;
	}

	/**
	 * set the last pulled companies time
	 * @param lastPulledCompaniesTime a {@code Timestamp} the last pulled companies time
	 */
	public void setLastPulledCompaniesTime(Timestamp lastPulledCompaniesTime) {
		this.mLastPulledCompaniesTime = lastPulledCompaniesTime;
	}
	
	/**
	 * get	the last pulled friendGroupTime{@code LastPulledFriendGroupMembersTime}
	 * 最後にグループメンバを取得する時間を返します
	 * @return a {@code Timestamp} the last pulled friendGroupTime {@code lastPulledFriendGroupMembersTime}
	 */
	public Timestamp getLastPulledFriendGroupMembersTime() {
		return mLastPulledFriendGroupMembersTime;
	}

	/**
	 * set the last pulled friendGroupTime {@code lastPulledFriendGroupMembersTime}
	 * @param lastPulledFriendGroupMembersTime a {@code Timestamp} the last pulled friendGroupTime {@code 
	 * lastPulledFriendGroupMembersTime}
	 */
	public void setLastPulledFriendGroupMembersTime(Timestamp lastPulledFriendGroupMembersTime) {
		this.mLastPulledFriendGroupMembersTime = lastPulledFriendGroupMembersTime;
	}

	
	/**
	 * get the last pulled message time{@code mLastPulledMessagesTime} 
	 * 最後にメッセージを取得についての時間を返します
	 * @return 	a {@code Timestamp} 
	 * 			the last pulled message time {@code mLastPulledMessagesTime}
	 */
	public Timestamp getLastPulledMessagesTime() {
		return mLastPulledMessagesTime;
	}

	/**
	 * set the last pulled message time {@code mLastPulledMessagesTime}
	 * @param lastPulledMessagesTime the last pulled message time {@code mLastPulledMessagesTime}
	 */
	public void setLastPulledMessagesTime(Timestamp lastPulledMessagesTime) {
		this.mLastPulledMessagesTime = lastPulledMessagesTime;
	}


	/**
	 * get the last pulled notice time{@code mLastPulledNoticesTime} 
	 * 最後にお知らせを取得についての時間を返します
	 * @return 	a {@code Timestamp} 
	 * 			the last pulled notice time {@code mLastPulledNoticesTime}
	 */
	public Timestamp getLastPulledNoticesTime() {
		return mLastPulledNoticesTime;
	}

	/**
	 * set the last pulled notice time {@code mLastPulledNoticesTime}
	 * @param lastPulledNoticesTime the last pulled notice time {@code mLastPulledNoticesTime}
	 */
	public void setLastPulledNoticesTime(Timestamp lastPulledNoticesTime) {
		this.mLastPulledNoticesTime = lastPulledNoticesTime;
	}

	
}
