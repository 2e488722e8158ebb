/*
 * Splits a semicolon-separated string of sort order numbers into a list, keeping each piece as
 * text. Null or empty input gives an empty list.
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.selvolor.common.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 排序号反序列化类
 * 
 *
 */
public class OrderSeqListDeserialize extends JsonDeserializer<List<String>>{

	@Override
	public List<String> deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		String seqContent = jp.getText();
		List<String> seqList = new ArrayList<String>();
		if(!Util.isNullOrEmpty(seqContent)) {
			final String split = ";";
			// Limit -1 keeps empty fields, so "1;2;" gives three entries, the last one empty.
			// Unlike the delete-list deserializer, an empty string here gives no entries at all.
			String[] arr = seqContent.split(split,-1);
			for(int i = 0, size = arr.length; i < size; i++) {
				seqList.add(arr[i]);
			}
		}
		return seqList;
	}

}
