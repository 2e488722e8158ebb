/*
 * Application base for the business modules: it extends BaseApplication with database factories, a
 * session restore path, per-user storage directories and an update-broadcast receiver. onCreate
 * turns off the update check and registers MainBroadcastReceiver for the update action, and
 * onBeforeExit unregisters it and logs out. restoreData rebuilds the logged-in user from
 * LoginInfoConfig only while mDbName is empty, and disposeDatabase empties it again so the next
 * restoreData repeats the restore. The directory getters build paths under the external storage
 * directory or the persistent data directory, most of them keyed by the current user account, and
 * create the folder when it is missing. Subclasses supply the server version string and the
 * activity to launch for each QR command code.
 */
package com.smart.bra.business.app;

import android.app.Activity;
import android.content.IntentFilter;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.app.qrcode.QRCodeData;
import com.selvolor.common.log.Logger;
import com.selvolor.common.sql.SQLiteCreator;
import com.selvolor.common.sql.SQLiteUpdater;
import com.selvolor.common.util.FileUtil;
import com.selvolor.common.util.Util;
import com.selvolor.widget.util.NotificationUtil;
import com.smart.bra.business.R;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.auth.LogoutManager;
import com.smart.bra.business.center.MainCenterConnector;
import com.smart.bra.business.config.LoginInfoConfig;
import com.smart.bra.business.config.UpdateConfig;
import com.smart.bra.business.db.core.DatabaseCreator;
import com.smart.bra.business.db.core.DatabaseUpdater001;
import com.smart.bra.business.entity.BizQRCodeData;
import com.smart.bra.business.entity.UserSettings;
import com.smart.bra.business.enums.LogoutType;
import com.smart.bra.business.enums.UserLoginProgress;
import com.smart.bra.business.enums.UserStatus;
import com.smart.bra.business.owner.ThemeConfig;
import com.smart.bra.business.user.UserStateBusiness;

import java.io.File;

/**
 * 应用主程序入口。
 */
public abstract class BaseMainApplication extends BaseApplication {
    private static final String TAG = "BaseMainApplication";
    
    /**
     * 数据库名称。
     */
    private String mDbName = null;
    
    /**
     * 用户自定义头像图片存储目录。
     */
    private String mCustomAvatarDirPath = null;
    
    /**
     * 用户文档文件存储目录。
     */
    private String mDocumentDirPath = null;
    
    /**
     * 食物照片存储目录。
     */
    private String mFoodPhotoDirPath = null;
    
    /**
     * 照片存储目录。
     */
    private String mPhotoDirPath = null;
    
    /**
     * 图片存储目录。
     */
    private String mPictureDirName = null;
    
    /**
     * 图片缩略图存储目录。
     */
    private String mThumbnailDirName = null;
    
    /**
     * 语音存储目录。
     */
    private String mAudioDirName = null;

    /**
     * 用户状态。
     */
    private UserStatus mUserStatus = UserStatus.Offline;
    
    /**
     * 用户登录进度。
     */
    private UserLoginProgress mUserLoginProgress = UserLoginProgress.UnLogin;
    
    /**
     * 用户系统设置项。
     */
    private UserSettings mUserSettings = null;
    
    /**
     * 升级广播接收器。
     */
    private MainBroadcastReceiver mMainBroadcastReceiver;
    
    @Override
    public void onCreate() {
        super.onCreate(); 
        
        //关闭检查更新自定义
        UpdateConfig.getInstance(this).setCheckUpdate(false);
        
        // 注册升级广播接收器。
        registerReciver();
    }
    
    /**
     * 获取应用类型。
     * 
     * @return 应用类型
     */
    @Override
	public int getAppType() {
        // Returns the fixed value 1 unless a subclass overrides it.
        return 1;
    }
    
    /**
     * 获取应用版本。
     * @return 应用版本
     */
    public abstract String getApplicationVersionForServer();
    
    @Override
    protected String getUncaughtMessage() {
    	// 未处理异常时的提示信息。
        return getResources().getString(R.string.smart_bra_biz_exception_tips);
    }
    
    @Override
    protected String getOutOfMemoryMessage() {
    	// 内存溢出的提示信息。
        return getResources().getString(R.string.smart_bra_biz_out_of_memory_exception_tips);
    }
    
    /**
     * @see BaseApplication#onUpgrade(String, String)
     */
    @Override
    protected void onUpgrade(String prevVersion, String currVersion) {
        super.onUpgrade(prevVersion, currVersion);
    }
    
