/*
 * Holds an order-detail reply: Jackson fills the Trade list from OrderDetail and the user id from
 * UserID, and reads AreaID and OldestTime through the custom integer and time deserializers.
 */
package com.smart.bra.business.entity.jsoninfo.hg;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.Trade;
import com.smart.bra.business.entity.deserialize.CustomHgLongTimeDeserialize;
import com.smart.bra.business.entity.deserialize.CustomIntegerDeserialize;

import java.util.List;

public class ParseDetailOrderInfoJsonInfo {

	/**
	 * Mapped from the OrderDetail key, not a key named after the field, so renaming the field
	 * leaves the JSON mapping intact.
	 */
	@JsonProperty("OrderDetail")
	private List<Trade> mTradeList;

	@JsonProperty("UserID")
	private String mUserId;

	@JsonProperty("AreaID")
	@JsonDeserialize(using = CustomIntegerDeserialize.class)
	private Integer mAreaId;

	@JsonProperty("OldestTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mOldestTime;

	public List<Trade> getTradeList() {
		return mTradeList;
	}

	public String getUserId() {
		return mUserId;
	}

}
