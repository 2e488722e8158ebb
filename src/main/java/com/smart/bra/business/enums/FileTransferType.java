/*
 * Maps the TCP and Http transfer modes to codes 1 and 2. valueOf(int) returns TCP for 1 and also
 * for any unlisted code, so only 2 selects Http.
 */
package com.smart.bra.business.enums;

/**
 * 文件传输类型
 * */
public enum FileTransferType
{
	TCP(1),		// TCP传输
	Http(2);	// Http传输
	
	private int mValue;
	
	private FileTransferType(int value)
	{
		this.mValue = value;
	}
	
	public int value()
	{
		return this.mValue;
	}
	
	public static FileTransferType valueOf(int value)
	{
		FileTransferType type;
		
		switch(value)
		{
		case 1:
			type = TCP;
			break;
		case 2:
			type = Http;
			break;
		default:
			type = TCP;
			break;
		}
		
		return type;
	}
}
