/*
 * Fixed account, display name and password for the built-in guest login.
 */
package com.smart.bra.business.consts;

public class VisitorConsts
{
    public static final String USER_ACCOUNT  = "YouKe";
    public static final String USER_NAME  = "游客";
    public static final String USER_PASSWORD  = "1";
}
