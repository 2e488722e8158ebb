/*
 * Takes the first entry of a semicolon-separated JSON string and converts its backslashes to
 * forward slashes. Empty or null text gives null.
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.selvolor.common.util.Util;

import java.io.IOException;

/**
 * create desc: 
 * {@link 取第一个URL方式反序列化类}
 *
 *
 */
public class CustomOneUrlDeserialize extends JsonDeserializer<String> {

	@Override
	public String deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {
		String url = null;
		String urlString = jp.getText();
		if(!Util.isNullOrEmpty(urlString)) {
			try {
				// With limit -1, split keeps empty fields and returns at least one element for
				// this input, so "a;b" gives "a" and ";b" gives an empty string, not null.
				String[] arrayString = urlString.split(";", -1);
				if(arrayString != null && arrayString.length != 0) {
					url = arrayString[0].replaceAll("\\\\", "/");
				}
			} catch (Exception e) {
			}
		}
		return url;
	}

}
