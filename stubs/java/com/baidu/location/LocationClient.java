/*
 * Stand-in for Baidu's location client (com.baidu.location.LocationClient), which has no registry.
 * It reports the position given by the Java system property "baidu.location", written
 * "latitude,longitude,city,district,address" (e.g. "22.54,114.06,深圳市,南山区,深圳市南山区科技园").
 * When the property is unset or malformed it reports a location with no position or address.
 * Reports arrive on the main thread a second after start(), as a fix takes a moment, and repeat
 * every scan span while started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private static final String SETTING = "baidu.location";
	private static final long FIX_TIME = 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
	private volatile LocationClientOption mOption = new LocationClientOption();
	private volatile boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			// The next report is queued first, so a listener's stop() or start() acts on it.
			if (mOption.mScanSpan > 0) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			} else {
				mStarted = false;
			}
			BDLocation location = BDLocation.fromSetting(System.getProperty(SETTING));
			for (BDLocationListener listener : mListeners) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public synchronized void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.postDelayed(mReport, FIX_TIME);
		}
	}

	public synchronized void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	public boolean isStarted() {
		return mStarted;
	}
}
