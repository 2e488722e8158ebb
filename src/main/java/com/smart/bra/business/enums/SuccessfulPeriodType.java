/*
 * Names the lists whose successful fetch period is recorded, each with an integer code.
 * valueOf(int) maps 0 through 6 to the matching constant. Any other code, including Unknow's own
 * -255, maps to Unknow, so out-of-range codes never throw.
 */
package com.smart.bra.business.enums;

/*
 * 成功获取数据的时间段类型
 */
public enum SuccessfulPeriodType
{
	Unknow(-255),
	EventReview(0),						// 活动回顾
	EventHomePage(1),					// 首页最新活动
	EventCollection(2),					// 首页收藏活动
	EventJoined(3), 					// 已参加的活动
	EventUnJoined(4),					// 还未参加的活动
	EventMerchantPublish(5),			// 商家发布的活动
	EventMerchantPublishReview(6);		// 商家发布的活动回顾
	
	private int mVale;
	
	private SuccessfulPeriodType(int value)
	{
		this.mVale = value;
	}
	
	public int value()
	{
		return this.mVale;
	}
	
	public static SuccessfulPeriodType valueOf(int value)
	{
		SuccessfulPeriodType type;
		
		switch(value)
		{
		case 0:
			type = EventReview;
			break;
		case 1:
			type = EventHomePage;
			break;
		case 2:
			type = EventCollection;
			break;
		case 3:
			type = EventJoined;
			break;
		case 4:
			type = EventUnJoined;
			break;
		case 5:
			type = EventMerchantPublish;
			break;
		case 6:
			type = EventMerchantPublishReview;
			break;
		default:
			type = Unknow;
			break;
		}
		
		return type;
	}
}
