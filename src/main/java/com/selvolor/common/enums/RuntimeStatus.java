/*
 * Runtime states: normal, forced user logout and expired user.
 */
package com.selvolor.common.enums;

/**
 * 运行时状态
 *
 */
public enum RuntimeStatus {
	NORMAL, USER_FORCE_LOGOUT, USER_EXPIRED
}
