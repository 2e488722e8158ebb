/*
 * Holds the login broadcast action plus two string keys named for login progress and the response
 * message.
 */
package com.smart.bra.business.consts;

public class LoginConsts
{
    public static final String      ACTION_LOGIN            = "com.szlanyou.action.ACTION_LOGIN";
    public static final String      KEY_LOGIN_PROGRESS      = "LoginProgress";
    public static final String      KEY_LOGIN_RESPOND_MESSAGE
                                                            = "LoginRespondMessage";
}
