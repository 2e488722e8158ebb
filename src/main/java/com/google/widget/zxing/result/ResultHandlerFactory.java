/*
 * Turns a raw scan result into a handler. ZXing's ResultParser classifies the decoded content, URI
 * and product results get their own handlers, and every other type falls back to a text handler.
 */
package com.google.widget.zxing.result;

import com.google.widget.zxing.QRCodeActivity;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactory {

	private ResultHandlerFactory() {
	}

	public static ResultHandler makeResultHandler(QRCodeActivity activity, Result rawResult) {
		ParsedResult result = parseResult(rawResult);
		ResultHandler resultHandler;
		// Any other type, such as contact or Wi-Fi data, goes to TextResultHandler; only the
		// product and text handlers also receive the raw result.
		switch (result.getType()) {
		case URI:
			resultHandler = new URIResultHandler(activity, result);
			break;
		case PRODUCT:
			resultHandler = new ProductResultHandler(activity, result, rawResult);
			break;
		default:
			resultHandler = new TextResultHandler(activity, result, rawResult);
			break;
		}

		return resultHandler;
	}

	private static ParsedResult parseResult(Result rawResult) {
		return ResultParser.parseResult(rawResult);
	}

}
