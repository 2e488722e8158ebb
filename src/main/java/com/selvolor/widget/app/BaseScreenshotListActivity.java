/*
 * Wires an IScreenshot helper into list screens built on BaseListActivity. The title bar is
 * removed before the parent's onCreate, and the helper then follows pause, resume, destroy and
 * activity results.
 */
package com.selvolor.widget.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

public class BaseScreenshotListActivity extends BaseListActivity {
	private IScreenshot mScreenshotImpl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mScreenshotImpl = new ScreenshotImpl(this);
		mScreenshotImpl.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mScreenshotImpl.onResult(resultCode);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mScreenshotImpl.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mScreenshotImpl.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mScreenshotImpl.destroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Creates the helper lazily if onCreate has not set it, then re-runs create() on every
		// configuration change before super handles it.
		if(mScreenshotImpl == null) {
			mScreenshotImpl = new ScreenshotImpl(this);
		}
		mScreenshotImpl.create();
		super.onConfigurationChanged(newConfig);
	}
}
