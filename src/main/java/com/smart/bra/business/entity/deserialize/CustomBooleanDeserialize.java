/*
 * Maps a JSON token to a Boolean. Only the exact text "1" gives true; "0", "true", " 1", any other
 * text and null text all give false.
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * 1转true，其他转false
 *
 */
public class CustomBooleanDeserialize extends JsonDeserializer<Boolean> {

	@Override
	public Boolean deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {
		return "1".equals(jp.getText());
	}

}
