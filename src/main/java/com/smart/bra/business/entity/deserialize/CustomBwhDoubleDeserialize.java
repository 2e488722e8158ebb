/*
 * Parses a token's text as a Double for Jackson. It returns null both when the text is empty and
 * when parsing fails, so a missing or bad value stays distinct from zero.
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
 * json的字符串转Double型的特殊处理，解析失败时返回null
 *
 */
public class CustomBwhDoubleDeserialize extends JsonDeserializer<Double> {
	
	private final static String TAG = "CustomDoubleDeserialize";

	@Override
	public Double deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {
		Double result = null;
		String doubleValue = jp.getText();
		if(!Util.isNullOrEmpty(doubleValue)) {
			try {
				// Double.parseDouble ignores surrounding whitespace and accepts forms like "1e3"
				// and "NaN". Anything else is logged, and the result stays null.
				result = Double.parseDouble(doubleValue);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}
		return result;
	}

}
