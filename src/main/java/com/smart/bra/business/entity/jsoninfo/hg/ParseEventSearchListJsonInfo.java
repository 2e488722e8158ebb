/*
 * Jackson binding for the event search list response, laid out like the review list model except
 * that the events come from the SearchList key. The mapper fills the fields from the annotated
 * JSON keys and passes DeleteList, the two times and AreaID through the custom deserializers.
 * Values are read back only through the getters, and an absent key leaves its field null.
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
 * 用于解析活动搜索列表接口Json返回信息
 * */
public class ParseEventSearchListJsonInfo
{
	@JsonProperty("SearchList")
	private List<Event> mEventSearchList;
	
	@JsonProperty("DeleteList")
	@JsonDeserialize(using=EventDeleteListDeserialize.class) 
	private List<String> mDeleteList;
	
	@JsonProperty("LatestTime")
	@JsonDeserialize(using=CustomHgLongTimeDeserialize.class) 
	private Long mLatestTime;
	
	@JsonProperty("OldestTime")
	@JsonDeserialize(using=CustomHgLongTimeDeserialize.class) 
	private Long mOldestTime;
	
	@JsonProperty("AreaID")
	@JsonDeserialize(using=CustomIntegerDeserialize.class)
	private Integer mAreaId;
	
	public List<Event> getEventSearchList()
	{
		return mEventSearchList;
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
