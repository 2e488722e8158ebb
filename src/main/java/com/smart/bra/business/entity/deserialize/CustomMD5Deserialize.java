/*
 * Appends ".jpg" to any non-empty value of at most 32 characters. Longer values, empty text and
 * null are returned as they are.
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.selvolor.common.util.Util;

import java.io.IOException;

/**
 * {@link 给不超过32位的MD5值加上.jpg后缀}
 *
 */
public class CustomMD5Deserialize extends JsonDeserializer<String> {

	@Override
	public String deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {
		String md5 = jp.getText();
		if(!Util.isNullOrEmpty(md5)) {
			// The length check ignores existing suffixes, so a short value like "a.jpg" becomes
			// "a.jpg.jpg".
			if(md5.length() <= 32) {
				md5 += ".jpg";
			}
		}
		return md5;
	}

}
