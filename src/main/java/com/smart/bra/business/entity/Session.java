/*
 * Holds one entry of a session list: id, name, type, time, preview text and title, unread count,
 * an at-me flag, an icon resource id, and a user status and device type. Equality and hashing
 * depend on the session id alone, so a set or map keeps one entry per id.
 */
package com.smart.bra.business.entity;

import com.selvolor.common.enums.DeviceType;
import com.smart.bra.business.enums.SessionType;
import com.smart.bra.business.enums.UserStatus;

import java.sql.Timestamp;

public class Session {

	private String mSessionId;
	private String mSessionName;
	private SessionType mSessionType;
	private Timestamp mSessionTime;
	private String mSessionContent;
	private String mSessionTitle;
	/**
	 * The primitive int and boolean fields default to 0 and false when never set, unlike the
	 * reference fields, which default to null.
	 */
	private int mUnreadCount;
	private boolean mIsAtMe;
	private int mIconResId;

    private UserStatus mStatus;
    private DeviceType mDeviceType;

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		this.mSessionId = sessionId;
	}

	public String getSessionName() {
		return this.mSessionName;
	}

	public void setSessionName(String sessionName) {
		this.mSessionName = sessionName;
	}

	public SessionType getSessionType() {
		return mSessionType;
	}

	public void setSessionType(SessionType sessionType) {
		this.mSessionType = sessionType;
	}

	public Timestamp getSessionTime() {
		return mSessionTime;
	}

	public void setSessionTime(Timestamp sessionTime) {
		this.mSessionTime = sessionTime;
	}

	public String getSessionContent() {
		return mSessionContent;
	}

	public void setSessionContent(String sessionContent) {
		this.mSessionContent = sessionContent;
	}

	public String getSessionTitle() {
		return mSessionTitle;
	}

	public void setSessionTitle(String sessionTitle) {
		this.mSessionTitle = sessionTitle;
	}

	public int getUnreadCount() {
		return mUnreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.mUnreadCount = unreadCount;
	}

	public boolean isAtMe() {
		return mIsAtMe;
	}

	public void setAtMe(boolean isAtMe) {
		this.mIsAtMe = isAtMe;
	}

	public int getIconResId() {
		return mIconResId;
	}

	public void setIconResId(int iconResId) {
		this.mIconResId = iconResId;
	}

    public UserStatus getStatus() {
        return mStatus;
    }

    public void setStatus(UserStatus status) {
        this.mStatus = status;
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * The result is 31 plus the id's hash, or 31 for a null id; changing the id while the object
     * sits in a hash-based collection makes lookups for it fail there.
     */
    public int hashCode(){
		final int PRIME = 31;
		int result = 1;
		result = PRIME + (mSessionId==null?0:mSessionId.hashCode());
		return result;
	}
	/**
	 * Two sessions with the same id are equal whatever their other fields hold, and two null ids
	 * count as equal. A subclass instance never equals a Session, because the classes are compared
	 * with getClass.
	 */
	public boolean equals(Object obj){
		if(this == obj){
			return true;
		}else if(obj == null){
			return false;
		}else if(getClass()!=obj.getClass()){
			return false;
		}else{
			Session other = (Session)obj;
			if(mSessionId == null){
				if(other.mSessionId != null){
					return false;
				}
			}else if(!mSessionId.equals(other.mSessionId)){
				return false;
			}
			return true;
		}
	}
}
