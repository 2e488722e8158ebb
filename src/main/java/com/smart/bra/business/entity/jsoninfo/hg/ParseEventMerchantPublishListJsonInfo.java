/*
 * Holds a merchant-published event reply: Jackson fills the Event list from PublishList,
 * DeleteList through EventDeleteListDeserialize, both time bounds through
 * CustomHgLongTimeDeserialize and AreaID through CustomIntegerDeserialize, each exposed by a
 * getter.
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
 * 商家自发的活动,自己发布能看到已下架审核不通过的全部列表返回
 * 
 */
public class ParseEventMerchantPublishListJsonInfo {

	/**
	 * Mapped from PublishList; the remaining keys match the other event list replies.
	 */
	@JsonProperty("PublishList")
	private List<Event> mEventPublishList;

	/**
	 * Strings built by EventDeleteListDeserialize; null if DeleteList is absent.
	 */
	@JsonProperty("DeleteList")
	@JsonDeserialize(using = EventDeleteListDeserialize.class)
	private List<String> mDeleteList;

	/**
	 * Boxed and read by CustomHgLongTimeDeserialize, so a missing bound gives null rather than
	 * zero.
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

	public List<Event> getEventPublishList() {
		return mEventPublishList;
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
