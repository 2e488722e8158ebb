/*
 * Service base that registers receivers with the application's broadcast permission when it is
 * non-empty, matching the application's own registerReceiver; the application must be a
 * BaseApplication or the cast fails.
 */
package com.selvolor.common.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.selvolor.common.util.Util;

public abstract class BaseService extends Service {

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		BaseApplication application = (BaseApplication) this.getApplication();
		String broadcastPermission = application.getBroadcastPermission();
		return Util.isNullOrEmpty(broadcastPermission) ? super.registerReceiver(receiver, filter) : super.registerReceiver(receiver, filter,
				broadcastPermission, null);
	}

}
