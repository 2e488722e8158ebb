/*
 * Holds a merchant-published event review reply: Jackson reads PublishReviewList as Event entries,
 * DeleteList through EventDeleteListDeserialize, both time bounds through
 * CustomHgLongTimeDeserialize and AreaID through CustomIntegerDeserialize, returned by plain
 * getters.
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
 * 商家自发的活动重新审核列表返回
 * 
 */
public class ParseEventMerchantPublishReviewListJsonInfo {

	/**
	 * Mapped from PublishReviewList, the only key differing from the merchant-published reply.
	 */
	@JsonProperty("PublishReviewList")
	private List<Event> mEventPublishReviewList;

	/**
	 * Built by EventDeleteListDeserialize rather than the default list mapping.
	 */
	@JsonProperty("DeleteList")
	@JsonDeserialize(using = EventDeleteListDeserialize.class)
	private List<String> mDeleteList;

	/**
	 * Both bounds are boxed Longs from CustomHgLongTimeDeserialize; missing keys stay null.
	 */
	@JsonProperty("LatestTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mLatestTime;

	@JsonProperty("OldestTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mOldestTime;
	
	/**
	 * Null when the reply has no AreaID.
	 */
	@JsonProperty("AreaID")
	@JsonDeserialize(using = CustomIntegerDeserialize.class)
	private Integer mAreaId;

	public List<Event> getEventPublishReviewList() {
		return mEventPublishReviewList;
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
