package com.smart.bra.business.auth;

import android.content.Context;

import com.selvolor.common.enums.UserType;
import com.smart.bra.business.enums.UserStatus;

/** Runs LoginTask's work on the calling thread, as its AsyncTask thread would. */
public class LoginTaskAccess {

	public static boolean login(Context context, String account, String password, UserType userType) {
		return new LoginTask(context).doInBackground(true, account, password, UserStatus.Online, true, true,
				userType, null);
	}
}
