/*
 * Splits a semicolon-separated string of deleted event IDs into a list of strings. Null text gives
 * an empty list rather than null.
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * create desc: 
 * {@link 删除事件反序列化}
 *
 *
 */
public class EventDeleteListDeserialize extends JsonDeserializer<List<String>>{

	@Override
	public List<String> deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		String deleteIdInfo = jp.getText();
		List<String> deleteIds = new ArrayList<String>();
		if(deleteIdInfo != null) {
			final String split = ";";
			// Limit -1 keeps empty fields: "" gives one empty ID, "a;;b" gives three entries, and
			// a trailing ";" adds an empty last entry.
			String[] arr = deleteIdInfo.split(split,-1);
			for(int i = 0,size = arr.length; i < size; i++) {
				deleteIds.add(arr[i]);
			}
		}
		return deleteIds;
	}

}
