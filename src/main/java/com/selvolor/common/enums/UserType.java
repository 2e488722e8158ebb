/*
 * User types keyed by int, with -255 marking Unknown.
 */
package com.selvolor.common.enums;

/**
 * 
 * 用户类型
 *
 */

public enum UserType {
	Unknown(-0xFF),
	Visitor(0x00),
	Individual(0x01),
	Merchant(0x02),
	Other(0x03);

	private int mVale;
	
	UserType (int value) {
		mVale = value;
	}
	
	public int value (){
		return mVale;
	}
	
	/**
	 * Only 0 to 3 map. Any other value, including -255, returns Unknown.
	 */
	public static UserType valueOf(int value) {
		switch (value){
			case 0: {
				return Visitor;
			}
			case 1: {
				return Individual;
			}
			case 2: {
				return Merchant;
			}
			case 3: {
				return Other;
			}
			default : {
				return Unknown;
			}
		}
	}
}
