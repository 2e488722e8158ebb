/*
 * Adds login-specific failure codes to the shared response codes, counting down from
 * Integer.MAX_VALUE: 2147483647, 2147483646 and 2147483645.
 */
package com.smart.bra.business.auth;

import com.selvolor.common.cc.data.worker.RespondCode;

public class LoginRespondCode extends RespondCode{

	/**
	 * 账号不存在
	 */
	public final static int ERROR_LOGIN_ACCOUNT_NOT_FOUND = Integer.MAX_VALUE;

	/**
	 * 密码错误
	 */
	public final static int ERROR_LOGIN_PASSWORD_WRONG = Integer.MAX_VALUE - 1;

	/**
	 * 禁止admin账号登录
	 */
	public final static int ERROR_LOGIN_FORBID_ADMIN = Integer.MAX_VALUE - 2;
}
