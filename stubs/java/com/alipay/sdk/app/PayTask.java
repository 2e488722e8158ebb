/*
 * Stand-in for Alipay's payment call (com.alipay.sdk.app.PayTask), a billing service that cannot
 * be had here. It never takes payment: every order answers unpaid, with the user-cancelled status
 * 6001, in Alipay's result format.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return "resultStatus={6001};memo={支付服务不可用};result={}";
	}
}