    @Override
    public File getDatabasePath(String name) {
        // Overrides Context.getDatabasePath, so a database opened by name resolves to the path
        // from getDatabasePathInner instead of the default database folder.
        return new File(getDatabasePathInner(name));
    }
    
    @Override
    public SQLiteCreator getSQLiteCreator() {
        // Each call returns a new creator, and getSQLiteUpdater likewise a new DatabaseUpdater001,
        // which is the only updater supplied here.
        return new DatabaseCreator(this);
    }
    
    @Override
    public SQLiteUpdater getSQLiteUpdater() {
        return new DatabaseUpdater001(this);
    }
    
    /**
     * @see BaseApplication#disposeDatabase()
     */
    @Override
    public void disposeDatabase() {
        super.disposeDatabase();
        
        // Clearing the name after the base dispose makes restoreData treat the session as not yet
        // restored and rebuild it on its next call.
        mDbName = null;
    }  
    
    /**
     * 获取SIP语音对讲默认界面。
     * 
     * @return 语音对讲界面。
     */
    public Class<?> getSipDefaultActivityClass() {
        return null;
    }
    
    /**
     * @see BaseApplication#restoreData(Activity)
     */
    @Override
    public void restoreData(Activity activity) {
        super.restoreData(activity);
        // An empty mDbName is the only test for whether the session still needs restoring; once
        // setDbName stores a name, later calls skip the whole block.
        if (Util.isNullOrEmpty(mDbName)) {
            // 获取配置管理器。
            LoginInfoConfig config = LoginInfoConfig.getInstance(this);
            
            // 获取用户Id。
            String userId = config.getUserId(); 
            // The user id is stored even when it is empty, so a logged-out state is also written
            // into the base user info.
            setUserId(userId);
            
            // 日志。
            Logger.d(TAG, "RestoreData, Activity: " + activity + ", UserId: " + userId);
            
            // With no stored user id nothing else is restored: no user fields, no reconnection and
            // no notification.
            if (!Util.isNullOrEmpty(userId)) {
                // 设置用户信息。
                setUserAccount(config.getUserAccount());
                setUserText(config.getUserText());
                setUserPassword(config.getUserPassword());
                setUserType(config.getUserType());
                setUserStatus(config.getUserStatus());
                //设置默认门店Id
                setUserDefaultCompanyId(config.getUserDefaultCompanyId());
                setUserDefaultCompanyName(config.getUserDefaultCompanyName());
                setNavigationBackgroundColorType(ThemeConfig.getInstance(this).getThemeType());
                
                // 配置用户信息。
                LoginManager manager = new LoginManager(this);
                manager.configLoginUserInfo(userId);
                
                // 初始化用户系统设置。
                UserStateBusiness.initUserSettings(this);
                
                // The app is marked as in the background when no activity is current at this
                // moment.
                setBackground(getCurrentActivity() == null);
                
                // 重新连接长连接器。
                new LoginManager(this).restoreLongConnector(userId, false);
                
                // A notification is posted only when restoreData is called without an activity. It
                // passes the user text followed by the app name, or the app name followed by an
                // empty string when there is no user text.
                if (activity == null) {
                    // 显示通知
                    if (Util.isNullOrEmpty(getUserText())) {
                    	NotificationUtil.showNotification(this, getMainActivityClass(), getIcon(), null, getIcon(), getName(), "", null);
                    } else {
                    	NotificationUtil.showNotification(this, getMainActivityClass(), getIcon(), null, getIcon(), getUserText(), getName(), null);
                    }
                }
            }
        }
    }
    
    /**
     * @see BaseApplication#onQRCodeScanned(boolean,QRCodeData)
     */
    @Override
    public void onQRCodeScanned(boolean isScanByCamera,
            QRCodeData qRCodeData) {
        // The base handling runs first, then the scan is wrapped and published.
        super.onQRCodeScanned(isScanByCamera, qRCodeData);
        
        // 扫描二维码发布消息
        BizQRCodeData bizQRCodeData = new BizQRCodeData();
        bizQRCodeData.setQRCodeData(qRCodeData);
        // The target class comes from the subclass's getQRCodelaucherTargetClass for the scanned
        // command code; the wrapped data is then handed to the MainCenterConnector singleton's
        // dispatch.
        bizQRCodeData.setLaucherTargetClass(getQRCodelaucherTargetClass(qRCodeData.getCommandCode()));
        MainCenterConnector.getInstance(this).dispatch(bizQRCodeData);
    }
    
