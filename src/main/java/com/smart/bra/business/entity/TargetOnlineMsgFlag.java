/*
 * Records one target id with its SessionType and a single boolean online message flag; the flag
 * defaults to false, and every field is read and written directly with no checks.
 */
package com.smart.bra.business.entity;

import com.smart.bra.business.enums.SessionType;

public class TargetOnlineMsgFlag {
	private String mTargetId;
	private SessionType mTargetType;
	private boolean mOnlineMessageFlag;
	
	public String getTargetId() {
		return mTargetId;
	}
	
	public void setTargetId(String targetId) {
		mTargetId = targetId;
	}

	public SessionType getTargetType() {
		return mTargetType;
	}

	public void setTargetType(SessionType targetType) {
		mTargetType = targetType;
	}

	public boolean getOnlineMessageFlag() {
		return mOnlineMessageFlag;
	}
	
	public void setOnlineMessageFlag(boolean onlineMessageFlag) {
		mOnlineMessageFlag = onlineMessageFlag;
	}
}
