/*
 * Both patterns accept only 4 to 32 ASCII letters, digits or underscores, anchored to the whole
 * input.
 */
package com.smart.bra.business.consts;

public class RegisterConsts
{
    /**
     * 用户登录名的正则表达式
     */
    public static final String ACCOUNT_REGEX   = "^[A-Za-z0-9_]{4,32}$";

    /**
     * 用户密码的正则表达式
     */
    public static final String PASSWORD_REGEX  = "^[A-Za-z0-9_]{4,32}$";
}
