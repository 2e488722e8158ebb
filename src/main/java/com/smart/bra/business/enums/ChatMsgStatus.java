/*
 * Maps chat message send states to integer codes and back. valueOf(int) matches the five declared
 * codes exactly, so valueOf(13) gives AttachmentSucceeded. Any unlisted code, such as 12, falls
 * back to Default instead of throwing.
 */
package com.smart.bra.business.enums;

/**
 * 聊天消息发送状态
 * */
public enum ChatMsgStatus
{
	Default(0),
	Succeeded(10),
	AttachmentSucceeded(13), // 附件发送成功
	AttachmentFailed(15), // 附件发送失败
	Failed(20); // 发送失败
	
	private int mVale;
	
	private ChatMsgStatus(int value)
	{
		this.mVale = value;
	}
	
	public int value()
	{
		return this.mVale;
	}
	
	public static ChatMsgStatus valueOf(int value)
	{
		ChatMsgStatus type;
		
		switch(value)
		{
		case 0:
			type = Default;
			break;
		case 10:
			type = Succeeded;
			break;
		case 13:
			type = AttachmentSucceeded;
			break;
		case 15:
			type = AttachmentFailed;
			break;
		case 20:
			type = Failed;
			break;
		default:
			type = Default;
			break;
		}
		
		return type;
	}
}
