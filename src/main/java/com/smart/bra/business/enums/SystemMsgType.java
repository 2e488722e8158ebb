/*
 * Maps system message kinds to codes 1 and 2. valueOf(int) returns Operable only for 1, and
 * ReadOnly for 2 and for any unlisted code.
 */
package com.smart.bra.business.enums;

/**
 * 系统消息类型
 * */
public enum SystemMsgType
{
	Operable(1), // 可操作
	ReadOnly(2);// 只读消息
	
	private int mVale;
	
	private SystemMsgType(int value)
	{
		this.mVale = value;
	}
	
	public int value()
	{
		return this.mVale;
	}
	
	public static SystemMsgType valueOf(int value)
	{
		SystemMsgType type;
		
		switch(value)
		{
		case 1:
			type = Operable;
			break;
		case 2:
			type = ReadOnly;
			break;
		default:
			type = ReadOnly;
			break;
		}
		
		return type;
	}
}
