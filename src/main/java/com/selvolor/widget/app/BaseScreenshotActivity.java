/*
 * Adds an IScreenshot helper on top of BaseActivity. The window is made title-less, and the helper
 * is built and started after the parent's onCreate. Pause, resume, destroy and activity results
 * are forwarded to the helper after the parent has handled each one.
 */
package com.selvolor.widget.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

public abstract class BaseScreenshotActivity extends BaseActivity {
	private IScreenshot mScreenshotImpl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, which super.onCreate or a
		// subclass may do, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.mScreenshotImpl = new ScreenshotImpl(this);
		this.mScreenshotImpl.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.mScreenshotImpl.onResult(resultCode);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mScreenshotImpl.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mScreenshotImpl.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.mScreenshotImpl.destroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(this.mScreenshotImpl == null) {
			this.mScreenshotImpl = new ScreenshotImpl(this);
		}
		this.mScreenshotImpl.create();
		super.onConfigurationChanged(newConfig);
	}
}
