/*
 * Maps activity detail kinds to integer codes and back. valueOf(int) turns 0 into Text and 1 into
 * Picture, and sends every other code, including -255, to Unknow.
 */
package com.smart.bra.business.enums;

/*
 * 活动详情类型
 */
public enum ActivityDetailType
{
	Unknow(-255),
	Text(0), // 文本
	Picture(1);// 图片
	
	private int mVale;
	
	private ActivityDetailType(int value)
	{
		this.mVale = value;
	}
	
	public int value()
	{
		return this.mVale;
	}
	
	public static ActivityDetailType valueOf(int value)
	{
		ActivityDetailType type;
		
		switch(value)
		{
		case 0:
			type = Text;
			break;
		case 1:
			type = Picture;
			break;
		default:
			type = Unknow;
			break;
		}
		
		return type;
	}
}
