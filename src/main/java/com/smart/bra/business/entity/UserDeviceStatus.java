/*
 * Pairs a user id with a UserStatus and a DeviceType. Equality and hashing use only the user id
 * and device type, so the status can change without altering an instance's identity in a
 * hash-based collection.
 */
package com.smart.bra.business.entity;

import com.selvolor.common.enums.DeviceType;
import com.smart.bra.business.enums.UserStatus;

public class UserDeviceStatus {
	private String mUserId;
	private UserStatus mStatus;
	private DeviceType mDeviceType;

	public UserDeviceStatus() {
		super();
	}

	public UserDeviceStatus(String userId, UserStatus status,
			DeviceType deviceType) {
		super();
		this.mUserId = userId;
		this.mStatus = status;
		this.mDeviceType = deviceType;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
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

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is seeded at 1, so with a null device type and a null user id it is
		// 31*(31*1+0)+0 = 961.
		result = prime * result + ((mDeviceType == null) ? 0 : mDeviceType.hashCode());
		result = prime * result + ((mUserId == null) ? 0 : mUserId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserDeviceStatus other = (UserDeviceStatus) obj;
		// Device types are compared by reference with !=, while user ids use equals; two objects
		// that differ only in status are equal.
		if (mDeviceType != other.mDeviceType)
			return false;
		if (mUserId == null) {
			if (other.mUserId != null)
				return false;
		} else if (!mUserId.equals(other.mUserId))
			return false;
		return true;
	}

	
}
