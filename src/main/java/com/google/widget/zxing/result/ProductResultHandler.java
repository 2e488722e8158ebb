/*
 * Handles a product barcode result: the screen is titled as a product, and its button runs a web
 * search for the code.
 */
package com.google.widget.zxing.result;

import com.google.widget.zxing.QRCodeActivity;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;
import com.selvolor.widget.R;

/**
 * 商品条码结果: 按商品编码搜索
 */
public final class ProductResultHandler extends ResultHandler {

	public ProductResultHandler(QRCodeActivity activity, ParsedResult result, Result rawResult) {
		super(activity, result, rawResult);
	}

	@Override
	public int getDisplayTitle() {
		return R.string.prhh_widget_qr_code_result_product;
	}

	@Override
	public int getButtonText() {
		return R.string.prhh_widget_qr_code_button_product_search;
	}

	@Override
	public void handleButtonPress() {
		// The cast needs mResult to be a ProductParsedResult; the search uses its normalized
		// product ID, not the scanned text.
		webSearch(((ProductParsedResult) mResult).getNormalizedProductID());
	}
}
