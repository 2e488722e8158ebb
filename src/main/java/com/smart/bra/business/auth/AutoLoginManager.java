/*
 * Keeps the credentials and server address needed to log a user back in, persisted in one private
 * SharedPreferences file. The constructor loads each stored value into a field once. After that,
 * getters read the fields, and each setter writes its field and then commits the same key, so
 * memory and storage stay matched. The password is the exception: it is never cached, and it is
 * encrypted on every write and decrypted on every read. The restore methods push this saved state
 * into the application object, the login configuration and the database name when a session is
 * resumed.
 */
package com.smart.bra.business.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.selvolor.common.enums.UserType;
import com.selvolor.common.util.SimpleEncriptUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.config.CityConfig;
import com.smart.bra.business.config.LoginInfoConfig;
import com.smart.bra.business.db.UserSettingsDbHelper;
import com.smart.bra.business.entity.ThirdBind;
import com.smart.bra.business.enums.ThirdType;
import com.smart.bra.business.enums.UserStatus;
import com.smart.bra.business.file.FileManager;
import com.smart.bra.business.owner.ThemeConfig;

public class AutoLoginManager {

    /**
     * Name of the preferences file shared by the constructor, both clear methods and every setter.
     */
    private static final String SP_AUTO_LOGIN_PARAMS = "CK_AutoLoginParams";

    private static volatile AutoLoginManager mInstance = null;

    private Context mContext;
    private String mUserId;
    private String mUserLoginAccount;
    private String mUserAccount;
    private String mUserName;
    private UserType mUserType = UserType.Unknown;
    /**
     * Defaults until a server address is saved; the constructor falls back to the same literals
     * when the keys are absent.
     */
    private String mRootIP = "203.0.113.10";
    private int mRootPort = 6001;

    private static final String KEY_USER_ID = "User_Id";
    private static final String KEY_USER_LOGIN_ACCOUNT = "User_Login_Account";
    private static final String KEY_USER_ACCOUNT = "User_Account";
    private static final String KEY_USER_NAME = "User_Name";
    /**
     * The only key without a matching field: the password lives solely in storage, in encrypted
     * form.
     */
    private static final String KEY_USER_PASSWORD = "User_Password";
    private static final String KEY_USER_TYPE = "User_Type";
    private static final String KEY_ROOT_IP = "Root_IP";
    private static final String KEY_ROOT_PORT = "Root_Port";

    /**
     * Optional third-party binding details; a binding counts as present only while mThirdType is
     * neither null nor Unknown, as getThirdBind checks.
     */
    private String mThirdOpenId;
    private ThirdType mThirdType = ThirdType.Unknown;
    private String mThirdAccount;
    private String mThirdRemarks;
    private String mThirdHeadUrl;
    private String mThirdNickName;
    private String mThirdGender;

    private static final String KEY_THIRD_OPEN_ID = "Third_Open_Id";
    private static final String KEY_THIRD_TYPE = "Third_Type";
    private static final String KEY_THIRD_ACCOUNT = "Third_Account";
    private static final String KEY_THIRD_REMARKS = "Third_Remarks";
    private static final String KEY_THIRD_HEAD_URL = "Third_Head_Url";
    private static final String KEY_THIRD_NICK_NAME = "Third_Nick_Name";
    private static final String KEY_THIRD_GENDER = "Third_Gender";

    private AutoLoginManager(Context context) {
        mContext = context.getApplicationContext();
        // context is already the application context here, because getInstance passes that in.
        SharedPreferences sp = context.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        mUserId = sp.getString(KEY_USER_ID, null);
        mUserLoginAccount = sp.getString(KEY_USER_LOGIN_ACCOUNT, null);
        mUserAccount = sp.getString(KEY_USER_ACCOUNT, null);
        mUserName = sp.getString(KEY_USER_NAME, null);
        // The enum is stored as its int value; when the key is missing, the int of
        // UserType.Unknown is read back instead.
        mUserType = UserType.valueOf(sp.getInt(KEY_USER_TYPE, UserType.Unknown.value()));
        mRootIP = sp.getString(KEY_ROOT_IP, "203.0.113.10");
        mRootPort = sp.getInt(KEY_ROOT_PORT, 6001);

        mThirdOpenId = sp.getString(KEY_THIRD_OPEN_ID, null);
        // The third type uses the same int encoding, defaulting to ThirdType.Unknown.
        mThirdType = ThirdType.valueOf(sp.getInt(KEY_THIRD_TYPE, ThirdType.Unknown.value()));
        mThirdAccount = sp.getString(KEY_THIRD_ACCOUNT, null);
        mThirdRemarks = sp.getString(KEY_THIRD_REMARKS, null);
        mThirdHeadUrl = sp.getString(KEY_THIRD_HEAD_URL, null);
        mThirdNickName = sp.getString(KEY_THIRD_NICK_NAME, null);
        mThirdGender = sp.getString(KEY_THIRD_GENDER, null);
    }

