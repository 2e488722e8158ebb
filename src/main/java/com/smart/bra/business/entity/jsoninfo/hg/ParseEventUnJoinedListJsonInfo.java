/*
 * Jackson binding for the response listing events not yet joined, with the events read from the
 * UnJoinedList key. The mapper fills every private field from its annotated JSON key. DeleteList
 * goes through EventDeleteListDeserialize, LatestTime and OldestTime go through
 * CustomHgLongTimeDeserialize, and AreaID goes through CustomIntegerDeserialize. With no setters,
 * the fields are set only by the mapper and read through the getters, and a key missing from the
 * JSON leaves its field null.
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
 * 返回未参加活动列表会出现的Json模型
 * */
public class ParseEventUnJoinedListJsonInfo
{

	@JsonProperty("UnJoinedList")
	private List<Event> mEventUnJoinedList;
	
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
	
	public List<Event> getEventUnJoinedList()
	{
		return mEventUnJoinedList;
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
