/*
 * Enumerates device kinds with the one-byte code each carries; value() gives a kind's code and
 * valueOf(byte) maps a code back.
 */
package com.selvolor.common.enums;

/**
 * 
 * 设备类型
 *
 */

public enum DeviceType {
	Unknown((byte)0x00),
	Android_Phone((byte)0x01),
	Android_Pad((byte)0x02);

	private byte mVale;

	DeviceType (byte value) {
		this.mVale = value;
	}

	public byte value (){
		return this.mVale;
	}

	/**
	 * Any unlisted byte maps to Unknown.
	 */
	public static DeviceType valueOf(byte value) {
		switch (value){
			case 0x01: {
				return Android_Phone;
			}
			case 0x02: {
				return Android_Pad;
			}
			default : {
				return Unknown;
			}
		}
	}
}
