/*
 * Calls RegisterManager.findPassword with the contact and type on this thread once started. It
 * then passes the response code, message and data to the callback, which therefore runs on this
 * worker thread, not the UI thread.
 */
package com.smart.bra.business.user.async;

import android.app.Application;
import android.content.Context;

import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.RespondData;
import com.smart.bra.business.user.RegisterManager;

public class FindPasswordThread extends Thread {

	private Application mApp;
	private String mCcNumber;
	private int mType;
	private Action.Three<Integer, String, String> mAction;
	
	/**
	 * 传入类型和手机号/邮箱地址
	 * @param type
	 * @param ccNumber
	 */
	public FindPasswordThread(Context context, String ccNumber, int type, Action.Three<Integer, String, String> action) {
		mType = type;
		mApp = (Application) context.getApplicationContext();
		mCcNumber = ccNumber;
		mAction = action;
	}
	
	@Override
	public void run() {
		super.run();
		RespondData.One<String> respondData = RegisterManager.getInstance(mApp).findPassword(mCcNumber, mType);
		// The callback is held strongly, so it is always invoked after the blocking request
		// returns.
		mAction.invoke(respondData.getRespondCode(), respondData.getRespondMessage(), respondData.getData());
	}
}
