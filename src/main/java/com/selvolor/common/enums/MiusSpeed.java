/*
 * Broadcast speech speeds keyed by int, with -1 as the unknown marker.
 */
package com.selvolor.common.enums;

/**
 * 广播语速定义:
 * 
 */
public enum MiusSpeed {
	Unknow(-1),
	/** 快 */
	Fast(0),
	/** 中 */
	Middle(1),
	/** 慢 */
	Slow(2),
	/** 自定义语速 */
	Custom(3);

	private int mVale;

	MiusSpeed(int value) {
		this.mVale = value;
	}

	public int value() {
		return this.mVale;
	}

	/**
	 * Only 0 to 3 map. Any other value, including -1, returns Unknow.
	 */
	public static MiusSpeed valueOf(int value) {
		switch (value) {
			case 0: {
				return MiusSpeed.Fast;
			}
			case 1: {
				return MiusSpeed.Middle;
			}
			case 2: {
				return MiusSpeed.Slow;
			}
			case 3: {
				return MiusSpeed.Custom;
			}
			default: {
				return MiusSpeed.Unknow;
			}
		}
	}
}
