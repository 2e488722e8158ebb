/*
 * Three logout kinds with no attached numeric code or lookup method.
 */
package com.smart.bra.business.enums;

public enum LogoutType
{
	LOGOUT,
	FORCED_LOGOUT,
	EXIT
}
