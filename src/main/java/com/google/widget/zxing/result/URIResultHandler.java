/*
 * Handles a URL result: its button opens the URI with an ACTION_VIEW intent.
 */
package com.google.widget.zxing.result;

import com.google.widget.zxing.QRCodeActivity;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.selvolor.widget.R;

/**
 * 网址结果: 用浏览器打开
 */
public final class URIResultHandler extends ResultHandler {

	public URIResultHandler(QRCodeActivity activity, ParsedResult result) {
		// No raw result is kept, so the contents shown are the parsed display form.
		super(activity, result);
	}

	@Override
	public int getDisplayTitle() {
		return R.string.prhh_widget_qr_code_result_uri;
	}

	@Override
	public int getButtonText() {
		return R.string.prhh_widget_qr_code_button_open_browser;
	}

	@Override
	public void handleButtonPress() {
		openURL(((URIParsedResult) mResult).getURI());
	}
}
