package com.smart.bra.business.entity;

/**
 * Sound, vibration and screenshot settings
 * 
 *
 */
public class UserSettings{

	/**
	 * The three flags are false and mUserId is null until their setters are called. A new instance
	 * therefore reads as sound, vibration and screenshot all disabled.
	 */
	private String mUserId;
	private boolean mIsSoundEnable;
	private boolean mIsVibrationEnable;
	private boolean mIsScreenshotEnable;
	
	/**
	 * @return the mUserId
	 */
	public String getUserId() {
		return mUserId;
	}
	/**
	 * @param userId the mUserId to set
	 */
	public void setUserId(String userId) {
		this.mUserId = userId;
	}
	/**
	 * @return the mIsSoundEnable
	 */
	public boolean isSoundEnable() {
		return mIsSoundEnable;
	}
	/**
	 * @param isSoundEnable the mIsSoundEnable to set
	 */
	public void setSoundEnable(boolean isSoundEnable) {
		this.mIsSoundEnable = isSoundEnable;
	}
	/**
	 * @return the mIsVibrationEnable
	 */
	public boolean isVibrationEnable() {
		return mIsVibrationEnable;
	}
	/**
	 * @param isVibrationEnable the mIsVibrationEnable to set
	 */
	public void setVibrationEnable(boolean isVibrationEnable) {
		this.mIsVibrationEnable = isVibrationEnable;
	}
	
	/**
	 * @return the mIsScreenshotEnable
	 */
	public boolean isScreenshotEnable() {
		return mIsScreenshotEnable;
	}
	/**
	 * @param isScreenshotEnable the mIsScreenshotEnable to set
	 */
	public void setScreenshotEnable(boolean isScreenshotEnable) {
		this.mIsScreenshotEnable = isScreenshotEnable;
	}
	
}