    /**
     * 通过不同的指令码，获取扫描后调用页面。
     * 
     * @param commonCmdCode 指令码。
     * 
     * @return 需要启动的页面。
     */
    public abstract Class<?> getQRCodelaucherTargetClass(int commonCmdCode);
    
    /**
     * 获取数据库名称。
     * 
     * @return 数据库名称。
     */
    public String getDbName() {
        return mDbName;
    }
    
    /**
     * 设置数据库名称。
     * 
     * @param dbName 数据库名称。
     */
    public void setDbName(String dbName) {
        mDbName = dbName;
    }
    
    /**
     * 获取用户状态。
     * @return 用户状态。
     */
    public UserStatus getUserStatus() {
        return mUserStatus;
    }
    
    /**
     * 设置用户状态。
     * 
     * @param userStatus 用户状态。
     */
    public void setUserStatus(UserStatus userStatus) {
        mUserStatus = userStatus;
    }
    
    /**
     * 获取用户登录进度。
     * @return 用户登录进度。
     */
    public UserLoginProgress getUserLoginProgress() {
        return mUserLoginProgress;
    }
    
    /**
     * 设置用户登录进度。
     * 
     * @param userLoginProgress 用户登录进度。
     */
    public void setUserLoginProgress(UserLoginProgress userLoginProgress) {
        mUserLoginProgress = userLoginProgress;
    }
    
    /**
     * 获取用户系统设置项。
     * 
     * @return 用户系统设置项。
     */
    public UserSettings getUserSettings() {
        return mUserSettings;
    }
    
    /**
     * 设置用户系统设置项。
     * 
     * @param userSettings 用户系统设置项。
     */
    public void setUserSettings(UserSettings userSettings) {
        mUserSettings = userSettings;
        // userSettings must not be null, because its flags are read right after the field is
        // stored. Each flag is copied into the base settings under a fixed key string, so these
        // keys must match wherever they are read.
        setUserSetting("Sound_Enable", userSettings.isSoundEnable());
        setUserSetting("Vibration_Enable", userSettings.isVibrationEnable());
        setUserSetting("ScreenShotEnable", userSettings.isScreenshotEnable());
    }        
    
