/*
 * Holds an attention reply whose IsConcerned flag Jackson reads through CustomBooleanDeserialize.
 */
package com.smart.bra.business.entity.jsoninfo.asld;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.deserialize.CustomBooleanDeserialize;

/**
 * 
 * 添加关注后返回
 * 
 */
public class ParseSetMyselfIfShouldBeAttentionedJsonInfo {

	@JsonProperty("IsConcerned")
	@JsonDeserialize(using = CustomBooleanDeserialize.class)
	private Boolean mIsConcerned;

	/**
	 * Returns null when IsConcerned was absent, so unboxing the result straight into a boolean
	 * would throw a NullPointerException.
	 */
	public Boolean isConcerned() {
		return mIsConcerned;
	}

}
