/*
 * Keeps the latest error, complete and cancel summaries in memory and mirrors them to a private
 * SharedPreferences file. The single instance loads all three values when it is first created.
 * Each setter updates its field and then commits the value synchronously, so a getter returns
 * either the value last set in this process or the one loaded at startup, and null if none was
 * ever stored.
 */
package com.smart.bra.phone.aaa;

import android.content.Context;
import android.content.SharedPreferences;

public class TestShareServerConfig {
	private static final String SP_NAME = "TestShareServerConfig";
	private static final String KEY_ON_ERROR = "OnError";
	private static final String KEY_ON_COMPLETE = "onComplete";
	private static final String KEY_ON_CANCEL = "onCancel";
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile TestShareServerConfig mInstance = null;
	private Context mContext;
	private String mOnError = null;
	private String mOnComplete = null;
	private String mOnCancel = null;

	private TestShareServerConfig(Context context) {
		// Keeps the application context so the singleton does not hold on to the calling activity.
		mContext = context.getApplicationContext();
		SharedPreferences serverConfig = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		mOnError = serverConfig.getString(KEY_ON_ERROR, null);
		mOnComplete = serverConfig.getString(KEY_ON_COMPLETE, null);
		mOnCancel = serverConfig.getString(KEY_ON_CANCEL, null);
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore the argument.
	 */
	public static TestShareServerConfig getInstance(Context context) {
		if (mInstance == null) {
			synchronized (TestShareServerConfig.class) {
				if (mInstance == null) {
					mInstance = new TestShareServerConfig(context);
				}
			}
		}
		return mInstance;
	}

	public String getOnError() {
		return mOnError;
	}

	public void setOnError(String onError) {
		mOnError = onError;
		SharedPreferences serverConfig = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = serverConfig.edit();
		editor.putString(KEY_ON_ERROR, onError);
		// commit writes to disk on the calling thread before returning; its boolean result is not
		// checked.
		editor.commit();
	}

	public String getOnComplete() {
		return mOnComplete;
	}

	public void setOnComplete(String onComplete) {
		mOnComplete = onComplete;
		SharedPreferences serverConfig = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = serverConfig.edit();
		editor.putString(KEY_ON_COMPLETE, onComplete);
		editor.commit();
	}

	public String getOnCancel() {
		return mOnCancel;
	}

	public void setOnCancel(String onCancel) {
		mOnCancel = onCancel;
		SharedPreferences serverConfig = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = serverConfig.edit();
		editor.putString(KEY_ON_CANCEL, onCancel);
		editor.commit();
	}
}
