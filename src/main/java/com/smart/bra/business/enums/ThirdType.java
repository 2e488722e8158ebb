/*
 * Maps third-party platform types to codes 1 to 3. valueOf(int) returns Unknown for any other
 * code, including its own -255, so callers never get an exception.
 */
package com.smart.bra.business.enums;

/*
 * 第三方类型
 */
public enum ThirdType
{
	Unknown(-255),		// 未知第三方
	Weichat(1),			// 微信
	SinaWeibo(2),		// 新浪微博
	QQ(3);				// 腾讯QQ
	
	private int mVale;
	
	private ThirdType(int value)
	{
		this.mVale = value;
	}
	
	public int value()
	{
		return this.mVale;
	}
	
	public static ThirdType valueOf(int value)
	{
		ThirdType type;
		
		switch(value)
		{
		case 1:
			type = Weichat;
			break;
		case 2:
			type = SinaWeibo;
			break;
		case 3:
			type = QQ;
			break;
		default:
			type = Unknown;
			break;
		}
		
		return type;
	}
}
