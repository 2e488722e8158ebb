/*
 * Maps conversation kinds to a local integer code and a server message type string. valueOf(int)
 * reads the local code and parseServerMsgType reads the server string. Both lookups return Unknown
 * instead of throwing on unmatched input.
 */
package com.smart.bra.business.enums;

/*
 * 会话类型
 */
public enum SessionType
{
	/**
	 * Several constants share the server type "-1", so it cannot be parsed back to one of them:
	 * System.getServerMsgType() gives "-1", and parseServerMsgType("-1") returns Unknown.
	 */
	Unknown(-255, "-1"),
	System(-2, "-1"),		//系统消息
	Personal(-1, "1"),		//个人
	TempDiscussion(0, "-1"),		//临时讨论
	Group(1, "2"),		//数据群（固定群）
	Enterprise(2, "3"),	//企业群
	ShakeAShake(3, "-1"),		//摇一摇
	Discussion(5, "5");	// 讨论组
	
	private int mVale;
	private String mServerMsgType;
	private SessionType(int value, String serverMsgType)
	{
		this.mVale = value;
		this.mServerMsgType = serverMsgType;
	}
	
	public int value()
	{
		return this.mVale;
	}
	
	public String getServerMsgType()
	{
		return this.mServerMsgType;
	}
	
	public static SessionType valueOf(int value)
	{
		SessionType type;
		
		switch(value)
		{
		case -2:
			type = System;
			break;
		case -1:
			type = Personal;
			break;
		case 0:
			type = TempDiscussion;
			break;
		case 1:
			type = Group;
			break;
		case 2:
			type = Enterprise;
			break;
		case 3:
			type = ShakeAShake;
			break;
		case 5:
			type = Discussion;
			break;
		default:
			type = Unknown;
			break;
		}
		
		return type;
	}
	
	public static SessionType parseServerMsgType(String serverMsgType)
	{
		// Compares only against "1", "2", "3" and "5", so a null argument, an empty string or "4"
		// all yield Unknown.
		return "1".equalsIgnoreCase(serverMsgType) ? Personal 
				: "2".equalsIgnoreCase(serverMsgType) ? Group
				: "3".equalsIgnoreCase(serverMsgType) ? Enterprise
				: "5".equalsIgnoreCase(serverMsgType) ? Discussion
				: Unknown;
	}
}
