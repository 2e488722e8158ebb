/*
 * Maps server file storage kinds to integer codes and back. valueOf(int) names 1, 2 and 3
 * explicitly, and 0 or any unlisted code returns Default through the default branch.
 */
package com.smart.bra.business.enums;

/*
 * 服务器文件存储类型
 */
public enum FileServerType
{
	Default(0),
	File(1),						// 文件
	HeadPhoto(2), 					// 头像
	MessageAttachment(3);			// 消息附件
	
	private int mVale;
	
	private FileServerType(int value)
	{
		this.mVale = value;
	}
	
	public int value()
	{
		return this.mVale;
	}
	
	public static FileServerType valueOf(int value)
	{
		FileServerType type;
		
		switch(value)
		{
		case 1:
			type = File;
			break;
		case 2:
			type = HeadPhoto;
			break;
		case 3:
			type = MessageAttachment;
			break;
		default:
			type = Default;
			break;
		}
		
		return type;
	}
}
