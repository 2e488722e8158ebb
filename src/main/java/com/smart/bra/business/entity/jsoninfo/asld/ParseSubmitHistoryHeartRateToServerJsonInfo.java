/*
 * Holds the reply to a heart-rate history submission: Jackson fills UserID, HRList and BroochMac
 * straight into the fields, and the getters return them as read, null where a key was absent.
 */
package com.smart.bra.business.entity.jsoninfo.asld;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.smart.bra.business.entity.HeartRate;

import java.util.List;

/**
 * 
 * 新历史心率提交返回
 * 
 */
public class ParseSubmitHistoryHeartRateToServerJsonInfo {

	@JsonProperty("UserID")
	private String mUserId;

	@JsonProperty("HRList")
	private List<HeartRate> mHeartRateList;

	@JsonProperty("BroochMac")
	private String mBroochMac;

	public String getUserId() {
		return mUserId;
	}

	public String getBroochMac() {
		return mBroochMac;
	}

	public List<HeartRate> getHeartRateList() {
		return mHeartRateList;
	}
}
