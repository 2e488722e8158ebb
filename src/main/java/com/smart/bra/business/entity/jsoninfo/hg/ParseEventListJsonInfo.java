/*
 * Holds a general event list reply: Jackson reads EventList as Event entries, DeleteList through
 * EventDeleteListDeserialize, AreaID through CustomIntegerDeserialize, Type through
 * EventTypeDeserialize and the two time bounds through CustomHgLongTimeDeserialize. Unlike the
 * other event replies it also carries an EventType.
 */
package com.smart.bra.business.entity.jsoninfo.hg;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.entity.deserialize.CustomHgLongTimeDeserialize;
import com.smart.bra.business.entity.deserialize.CustomIntegerDeserialize;
import com.smart.bra.business.entity.deserialize.EventDeleteListDeserialize;
import com.smart.bra.business.entity.deserialize.EventTypeDeserialize;
import com.smart.bra.business.enums.EventType;

import java.util.List;

/**
 * 活动列表返回
 * 
 */
public class ParseEventListJsonInfo {

	@JsonProperty("EventList")
	private List<Event> mEventList;

	/**
	 * DeleteList is built by EventDeleteListDeserialize; null when the reply omits it.
	 */
	@JsonProperty("DeleteList")
	@JsonDeserialize(using = EventDeleteListDeserialize.class)
	private List<String> mDeleteList;

	/**
	 * Boxed Integer from CustomIntegerDeserialize; check for null before unboxing.
	 */
	@JsonProperty("AreaID")
	@JsonDeserialize(using = CustomIntegerDeserialize.class)
	private Integer mAreaId;

	/**
	 * Type is turned into the EventType enum by EventTypeDeserialize rather than Jackson's default
	 * enum mapping.
	 */
	@JsonProperty("Type")
	@JsonDeserialize(using = EventTypeDeserialize.class)
	private EventType mEventType;

	/**
	 * LatestTime and OldestTime are boxed Longs read by CustomHgLongTimeDeserialize; null when
	 * absent.
	 */
	@JsonProperty("LatestTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mLatestTime;

	@JsonProperty("OldestTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mOldestTime;

	public List<Event> getEventList() {
		return mEventList;
	}

	public List<String> getDeleteList() {
		return mDeleteList;
	}

	public Long getLatestTime() {
		return mLatestTime;
	}

	public Long getOldestTime() {
		return mOldestTime;
	}

	public Integer getAreaId() {
		return mAreaId;
	}

	public EventType getEventType() {
		return mEventType;
	}

}
