/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework.PlatformDb): the signed-in user of a
 * Platform; all null when no one is signed in.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private String mUserId;
	private String mUserName;
	private String mUserIcon;
	private String mUserGender;

	synchronized void set(String userId, String userName, String userIcon, String userGender) {
		mUserId = userId;
		mUserName = userName;
		mUserIcon = userIcon;
		mUserGender = userGender;
	}

	public synchronized String getUserId() {
		return mUserId;
	}

	public synchronized String getUserName() {
		return mUserName;
	}

	public synchronized String getUserIcon() {
		return mUserIcon;
	}

	public synchronized String getUserGender() {
		return mUserGender;
	}
}
