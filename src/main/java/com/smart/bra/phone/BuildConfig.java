package com.smart.bra.phone;

public final class BuildConfig {
	
	public static final boolean DEBUG = false;
}
