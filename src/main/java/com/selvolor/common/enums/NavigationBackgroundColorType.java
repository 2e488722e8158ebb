/*
 * Navigation background colour types keyed by int.
 */
package com.selvolor.common.enums;

/**
 * navigation背景色类型
 *
 */
public enum NavigationBackgroundColorType {
	/** 未知 */
	UNKNOW(-1),
	/** 默认 */
	DEFAULT(0),
	/** 红色 */
	OUSANDAIV_RED(1),
	/** 蓝色 */
	OUSANDAIV_BLUE(2),
	/** 蓝色 */
	HG_BLUE(3);

	private int mVale;

	NavigationBackgroundColorType(int value) {
		this.mVale = value;
	}

	public int value() {
		return this.mVale;
	}

	/**
	 * -1 maps to UNKNOW explicitly, but any other unlisted value, such as 7, returns DEFAULT
	 * rather than UNKNOW.
	 */
	public static NavigationBackgroundColorType valueOf(int value) {
		switch (value) {
			case -1: {
				return UNKNOW;
			}
			case 0: {
				return DEFAULT;
			}
			case 1: {
				return OUSANDAIV_RED;
			}
			case 2: {
				return OUSANDAIV_BLUE;
			}
			case 3: {
				return HG_BLUE;
			}
			default: {
				return DEFAULT;
			}
		}
	}
}
