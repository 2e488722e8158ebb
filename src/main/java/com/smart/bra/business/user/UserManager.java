/*
 * Groups user helpers. clearUserData resets the login state kept in the configs and in the
 * application object. The static helpers map user types and turn head-photo names into local file
 * names, MD5 parts and download URLs. getHGHeadPhotoUrl depends on getUserHeadPhotoMD5 to strip
 * the CUST- prefix and the extension.
 */
package com.smart.bra.business.user;

import android.content.Context;

import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.config.LoginInfoConfig;
import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.business.enums.UserLoginProgress;
import com.smart.bra.business.enums.UserStatus;

/**
 * 用户管理：登录用户数据的清除与用户头像名称的转换。
 */
public class UserManager {

	/** 自定义头像文件名前缀 */
	private static final String CUSTOM_HEAD_PREFIX = "CUST-";

	private BaseMainApplication mApp;

	public UserManager(Context context) {
		// The cast requires the application to be a BaseMainApplication; otherwise it throws
		// ClassCastException.
		mApp = (BaseMainApplication) context.getApplicationContext();
	}

	/**
	 * 清除当前登录用户的数据（登出或登录失败后）。
	 */
	public void clearUserData() {
		TicketConfig.getInstance(mApp).clear();
		LoginInfoConfig.getInstance(mApp).clear();
		mApp.disposeDatabase();
		mApp.setUserId(null);
		mApp.setUserPassword(null);
		mApp.setUserStatus(UserStatus.Offline);
		mApp.setUserLoginProgress(UserLoginProgress.UnLogin);
		mApp.setScreenshotDirPath(null);
		mApp.setScreenshotPath(null);
		mApp.setCustomAvatarDirPath(null);
		mApp.setDocumentDirPath(null);
		mApp.setFoodPhotoDirPath(null);
		mApp.setPhotoDirPath(null);
	}

	/**
	 * 请求包里的登录类型，即用户类型的值。
	 */
	public static int getLoginType(UserType userType) {
		// A null type throws NullPointerException.
		return userType.value();
	}

	public static boolean isIndividualUser(UserType userType) {
		return userType == UserType.Individual;
	}

	/**
	 * 头像的下载地址。网络地址原样返回，自定义头像为 头像服务器/MD5.data。
	 */
	public static String getHGHeadPhotoUrl(Context context, String headPhoto) {
		// Null or empty names and full network URLs are returned unchanged.
		if (Util.isNullOrEmpty(headPhoto) || Util.isNetworkUrl(headPhoto)) {
			return headPhoto;
		}
		// Example: "CUST-ab12.jpg" becomes the head-photo server URL followed by "/ab12.data".
		return ServerConfig.getInstance(context).getHeadPhotoUrl() + "/" + getUserHeadPhotoMD5(headPhoto) + ".data";
	}

	/**
	 * 服务器的自定义头像（CUST-MD5）转为本地文件名，无扩展名时加 .jpg。
	 */
	public static String parseUserHeadPhoto(String headPhoto) {
		// Only the presence of any dot is checked, so "a.b" gets no ".jpg", while "CUST-ab12"
		// becomes "CUST-ab12.jpg". Null input throws.
		return headPhoto.indexOf('.') < 0 ? headPhoto + ".jpg" : headPhoto;
	}

	/**
	 * 自定义头像文件名（CUST-MD5.jpg）中的MD5。
	 */
	public static String getUserHeadPhotoMD5(String fileName) {
		String md5 = fileName;
		// The prefix check ignores case, so "cust-" is stripped too. Names without the prefix pass
		// through.
		if (md5.regionMatches(true, 0, CUSTOM_HEAD_PREFIX, 0, CUSTOM_HEAD_PREFIX.length())) {
			md5 = md5.substring(CUSTOM_HEAD_PREFIX.length());
		}
		int extensionIndex = md5.lastIndexOf('.');
		// Only the part after the last dot is cut, so "CUST-x.y.jpg" gives "x.y", and a name with
		// no dot is returned whole.
		return extensionIndex < 0 ? md5 : md5.substring(0, extensionIndex);
	}
}
