/*
 * Maps system message sources to byte codes. valueOf(byte) returns FriendGroup for 11, Group for
 * 12, and Unknown for any other byte, including -1.
 */
package com.smart.bra.business.enums;

// 系统消息来源类型
public enum SystemMsgSourceType
{
	Unknown((byte)-1),
	Group((byte)12),	// 群
	FriendGroup((byte)11);// 通讯录群组
	
	
	private byte mVale;
	
	private SystemMsgSourceType(byte value)
	{
		this.mVale = value;
	}
	
	public byte value()
	{
		return this.mVale;
	}
	
	public static SystemMsgSourceType valueOf(byte value)
	{
		SystemMsgSourceType type;
		
		switch(value)
		{
		case 11:
			type = FriendGroup;
			break;
		case 12:
			type = Group;
			break;
		default:
			type = Unknown;
			break;
		}
		
		return type;
	}
}
