/*
 * Jackson deserializer that reads a token's text as a Long and drops any fractional part. Empty
 * text gives null, and text that does not parse is logged and gives 0.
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
 * json的字符串转Long型的特殊处理，小数部分被舍去
 *
 */
public class CustomAsldLongDeserialize extends JsonDeserializer<Long> {
	
	private final static String TAG = "CustomLongDeserialize";
	
	@Override
	public Long deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {
		Long result = null;
		String longString = jp.getText();
		if(!Util.isNullOrEmpty(longString)) {
			try {
				// Cuts at the first dot, so "12.9" becomes "12" and parses to 12 with no rounding,
				// and "-0.5" becomes "-0" and yields 0.
				if(longString.contains(".")) {
					int pointIndex=  longString.indexOf(".");
					longString = longString.substring(0,pointIndex);
				}
				result = Long.parseLong(longString);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
				result = 0L;
			}
		}
		return result;
	}

}
