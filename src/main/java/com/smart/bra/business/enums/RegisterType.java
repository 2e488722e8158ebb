/*
 * Maps registration kinds to integer codes. valueOf(int) returns Local for 1, Third_Part for 2 and
 * Unknown for everything else, including -255.
 */
package com.smart.bra.business.enums;

public enum RegisterType
{
	Unknown(-255),
	Local(1),			// 本地注册
	Third_Part(2);		// 第三方注册
	
	private int mVale;
	
	private RegisterType(int value)
	{
		this.mVale = value;
	}
	
	public int value()
	{
		return this.mVale;
	}
	
	public static RegisterType valueOf(int value)
	{
		RegisterType type;
		
		switch(value)
		{
		case 1:
			type = Local;
			break;
		case 2:
			type = Third_Part;
			break;
		default:
			type = Unknown;
			break;
		}
		
		return type;
	}
}