    /**
     * 获取用户自定义头像图片存储目录。
     * 
     * @return 用户自定义头像图片存储目录。
     */
    public String getCustomAvatarDirPath() {
        // 判断是否已生成。
        if (Util.isNullOrEmpty(mCustomAvatarDirPath)) {
            // 目录规则为：APP_DIR/avatar
            mCustomAvatarDirPath = FileUtil.getAppPersistentDataDirectory(this) + File.separator + "avatar";
        }
        
        // 判断目录是否存在。如果不存在，则自动新建。
        if (!Util.isNullOrEmpty(mCustomAvatarDirPath)) {
            // This path is cached once built and sits under the persistent data directory, so
            // unlike most getters here it needs neither an SD card nor the user account.
            File dir = new File(mCustomAvatarDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return mCustomAvatarDirPath;
    }
    
    /**
     * 设置用户自定义头像图片存储目录。
     * 
     * @param customAvatarDirPath 用户自定义头像图片存储目录。
     */
    public void setCustomAvatarDirPath(String customAvatarDirPath) {
        mCustomAvatarDirPath = customAvatarDirPath;
    }
    
    /**
     * 获取文档文件存储目录。获取前提：用户登录成功时，即知道用户账号。
     * 
     * @return 用户文档文件存储目录。
     */
    public String getDocumentDirPath() {
        // Returns null without an SD card, so callers must handle a null path.
        if (!FileUtil.checkSDCard()) {
            // 如果sdcard不存在，直接返回，不做任何操作。
            return null;
        }
        // 判断是否已生成。        
        if (Util.isNullOrEmpty(mDocumentDirPath)) {
            // 目录规则为：APP_DIR/user/[USERACCOUNT]/file
            mDocumentDirPath = FileUtil.getAppExternalStorageDirectory(this) + File.separator 
                    + "user" + File.separator + getUserAccount() + File.separator + "file";
        }
            
        // 判断目录是否存在。如果不存在，则自动新建。
        if (!Util.isNullOrEmpty(mDocumentDirPath)) {
            // The account is read only when the path is first built. A path cached before login,
            // or for a previous user, stays in use until setDocumentDirPath clears it with null or
            // an empty string.
            File dir = new File(mDocumentDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        // Example: external root R and account A give R/user/A/file.
        return mDocumentDirPath;
    }
    
    /**
     * 获取食物照片存储目录。
     * 
     * @return 食物照片存储目录。
     */
    public String getFoodPhotoDirPath(){
        // Also returns null without an SD card, but the path has no account part, so every user
        // gets the same R/user/foodphoto.
        if (!FileUtil.checkSDCard()){
            // 如果sdcard不存在，直接返回，不做任何操作。
            return null;
        }
        // 判断是否已生成。
        if (Util.isNullOrEmpty(mFoodPhotoDirPath)){
            // 目录规则为：APP_DIR/user/foodphoto
            mFoodPhotoDirPath = FileUtil.getAppExternalStorageDirectory(this)
                    + File.separator + "user" + File.separator + "foodphoto";
        }
        
        // 判断目录是否存在。如果不存在，则自动新建。
        if (!Util.isNullOrEmpty(mFoodPhotoDirPath)){
            File dir = new File(mFoodPhotoDirPath);
            if (!dir.exists()){
                dir.mkdirs();
            }
        }
        
        return mFoodPhotoDirPath;
    }
    
    /**
     * 设置食物照片存储目录。
     * 
     * @param foodPhotoDirPath 食物照片存储目录。
     */ 
    public void setFoodPhotoDirPath(String foodPhotoDirPath){
        // Setting null or an empty string makes the next getFoodPhotoDirPath rebuild the default
        // path.
        mFoodPhotoDirPath = foodPhotoDirPath;
    }
    
    /**
     * 设置文档文件存储目录。
     * 
     * @param documentDirPath 用户文档文件存储目录。
     */
    public void setDocumentDirPath(String documentDirPath) {
        mDocumentDirPath = documentDirPath;
    }
    
    /**
     * 获取照片存储目录。获取前提：用户登录成功时，即知道用户账号。
     * 
     * @return 照片存储目录。
     */
    public String getPhotoDirPath() {
        // Same caching rule as the document folder: the account read on the first build stays in
        // the path until setPhotoDirPath clears it.
        if (!FileUtil.checkSDCard()) {
            // 如果sdcard不存在，直接返回，不做任何操作。
            return null;
        }
        // 判断是否已生成。              
        if (Util.isNullOrEmpty(mPhotoDirPath)) {
            // 目录规则为：APP_DIR/user/[USERACCOUNT]/photo
            mPhotoDirPath = FileUtil.getAppExternalStorageDirectory(this) + File.separator 
                    + "user" + File.separator + getUserAccount() + File.separator + "photo";
        }
            
        // 判断目录是否存在。如果不存在，则自动新建。
        if (!Util.isNullOrEmpty(mPhotoDirPath)) {
            File dir = new File(mPhotoDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        // Example: external root R and account A give R/user/A/photo.
        return mPhotoDirPath;
    }
    
    /**
     * 设置照片存储目录。
     * 
     * @param photoDirPath 照片存储目录。
     */
    public void setPhotoDirPath(String photoDirPath) {
        mPhotoDirPath = photoDirPath;
    }
    
    /**
     * 获取图片存储目录。获取前提：用户登录成功时，即知道用户账号。
     * 
     * @return 图片存储目录。
     */
    public String getPictureDirPath() {
        // Unlike the cached getters, the picture, thumbnail and audio getters rebuild the path on
        // every call, so they follow the current account and SD card state; only the last folder
        // name is kept, and it defaults to "pic".
        if (Util.isNullOrEmpty(mPictureDirName)) {
            mPictureDirName = "pic";
        }
        String rootPath = null;
        // Falls back to the persistent data directory when there is no SD card, so this getter
        // never returns null for that reason. Example: account A gives EXT/user/A/pic with a card
        // and DATA/user/A/pic without one.
        if (FileUtil.checkSDCard()) {
            rootPath = FileUtil.getAppExternalStorageDirectory(this);
        } else {
            rootPath = FileUtil.getAppPersistentDataDirectory(this);
        }
        // 图片目录规则为：APP_DIR/user/[USERACCOUNT]/pic
        String picDirPath = rootPath + File.separator 
                + "user" + File.separator + getUserAccount() + File.separator + mPictureDirName;
        
        // 判断目录是否存在。如果不存在，则自动新建。
        if (!Util.isNullOrEmpty(picDirPath)) {
            File dir = new File(picDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return picDirPath;
    }
    
    /**
     * 设置图片存储目录。
     * 
     * @param pictureDirName 图片存储目录。
     */
    public void setPictureDirName(String pictureDirName) {
        // Null or an empty string restores the default "pic" on the next getPictureDirPath call.
        mPictureDirName = pictureDirName;
    }    
    
    /**
     * 获取缩略图存储目录。获取前提：用户登录成功时，即知道用户账号。
     * 
     * @return 图片缩略图存储目录。
     */
    public String getThumbnailDirPath() {
        // Same rebuild-per-call rule as getPictureDirPath, with "thumbnail" as the default last
        // folder name.
        if (Util.isNullOrEmpty(mThumbnailDirName)) {
            mThumbnailDirName = "thumbnail";
        }
        String rootPath = null;
        if (FileUtil.checkSDCard()) {
            rootPath = FileUtil.getAppExternalStorageDirectory(this);
        } else {
            rootPath = FileUtil.getAppPersistentDataDirectory(this);
        }
        // 图片目录规则为：APP_DIR/user/[USERACCOUNT]/thumbnail
        String picDirPath = rootPath + File.separator 
                + "user" + File.separator + getUserAccount() + File.separator + mThumbnailDirName;
        
        // 判断目录是否存在。如果不存在，则自动新建。
        if (!Util.isNullOrEmpty(picDirPath)) {
            File dir = new File(picDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return picDirPath;
    }
    
    /**
     * 设置缩略图存储目录。
     * 
     * @param thumbnailDirName 缩略图存储目录。
     */
    public void setThumbnailDirName(String thumbnailDirName) {
        // Null or an empty string restores the default "thumbnail" on the next call.
        mThumbnailDirName = thumbnailDirName;
    }
    
    /**
     * 获取语音存储目录。获取前提：用户登录成功时，即知道用户账号。
     * 
     * @return 语音存储目录。
     */
    public String getAudioDirPath() {
        // Same rebuild-per-call rule, with "audio" as the default last folder name.
        if (Util.isNullOrEmpty(mAudioDirName)) {
            mAudioDirName = "audio";
        }
        String rootPath = null;
        if (FileUtil.checkSDCard()) {
            rootPath = FileUtil.getAppExternalStorageDirectory(this);
        } else {
            rootPath = FileUtil.getAppPersistentDataDirectory(this);
        }
        // Example: account A with an SD card gives EXT/user/A/audio.
        String audioDirPath = rootPath + File.separator + 
                "user" + File.separator + getUserAccount() + File.separator + mAudioDirName;
        
        // 判断目录是否存在。如果不存在，则自动新建。
        if (!Util.isNullOrEmpty(audioDirPath)) {
            File dir = new File(audioDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return audioDirPath;
    }
    
    /**
     * 设置语音存储目录。
     * 
     * @param audioDirName 语音存储目录。
     */
    public void setAudioDirName(String audioDirName) {
        // Null or an empty string restores the default "audio" on the next getAudioDirPath call.
        mAudioDirName = audioDirName;
    }    
    
    @Override
    protected void onBeforeExit(Object... params) {
        // The base exit handling runs first, then the receiver is removed, and the business logout
        // with LogoutType.EXIT runs last.
        super.onBeforeExit(params);
        
        // 注销升级广播。
        unRegisterReciver();
        
        // 业务退出。
        new LogoutManager(this).logout(LogoutType.EXIT);
    }
    
    /**
     * 注册升级广播接收器。
     */
    private void registerReciver() {
        // Registered on the application itself for the update action only, so it keeps receiving
        // that broadcast until onBeforeExit removes it.
        mMainBroadcastReceiver = new MainBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Must be the same action string that MainBroadcastReceiver compares, or its user-check
        // exemption and update handling would not apply.
        intentFilter.addAction("com.szlanyou.action.UPDATE");
        registerReceiver(mMainBroadcastReceiver, intentFilter);
    }
    
    /**
     * 注销升级广播接收器。
     */
    private void unRegisterReciver() {
        if (mMainBroadcastReceiver != null) {
            // Setting the field to null makes a second call a no-op; unregistering a receiver that
            // is no longer registered throws IllegalArgumentException.
            unregisterReceiver(mMainBroadcastReceiver);
            mMainBroadcastReceiver = null;
        }
    }
}
