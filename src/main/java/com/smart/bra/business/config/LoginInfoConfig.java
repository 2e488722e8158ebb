/*
 * Holds the login state of the current user: account names, the user id and text, the passwords,
 * the user type, the default company, the status and the remember and auto-login flags. Every
 * field is loaded once from a private preferences file when the lazily created singleton is built,
 * and the getters then serve the in-memory copies. Each setter updates its field first and then
 * commits the same value under its own key. The two password values are stored only after
 * SimpleEncriptUtil.encrypt and are decrypted on load, so memory always holds the plain form.
 * clear resets only the identity, password, type and company entries.
 */
package com.smart.bra.business.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvolor.common.enums.UserType;
import com.selvolor.common.util.SimpleEncriptUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.enums.UserStatus;

/**
 * 用户配置
 */
public class LoginInfoConfig {

    private static final String SP_NAME = "CK_LoginInfo";

    private static final String KEY_USER_LOGIN_ACCOUNT = "UserLoginAccount";
    private static final String KEY_USER_ID = "UserId";
    private static final String KEY_USER_TEXT = "UserText";
    private static final String KEY_USER_ACCOUNT = "UserAccount";
    private static final String KEY_USER_PASSWORD = "UserPassword";
    private static final String KEY_USER_TEMP_PASSWORD = "UserTempPassword";
    private static final String KEY_USER_TYPE = "UserType";
    private static final String KEY_USER_DEFAULT_COMPANY_ID = "UserDefaultCompanyId";
    private static final String KEY_USER_DEFAULT_COMPANY_NAME = "UserDefaultCompanyName";
    private static final String KEY_USER_STATUS = "UserStatus";
    private static final String KEY_IS_REMEMBER = "IsRemember";
    private static final String KEY_IS_AUTO_LOGIN = "IsAutoLogin";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile LoginInfoConfig mInstance;

    private String mUserLoginAccount = null;
    private String mUserId = null;
    private String mUserText = null;
    private String mUserAccount = null;
    private String mUserPassword = null;
    private String mUserTempPassword = null;
    private UserType mUserType = UserType.Unknown;
    private String mUserDefaultCompanyId = null;
    private String mUserDefaultCompanyName = null;
    private UserStatus mUserStatus = UserStatus.Offline;
    private Boolean mIsRemember = null;
    private Boolean mIsAutoLogin = null;

    private Context mContext = null;

