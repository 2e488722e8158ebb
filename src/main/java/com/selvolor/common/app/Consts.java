/*
 * Shared constants: a debug switch, the prefix for preference file names, the default encoding and
 * a base screen size.
 */
package com.selvolor.common.app;

public class Consts {

	public static final boolean DEBUG = true;
	public static final String COMMON_PREFIX_OF_APPLICATION = "CK_";
	public static final String DEFAULT_ENCODING = "UTF-8";
	public static final int CUST_BASE_WIDTH = 720;
	public static final int CUST_BASE_HEIGHT = 1200;

	public static final Long MIN_USER_ID_ABOUT_VISITOR = 10000000000l;
}
