/*
 * Keeps the app's update information in memory and mirrors it to a private SharedPreferences file.
 * That information is whether to check, whether an update is needed or forced, the latest version,
 * and the package URL, MD5, size and remark. getInstance lazily builds one shared instance, whose
 * constructor reads every key once; an absent key yields false, an empty string or 0. After that,
 * getters return only the in-memory fields. Each setter first changes its field, then writes the
 * same value with a synchronous commit, so the file is read again only when a new process builds
 * the instance.
 */
package com.smart.bra.business.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 更新信息配置
 */
public class UpdateConfig {

	/***************************
	 * 更新信息Shared Preferences名
	 ***************************/
	private static final String SP_NAME = "CK_UpdateInfo";

	/***************************
	 * Update Information Keys
	 ***************************/
	private static final String KEY_IS_CHECK_UPDATE = "IsCheckUpdate";
	private static final String KEY_LATEST_VERSION = "LatestVersion";
	private static final String KEY_IS_FORCED_UPDATE = "IsForcedUpdate";
	private static final String KEY_UPGRADE_PACKAGE_DOWNLOAD_URL = "UpgradePackageDownloadUrl";
	private static final String KEY_UPGRADE_PACKAGE_MD5 = "UpgradePackageMD5";
	private static final String KEY_UPGRADE_PACKAGE_SIZE = "UpgradePackageSize";
	private static final String KEY_REMARK = "Remark";
	private static final String KEY_NEED_UPDATE="NeedUpdate";

	/**
	 * volatile is what makes the double-checked locking in getInstance work: a thread that sees a
	 * non-null reference also sees the fields the constructor set.
	 */
	private static volatile UpdateConfig mInstance = null;

	/**
	 * Holds the application context, not the caller's, so the long-lived singleton does not keep
	 * an Activity alive; every setter reopens the preferences file through it.
	 */
	private Context mContext = null;

	/**
	 * 是否需要升级
	 */
	private Boolean mNeedUpdate = null;
	
	/***************************
	 * Update Information
	 ***************************/
	/**
	 * 是否检查更新
	 */
	private Boolean mIsCheckUpdate = null;
	/**
	 * 升级包下载地址
	 */
	private String mUpgradePackageDownloadUrl = null;

	/**
	 * 升级包MD5
	 */
	private String mUpgradePackageMD5 = null;

	/**
	 * 升级包字节大小
	 */
	private long mUpgradePackageSize = 0;

	/**
	 * 最新版本
	 */
	private String mLatestVersion = null;

	/**
	 * 更新事项
	 */
	private String mRemark = null;

	/**
	 * 是否强制升级
	 */
	private Boolean mIsForcedUpdate = null;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 */
	private UpdateConfig(Context context) {
		this.mContext = context.getApplicationContext();

		// The constructor reads through the caller's context while setters write through mContext;
		// both name the same file, so they reach the same data.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// Boxed fields are filled from primitive defaults, so right after construction none of
		// them is null; a fresh install gives false, "", 0, "", "", false, false.
		this.mIsCheckUpdate = sp.getBoolean(KEY_IS_CHECK_UPDATE, false);
		this.mUpgradePackageDownloadUrl = sp.getString(
				KEY_UPGRADE_PACKAGE_DOWNLOAD_URL, "");
		this.mUpgradePackageMD5 = sp.getString(KEY_UPGRADE_PACKAGE_MD5, "");
		this.mUpgradePackageSize = sp.getLong(KEY_UPGRADE_PACKAGE_SIZE, 0);
		this.mLatestVersion = sp.getString(KEY_LATEST_VERSION, "");
		this.mRemark = sp.getString(KEY_REMARK, "");
		this.mIsForcedUpdate = sp.getBoolean(KEY_IS_FORCED_UPDATE, false);
		this.mNeedUpdate=sp.getBoolean(KEY_NEED_UPDATE, false);
	}

	/**
	 * 获得更新信息配置（单例）
	 * 
	 * @param context
	 *            程序上下文
	 * @return 更新信息配置
	 */
	public static UpdateConfig getInstance(Context context) {
		// The unlocked check skips synchronization once the instance exists; the second check
		// inside the lock stops two threads that both saw null from each building one. Only the
		// first call's context is used; later contexts are ignored.
		if (mInstance == null) {
			synchronized (UpdateConfig.class) {
				if (mInstance == null) {
					mInstance = new UpdateConfig(context);
				}
			}

		}

		return mInstance;
	}

	/**
	 * 是否检查更新
	 * 
	 * @return
	 */
	public Boolean isCheckUpdate() {
		return this.mIsCheckUpdate;
	}

