/*
 * Holds a paged Bwh list reply: Jackson fills the list from BwhList and the LatestTime and
 * OldestTime bounds through CustomLongDeserialize, and getters return them unchanged.
 */
package com.smart.bra.business.entity.jsoninfo.asld;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.Bwh;
import com.smart.bra.business.entity.deserialize.CustomLongDeserialize;

import java.util.List;

/**
 * BWH列表返回
 * 
 */
public class ParseBwhListJsonInfo {

	@JsonProperty("BwhList")
	private List<Bwh> mBwhList;

	/**
	 * Boxed Long so callers can tell a missing bound, left null, from a real value.
	 */
	@JsonProperty("LatestTime")
	@JsonDeserialize(using = CustomLongDeserialize.class)
	private Long mLatestTime;

	@JsonProperty("OldestTime")
	@JsonDeserialize(using = CustomLongDeserialize.class)
	private Long mOldestTime;

	public List<Bwh> getBwhList() {
		return mBwhList;
	}

	public Long getLatestTime() {
		return mLatestTime;
	}

	public Long getOldestTime() {
		return mOldestTime;
	}

}
