/*
 * Holds a home-page event reply: Jackson reads HomePageList as Event entries, DeleteList through
 * EventDeleteListDeserialize, LatestTime and OldestTime through CustomHgLongTimeDeserialize and
 * AreaID through CustomIntegerDeserialize, and getters expose them unchanged.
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
 * 活动首页展示活动列表
 * 
 */

public class ParseEventHomePageListJsonInfo {

	/**
	 * HomePageList is the only key here that differs from the other event list replies in this
	 * package.
	 */
	@JsonProperty("HomePageList")
	private List<Event> mEventHomePageList;

	@JsonProperty("DeleteList")
	@JsonDeserialize(using = EventDeleteListDeserialize.class)
	private List<String> mDeleteList;

	/**
	 * Both bounds are boxed and read by CustomHgLongTimeDeserialize; a missing key leaves null.
	 */
	@JsonProperty("LatestTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mLatestTime;

	@JsonProperty("OldestTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mOldestTime;
	
	/**
	 * Read via CustomIntegerDeserialize; null when absent.
	 */
	@JsonProperty("AreaID")
	@JsonDeserialize(using = CustomIntegerDeserialize.class)
	private Integer mAreaId;

	public List<Event> getEventHomePageList() {
		return mEventHomePageList;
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