	/**
	 * 设置是否检查更新
	 * 
	 * @param isCheckUpdate
	 *            是否检查更新(true:检查,false:不检查)
	 */
	public void setCheckUpdate(Boolean isCheckUpdate) {
		// The field changes before the write, so isCheckUpdate returns the new value even if
		// commit returns false, and that result is not checked.
		this.mIsCheckUpdate = isCheckUpdate;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		// putBoolean takes a primitive, so a null argument is unboxed and throws
		// NullPointerException after the field has already been set to null.
		spEditor.putBoolean(KEY_IS_CHECK_UPDATE, isCheckUpdate);
		// commit writes to disk on the calling thread before returning, unlike apply.
		spEditor.commit();
	}

	/**
	 * 获得升级包下载地址
	 * 
	 * @return 升级包下载地址
	 */
	public String getUpgradePackageDownloadUrl() {
		return this.mUpgradePackageDownloadUrl;
	}

	/**
	 * 设置升级包下载地址
	 * 
	 * @param upgradePackageDownloadUrl
	 *            升级包下载地址
	 */
	public void setUpgradePackageDownloadUrl(String upgradePackageDownloadUrl) {
		this.mUpgradePackageDownloadUrl = upgradePackageDownloadUrl;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		// Under SharedPreferences rules, a null URL removes the key, so the next process reads the
		// default "" while this one still returns null.
		spEditor.putString(KEY_UPGRADE_PACKAGE_DOWNLOAD_URL,
				upgradePackageDownloadUrl);
		spEditor.commit();
	}

	/**
	 * 获得升级包MD5码
	 * 
	 * @return 升级包MD5码
	 */
	public String getUpgradePackageMD5() {
		return this.mUpgradePackageMD5;
	}

	/**
	 * 设置升级包MD5码
	 * 
	 * @param upgradePackageMD5
	 *            升级包MD5码
	 */
	public void setUpgradePackageMD5(String upgradePackageMD5) {
		this.mUpgradePackageMD5 = upgradePackageMD5;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putString(KEY_UPGRADE_PACKAGE_MD5, upgradePackageMD5);
		spEditor.commit();
	}

	/**
	 * 获得升级包字节大小
	 * 
	 * @return 升级包字节大小
	 */
	public long getUpgradePackageSize() {
		return this.mUpgradePackageSize;
	}

	/**
	 * 设置升级包字节大小
	 * 
	 * @param upgradePackageSize
	 *            升级包字节大小
	 */
	public void setUpgradePackageSize(long upgradePackageSize) {
		this.mUpgradePackageSize = upgradePackageSize;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		// The size is stored as a long, so values above 2^31 bytes keep their value across
		// restarts.
		spEditor.putLong(KEY_UPGRADE_PACKAGE_SIZE, upgradePackageSize);
		spEditor.commit();
	}

	/**
	 * 获得最新版本
	 * 
	 * @return 最新版本
	 */
	public String getLatestVersion() {
		return this.mLatestVersion;
	}

	/**
	 * 设置最新版本
	 * 
	 * @param latestVersion
	 *            最新版本
	 */
	public void setLatestVersion(String latestVersion) {
		this.mLatestVersion = latestVersion;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putString(KEY_LATEST_VERSION, latestVersion);
		spEditor.commit();
	}

	/**
	 * 获得更新事项
	 * 
	 * @return 更新事项
	 */
	public String getRemark() {
		return this.mRemark;
	}

	/**
	 * 设置更新事项
	 * 
	 * @param remark
	 *            更新事项
	 */
	public void setRemark(String remark) {
		this.mRemark = remark;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putString(KEY_REMARK, remark);
		spEditor.commit();
	}

	/**
	 * 是否强制升级
	 * 
	 * @return true(强制升级),false(不强制升级)
	 */
	public Boolean isForcedUpdate() {
		return this.mIsForcedUpdate;
	}

	/**
	 * 设置是否强制升级
	 * 
	 * @param isForcedUpdate
	 *            true(强制升级),false(不强制升级)
	 */
	public void setForcedUpdate(Boolean isForcedUpdate) {
		this.mIsForcedUpdate = isForcedUpdate;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putBoolean(KEY_IS_FORCED_UPDATE, isForcedUpdate);
		spEditor.commit();
	}
	/**
	 * 是否需要更新
	 * @return
	 */
	public Boolean isNeedUpdate(){
		return this.mNeedUpdate;
	}
	/**
	 * 设置是否需要更新
	 * @param isNeedUpdate
	 */
	public void setNeedUpdate(Boolean isNeedUpdate){
		this.mNeedUpdate=isNeedUpdate;
		SharedPreferences sp=mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor=sp.edit();
		// As in the other Boolean setters, passing null sets the field to null and then throws
		// when unboxed here.
		spEditor.putBoolean(KEY_NEED_UPDATE, isNeedUpdate);
		spEditor.commit();
	}
}
