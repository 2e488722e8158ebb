/*
 * Describes one third-party account binding: its open id, ThirdType, account, remarks, head image
 * URL, nickname, gender and two timestamps. Fields are plain accessors with defaults for type and
 * gender, and toString renders most of them as text for logging.
 */
package com.smart.bra.business.entity;

import com.smart.bra.business.enums.ThirdType;

public class ThirdBind {
	private String mThirdOpenId;
	/**
	 * Starts as ThirdType.Unknown rather than null, so getThirdType returns a value even before a
	 * type is set.
	 */
	private ThirdType mThirdType = ThirdType.Unknown;
	private String mThirdAccount;
	private String mThirdRemarks;   
	private String mThirdHeadUrl; 
	private String mThirdNickName;
	/**
	 * Gender is held as a string and defaults to "1" until set.
	 */
	private String mThirdGender = "1";
	private Long mLastUpdatedTime;
	private Long mLastPulledTime;
	
	public String getThirdOpenId() {
		return mThirdOpenId;
	}

	public void setThirdOpenId(String thirdOpenId) {
		mThirdOpenId = thirdOpenId;
	}

	public ThirdType getThirdType() {
		return mThirdType;
	}

	public void setThirdType(ThirdType thirdType) {
		mThirdType = thirdType;
	}

	public String getThirdAccount() {
		return mThirdAccount;
	}

	public void setThirdAccount(String thirdAccount) {
		mThirdAccount = thirdAccount;
	}

	public String getThirdRemarks() {
		return mThirdRemarks;
	}

	public void setThirdRemarks(String thirdRemarks) {
		mThirdRemarks = thirdRemarks;
	}

	public String getThirdHeadUrl() {
		return mThirdHeadUrl;
	}

	public void setThirdHeadUrl(String thirdHeadUrl) {
		mThirdHeadUrl = thirdHeadUrl;
	}

	public String getThirdNickName() {
		return mThirdNickName;
	}

	public void setThirdNickName(String thirdNickName) {
		mThirdNickName = thirdNickName;
	}

	public String getThirdGender() {
		return mThirdGender;
	}

	/**
	 * The parameter shares the field's name, so this. is required for the assignment to reach the
	 * field.
	 */
	public void setThirdGender(String mThirdGender) {
		this.mThirdGender = mThirdGender;
	}

	public Long getLastUpdatedTime() {
		return mLastUpdatedTime;
	}

	public void setLastUpdatedTime(Long lastUpdatedTime) {
		mLastUpdatedTime = lastUpdatedTime;
	}
	
	public Long getLastPulledTime() {
		return mLastPulledTime;
	}

	public void setLastPulledTime(Long lastPulledTime) {
		this.mLastPulledTime = lastPulledTime;
	}

	@Override
	public String toString() {
		// Seeds the builder with Object's class-name-and-hash text, so the output looks like
		// ClassName@hash[ThirdOpenId: ..., ThirdType: ...] and two bindings with the same fields
		// still print differently.
		StringBuilder thirdBindAsString = new StringBuilder(super.toString());
		thirdBindAsString.append("[ThirdOpenId: ")
				.append(mThirdOpenId).append(", ");
		thirdBindAsString.append("ThirdType: ").append(mThirdType)
				.append(", ");
		thirdBindAsString.append("ThirdAccount: ")
				.append(mThirdAccount).append(", ");
		
		thirdBindAsString.append("ThirdRemarks: ").append(mThirdRemarks)
				.append(", ");
		thirdBindAsString.append("ThirdHeadUrl: ").append(mThirdHeadUrl)
				.append(", ");
		thirdBindAsString.append("ThirdNickName: ").append(mThirdNickName)
				.append(", ");
		
		// Null fields, including unset timestamps, are appended as the text null rather than
		// skipped.
		thirdBindAsString.append("LastUpdatedTime: ").append(mLastUpdatedTime)
				.append(", ");
		thirdBindAsString.append("LastPulledTime: ").append(mLastPulledTime)
				.append("]");
		return thirdBindAsString.toString();
	}
}
