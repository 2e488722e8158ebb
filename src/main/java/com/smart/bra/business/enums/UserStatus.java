package com.smart.bra.business.enums;

/**
 * 用户状态
 * 
 */
public enum UserStatus {
	/** 离线 */
	Offline(100, 0),
	/** 在线 */
	Online(0, 1),
	/** 忙碌 */
	Busy(1, 2),
	/** 离开 */
	Leave(2, 4),
	/** 请勿打扰 */
	NoDisturb(3, 3);

	/**
	 * Position and value differ per constant: Leave is position 2 but value 4, while NoDisturb is
	 * 3 for both.
	 */
	private int mPosition;
	// 定义私有变量
	private int mVale;

	// 构造函数，枚举类型只能为私有
	private UserStatus(int position, int value) {
		mPosition = position;
		mVale = value;
	}
	
	/**
	 * 获取用户状态索引位置
	 * @return	int 用户状态索引位置
	 */
	public int position() {
		return mPosition;
	}

	/**
	 * 取用户状态值
	 * 
	 * @return int
	 */
	public int value() {
		return mVale;
	}

	/**
	 * 
	 * 取用户状态<BR>
	 * 
	 * @param value
	 *            - 用户状态值
	 * 
	 * @return UserStatus -用户状态
	 */
	public static UserStatus valueOf(int value) {
		// Unmatched values, including Offline's own 0, return Offline.
		UserStatus userStatus = Offline;

		switch (value) {
		case 1:
			userStatus = Online;
			break;
		case 2:
			userStatus = Busy;
			break;
		case 3:
			userStatus = NoDisturb;
			break;
		case 4:
			userStatus = Leave;
			break;
		}

		return userStatus;
	}

	/**
	 * 根据资源位置id获取用户状态<BR>
	 * 
	 * 
	 * @param position
	 *            - 用户状态资源位置索引
	 * 
	 * 
	 * @return UserStatus - 用户状态
	 */
	public static UserStatus positionOf(int position) {
		// Positions outside 0 to 3, including Offline's own 100, fall back to Offline.
		UserStatus userStatus = Offline;

		switch (position) {
		case 0:
			userStatus = Online;
			break;
		case 1:
			userStatus = Busy;
			break;
		case 2:
			userStatus = Leave;
			break;
		case 3:
			userStatus = NoDisturb;
			break;
		}

		return userStatus;
	}
}
