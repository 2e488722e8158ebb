/*
 * Jackson binding for a response that carries an OrderList of trades together with the EventID and
 * UserID strings. The mapper fills the private fields from those keys without custom
 * deserializers, and a missing key leaves its field null.
 */
package com.smart.bra.business.entity.jsoninfo.hg;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.smart.bra.business.entity.Trade;

import java.util.List;

/**
 * 返回判断是否参加会出现的Json模型
 * */
public class ParseHasJoinedOrderListJsonInfo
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
