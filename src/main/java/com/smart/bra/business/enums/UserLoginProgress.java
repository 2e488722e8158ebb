package com.smart.bra.business.enums;

/**
 * 用户登录进度
 * 
 */
public enum UserLoginProgress {	
	/** 未登录 */
	UnLogin(1),	
	/** 登录中 */
	Logining(2),	
	/** 已登录 */
	Logined(3),	
	/** 已失败 */
	Failed(4);
	
	// 定义私有变量
	private int mVale;

	// 构造函数，枚举类型只能为私有
	private UserLoginProgress(int value) {
		mVale = value;
	}
	
	/**
	 * 取用户登录进度值
	 * 
	 * @return int
	 */
	public int value() {
		return mVale;
	}
	
	/**
	 * 
	 * 取用户登录进度<BR>
	 * 
	 * @param value - 用户登录进度值
	 * 
	 * @return UserLoginProgress -用户登录进度
	 */
	public static UserLoginProgress valueOf(int value) {
		// Any value outside 2 to 4, including unknown ones, falls back to UnLogin instead of
		// raising an error.
		UserLoginProgress userLoginProgress = UnLogin;
		
		switch (value) {
		case 2:
			userLoginProgress = Logining;
			break;
		case 3:
			userLoginProgress = Logined;
			break;
		case 4:
			userLoginProgress = Failed;
			break;
		}
		
		return userLoginProgress;
	}
}