    public static LoginInfoConfig getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LoginInfoConfig.class) {
                if (mInstance == null) {
                    // Unlike the other configs, the raw context is passed on here, but the
                    // constructor keeps only its application context.
                    mInstance = new LoginInfoConfig(context);
                }
            }
        }
        return mInstance;
    }

    private LoginInfoConfig(Context context) {
        mContext = context.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mUserLoginAccount = sp.getString(KEY_USER_LOGIN_ACCOUNT, null);
        mUserId = sp.getString(KEY_USER_ID, null);
        mUserText = sp.getString(KEY_USER_TEXT, null);
        mUserAccount = sp.getString(KEY_USER_ACCOUNT, null);
        mUserPassword = sp.getString(KEY_USER_PASSWORD, null);
        // The stored value is the encrypted form written by setUserPassword, so it is decrypted
        // before caching; when nothing is stored, null is passed in.
        mUserPassword = SimpleEncriptUtil.decrypt(mUserPassword);
        mUserTempPassword = sp.getString(KEY_USER_TEMP_PASSWORD, null);
        mUserTempPassword = SimpleEncriptUtil.decrypt(mUserTempPassword);
        // The saved int is mapped back through UserType.valueOf; when no value is saved,
        // UserType.Unknown.value() is the fallback.
        mUserType = UserType.valueOf(sp.getInt(KEY_USER_TYPE, UserType.Unknown.value()));
        mUserDefaultCompanyId = sp.getString(KEY_USER_DEFAULT_COMPANY_ID, null);
        mUserDefaultCompanyName = sp.getString(KEY_USER_DEFAULT_COMPANY_NAME, null);
        // A missing status loads as Online, although the field starts as Offline before this line
        // runs.
        mUserStatus = UserStatus.valueOf(sp.getInt(KEY_USER_STATUS, UserStatus.Online.value()));
        // Both flags load as false when absent, so they are non-null right after construction.
        mIsRemember = sp.getBoolean(KEY_IS_REMEMBER, false);
        mIsAutoLogin = sp.getBoolean(KEY_IS_AUTO_LOGIN, false);
    }

    /**
     * Only six keys are removed here: the login account, account, temporary password, status,
     * remember and auto-login values survive in storage and in memory.
     */
    public void clear() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
		editor.remove(KEY_USER_ID);
		editor.remove(KEY_USER_TEXT);
		editor.remove(KEY_USER_PASSWORD);
		editor.remove(KEY_USER_TYPE);
		editor.remove(KEY_USER_DEFAULT_COMPANY_ID);
		editor.remove(KEY_USER_DEFAULT_COMPANY_NAME);
		// The fields are reset after the commit to match what a fresh load would give for the
		// removed keys.
		editor.commit();
        mUserId = null;
        mUserText = null;
		mUserPassword = null;
		mUserType = UserType.Unknown;
		mUserDefaultCompanyId = null;
		mUserDefaultCompanyName = null;
	}

    public String getUserLoginAccount() {
        return mUserLoginAccount;
    }

    public void setUserLoginAccount(String userLoginAccount) {
        // Same pattern in every setter below: assign the field, then commit the one key
        // synchronously.
        mUserLoginAccount = userLoginAccount;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_USER_LOGIN_ACCOUNT, userLoginAccount);
        editor.commit();
    }

	public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_USER_ID, userId);
        editor.commit();
    }

    public String getUserText() {
        return mUserText;
    }

    public void setUserText(String userText) {
        mUserText = userText;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_USER_TEXT, userText);
        editor.commit();
    }

    public String getUserAccount() {
        return mUserAccount;
    }

    public void setUserAccount(String userAccount) {
        mUserAccount = userAccount;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_USER_ACCOUNT, userAccount);
        editor.commit();
    }

    public String getUserPassword() {
        return mUserPassword;
    }

    public void setUserPassword(String userPassword) {
        // The plain password is cached in memory, while only its encrypted form reaches storage.
        mUserPassword = userPassword;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
		// The parameter is replaced by its encrypted form after the field has already taken the
		// plain value.
		userPassword = SimpleEncriptUtil.encrypt(userPassword);
		editor.putString(KEY_USER_PASSWORD, userPassword);
        editor.commit();
    }

    public String getUserTempPassword() {
        return mUserTempPassword;
    }

    public void setUserTempPassword(String userTempPassword) {
		mUserTempPassword = userTempPassword;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null or empty temporary password deletes the key instead of storing it, but the field
        // still keeps exactly what was passed in.
        if (Util.isNullOrEmpty(userTempPassword)) {
			editor.remove(KEY_USER_TEMP_PASSWORD);
		} else {
			userTempPassword = SimpleEncriptUtil.encrypt(userTempPassword);
			editor.putString(KEY_USER_TEMP_PASSWORD, userTempPassword);
        }
        editor.commit();
    }

	public UserType getUserType() {
		return mUserType;
	}

	public void setUserType(UserType userType) {
		mUserType = userType;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored as the enum's int value; passing null throws NullPointerException after the field
        // has already been set.
        editor.putInt(KEY_USER_TYPE, userType.value());
        editor.commit();
	}

	public String getUserDefaultCompanyId() {
		return mUserDefaultCompanyId;
	}

	public void setUserDefaultCompanyId(String userDefaultCompanyId) {
		mUserDefaultCompanyId = userDefaultCompanyId;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_USER_DEFAULT_COMPANY_ID, userDefaultCompanyId);
        editor.commit();
	}

	public String getUserDefaultCompanyName() {
		return mUserDefaultCompanyName;
	}

	public void setUserDefaultCompanyName(String userDefaultCompanyName) {
		mUserDefaultCompanyName = userDefaultCompanyName;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_USER_DEFAULT_COMPANY_NAME, userDefaultCompanyName);
        editor.commit();
	}

    public UserStatus getUserStatus() {
        return mUserStatus;
    }

    public void setUserStatus(UserStatus userStatus) {
        mUserStatus = userStatus;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored as an int, read back through UserStatus.valueOf in the constructor.
        editor.putInt(KEY_USER_STATUS, userStatus.value());
        editor.commit();
    }

	/**
	 * Returns the boxed value, so callers may get null if setRemember was given null.
	 */
	public Boolean isRemember() {
		return mIsRemember;
	}

	public void setRemember(Boolean isRemember) {
		mIsRemember = isRemember;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // putBoolean takes a primitive, so a null argument fails on unboxing here after the field
        // has become null.
        editor.putBoolean(KEY_IS_REMEMBER, isRemember);
        editor.commit();
	}

	public Boolean isAutoLogin() {
		return mIsAutoLogin;
	}

	public void setAutoLogin(Boolean isAutoLogin) {
		mIsAutoLogin = isAutoLogin;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_IS_AUTO_LOGIN, isAutoLogin);
        // Same unboxing rule as setRemember: a null argument throws before anything is stored.
        editor.commit();
	}
}
