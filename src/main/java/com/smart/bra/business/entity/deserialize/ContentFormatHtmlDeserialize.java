/*
 * Jackson deserializer that turns an HTML string field into plain text for display.
 */
package com.smart.bra.business.entity.deserialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * HTML内容转为纯文本：图片位置换成U+2005（与ContentUrl的图片交替显示），换行标签换成换行，其余标签去掉。
 */
public class ContentFormatHtmlDeserialize extends JsonDeserializer<String> {

	@Override
	public String deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		String content = jp.getText();
		if (content == null) {
			return null;
		}
		// Order matters. img and br or </p> are rewritten before the catch-all tag strip would
		// remove them, and &amp; is unescaped last, so "&amp;lt;" ends as "&lt;", not "<".
		// Example: "<p>a<br/>b</p><img src=x>" becomes "a\nb\n" followed by U+2005.
		return content.replaceAll("(?i)<img[^>]*>", "\u2005")
				.replaceAll("(?i)<br\\s*/?>|</p>", "\n")
				.replaceAll("<[^>]*>", "")
				.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&");
	}

}
