/*
 * Registration entry point: a lazily created singleton that holds the application context, plus
 * static regex checks for account and password. It also has three requests, each of which builds a
 * new RegisterWorker and invokes it with a Command and positional arguments. Results come back
 * either as string arrays or as a RespondData.One.
 */
package com.smart.bra.business.user;

import android.content.Context;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.enums.UserType;
import com.smart.bra.business.consts.RegisterConsts;
import com.smart.bra.business.user.worker.register.RegisterWorker;

/**
 * 注册管理：账号、密码的校验，以及通过 RegisterWorker 的注册请求。
 */
public class RegisterManager {

	/**
	 * volatile lets the double-checked locking in getInstance hand a fully built instance to other
	 * threads.
	 */
	private static volatile RegisterManager mInstance = null;

	private Context mContext;

	private RegisterManager(Context context) {
		// Only the application context is kept, so the long-lived singleton does not hold on to an
		// Activity.
		mContext = context.getApplicationContext();
	}

	public static RegisterManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (RegisterManager.class) {
				if (mInstance == null) {
					mInstance = new RegisterManager(context);
				}
			}
		}
		return mInstance;
	}

	public static boolean isAccountLegal(String account) {
		// Null is rejected first, and matches requires the whole string to fit the pattern, not
		// just part of it.
		return account != null && account.matches(RegisterConsts.ACCOUNT_REGEX);
	}

	public static boolean isPasswordLegal(String password) {
		return password != null && password.matches(RegisterConsts.PASSWORD_REGEX);
	}

	/**
	 * 请求注册验证码，返回 { 结果码 }。
	 */
	public String[] register(String mobileOrEmail, String pwd, boolean isMobile) {
		// This uses the same command as findPassword, with type "1" for mobile and "2" otherwise.
		// A null result code becomes the string "null".
		Integer code = new RegisterWorker(mContext).invoke(new Command((byte) 3, (short) 1),
				mobileOrEmail, isMobile ? "1" : "2", true);
		return new String[] { String.valueOf(code) };
	}

	/**
	 * 用验证码注册（账号即手机号），返回 { 结果码, 用户ID }。
	 */
	public String[] checkVerificationCode(String mobileOrEmail, String pwd, boolean isMobile, String code) {
		// The mobile or email value fills the account slot and two more positions, and the
		// remaining arguments are fixed defaults.
		RespondData.One<String> respondData = new RegisterWorker(mContext).invoke(new Command((byte) 3, (short) 2),
				mobileOrEmail, pwd, mobileOrEmail, code, UserType.Individual, mobileOrEmail, "0", "", "", "", 0, "");
		return new String[] { String.valueOf(respondData.getRespondCode()), respondData.getData() };
	}

	/**
	 * 请求找回密码的验证码。
	 */
	public RespondData.One<String> findPassword(String ccNumber, int type) {
		Integer code = new RegisterWorker(mContext).invoke(new Command((byte) 3, (short) 1),
				ccNumber, String.valueOf(type), false);
		// Wraps the bare result code in a RespondData.One that carries the submitted number as its
		// data.
		RespondData.One<String> respondData = new RespondData().new One<String>();
		respondData.setRespondCode(code);
		respondData.setData(ccNumber);
		return respondData;
	}
}
