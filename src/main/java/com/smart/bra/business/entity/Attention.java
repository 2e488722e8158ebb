/*
 * Plain holder for a followed member's id, account, nickname and user name, with no logic beyond
 * getters and setters.
 */
package com.smart.bra.business.entity;

import java.io.Serializable;

/**
 * 关注的成员，随 Intent 传递。
 */
public class Attention implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable after class edits that stay
	 * compatible. Change it only when the stored fields stop matching.
	 */
	private static final long serialVersionUID = 1L;

	private String mUserId;
	private String mUserAccount;
	private String mNickName;
	private String mUserName;

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public String getUserAccount() {
		return mUserAccount;
	}

	public void setUserAccount(String userAccount) {
		mUserAccount = userAccount;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}
}
