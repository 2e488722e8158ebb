/*
 * Maps contact group kinds to codes 1 and 100. valueOf(int) accepts only those two and throws
 * IllegalArgumentException for anything else, so valueOf(2) fails with "unknown value: 2".
 */
package com.smart.bra.business.enums;

/**
 * 好友分组类型
 * */
public enum FriendGroupType
{
	Default(1),
	New(100);
	
	private int mVale;
	
	private FriendGroupType(int value)
	{
		this.mVale = value;
	}
	
	public int value()
	{
		return this.mVale;
	}
	
	public static FriendGroupType valueOf(int value)
	{
		FriendGroupType type;
		
		switch(value)
		{
		case 1:
			type = Default;
			break;
		case 100:
			type = New;
			break;
		default:
			throw new IllegalArgumentException("unknown value: " + value);
		}
		
		return type;
	}
}
