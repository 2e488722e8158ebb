/*
 * Stand-in for Alipay's demo result parser (com.alipay.sdk.pay.demo.PayResult). It reads the
 * format "resultStatus={...};memo={...};result={...}"; a value may itself hold ';' or '}'.
 */
package com.alipay.sdk.pay.demo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {

	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private final Map<String, String> mFields = new HashMap<String, String>();

	public PayResult(String rawResult) {
		if (rawResult != null) {
			Matcher matcher = FIELD.matcher(rawResult.trim());
			while (matcher.find()) {
				mFields.put(matcher.group(1), matcher.group(2));
			}
		}
	}

	public String getResultStatus() {
		return mFields.get("resultStatus");
	}

	public String getResult() {
		return mFields.get("result");
	}
}
