/*
 * Holds the reply after food entries are added: Jackson writes UserID and FoodList into the
 * fields, and each getter returns null when its key was absent from the reply.
 */
package com.smart.bra.business.entity.jsoninfo.asld;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.smart.bra.business.entity.DeliciousFood;

import java.util.List;

/**
 * 
 * 添加美食后返回
 * 
 */
public class ParseAddFoodPhotoToServerJsonInfo {

	@JsonProperty("UserID")
	private String mUserId;

	@JsonProperty("FoodList")
	private List<DeliciousFood> mFoodList;

	public String getUserId() {
		return mUserId;
	}

	public List<DeliciousFood> getFoodList() {
		return mFoodList;
	}

}
