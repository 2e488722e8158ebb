/*
 * Wraps TabActivity with an IActivity delegate that receives each lifecycle callback,
 * configuration change and receiver registration, and exposes the delegate's user and company
 * values. Unlike the other bases, it fixes the move-to-back and notification flags to false and
 * passes no callback. Only isCheckUser and needUpdateStackTopClass can be overridden. There is no
 * onKeyDown or moveTaskToBack wrapper, so key presses go to TabActivity itself.
 */
package com.selvolor.widget.app;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.enums.UserType;

/**包含 TabView 的 BaseActivity 父类**/
public class BaseTabActivity extends TabActivity{
	private IActivity mActivityImpl;

	/**
	 * onCreate 生命周期
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The two false arguments and the null callback take the positions where other bases pass
		// needMoveTaskToBack, needNotificationToBack and the move-to-back callback. The remaining
		// two hooks are read once, here.
		mActivityImpl = new ActivityImpl(this ,
			false ,
			false ,
			isCheckUser() ,
			needUpdateStackTopClass() ,
			null);

		mActivityImpl.onCreate(savedInstanceState);
	}

	/**
	 * onRestart 生命周期
	 * */
	@Override
	protected void onRestart() {
		super.onRestart();
		mActivityImpl.onRestart();
	}

	/**
	 * onStart 生命周期
	 * */
	@Override
	protected void onStart() {
		super.onStart();
		mActivityImpl.onStart();
	}

	/**
	 * onRestoreInstanceState 生命周期
	 * */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mActivityImpl.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * onResume 生命周期
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		mActivityImpl.onResume();
	}

	/**
	 * onNewIntent 生命周期
	 * */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mActivityImpl.onNewIntent(intent);
	}

	/**
	 * onPause 生命周期
	 * */
	@Override
	protected void onPause() {
		super.onPause();
		mActivityImpl.onPause();
	}

	/**
	 * onSaveInstanceState 生命周期
	 * */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The delegate writes into outState before TabActivity saves its own state.
		mActivityImpl.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * onStop 生命周期
	 * */
	@Override
	protected void onStop() {
		super.onStop();
		mActivityImpl.onStop();
	}

	/**
	 * onDestroy 生命周期
	 * */
	@Override
	protected void onDestroy() {
		// super.onDestroy runs before the delegate's teardown, as in the other callbacks, which
		// let the framework go first.
		super.onDestroy();
		mActivityImpl.onDestroy();
	}

	/**
	 * onConfigurationChanged 生命周期
	 * */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mActivityImpl.onConfigurationChanged(newConfig);
	}

	/**
	 * registerReceiver
	 * 注册监听器
	 * */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver , IntentFilter filter) {
		// Registration is performed only by the delegate; its returned Intent is passed through.
		return mActivityImpl.registerReceiver(receiver, filter);
	}

	/**
	 * getBaseApplication
	 * 获取基类型 Application，然后强制转换成继承于 BaseApplication 内具体参数名称
	 * */
	protected <T extends BaseApplication> T getBaseApplication() {
		// Unchecked cast: a type mismatch shows up as a ClassCastException at the caller's
		// assignment, not here.
		return (T) getApplication();
	}

	/**
	 * getUserId
	 * 获取用户精才号
	 * */
	protected String getUserId_2() {
		return mActivityImpl.getUserId();
	}

	/**
	 * getUserText
	 * 获取用户标识
	 * */
	protected String getUserText() {
		return mActivityImpl.getUserText();
	}

	/**
	 * getUserAccount
	 * 获取用户账号
	 * */
	protected String getUserAccount() {
		return mActivityImpl.getUserAccount();
	}

	/**
	 * getUserType
	 * 获取用户类型
	 * */
	protected UserType getUserType() {
		return mActivityImpl.getUserType();
	}

	/**
	 * getUserDefaultCompanyId
	 * 获取默认公司精才号
	 * */
	public String getUserDefaultCompanyId() {
		return mActivityImpl.getUserDefaultCompanyId();
	}

	/**
	 * getUserDefaultCompanyName
	 * 获取默认公司名称
	 * */
	public String getUserDefaultCompanyName() {
		return mActivityImpl.getUserDefaultCompanyName();
	}

	/**
	 * isCheckUser
	 * 是否检查用户
	 * */
	protected boolean isCheckUser() {
		return true;
	}

	/**
	 * needUpdateStackTopClass
	 * 是否更新栈顶类
	 * */
	protected boolean needUpdateStackTopClass() {
		return true;
	}
}
