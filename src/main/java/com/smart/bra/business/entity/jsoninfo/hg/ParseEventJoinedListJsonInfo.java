/*
 * Holds a joined-event reply: Jackson fills the Event list from JoinedList, DeleteList through
 * EventDeleteListDeserialize, both time bounds through CustomHgLongTimeDeserialize and AreaID
 * through CustomIntegerDeserialize, all returned by getters as stored.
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
 * 博会官方已参加活动列表返回
 * 
 */
public class ParseEventJoinedListJsonInfo {

	/**
	 * Mapped from JoinedList; the other keys match the collected-event reply.
	 */
	@JsonProperty("JoinedList")
	private List<Event> mEventJoinedList;

	/**
	 * Produced by EventDeleteListDeserialize instead of default list mapping.
	 */
	@JsonProperty("DeleteList")
	@JsonDeserialize(using = EventDeleteListDeserialize.class)
	private List<String> mDeleteList;

	/**
	 * Boxed, so a reply lacking LatestTime or OldestTime yields null from the getter.
	 */
	@JsonProperty("LatestTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mLatestTime;

	@JsonProperty("OldestTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mOldestTime;
	
	/**
	 * Null when AreaID is missing.
	 */
	@JsonProperty("AreaID")
	@JsonDeserialize(using = CustomIntegerDeserialize.class)
	private Integer mAreaId;

	public List<Event> getEventJoinedList() {
		return mEventJoinedList;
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

}
