/*
 * Static helpers for the current user. They keep the sound, vibration and screenshot flags in step
 * between the settings database and the application object. They load avatar images into an
 * ImageView. They store one unsent chat draft per user and chat target in SharedPreferences.
 * initUserSettings loads or creates the settings row and caches it on the application, and
 * setUserSettings flips one flag on that cached object and writes all three back, so
 * initUserSettings must run first. Every helper that reaches the application casts the application
 * context to BaseApplication or BaseMainApplication, so a different Application class fails with
 * ClassCastException.
 */
package com.smart.bra.business.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.util.Util;
import com.selvolor.widget.util.ImageUtil;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.db.UserSettingsDbHelper;
import com.smart.bra.business.entity.UserSettings;
import com.smart.bra.business.enums.UserSettingType;

import java.io.File;

public class UserStateBusiness {
	
	public static final String SOUND_ENABLE = "Sound_Enable";
	public static final String VIBRATION_ENABLE = "Vibration_Enable";
	
	/**
	 * Name of the SharedPreferences file that holds drafts; each key in it is userId + "@" +
	 * targetId, so drafts of different users never collide.
	 */
	private static final String SP_CHAT_UN_SEND_CONTENT_LIST = "CK_ChatUnSendContentList";
	
	/**
	 * Avatar files longer than this many bytes go through ImageUtil.zoomPicture2Bitmap with
	 * MAX_ZOOM_AVATAR_SIDE_LENGTH instead of being decoded whole.
	 */
	private static final int MAX_AVATAR_SIZE = 30720;
	private static final int MAX_ZOOM_AVATAR_SIDE_LENGTH = 200;
	
	/**
	 * Builds a new UserSettings from settings, read as index 0 sound, 1 vibration and 2
	 * screenshot, so the array needs at least three elements. The row is written with replace,
	 * then the same object becomes the application's cached copy, keeping database and memory in
	 * step.
	 */
	public static void saveUserSettings(
			Context context, String userId, boolean[] settings) {
		UserSettings userSettings = new UserSettings();
		userSettings.setUserId(userId);
		userSettings.setSoundEnable(settings[0]);
		userSettings.setVibrationEnable(settings[1]);
		userSettings.setScreenshotEnable(settings[2]);
		UserSettingsDbHelper udb = new UserSettingsDbHelper(context);
		udb.replace(userSettings);
		BaseMainApplication app =
				(BaseMainApplication)context.getApplicationContext();
		app.setUserSettings(userSettings);
	}

	/**
	 * Looks up the row for the application's current user id. When there is none, all three flags
	 * default to true and that row is stored, so setUserSettings later finds a non-null cached
	 * object.
	 */
	public static void initUserSettings(Context context) {
		BaseApplication app =
				(BaseApplication)context.getApplicationContext();
		String userId = app.getUserId_2();
		UserSettingsDbHelper udb = new UserSettingsDbHelper(context);
		UserSettings userSettings = udb.getUserSettings(userId);
		if(userSettings == null) {
			boolean voice = true;
			boolean vibrate = true;
			userSettings = new UserSettings();
			userSettings.setUserId(userId);
			userSettings.setSoundEnable(voice);
			userSettings.setVibrationEnable(vibrate);
			userSettings.setScreenshotEnable(true);
			udb.replace(userSettings);
		} else {
			boolean voice = userSettings.isSoundEnable();
			boolean vibrate = userSettings.isVibrationEnable();
		}
		BaseMainApplication mainApp =
				(BaseMainApplication)context.getApplicationContext();
		mainApp.setUserSettings(userSettings);
	}

	/**
	 * Toggles one flag of the cached settings. For example, Sound with sound=true, vibration=false
	 * and screenshot=true saves {false, false, true}. A type that matches no case leaves the flags
	 * as they were but still rewrites the row. If initUserSettings has not run, the first getter
	 * throws NullPointerException.
	 */
	public static void setUserSettings(
			Context context, UserSettingType userSettingType) {
		BaseMainApplication app =
				(BaseMainApplication)context.getApplicationContext();
		UserSettings userSettings = app.getUserSettings();
		boolean isVoice = userSettings.isSoundEnable();
		boolean isVibrate = userSettings.isVibrationEnable();
		boolean isScreenshotEnable = userSettings.isScreenshotEnable();

		switch(userSettingType) {
		case Sound:
			isVoice = (isVoice ? false : true);
			break;
		case Vibrate:
			isVibrate = (isVibrate ? false : true);
			break;
		case ScreenShot:
			isScreenshotEnable = (isScreenshotEnable ? false : true);
			break;
		default:
			break;
		}
		// The order here must match the indices saveUserSettings reads.
		boolean[] settings = { isVoice, isVibrate, isScreenshotEnable };
		String userId = app.getUserId_2();
		saveUserSettings(app, userId, settings);
	}
	
