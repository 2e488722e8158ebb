/*
 * Converts a numeric JSON string to a GroupType through GroupType.valueOf(int).
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.smart.bra.business.enums.GroupType;

import java.io.IOException;

/**
 * create desc: 
 * {@link 群组类型反序列化类}
 *
 *
 */
public class GroupTypeDeserialize extends JsonDeserializer<GroupType>{

	@Override
	public GroupType deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		// Text is passed straight to Integer.valueOf, so null, empty or non-numeric text throws
		// NumberFormatException out of this method.
		return GroupType.valueOf(Integer.valueOf(jp.getText()).intValue());
	}

}
