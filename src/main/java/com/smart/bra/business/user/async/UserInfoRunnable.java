/*
 * Declares string keys and a result code. Its constructor keeps none of its arguments and run is
 * empty, so starting it has no effect.
 */
package com.smart.bra.business.user.async;

import android.app.Activity;

import com.selvolor.common.core.Action;

public class UserInfoRunnable implements Runnable {
	
	public static final String FORBIDDEN_CHATTING = "FORBIDDEN_CHATTING";
	public static final String FORBIDDEN_CHATTING_TIP_MSG = "FORBIDDEN_CHATTING_TIP_MSG";
	/**
	 * The value is "USER_ID", the same extra key SelfInfoRunnable puts on its refresh broadcast.
	 */
	public static final String FORBIDDEN_CHATTING_USER_ID = "USER_ID";
	
	/**
	 * These match the constants of the same names and values in SelfInfoRunnable.
	 */
	public static final String INVALID_USER = "INVALID_USER";
	public static final String INDIVIDUAL_USER_TYPE = "INDIVIDUAL_USER_TYPE";
	
	public static final int INVALID_USER_RESULT_CODE = 321;

	public UserInfoRunnable(Activity activity, boolean closeActivityIfCanNotChat, String userId, 
			String companyId, boolean isPullTargetCompanies, Action.One<Boolean> action) {}

	@Override
	public void run() {
	}
}
