/*
 * Maps file transfer states to integer codes and back. valueOf(int) has no fallback: any code
 * other than the seven declared ones throws IllegalArgumentException, so valueOf(100) fails with
 * the message "invalid value: 100". Callers decoding stored codes must therefore pass only values
 * produced by value().
 */
package com.smart.bra.business.enums;

/**
 * 文件传输状态
 * */
public enum FileTransferStatus
{
	Default(0),
	Running(70),
	Paused(80),
	Completed(90),
	Canceled(110),
	Deleted(120),
	Invalid(130);	 // 无效文件
	
	private int mVale;
	
	private FileTransferStatus(int value)
	{
		this.mVale = value;
	}
	
	public int value()
	{
		return this.mVale;
	}
	
	public static FileTransferStatus valueOf(int value)
	{
		FileTransferStatus type;
		
		switch(value)
		{
		case 0:
			type = Default;
			break;
		case 70:
			type = Running;
			break;
		case 80:
			type = Paused;
			break;
		case 90:
			type = Completed;
			break;
		case 110:
			type = Canceled;
			break;
		case 120:
			type = Deleted;
			break;
		case 130:
			type = Invalid;
			break;
		default:
			throw new IllegalArgumentException("invalid value: " + value);
		}
		
		return type;
	}
}
