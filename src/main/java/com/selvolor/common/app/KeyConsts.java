/*
 * Key strings; SP_KEY_VERSION holds the last run version name that BaseApplication compares on
 * start.
 */
package com.selvolor.common.app;

public class KeyConsts {
	public static final String ACTIVITY_KEY_NEED_RESTORE_DATA = "NEED_RESTORE_DATA";
	public static final String ACTIVITY_KEY_NEW_INTENT_NEED_RESET = "NEW_INTENT_NEED_RESET";

	public static final String SP_KEY_VERSION = "Version";
}
