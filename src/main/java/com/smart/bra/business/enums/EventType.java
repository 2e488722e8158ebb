/*
 * Maps event categories to integer codes and back. valueOf(int) covers -1 through 4. Every other
 * code, including Unknow's own -255, reaches the default branch and returns Unknow, so Default(-1)
 * and Unknow stay distinct results.
 */
package com.smart.bra.business.enums;

/*
 * 活动类型
 */
public enum EventType
{
	Unknow(-255),	// 不属于以下类别
	Default(-1),	// 默认类别
	OutDoor(0),		// 户外活动
	InDoor(1),		// 室内活动
	DeliciousFood(2), // 美食诱惑
	PublicWelfare(3), // 公益活动
	FreeCharge(4);	// 免费活动
	
	private int mVale;
	
	private EventType(int value)
	{
		this.mVale = value;
	}
	
	public int value()
	{
		return this.mVale;
	}
	
	public static EventType valueOf(int value)
	{
		EventType type;
		
		switch(value)
		{
		case -1:
			type = Default;
			break;
		case 0:
			type = OutDoor;
			break;
		case 1:
			type = InDoor;
			break;
		case 2:
			type = DeliciousFood;
			break;
		case 3:
			type = PublicWelfare;
			break;
		case 4:
			type = FreeCharge;
			break;
		default:
			type = Unknow;
			break;
		}
		
		return type;
	}
}
