/*
 * Holds a heart-rate history reply: Jackson reads the HRList entries, the BroochMac string and two
 * boundary timestamps straight into the fields. Callers read all four through plain getters.
 */
package com.smart.bra.business.entity.jsoninfo.asld;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.HeartRate;
import com.smart.bra.business.entity.deserialize.CustomLongDeserialize;

import java.util.List;

/**
 * 
 * 更新关注的心率历史后返回
 * 
 */
public class ParseAttentionHistoryHeartRateListJsonInfo {

	@JsonProperty("HRList")
	private List<HeartRate> mHeartRateList;

	/**
	 * OldestTime and LatestTime go through CustomLongDeserialize rather than default Long
	 * handling; boxed Long keeps a missing key as null instead of zero.
	 */
	@JsonProperty("OldestTime")
	@JsonDeserialize(using = CustomLongDeserialize.class)
	private Long mOldestTime;

	@JsonProperty("LatestTime")
	@JsonDeserialize(using = CustomLongDeserialize.class)
	private Long mLatestTime;

	@JsonProperty("BroochMac")
	private String mBroochMac;

	public List<HeartRate> getHeartRateList() {
		return mHeartRateList;
	}

	public String getBroochMac() {
		return mBroochMac;
	}

	public Long getLatestTime() {
		return mLatestTime;
	}

	public Long getOldestTime() {
		return mOldestTime;
	}

}
