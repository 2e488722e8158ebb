/*
 * Guide screen built on BaseGuideActivity that finishes itself only when closeGuideActivity
 * receives true. The back key cancels the login task, then exits the whole application.
 */
package com.smart.bra.phone.ui.hg;

import android.view.KeyEvent;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.log.Logger;
import com.smart.bra.business.guide.BaseGuideActivity;

public class GuideActivity extends BaseGuideActivity{
	
	private static final String TAG = "GuideActivity";

	@Override
	public void closeGuideActivity(Boolean isCloseCurrActivity) {
		if(isCloseCurrActivity)
		    finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.v(TAG, "----------onKeyDown----------");
			cancelLoginTask();
			((BaseApplication) getApplication()).exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
