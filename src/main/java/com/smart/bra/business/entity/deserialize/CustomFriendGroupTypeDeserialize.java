/*
 * Maps a JSON token to a FriendGroupType. Text equal to "1", ignoring case, gives Default; any
 * other value, including null text, just compares unequal and gives New.
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.smart.bra.business.enums.FriendGroupType;

import java.io.IOException;

/**
 * {@link 自定义枚举友类型}
 *
 */
public class CustomFriendGroupTypeDeserialize extends JsonDeserializer<FriendGroupType> {

	@Override
	public FriendGroupType deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {
		return "1".equalsIgnoreCase(jp.getText()) ? FriendGroupType.Default : FriendGroupType.New;
	}

}
