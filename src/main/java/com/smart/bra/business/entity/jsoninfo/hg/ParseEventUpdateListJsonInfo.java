/*
 * Jackson binding for the event update list response. Events come from the UpdateList key, while
 * DeleteList, LatestTime, OldestTime and AreaID pass through the same custom deserializers as the
 * other event list models. Fields are set by the mapper and read only through the getters, and a
 * missing key leaves its field null.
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
 * 用于解析活动更新列表接口Json返回信息
 * */
public class ParseEventUpdateListJsonInfo
{
	@JsonProperty("UpdateList")
	private List<Event> mEventUpdateList;
	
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
	
	/**
	 * Returns the events bound from the JSON UpdateList key, so in this class getEventSearchList
	 * yields update data, not search results.
	 */
	public List<Event> getEventSearchList()
	{
		return mEventUpdateList;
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
