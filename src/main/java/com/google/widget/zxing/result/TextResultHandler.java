/*
 * Fallback handler for results shown as plain text; its button web-searches the shown text.
 */
package com.google.widget.zxing.result;

import com.google.widget.zxing.QRCodeActivity;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.selvolor.widget.R;

/**
 * 其他结果按文本处理: 网页搜索该文本
 */
public final class TextResultHandler extends ResultHandler {

	public TextResultHandler(QRCodeActivity activity, ParsedResult result, Result rawResult) {
		super(activity, result, rawResult);
	}

	@Override
	public int getDisplayTitle() {
		return R.string.prhh_widget_qr_code_result_text;
	}

	@Override
	public int getButtonText() {
		return R.string.prhh_widget_qr_code_button_web_search;
	}

	@Override
	public void handleButtonPress() {
		// Searches the raw scanned text when a raw result was passed in, else the parsed display
		// form.
		webSearch(getDisplayContents().toString());
	}
}
