/*
 * Parses a token's text as a Double for Jackson. Empty text yields null, while text that fails to
 * parse is logged and yields 0.0, unlike CustomBwhDoubleDeserialize.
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
 * json的字符串转Double型的特殊处理
 *
 */
public class CustomDoubleDeserialize extends JsonDeserializer<Double> {
	
	private final static String TAG = "CustomDoubleDeserialize";

	@Override
	public Double deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {
		Double result = null;
		String doubleValue = jp.getText();
		if(!Util.isNullOrEmpty(doubleValue)) {
			try {
				result = Double.parseDouble(doubleValue);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
				// Bad input such as "12,5" becomes 0.0, so further on a parse error looks the same
				// as a real zero.
				result = 0d;
			}
		}
		return result;
	}

}
