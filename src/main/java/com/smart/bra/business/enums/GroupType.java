/*
 * Maps group kinds to integer codes and back. valueOf(int) matches 0, 1, 2, 3 and 5. Any other
 * code, including 4 and Unknow's own -1, is logged as an error through Logger.e with the tag
 * "GroupType" and returns Unknow, so unknown codes never throw.
 */
package com.smart.bra.business.enums;

import com.selvolor.common.log.Logger;

/*
 * 群组类型
 */
public enum GroupType
{
	Unknow(-1),
	TempDiscussionGroup(0),		// 临时讨论组
	FixedGroup(1),				// 固定群
	WhiteboardGroup(2), 		// 白板群
	AVGroup(3),					// 音视频讨论组
	DiscussionGroup(5);			// 讨论组
	
	private int mValue;
	
	private GroupType(int value)
	{
		this.mValue = value;
	}
	
	public int value()
	{
		return this.mValue;
	}
	
	public static GroupType valueOf(int value)
	{
		GroupType type;
		
		switch(value)
		{
		case 0:
			type = TempDiscussionGroup;
			break;
		case 1:
			type = FixedGroup;
			break;
		case 2:
			type = WhiteboardGroup;
			break;
		case 3:
			type = AVGroup;
			break;
		case 5:
			type = DiscussionGroup;
			break;
		default:
			Logger.e("GroupType", "GroupType unknown value: " + value);
			type = Unknow;
			break;
		}
		
		return type;
	}
}
