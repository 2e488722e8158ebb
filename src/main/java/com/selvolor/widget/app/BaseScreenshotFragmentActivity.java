/*
 * Attaches an IScreenshot helper to fragment-based screens built on BaseFragmentActivity. It hides
 * the title bar and passes each lifecycle step and activity result on to the helper after the
 * parent has handled it.
 */
package com.selvolor.widget.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

public abstract class BaseScreenshotFragmentActivity extends BaseFragmentActivity {
	private IScreenshot mScreenshotImpl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mScreenshotImpl = new ScreenshotImpl(this);
		mScreenshotImpl.create();
	}

	/**
	 * onActivityResult 生命周期
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is forwarded; requestCode is ignored, so results from any activity
		// this screen started reach the helper.
		mScreenshotImpl.onResult(resultCode);
	}

	/**
	 * onPause 生命周期
	 * */
	@Override
	protected void onPause() {
		super.onPause();
		mScreenshotImpl.pause();
	}

	/**
	 * onResume 生命周期
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		mScreenshotImpl.resume();
	}

	/**
	 * onDestroy 生命周期
	 * */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mScreenshotImpl.destroy();
	}

	/**
	 * onConfigurationChanged 生命周期
	 * */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only this callback checks for a missing helper. It calls create() again on every
		// configuration change, so create must tolerate repeated calls.
		if(mScreenshotImpl == null) {
			mScreenshotImpl = new ScreenshotImpl(this);
		}
		mScreenshotImpl.create();
		super.onConfigurationChanged(newConfig);
	}
}
