/*
 * Device categories, each a single-bit byte code, with None for anything unrecognised.
 */
package com.selvolor.common.enums;

/**
 * 
 * 终端类别
 *
 */

public enum DeviceCategory {
	None((byte)0xFF),
	PC((byte)0x01),
	Mobile((byte)0x02),
	BS((byte)0x04),
	CS((byte)0x08);

	private byte mVale;
	
	DeviceCategory (byte value) {
		this.mVale = value;
	}
	
	public byte value (){
		return this.mVale;
	}
	
	/**
	 * Only the exact bits map. A combined byte such as 0x03, or 0xFF itself, returns None.
	 */
	public static DeviceCategory valueOf(byte value) {
		switch (value){
			case 0x01: {
				return PC;
			}
			case 0x02: {
				return Mobile;
			}
			case 0x04: {
				return BS;
			}
			case 0x08: {
				return CS;
			}
			default : {
				return None;
			}
		}
	}
}
