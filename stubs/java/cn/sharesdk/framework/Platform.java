/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform). Authorizing signs in a local
 * identity of the platform on this device: its id is derived from the platform name and the
 * device's ANDROID_ID, and is kept in the PlatformDb until the account is removed.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

	private static final int ACTION_SHOW_USER = 1;

	private final Context mContext;
	private final String mName;
	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	Platform(Context context, String name) {
		mContext = context;
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public boolean isValid() {
		return mDb.getUserId() != null;
	}

	public void removeAccount() {
		removeAccount(false);
	}

	public void removeAccount(boolean all) {
		mDb.set(null, null, null, null);
	}

	/**
	 * There is no platform client to hand sign-in over to, so this has no effect.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/**
	 * Signs in the local identity; the result is read through getDb().
	 */
	public void authorize() {
		String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		String userId = UUID.nameUUIDFromBytes((mName + "/" + deviceId).getBytes()).toString().replace("-", "");
		mDb.set(userId, mName + "-" + userId.substring(0, 8), "", "");
	}

	/**
	 * Reports the signed-in user (signing in first if needed) to the listener's onComplete.
	 */
	public void showUser(String account) {
		if (!isValid()) {
			authorize();
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", mDb.getUserId());
		res.put("name", mDb.getUserName());
		res.put("description", "");
		res.put("profile_image_url", mDb.getUserIcon());
		if (mListener != null) {
			mListener.onComplete(this, ACTION_SHOW_USER, res);
		}
	}
}
