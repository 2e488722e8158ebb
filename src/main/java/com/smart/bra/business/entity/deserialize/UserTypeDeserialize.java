/*
 * Maps a numeric JSON string to a UserType through UserType.valueOf(int). Null or empty text
 * returns UserType.Unknown.
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.util.Util;

import java.io.IOException;

/**
 * create desc: 
 * {@link UserTypeのデシリアライズに関するクラス}
 *
 *
 */
public class UserTypeDeserialize extends JsonDeserializer<UserType>{

	@Override
	public UserType deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		String userTypeString = jp.getText();
		// Non-numeric text such as "admin" makes Integer.valueOf throw NumberFormatException,
		// which leaves the deserializer uncaught.
		return Util.isNullOrEmpty(userTypeString)?UserType.Unknown:
								UserType.valueOf(Integer.valueOf(userTypeString).intValue());
	}

}
