/*
 * Shared result codes: SUCCESS is 0, and errors count up from Integer.MIN_VALUE, so ERROR_CANCEL
 * is -2147483647.
 */
package com.selvolor.common.data.worker;

/**
 * 通用成功或错误码<br/>
 * 
 */
public class RespondCode {
	/** 操作成功 */
	public static final int SUCCESS = 0;
	public static final int ERROR = Integer.MIN_VALUE;
	public static final int ERROR_CANCEL = (ERROR + 1);
	public static final int ERROR_NETWORK_INVALID = (ERROR + 2);
	public static final int ERROR_INVALID_PACKET = (ERROR + 3);
}
