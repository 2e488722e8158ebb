/*
 * Holds a collected-event review reply: Jackson fills the Event list from CollectionReviewList,
 * DeleteList through EventDeleteListDeserialize, both time bounds through
 * CustomHgLongTimeDeserialize and AreaID through CustomIntegerDeserialize, each returned by a
 * plain getter.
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
 * 博会官方收藏活动重新审核列表返回
 * 
 */
public class ParseEventCollectionReviewListJsonInfo {

	/**
	 * Mapped from CollectionReviewList, the only key that differs from the collected-event reply's
	 * set of keys.
	 */
	@JsonProperty("CollectionReviewList")
	private List<Event> mEventCollectionReviewList;

	/**
	 * Strings produced by EventDeleteListDeserialize, not by default list mapping.
	 */
	@JsonProperty("DeleteList")
	@JsonDeserialize(using = EventDeleteListDeserialize.class)
	private List<String> mDeleteList;

	/**
	 * Boxed Long via CustomHgLongTimeDeserialize; null when the key is missing.
	 */
	@JsonProperty("LatestTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mLatestTime;

	@JsonProperty("OldestTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mOldestTime;
	
	/**
	 * Null when AreaID is missing, so unbox only after a null check.
	 */
	@JsonProperty("AreaID")
	@JsonDeserialize(using = CustomIntegerDeserialize.class)
	private Integer mAreaId;

	public List<Event> getEventCollectionReviewList() {
		return mEventCollectionReviewList;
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
