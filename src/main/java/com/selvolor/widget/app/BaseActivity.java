/*
 * Base activity that forwards each lifecycle, key, configuration and receiver-registration
 * callback to an ActivityImpl created in onCreate, and exposes the signed-in user's details from
 * the application. Subclasses tune behaviour by overriding the hook methods, which are read once
 * when the delegate is built, so their answers must not depend on later state. Most callbacks run
 * the framework version first and then the delegate, while onSaveInstanceState lets the delegate
 * write its restore flag first.
 */
package com.selvolor.widget.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.Action;
import com.selvolor.common.enums.UserType;

public abstract class BaseActivity extends Activity {
	// region Fields

	private IActivity mActivityImpl;

	// endregion

	// region Abstarct & Virtual Methods

	/**
	 * 当该Activity跳转回后台时触发
	 */
	protected void onMoveTaskToBack() {
		// Do nothing!
	}

	/**
	 * @return 返回按下后退键时是否将Task放入后台，默认为false
	 */
	protected boolean needMoveTaskToBack() {
		// Returning true makes the back key hide the whole task instead of finishing this
		// activity.
		return false;
	}

	/**
	 * @return 返回Activity跳转到后台时是否需要发送通知，默认为true
	 */
	protected boolean needNotificationToBack() {
		return true;
	}

	/**
	 * @return 返回该Activity在从后台或程序结束后唤醒时，是否需要检查用户已经登录（true-需要检查; false-不需要检查; 默认为true）
	 */
	protected boolean isCheckUser() {
		// When true, a missing user or abnormal runtime status in onCreate or onRestart opens the
		// sign-in activity and finishes this one.
		return true;
	}

	/**
	 * @return 返回onResume()时是否需要调用BaseApplication的setStackTopClass()方法
	 */
	protected boolean needUpdateStackTopClass() {
		// When true, onResume stores the class of the outermost parent activity as the
		// application's stack top.
		return true;
	}
	// endregion

	// region Override Methods

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any content view is set, so subclasses set their layout after calling
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The anonymous handler lets the delegate call onMoveTaskToBack after it hides the task,
		// whether from the back key or from a stop that leaves no started activity.
		mActivityImpl = new ActivityImpl(this, needMoveTaskToBack(), needNotificationToBack(), isCheckUser(), needUpdateStackTopClass(), new Action().new Void() {
			@Override
			public void invoke() {
				onMoveTaskToBack();
			}
		});
		// Before this point mActivityImpl is null, so the user getters and moveTaskToBack throw
		// NullPointerException if called earlier.
		mActivityImpl.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		mActivityImpl.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();

		mActivityImpl.onStart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		mActivityImpl.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mActivityImpl.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		mActivityImpl.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();

		mActivityImpl.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mActivityImpl.onSaveInstanceState(outState);

		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		mActivityImpl.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mActivityImpl.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The delegate consumes back only when needMoveTaskToBack returned true; every other key
		// reaches the framework.
		return mActivityImpl.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		mActivityImpl.onConfigurationChanged(newConfig);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Routed through the delegate so the application's broadcast permission, when set, applies
		// to receivers registered with the two-argument call.
		return mActivityImpl.registerReceiver(receiver, filter);
	}

	// endregion

	// region Base Methods

	/**
	 * @return 获取当前Activity的Application，以T泛型的方式返回
	 */
	@SuppressWarnings("unchecked")
	protected <T extends BaseApplication> T getBaseApplication() {
		// Unchecked cast: a T that is not the real application class fails with ClassCastException
		// where the result is used.
		return (T) getApplication();
	}

	/**
	 * @return 在登录的情况下返回用户ID(注意不为空: 该值在调用该方法之前,已经检查赋值)
	 */
	protected String getUserId_2() {
		return mActivityImpl.getUserId();
    }

	/**
	 * @return 在登录的情况下返回用户ID字符串(注意不为空: 该值在调用该方法之前,已经检查赋值)
	 */
	protected String getUserText() {
		return mActivityImpl.getUserText();
    }

	/**
	 * @return 在登录的情况下返回用户账号(注意不为空: 该值在调用该方法之前,已经检查赋值)
	 */
	protected String getUserAccount() {
		return mActivityImpl.getUserAccount();
    }

	/**
	 * @return 在登录的情况下返回用户身份(注意不为空: 该值在调用该方法之前,已经检查赋值)
	 */
	protected UserType getUserType() {
		return mActivityImpl.getUserType();
	}
	
	/**
	 * @return 在登录的情况下返回用户默认企业的信息(注意不为空: 该值在调用该方法之前,已经检查赋值)
	 */
	public String getUserDefaultCompanyId() {
		return mActivityImpl.getUserDefaultCompanyId();
	}
	
	/**
	 * @return 在登录的情况下返回用户默认企业信息(注意不为空: 该值在调用该方法之前,已经检查赋值)
	 */
	public String getUserDefaultCompanyName() {
		return mActivityImpl.getUserDefaultCompanyName();
    }

	/**
	 * 跳转回后台
	 */
	@SuppressLint("NewApi")
	protected void moveTaskToBack() {
		// Posts the notification when both the application and needNotificationToBack allow it,
		// then opens the home screen and calls onMoveTaskToBack.
		mActivityImpl.moveTaskToBack();
    }

	// endregion
}
