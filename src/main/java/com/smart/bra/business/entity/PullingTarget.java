/*
 * Describes a target to pull messages for: its id, its session type, a count of unpulled messages
 * and the time range they span. Equality and hashing use the id alone, so instances act as keys by
 * id.
 */
package com.smart.bra.business.entity;

import com.smart.bra.business.enums.SessionType;

import java.sql.Timestamp;

public class PullingTarget {
	private String mTargetId;
	private SessionType mTargetType;
	private int mUnPullCount;
	private Timestamp mUnPullMessageStartTime;
	private Timestamp mUnPullMessageEndTime;
	
	public String getTargetId() {
		return mTargetId;
	}
	public void setTargetId(String targetId) {
		this.mTargetId = targetId;
	}
	public SessionType getTargetType() {
		return mTargetType;
	}
	public void setTargetType(SessionType targetType) {
		this.mTargetType = targetType;
	}
	public int getUnPullCount() {
		return mUnPullCount;
	}
	public void setUnPullCount(int unPullCount) {
		this.mUnPullCount = unPullCount;
	}
	public Timestamp getUnPullMessageStartTime() {
		return mUnPullMessageStartTime;
	}
	public void setUnPullMessageStartTime(Timestamp unPullMessageStartTime) {
		this.mUnPullMessageStartTime = unPullMessageStartTime;
	}
	public Timestamp getUnPullMessageEndTime() {
		return mUnPullMessageEndTime;
	}
	public void setUnPullMessageEndTime(Timestamp unPullMessageEndTime) {
		this.mUnPullMessageEndTime = unPullMessageEndTime;
	}
	/**
	 * Uses only mTargetId: the result is 31 plus the id's hash, or just 31 when the id is null.
	 * Changing the id after the object is placed in a hash set or map leaves it filed under the
	 * old hash.
	 */
	public int hashCode(){
		final int PRIME = 31;
		int result = 1;
		result = PRIME + (mTargetId==null?0:mTargetId.hashCode());
		return result;
	}
	/**
	 * Two targets with the same id are equal even when their type, count or times differ, which
	 * matches hashCode; two null ids also count as equal.
	 */
	public boolean equals(Object obj){
		if(this == obj){
			return true;
		}else if(obj == null){
			return false;
		}else if(getClass()!=obj.getClass()){
			return false;
		}else{
			PullingTarget other = (PullingTarget)obj;
			if(mTargetId == null){
				if(other.mTargetId != null){
					return false;
				}
			}else if(!mTargetId.equals(other.mTargetId)){
				return false;
			}
			return true;
		}
	}
	
}
