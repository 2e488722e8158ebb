/*
 * Base class for scan result handlers. Subclasses supply the title and button string resources and
 * the button action. They reach other apps through webSearch and openURL, which share one launch
 * path through the scanning activity.
 */
package com.google.widget.zxing.result;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.widget.zxing.QRCodeActivity;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.selvolor.widget.R;
import com.selvolor.widget.view.dialog.CustomToast;

/**
 * 扫描结果处理基类: 给出结果的标题、内容与可执行的操作按钮
 */
public abstract class ResultHandler {
	private final QRCodeActivity mActivity;
	/**
	 * Package-private so that subclasses can cast it to their parsed type.
	 */
	final ParsedResult mResult;
	private final Result mRawResult;

	ResultHandler(QRCodeActivity activity, ParsedResult result) {
		// With no raw result, getDisplayContents falls back to the parsed display form.
		this(activity, result, null);
	}

	ResultHandler(QRCodeActivity activity, ParsedResult result, Result rawResult) {
		mActivity = activity;
		mResult = result;
		mRawResult = rawResult;
	}

	/** 结果类型标题的字符串资源id */
	public abstract int getDisplayTitle();

	/** 操作按钮文字的字符串资源id */
	public abstract int getButtonText();

	/** 执行按钮的操作 */
	public abstract void handleButtonPress();

	/**
	 * The decoded text as scanned when the raw result is known, else the parsed display form.
	 */
	public CharSequence getDisplayContents() {
		return mRawResult != null ? mRawResult.getText() : mResult.getDisplayResult();
	}

	final void webSearch(String query) {
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		launchIntent(intent);
	}

	final void openURL(String url) {
		launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private void launchIntent(Intent intent) {
		// The started activity is cleared from this task when the task is reset.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try {
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app handles the intent, a short toast is shown instead of a crash.
			CustomToast.showShortText(mActivity, mActivity.getString(R.string.prhh_widget_qr_code_msg_intent_failed));
		}
	}
}
