/*
 * Records a start and end time for a city as a mutable bean, with clone producing an independent
 * copy.
 */
package com.smart.bra.business.entity;

/**
 * 活动成功时间
 */
public class EventSuccessfulPeriod {

	/**
	 * Primitive, so id and city id default to 0 rather than null.
	 */
	private long mId;
	private int mCityId;
	/** 开始时间 */
	private Long mLocalStartTime;
	/** 结束时间 */
	private Long mLocalEndTime;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public int getCityId() {
		return mCityId;
	}

	public void setCityId(int cityId) {
		mCityId = cityId;
	}

	public Long getLocalStartTime() {
		return mLocalStartTime;
	}

	public void setLocalStartTime(Long localStartTime) {
		mLocalStartTime = localStartTime;
	}

	public Long getLocalEndTime() {
		return mLocalEndTime;
	}

	public void setLocalEndTime(Long localEndTime) {
		mLocalEndTime = localEndTime;
	}

	/**
	 * Builds the copy through setters instead of super.clone(), so Cloneable is not needed; the
	 * Long times are immutable, making the copy fully independent.
	 */
	@Override
	public EventSuccessfulPeriod clone() {
		EventSuccessfulPeriod chatMsgSuccessfulPeriod = new EventSuccessfulPeriod();

		chatMsgSuccessfulPeriod.setId(mId);
		chatMsgSuccessfulPeriod.setCityId(mCityId);
		chatMsgSuccessfulPeriod.setLocalStartTime(mLocalStartTime);
		chatMsgSuccessfulPeriod.setLocalEndTime(mLocalEndTime);
		return chatMsgSuccessfulPeriod;
	}
}