	/**
	 * Accepts null (default icon), a file path String or an Integer drawable id; any other type
	 * fails the Integer cast. If decoding gives null, the default icon is shown, for example for a
	 * missing file whose length reads as 0. Returns the decoded bitmap, or null for non-path
	 * sources and for failed decoding.
	 */
	public static Bitmap setIconImageBackground(
			ImageView userIcon, Object userIconSource) {
		Bitmap bitmap = null;
		if(userIconSource == null) {
			userIcon.setImageResource(R.drawable.smart_bra_biz_default_user_icon_bg);
		} else if(userIconSource instanceof String) {
			String picPath = String.valueOf(userIconSource);
			File file = new File(picPath);
			long fileLen = file.length();
			if(fileLen > MAX_AVATAR_SIZE) {
				//文件过大时缩放加载
				bitmap = ImageUtil.zoomPicture2Bitmap(
						picPath, MAX_ZOOM_AVATAR_SIDE_LENGTH);
			} else {
				//正常加载
				bitmap = BitmapFactory.decodeFile((String)userIconSource);
			}
			if(bitmap == null) {
				userIcon.setImageResource(R.drawable.smart_bra_biz_default_user_icon_bg);
			} else {
				userIcon.setImageBitmap(bitmap);
			}
		} else {
			userIcon.setImageResource((Integer)userIconSource);
		}
		return bitmap;
	}

	/**
	 * Handles sources the same way as setIconImageBackground. The difference is that a decoded
	 * path bitmap is wrapped in a BitmapDrawable and passed to ImageUtil.setBackground instead of
	 * being set as the image content.
	 */
	public static Bitmap setIconImageResource(
			ImageView userIcon, Object userIconSource) {
		Bitmap bitmap = null;
		if(userIconSource == null) {
			userIcon.setImageResource(R.drawable.smart_bra_biz_default_user_icon_bg);
		} else if(userIconSource instanceof String) {
			String picPath = String.valueOf(userIconSource);
			File file = new File(picPath);
			long fileLen = file.length();
			if(fileLen > MAX_AVATAR_SIZE) {
				//文件过大时缩放加载
				bitmap = ImageUtil.zoomPicture2Bitmap(
						picPath, MAX_ZOOM_AVATAR_SIDE_LENGTH);
			} else {
				//正常加载
				bitmap = BitmapFactory.decodeFile((String)userIconSource);
			}
			if(bitmap == null) {
				userIcon.setImageResource(R.drawable.smart_bra_biz_default_user_icon_bg);
			} else {
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				ImageUtil.setBackground(userIcon, bd);
			}
		} else {
			userIcon.setImageResource((Integer)userIconSource);
		}
		return bitmap;
	}
	
	/**
	 * A path is decoded whole, with no size check. Any other source is unboxed as an Integer
	 * resource id, so null here throws NullPointerException instead of showing the default icon.
	 */
	public static void changeUserIconColor(
			Context context, ImageView userIcon, Object userIconSource) {
		Drawable drawable = null;
		if (userIconSource instanceof String) {
			drawable = new BitmapDrawable(
					BitmapFactory.decodeFile((String)userIconSource));
		} else {
			drawable = context.getResources().getDrawable((Integer)userIconSource);
		}
		userIcon.setImageDrawable(drawable);
	}
	
	/**
	 * Overwrites any earlier draft for the same user and target pair. Returns false without
	 * writing when the target, content or current user id is empty, or when content is only
	 * whitespace. Otherwise it returns the result of the synchronous commit.
	 */
	public static boolean saveUnSendChatContent(
			Context context, String targetId, String content) {
		if(Util.isNullOrEmpty(targetId)) {
			return false;
		}
		if(Util.isNullOrEmpty(content) || content.trim().length() == 0) {
			return false;
		}
		BaseMainApplication app =
				(BaseMainApplication)context.getApplicationContext();
		String userId = app.getUserId_2();
		if(Util.isNullOrEmpty(userId)) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(
				SP_CHAT_UN_SEND_CONTENT_LIST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(userId + "@" + targetId, content);
		return editor.commit();
	}
	
	/**
	 * Reads the draft and deletes it at once, so a second call for the same target returns an
	 * empty string. Returns null when the target or current user id is empty, and an empty string
	 * when nothing was saved.
	 */
	public static String getUnSendChatContent(Context context, String targetId) {
		if(Util.isNullOrEmpty(targetId)) {
			return null;
		}
		BaseMainApplication app =
				(BaseMainApplication)context.getApplicationContext();
		String userId = app.getUserId_2();
		if(Util.isNullOrEmpty(userId)) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences(
				SP_CHAT_UN_SEND_CONTENT_LIST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String key = userId + "@" + targetId;
		String content = sp.getString(key, "");
		editor.remove(key);
		editor.commit();
		return content;
	}
}
