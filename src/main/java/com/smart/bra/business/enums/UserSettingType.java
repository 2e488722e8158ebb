package com.smart.bra.business.enums;

/**
 * 用户设置类型
 * 
 */
public enum UserSettingType {
	/** 空 */
	Unknown(-255),	
	/** 声音提示 */
	Sound(1),	
	/** 震动提示 */
	Vibrate(2),	
	/** 截屏提示 */
	ScreenShot(3),	
	/** 聊天消息需要关注的状态*/
	NeedBeConcerned(4);
	
	// 定义私有变量
	private int mVale;

	// 构造函数，枚举类型只能为私有
	private UserSettingType(int value) {
		mVale = value;
	}
	
	/**
	 * 取用户设置类型值
	 * 
	 * @return int
	 */
	public int value() {
		return mVale;
	}
	
	/**
	 * 
	 * 取用户设置类型<BR>
	 * 
	 * @param value - 用户设置类型值
	 * 
	 * @return UserSettingType -用户设置类型
	 */
	public static UserSettingType valueOf(int value) {
		// Any value without a case below, including -255, returns Unknown instead of raising an
		// error.
		UserSettingType userSettingType = Unknown;
		
		switch (value) {
		case 1:
			userSettingType = Sound;
			break;
		case 2:
			userSettingType = Vibrate;
			break;
		case 3:
			userSettingType = ScreenShot;
			break;
		case 4:
			userSettingType = NeedBeConcerned;
			break;
		}
		
		return userSettingType;
	}
}