    public static AutoLoginManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AutoLoginManager.class) {
                if (mInstance == null) {
                    // The same double-checked locking as the other managers: the volatile field
                    // makes the unsynchronized first check see a finished object, and only the
                    // first caller's context is used.
                    mInstance = new AutoLoginManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Removes all user and third-party keys in one commit and resets the fields to match, but
     * leaves Root_IP and Root_Port in place, so the server address survives a clear.
     */
    public void clear() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.remove(KEY_USER_ID);
        editor.remove(KEY_USER_LOGIN_ACCOUNT);
        editor.remove(KEY_USER_ACCOUNT);
        editor.remove(KEY_USER_NAME);
        editor.remove(KEY_USER_PASSWORD);
        editor.remove(KEY_USER_TYPE);

        editor.remove(KEY_THIRD_OPEN_ID);
        editor.remove(KEY_THIRD_TYPE);
        editor.remove(KEY_THIRD_ACCOUNT);
        editor.remove(KEY_THIRD_REMARKS);
        editor.remove(KEY_THIRD_HEAD_URL);
        editor.remove(KEY_THIRD_NICK_NAME);
        editor.remove(KEY_THIRD_GENDER);
        // commit writes synchronously, so the removals are stored before the in-memory fields
        // below are reset.
        editor.commit();

        mUserId = null;
        mUserLoginAccount = null;
        mUserAccount = null;
        mUserName = null;
        mUserType = UserType.Unknown;

        mThirdOpenId = null;
        mThirdType = ThirdType.Unknown;
        mThirdAccount = null;
        mThirdRemarks = null;
        mThirdHeadUrl = null;
        mThirdNickName = null;
        mThirdGender = null;
    }

    /**
     * Drops only the binding and leaves the user login data intact; afterwards getThirdBind
     * returns null.
     */
    public void clearThirdBind() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();

        editor.remove(KEY_THIRD_OPEN_ID);
        editor.remove(KEY_THIRD_TYPE);
        editor.remove(KEY_THIRD_ACCOUNT);
        editor.remove(KEY_THIRD_REMARKS);
        editor.remove(KEY_THIRD_HEAD_URL);
        editor.remove(KEY_THIRD_NICK_NAME);
        editor.remove(KEY_THIRD_GENDER);
        editor.commit();

        mThirdOpenId = null;
        mThirdType = ThirdType.Unknown;
        mThirdAccount = null;
        mThirdRemarks = null;
        mThirdHeadUrl = null;
        mThirdNickName = null;
        mThirdGender = null;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * The field is updated before the write, and commit finishes writing before returning; passing
     * null removes the key, as SharedPreferences treats a null string as a removal.
     */
    public void setUserId(String userId) {
        mUserId = userId;
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_USER_ID, userId);
        editor.commit();
    }

    public String getUserLoginAccount() {
        return mUserLoginAccount;
    }

    public void setUserLoginAccount(String userLoginAccount) {
        mUserLoginAccount = userLoginAccount;
        SharedPreferences config = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = config.edit();
        editor.putString(KEY_USER_LOGIN_ACCOUNT, userLoginAccount);
        editor.commit();
    }

    public String getUserAccount() {
        return mUserAccount;
    }

    public void setUserAccount(String userAccount) {
        mUserAccount = userAccount;
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_USER_ACCOUNT, userAccount);
        editor.commit();
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_USER_NAME, userName);
        editor.commit();
    }

    public UserType getUserType() {
        return mUserType;
    }

    /**
     * Stores the int from value() so the constructor can rebuild the enum with UserType.valueOf.
     */
    public void setUserType(UserType userType) {
        mUserType = userType;
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(KEY_USER_TYPE, userType.value());
        editor.commit();
    }

    /**
     * Read straight from storage on each call rather than from a field, then decrypted with
     * SimpleEncriptUtil.
     */
    public String getUserPassword() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        String ePassword = sp.getString(KEY_USER_PASSWORD, "");
        String result = SimpleEncriptUtil.decrypt(ePassword);
        return result;
    }

    /**
     * Null is turned into an empty string before encryption, so the key is always written rather
     * than removed.
     */
    public void setUserPassword(String userPassword) {
        if (userPassword == null)
            userPassword = "";
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_USER_PASSWORD, SimpleEncriptUtil.encrypt(userPassword));
        editor.commit();
    }

    public String getRootIP() {
        return mRootIP;
    }

    /**
     * The parameter is named webIP, but it sets the same root address that getRootIP returns.
     */
    public void setRootIP(String webIP) {
        mRootIP = webIP;
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_ROOT_IP, webIP);
        editor.commit();
    }

    public int getRootPort() {
        return mRootPort;
    }

    public void setRootPort(int rootPort) {
        mRootPort = rootPort;
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(KEY_ROOT_PORT, rootPort);
        editor.commit();
    }

    public String getThirdOpenId() {
        return mThirdOpenId;
    }

    public void setThirdOpenId(String thirdOpenId) {
        mThirdOpenId = thirdOpenId;
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_THIRD_OPEN_ID, thirdOpenId);
        editor.commit();
    }

    public ThirdType getThirdType() {
        return mThirdType;
    }

    public void setThirdType(ThirdType thirdType) {
        mThirdType = thirdType;
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Like setUserType, the enum is persisted by its int value, matching the read in the
        // constructor.
        editor.putInt(KEY_THIRD_TYPE, thirdType.value());
        editor.commit();
    }

    public String getThirdAccount() {
        return mThirdAccount;
    }

    public void setThirdAccount(String thirdAccount) {
        mThirdAccount = thirdAccount;
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_THIRD_ACCOUNT, thirdAccount);
        editor.commit();
    }

    public String getThirdRemarks() {
        return mThirdRemarks;
    }

    public void setThirdRemarks(String thirdRemarks) {
        mThirdRemarks = thirdRemarks;
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_THIRD_REMARKS, thirdRemarks);
        editor.commit();
    }

    public String getThirdHeadUrl() {
        return mThirdHeadUrl;
    }

    public void setThirdHeadUrl(String thirdHeadUrl) {
        mThirdHeadUrl = thirdHeadUrl;
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_THIRD_HEAD_URL, thirdHeadUrl);
        editor.commit();
    }

    public String getThirdNickName() {
        return mThirdNickName;
    }

    public void setThirdNickName(String thirdNickName) {
        mThirdNickName = thirdNickName;
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_THIRD_NICK_NAME, thirdNickName);
        editor.commit();
    }

    public String getThirdGender() {
        return mThirdGender;
    }

    public void setThirdGender(String thirdGender) {
        mThirdGender = thirdGender;
        SharedPreferences sp = mContext.getSharedPreferences(SP_AUTO_LOGIN_PARAMS, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_THIRD_GENDER, thirdGender);
        editor.commit();
    }

    /**
     * Rebuilds a logged-in session from the saved values. It resets the application's working
     * directory paths to null, copies in the user identity with Online status, and blanks the
     * company fields. The cast relies on mContext being the application context of a
     * BaseMainApplication.
     */
    public void restoreHeyGoingData() {
        BaseMainApplication app = (BaseMainApplication) mContext;
        UserSettingsDbHelper userSettingsDbHelper = new UserSettingsDbHelper(app);
        userSettingsDbHelper.getUserSettings(mUserId);
        app.setScreenshotDirPath(null);
        app.setScreenshotPath(null);
        app.setCustomAvatarDirPath(null);
        app.setDocumentDirPath(null);
        app.setFoodPhotoDirPath(null);
        app.setPhotoDirPath(null);
        app.setUserId(this.mUserId);
        app.setUserPassword(this.getUserPassword());
        app.setUserStatus(UserStatus.Online);
        app.setUserAccount(this.mUserAccount);
        app.setUserText(this.mUserAccount);
        app.setUserType(this.mUserType);
        app.setUserDefaultCompanyId("");
        app.setUserDefaultCompanyName("");
        // The navigation colour follows the theme type currently held by ThemeConfig.
        app.setNavigationBackgroundColorType(ThemeConfig.getInstance(app).getThemeType());

        // The user id, text and account given to the login configuration are read back from the
        // application object after the setters above, not taken from this manager's fields.
        LoginInfoConfig loginInfoConfig = LoginInfoConfig.getInstance(mContext);
        loginInfoConfig.setUserLoginAccount(this.mUserLoginAccount);
        loginInfoConfig.setUserId(app.getUserId_2());
        loginInfoConfig.setUserText(app.getUserText());
        loginInfoConfig.setUserAccount(app.getUserAccount());
        // Decrypts the stored password again rather than reusing the value handed to the
        // application above.
        loginInfoConfig.setUserPassword(this.getUserPassword());
        loginInfoConfig.setUserStatus(UserStatus.Online);
        loginInfoConfig.setUserType(this.mUserType);
        loginInfoConfig.setUserDefaultCompanyId("");
        loginInfoConfig.setUserDefaultCompanyName("");

        // Runs last, once the application carries the restored user identity.
        FileManager.getInstance(mContext).initialize();
        CityConfig.getInstance(mContext);
    }

    /**
     * Performs only the settings lookup from restoreHeyGoingData, without touching session state.
     */
    public void restoreUserSettings() {
        BaseMainApplication app = (BaseMainApplication) mContext;
        UserSettingsDbHelper userSettingsDbHelper = new UserSettingsDbHelper(app);
        userSettingsDbHelper.getUserSettings(mUserId);
    }

    /**
     * Points the application at the per-user database; with a user id of u42 and an extension of
     * .db, the name would be u42.db. When no user id is saved, nothing happens and the current
     * database stays open.
     */
    public void restoreDbName() {
        BaseMainApplication app = (BaseMainApplication) mContext;
        if (!Util.isNullOrEmpty(this.mUserId)) {
            // The open database is released before the name changes.
            app.disposeDatabase();
            LoginManager loginManager = new LoginManager(mContext);
            String dbNameExtension = loginManager.getDbNameExtension();
            String dbName = this.mUserId + dbNameExtension;
            app.setDbName(dbName);
        }
    }

    /**
     * Builds a new object on each call, so changes made to it do not reach this manager until they
     * are passed to setThirdBind.
     */
    public ThirdBind getThirdBind() {
        if (mThirdType == null || mThirdType == ThirdType.Unknown) {
            return null;
        }

        ThirdBind thirdBind = new ThirdBind();
        thirdBind.setThirdOpenId(mThirdOpenId);
        thirdBind.setThirdType(mThirdType);
        thirdBind.setThirdAccount(mThirdAccount);
        thirdBind.setThirdRemarks(mThirdRemarks);
        thirdBind.setThirdHeadUrl(mThirdHeadUrl);
        thirdBind.setThirdNickName(mThirdNickName);
        thirdBind.setThirdGender(mThirdGender);

        return thirdBind;
    }

    /**
     * Writes each field through its own setter, which means seven separate commits; a null binding
     * is rejected before any write.
     */
    public void setThirdBind(ThirdBind thirdBind) {
        if (thirdBind == null) {
            throw new IllegalArgumentException("thirdBind is null.");
        }
        setThirdOpenId(thirdBind.getThirdOpenId());
        setThirdType(thirdBind.getThirdType());
        setThirdAccount(thirdBind.getThirdAccount());
        setThirdRemarks(thirdBind.getThirdRemarks());
        setThirdHeadUrl(thirdBind.getThirdHeadUrl());
        setThirdNickName(thirdBind.getThirdNickName());
        setThirdGender(thirdBind.getThirdGender());
    }

    /**
     * Lists every cached field; the password is absent because it is never held in a field.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[UserId: ").append(mUserId).append(", ");
        sb.append("UserLoginAccount: ").append(mUserLoginAccount).append(", ");
        sb.append("UserAccount: ").append(mUserAccount).append(", ");
        sb.append("UserName: ").append(mUserName).append(", ");
        sb.append("UserType: ").append(mUserType).append(", ");
        sb.append("RootIP: ").append(mRootIP).append(", ");
        sb.append("RootPort: ").append(mRootPort).append(",");
        sb.append("ThirdOpenId: ").append(mThirdOpenId).append(",");
        sb.append("ThirdType: ").append(mThirdType).append(",");
        sb.append("ThirdAccount: ").append(mThirdAccount).append(",");
        sb.append("ThirdRemarks: ").append(mThirdRemarks).append(",");
        sb.append("ThirdHeadUrl: ").append(mThirdHeadUrl).append(",");
        sb.append("ThirdNickName: ").append(mThirdNickName).append(",");
        sb.append("ThirdGender: ").append(mThirdGender).append("]");
        return sb.toString();
    }
}
