/*
 * Holds a submission reply: Jackson sets the user id from UserID and the Bwh list from BwhList
 * directly on the fields, and the getters return them as read.
 */
package com.smart.bra.business.entity.jsoninfo.asld;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.smart.bra.business.entity.Bwh;

import java.util.List;

/**
 * 
 * 提交三维时返回
 * 
 */
public class ParseAddBwhToServerJsonInfo {

	@JsonProperty("UserID")
	private String mUserId;

	@JsonProperty("BwhList")
	private List<Bwh> mBwhList;

	public String getUserId() {
		return mUserId;
	}

	public List<Bwh> getBwhList() {
		return mBwhList;
	}
}
