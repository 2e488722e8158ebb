/*
 * Normalises a head photo value from JSON. Values starting with "cust" in any case, or bare
 * 32-character values, go through UserManager.parseUserHeadPhoto; other text and null pass through
 * unchanged.
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.smart.bra.business.user.UserManager;

import java.io.IOException;

/**
 * 
 * {@link 头像反序列化}
 *
 */
public class CustomHeadPhotoDeserialize extends JsonDeserializer<String> {

	@Override
	public String deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {
		String headPhoto = jp.getText();
		if(headPhoto != null) {
			if(headPhoto.regionMatches(true, 0, "cust", 0, 4)) {
				headPhoto = UserManager.parseUserHeadPhoto(headPhoto);
			} else if(headPhoto.length() == 32) {
				// A bare 32-character value gets the "CUST-" prefix first, so it is parsed the
				// same way as an already prefixed one.
				headPhoto = UserManager.parseUserHeadPhoto("CUST-" + headPhoto);
			}
		}
		return headPhoto;
	}

}
