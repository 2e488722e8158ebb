/*
 * Turns a JSON string value into an array of content URLs for Jackson. It first converts
 * backslashes to forward slashes, then hands the text to EventBusiness.parseContentUrls for
 * splitting.
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.smart.bra.business.home.EventBusiness;

import java.io.IOException;

/**
 * create desc: 
 * {@link 消息列表里的消息内容对应的链接json反序列化类}
 *
 *
 */
public class ContentUrlsDeserialize extends JsonDeserializer<String[]>{

	@Override
	public String[] deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		// The regex "\\\\" matches one literal backslash, so every backslash in the value becomes
		// a forward slash before parsing.
		String urls = jp.getText().replaceAll("\\\\", "/");
		return EventBusiness.parseContentUrls(urls);
	}

}
