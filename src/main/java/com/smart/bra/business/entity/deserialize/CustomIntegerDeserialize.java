/*
 * Parses a token's text as an Integer. Empty text gives null, and text that Integer.parseInt
 * rejects is logged and replaced with 0.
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
 * json的字符串转Integer型的特殊处理
 *
 */
public class CustomIntegerDeserialize extends JsonDeserializer<Integer> {
	
	private final static String TAG = "CustomIntegerDeserialize";

	@Override
	public Integer deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {
		Integer result = null;
		String intValue = jp.getText();
		if(!Util.isNullOrEmpty(intValue)) {
			try {
				// Values outside the int range, such as "3000000000", or decimals like "2.0",
				// throw here and end up as 0.
				result = Integer.parseInt(intValue);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
				result = 0;
			}
		}
		return result;
	}

}
