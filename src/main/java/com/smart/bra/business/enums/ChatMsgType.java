/*
 * Maps chat message kinds to integer codes and back. The codes are -2, -1 and 1 through 10, with 0
 * unused. valueOf(int) returns the matching constant, and any other code, for example 0 or 11, is
 * returned as Text.
 */
package com.smart.bra.business.enums;

/**
 * 聊天消息类型
 * */
public enum ChatMsgType
{
	Tip(-2),
	Time(-1),
	Text(1),
	Picture(2),
	File(3),
	Audio(4),
	Video(5),
	Shake(6),
	Map(7),
	Card(8),
	AtMe(9),
	InputStatus(10); // 输入状态
	
	private int mVale;
	
	private ChatMsgType(int value)
	{
		this.mVale = value;
	}
	
	public int value()
	{
		return this.mVale;
	}
	
	public static ChatMsgType valueOf(int value)
	{
		ChatMsgType type;
		
		switch(value)
		{
		case -2:
			type = Tip;
			break;
		case -1:
			type = Time;
			break;
		case 1:
			type = Text;
			break;
		case 2:
			type = Picture;
			break;
		case 3:
			type = File;
			break;
		case 4:
			type = Audio;
			break;
		case 5:
			type = Video;
			break;
		case 6:
			type = Shake;
			break;
		case 7:
			type = Map;
			break;
		case 8:
			type = Card;
			break;
		case 9:
			type = AtMe;
			break;
		case 10:
			type = InputStatus;
			break;
		default:
			type = Text;
			break;
		}
		
		return type;
	}
}
