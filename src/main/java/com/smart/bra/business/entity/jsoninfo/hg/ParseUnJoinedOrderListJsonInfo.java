/*
 * Jackson binding for the unjoined order list response, with the same three keys as the has-joined
 * model: OrderList trades, EventID and UserID. The mapper fills them without custom deserializers,
 * callers read them through the getters, and missing keys leave the fields null.
 */
package com.smart.bra.business.entity.jsoninfo.hg;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.smart.bra.business.entity.Trade;

import java.util.List;

/**
 * 返回未参加的订单列表会出现的Json模型
 * */
public class ParseUnJoinedOrderListJsonInfo
{

	@JsonProperty("OrderList")
	private List<Trade> mTradeList;

	
	@JsonProperty("EventID")
	private String mEventId;
	
	@JsonProperty("UserID")
	private String mUserId;
	
	public List<Trade> getTradeList()
	{
		return mTradeList;
	}
	
	public String getEventId()
	{
		return mEventId;
	}
	
	public String getUserId()
	{
		return mUserId;
	}
}
