/*
 * Converts a JSON token's text to a java.sql.Timestamp by handing it straight to
 * DateUtil.parseTimestamp. Whatever that helper returns for empty, null or malformed text goes
 * back to Jackson unchanged.
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.selvolor.common.util.DateUtil;

import java.io.IOException;
import java.sql.Timestamp;

/**
 * json的字符串转Timestamp型的特殊处理
 * 
 *
 */
public class CustomTimestampDeserialize extends JsonDeserializer<Timestamp> {

	@Override
	public Timestamp deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {
		return DateUtil.parseTimestamp(jp.getText());
	}

}
