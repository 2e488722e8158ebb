/*
 * Pairs a server-side name with a local resource id; both are fixed at construction, with no
 * setters.
 */
package com.smart.bra.business.entity;

public class SystemHeadIcon {
	private String mServerName;
	private int mResId;
	
	public String getServerName() {
		return mServerName;
	}

	public int getResId() {
		return mResId;
	}

	public SystemHeadIcon(String serverName, int resId) {
		mServerName = serverName;
		mResId = resId;
	}

}
