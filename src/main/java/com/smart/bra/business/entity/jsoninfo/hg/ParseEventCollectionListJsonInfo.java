/*
 * Holds a collected-event reply: Jackson fills CollectionList with Event entries, DeleteList with
 * strings via EventDeleteListDeserialize, the LatestTime and OldestTime bounds via
 * CustomHgLongTimeDeserialize and AreaID via CustomIntegerDeserialize. Getters return each field
 * as stored.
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
 * 博会官方收藏活动列表返回
 * 
 */
public class ParseEventCollectionListJsonInfo {

	@JsonProperty("CollectionList")
	private List<Event> mEventCollectionList;

	/**
	 * Read by EventDeleteListDeserialize rather than Jackson's default list handling; null when
	 * the reply has no DeleteList.
	 */
	@JsonProperty("DeleteList")
	@JsonDeserialize(using = EventDeleteListDeserialize.class)
	private List<String> mDeleteList;

	/**
	 * Both time bounds use CustomHgLongTimeDeserialize, not the CustomLongDeserialize of the asld
	 * replies, so they follow that deserializer's format.
	 */
	@JsonProperty("LatestTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mLatestTime;

	@JsonProperty("OldestTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mOldestTime;
	
	/**
	 * Boxed Integer; stays null when the reply has no AreaID.
	 */
	@JsonProperty("AreaID")
	@JsonDeserialize(using = CustomIntegerDeserialize.class)
	private Integer mAreaId;

	public List<Event> getEventCollectionList() {
		return mEventCollectionList;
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
