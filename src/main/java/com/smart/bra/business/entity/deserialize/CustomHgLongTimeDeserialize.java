/*
 * Parses a token's text as a Long for Jackson. Empty text gives null, and text that Long.parseLong
 * rejects is logged and gives 0.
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
public class CustomHgLongTimeDeserialize extends JsonDeserializer<Long> {
	
	private final static String TAG = "CustomHgLongTimeDeserialize";

	@Override
	public Long deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {
		Long result = null;
		String doubleValue = jp.getText();
		if(!Util.isNullOrEmpty(doubleValue)) {
			try {
				// There is no dot handling here, so "1.5", or a value outside the long range,
				// fails and is mapped to 0.
				result = Long.parseLong(doubleValue);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
				result = 0l;
			}
		}
		return result;
	}

}
