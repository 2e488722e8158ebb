/*
 * Jackson binding for the event review list response. The mapper writes each private field from
 * the JSON key named in its @JsonProperty, and routes DeleteList, LatestTime, OldestTime and
 * AreaID through the project's custom deserializers. Callers read results only through the
 * getters, because the class has no setters. A key missing from the response leaves its field
 * null, so callers must null-check each getter.
 */
package com.smart.bra.business.entity.jsoninfo.hg;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.entity.deserialize.CustomHgLongTimeDeserialize;
import com.smart.bra.business.entity.deserialize.CustomIntegerDeserialize;
import com.smart.bra.business.entity.deserialize.EventDeleteListDeserialize;

import java.util.List;

/**
 * 用于解析活动回顾列表接口Json返回信息
 * */
public class ParseEventReviewListJsonInfo
{
	@JsonProperty("EventReviewList")
	private List<Event> mEventReviewList;
	
	@JsonProperty("DeleteList")
	@JsonDeserialize(using=EventDeleteListDeserialize.class) 
	private List<String> mDeleteList;
	
	/**
	 * Both time bounds are produced by CustomHgLongTimeDeserialize rather than read as plain JSON
	 * numbers.
	 */
	@JsonProperty("LatestTime")
	@JsonDeserialize(using=CustomHgLongTimeDeserialize.class) 
	private Long mLatestTime;
	
	@JsonProperty("OldestTime")
	@JsonDeserialize(using=CustomHgLongTimeDeserialize.class) 
	private Long mOldestTime;
	
	@JsonProperty("AreaID")
	@JsonDeserialize(using=CustomIntegerDeserialize.class)
	private Integer mAreaId;
	
	public List<Event> getEventReviewList()
	{
		return mEventReviewList;
	}
	
	public List<String> getDeleteList()
	{
		return mDeleteList;
	}
	
	public Long getLatestTime()
	{
		return mLatestTime;
	}
	
	public Long getOldestTime()
	{
		return mOldestTime;
	}
	
	public Integer getAreaId()
	{
		return mAreaId;
	}
}
