/*
 * Carries one order's fields with getters and setters and no logic of its own. Every field uses a
 * boxed type, so each one starts as null and stays null until it is set, which readers must allow
 * for.
 */
package com.smart.bra.business.entity;

public class OrderForm {
	private String mOrderId;
	private String mEventId;
	/**
	 * Stored as a Double, a binary floating-point value, so a price such as 0.1 is not held
	 * exactly.
	 */
	private Double mUnitPrice;
	private Integer mOrderCount;
	/**
	 * Held as a bare number with no constant or check here, so any Integer is accepted.
	 */
	private Integer mPayStatus;
	private String mOrderUserId;
	/**
	 * Times are plain Long values; this class sets no unit or epoch and fills none of them itself.
	 */
	private Long mOrderTime;
	private String mRemarks;
	private Boolean mIsEnabled;
	private String mCreatedUserName;
	private Long mCreatedTime;
	private String mLastUpdatedBy;
	private Long mLastUpdatedTime;
	
	public String getOrderId() {
		return mOrderId;
	}
	public void setOrderId(String orderId) {
		mOrderId = orderId;
	}
	public String getEventId() {
		return mEventId;
	}
	public void setEventId(String eventId) {
		mEventId = eventId;
	}
	public Double getUnitPrice() {
		return mUnitPrice;
	}
	public void setUnitPrice(Double unitPrice) {
		mUnitPrice = unitPrice;
	}
	public Integer getOrderCount() {
		return mOrderCount;
	}
	public void setOrderCount(Integer orderCount) {
		mOrderCount = orderCount;
	}
	public Integer getPayStatus() {
		return mPayStatus;
	}
	public void setPayStatus(Integer payStatus) {
		mPayStatus = payStatus;
	}
	public String getOrderUserId() {
		return mOrderUserId;
	}
	public void setOrderUserId(String orderUserId) {
		mOrderUserId = orderUserId;
	}
	public Long getOrderTime() {
		return mOrderTime;
	}
	public void setOrderTime(Long orderTime) {
		mOrderTime = orderTime;
	}
	public String getRemarks() {
		return mRemarks;
	}
	public void setRemarks(String remarks) {
		mRemarks = remarks;
	}
	/**
	 * Returns the boxed Boolean as it is; unboxing it in a condition throws NullPointerException
	 * when setEnabled was never called.
	 */
	public Boolean isEnabled() {
		return mIsEnabled;
	}
	public void setEnabled(Boolean isEnabled) {
		mIsEnabled = isEnabled;
	}
	public String getCreatedUserName() {
		return mCreatedUserName;
	}
	public void setCreatedUserName(String createdUserName) {
		mCreatedUserName = createdUserName;
	}
	public Long getCreatedTime() {
		return mCreatedTime;
	}
	public void setCreatedTime(Long createdTime) {
		mCreatedTime = createdTime;
	}
	public String getLastUpdatedBy() {
		return mLastUpdatedBy;
	}
	public void setLastUpdatedBy(String lastUpdatedBy) {
		mLastUpdatedBy = lastUpdatedBy;
	}
	public Long getLastUpdatedTime() {
		return mLastUpdatedTime;
	}
	public void setLastUpdatedTime(Long lastUpdatedTime) {
		mLastUpdatedTime = lastUpdatedTime;
	}
}
