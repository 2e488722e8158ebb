/*
 * Receiver base that lets broadcasts through only for a signed-in user. When checkUser fails,
 * onReceive logs and blanks the intent action, so subclasses that call super first and then match
 * on the action skip the broadcast.
 */
package com.selvolor.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

	private final static String TAG = BaseBroadcastReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!this.checkUser(context, intent)) {
			String action = intent.getAction();
			intent.setAction("");
			Logger.i(TAG, "Check user is false, BroadcastReceiver's action: " + action);
		}
	}

	/**
	 * By default true only when the application holds a non-empty user id.
	 */
	protected boolean checkUser(Context context, Intent intent) {
		BaseApplication application = (BaseApplication) context.getApplicationContext();
		String userId = application.getUserId_2();
		return !Util.isNullOrEmpty(userId);
	}
}
