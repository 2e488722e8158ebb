/*
 * Holds a discovery reply: Jackson reads DiscoveryList as Classification entries and DeleteList as
 * strings, and two getters return both lists.
 */
package com.smart.bra.business.entity.jsoninfo.hg;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.Classification;
import com.smart.bra.business.entity.deserialize.EventDeleteListDeserialize;

import java.util.List;

public class ParseDiscoveryListJsonInfo {

	@JsonProperty("DiscoveryList")
	private List<Classification> mDiscoveryList;

	/**
	 * DeleteList bypasses default list handling and goes through EventDeleteListDeserialize, which
	 * yields the List<String> the getter returns.
	 */
	@JsonProperty("DeleteList")
	@JsonDeserialize(using = EventDeleteListDeserialize.class)
	private List<String> mDeleteList;

	public List<Classification> getDiscoveryList() {
		return mDiscoveryList;
	}

	public List<String> getDeleteList() {
		return mDeleteList;
	}

}
