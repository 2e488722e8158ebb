/*
 * Maps a numeric JSON string to an EventType through EventType.valueOf(int). Empty or null text
 * gives EventType.Unknow.
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.selvolor.common.util.Util;
import com.smart.bra.business.enums.EventType;

import java.io.IOException;

/**
 * create desc: 
 * {@link 事件类型反序列化}
 *
 *
 */
public class EventTypeDeserialize extends JsonDeserializer<EventType>{

	@Override
	public EventType deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		String typeString = jp.getText();
		// Non-numeric text makes Integer.valueOf throw NumberFormatException, which is not caught
		// here and propagates out of the deserializer.
		return Util.isNullOrEmpty(typeString)?EventType.Unknow:
										EventType.valueOf(Integer.valueOf(typeString).intValue());
	}

}
