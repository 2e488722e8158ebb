/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), the outside sign-in and share SDK that no
 * registry serves. Each platform is a local one (see Platform), kept in memory by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	/**
	 * Nothing to set up: platforms are made on first use.
	 */
	public static void initSDK(Context context) {
	}

	/**
	 * Drops every platform and its sign-in.
	 */
	public static void stopSDK(Context context) {
		synchronized (PLATFORMS) {
			PLATFORMS.clear();
		}
	}

	public static Platform getPlatform(Context context, String name) {
		synchronized (PLATFORMS) {
			Platform platform = PLATFORMS.get(name);
			if (platform == null) {
				platform = new Platform(context.getApplicationContext(), name);
				PLATFORMS.put(name, platform);
			}
			return platform;
		}
	}

	/**
	 * Local platforms need no developer info, so it is not kept.
	 */
	public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
	}
}
