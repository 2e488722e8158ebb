/*
 * Maps a group flag to a Boolean in the opposite sense to CustomBooleanDeserialize. Only the exact
 * text "0" gives true; "1", any other text and null text give false.
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * create desc: 
 * {@link 群组是否接收消息反序列化类}
 *
 *
 */
public class GroupIsRecvMsgDeserialize extends JsonDeserializer<Boolean>{

	@Override
	public Boolean deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {

		return "0".equals(jp.getText());
	}

}
