/*
 * Holds a paged food-entry reply: Jackson reads FoodList as DeliciousFood entries and both time
 * bounds through CustomLongDeserialize, and three getters expose them.
 */
package com.smart.bra.business.entity.jsoninfo.asld;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.entity.deserialize.CustomLongDeserialize;

import java.util.List;

/**
 * 
 * 美食列表返回
 * 
 */
public class ParseFoodPhotoListJsonInfo {

	@JsonProperty("FoodList")
	private List<DeliciousFood> mFoodList;

	/**
	 * LatestTime and OldestTime are boxed, so a reply without either key leaves its getter
	 * returning null rather than zero.
	 */
	@JsonProperty("LatestTime")
	@JsonDeserialize(using = CustomLongDeserialize.class)
	private Long mLatestTime;

	@JsonProperty("OldestTime")
	@JsonDeserialize(using = CustomLongDeserialize.class)
	private Long mOldestTime;

	public List<DeliciousFood> getFoodList() {
		return mFoodList;
	}

	public Long getLatestTime() {
		return mLatestTime;
	}

	public Long getOldestTime() {
		return mOldestTime;
	}

	

}
