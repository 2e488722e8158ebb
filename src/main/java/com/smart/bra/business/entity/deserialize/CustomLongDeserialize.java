/*
 * Parses a token's text as a Long for Jackson. It gives null for empty text, and logs and returns
 * 0 for any text that does not parse.
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;

import java.io.IOException;

/**
 * json的字符串转Long型的特殊处理
 *
 */
public class CustomLongDeserialize extends JsonDeserializer<Long> {
	
	private final static String TAG = "CustomLongDeserialize";
	
	@Override
	public Long deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {
		Long result = null;
		String longString = jp.getText();
		if(!Util.isNullOrEmpty(longString)) {
			try {
				// Nothing is cut at a dot here, so "10.0" fails and becomes 0, whereas
				// CustomAsldLongDeserialize would cut it to 10.
				result = Long.parseLong(longString);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
				result = 0L;
			}
		}
		return result;
	}

}
