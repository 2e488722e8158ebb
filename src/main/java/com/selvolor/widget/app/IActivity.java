package com.selvolor.widget.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.selvolor.common.enums.UserType;

/**
 * Delegate contract for the base activities. Each lifecycle method is called after the matching
 * super call, except onSaveInstanceState, which is called before it.
 */
public interface IActivity {
	/**
	 * onCreate 生命周期
	 * */
	void onCreate(final Bundle savedInstanceState);

	/**
	 * onRestart 声明周期
	 * */
	void onRestart();

	/**
	 * onStart 生命周期
	 * */
	void onStart();

	/**
	 * onRestoreInstanceState 生命周期
	 * */
	void onRestoreInstanceState(Bundle savedInstanceState);

	/**
	 * onResume 声明周期
	 * */
	void onResume();

	/**
	 * onNewIntent 生命周期
	 * */
	void onNewIntent(Intent intent);

	/**
	 * onPause 声明周期
	 * */
	void onPause();

	/**
	 * onSaveInstanceState 生命周期
	 * */
	void onSaveInstanceState(Bundle outState);

	/**
	 * onStop 生命周期
	 * */
	void onStop();

	/**
	 * onDestroy 生命周期
	 * */
	void onDestroy();

	/**
	 * onKeyDown
	 * 摁键监听器
	 * */
	boolean onKeyDown(int keyCode ,KeyEvent event);

	/**
	 * onConfigurationChanged
	 * 配置参数修改监听器
	 * */
	void onConfigurationChanged(Configuration newConfig);

	/**
	 * registerReceiver
	 * 注册监听器
	 * */
	Intent registerReceiver(BroadcastReceiver receiver , IntentFilter filter);

	/**
	 * getUserId
	 * 根据公司检索到用户精才号
	 * */
	String getUserId();

	/**
	 * getUserText
	 * 获取用户用来检索的标识
	 * */
	String getUserText();

	/**
	 * getUserAccount
	 * 获取用户账号
	 * */
	String getUserAccount();

	/**
	 * getUserType
	 * 获取用户账号类型
	 * */
	UserType getUserType();

	/**
	 * getUserDefaultCompanyId
	 * 获取默认状态下用户选中的公司精才号
	 * */
	String getUserDefaultCompanyId();

	/**
	 * getUserDefaultCompanyName
	 * 获取默认状态下用户选中的公司名
	 * */
	String getUserDefaultCompanyName();

	/**
	 * moveTaskToBack
	 * 任务堆栈放置到后面去
	 * */
	void moveTaskToBack();
}
