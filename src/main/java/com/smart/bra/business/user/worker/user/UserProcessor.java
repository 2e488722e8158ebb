/*
 * Applies parsed user-command results to local app state. execute accepts only message type 2,
 * dispatches on the message command number, and casts the RespondData and the first extra
 * parameter to the types each handler needs. Handlers that store anything first check that the
 * respond code is 0, then copy server or request values into MobileManager's user store,
 * LoginInfoConfig, AutoLoginManager, PermissionConfig or the application object. Most modify
 * handlers load the current user by the application's getUserId_2 id, change one field and write
 * the user back with replaceUser. Depending on the command, the return value is a User, a user
 * list, a Boolean, a user id or the respond code.
 */
package com.smart.bra.business.user.worker.user;

import android.app.Activity;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.auth.AutoLoginManager;
import com.smart.bra.business.config.LoginInfoConfig;
import com.smart.bra.business.config.PermissionConfig;
import com.smart.bra.business.entity.City;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.user.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 处理用户相关业务
 */
public class UserProcessor extends BaseProcessor {

    private static final String TAG = "UserProcessor";

    public static final String VERSION = "2.0";

    public UserProcessor(BaseWorker worker) {
        super(worker);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * params must hold at least one element for commands 4, 7 and 9 to 17. In order, it carries
     * the requested user id, the edited User, the new password, account, mobile, gender string,
     * City, nickname, height, weight or birthday. Other commands ignore params. The datas casts
     * assume the RespondData shape that UserParser builds for the same command number.
     */
    @Override
    public <T> T execute(Command command, boolean isLocalData, RespondData datas, Object... params) {
        // Same guard as UserParser: any other message type throws, as does any command number
        // without a case below.
        if (command.getMessageType() != 2) {
            throw new IllegalArgumentException("Unknow command in UserWorker: " + command);
        }

        Object o;
        switch (command.getMessageCommand()) {
            case 1:
                o = saveSelfInfo(command, isLocalData, (RespondData.One<User>) datas);
                break;

            case 2:
                o = saveSelfInfoNotSave(command, isLocalData, (RespondData.One<User>) datas);
                break;

            case 3:
                o = saveSelfPermission(command, isLocalData, (RespondData.One<List<Map<String, String>>>) datas);
                break;

            case 4:
                o = saveUserInfo(command, isLocalData, (RespondData.One<User>) datas, (String) params[0]);
                break;

            case 5:
                o = processUsersSimpleUsers(command, isLocalData, (RespondData.One<List<User>>) datas);
                break;

            case 6:
                o = processUsersDetailedUsers(command, isLocalData, (RespondData.One<List<User>>) datas);
                break;

            case 7:
                o = saveModifyUserInfo(datas, (User) params[0]);
                break;

            // Command 8 uses only the respond code and needs no params.
            case 8:
                o = processModifyCustomAvatar(datas);
                break;

            case 9:
                o = saveModifyPassword(command, isLocalData, (RespondData.One<Map<String, String>>) datas,
                        (String) params[0]);
                break;

            case 10:
                o = processModifyUserAccount((RespondData.One<String>) datas, (String) params[0]);
                break;

            case 11:
                o = processModifyBindMobile((RespondData.One<String>) datas, (String) params[0]);
                break;

            case 12:
                o = processModifyUserGender((RespondData.One<String>) datas, (String) params[0]);
                break;

            case 13:
                o = processModifyUserArea((RespondData.One<String>) datas, (City) params[0]);
                break;

            case 14:
                o = processModifyUserNickName((RespondData.One<String>) datas, (String) params[0]);
                break;

            case 15:
                o = processModifyUserHeight((RespondData.One<Double>) datas, (Double) params[0]);
                break;

            case 16:
                o = processModifyUserWeight((RespondData.One<Double>) datas, (Double) params[0]);
                break;

            case 17:
                o = processModifyUserBirthday((RespondData.One<Long>) datas, (Long) params[0]);
                break;

            default:
                throw new IllegalArgumentException("Unknow command in UserWorker: " + command);

        }

        return (T) o;
    }

    /**
     * On success, a custom-avatar fetch for the returned User is requested on the current
     * activity's UI thread, and the User is then written into MobileManager with replaceUser. The
     * fetch is requested only when an activity exists and is not finishing; the database write
     * happens either way. A nonzero code returns null and changes nothing.
     */
    private User saveSelfInfo(Command command, boolean isLocalData, RespondData.One<User> datas) {
        User self = null;

        if (datas.getRespondCode() != 0) {
            return self;
        } else {
            self = datas.getData();

            // pull custom avatar on the UI thread
            BaseApplication baseApplication = getApplication();
            final Activity nowActivity = baseApplication.getCurrentActivity();
            // Final copy so the anonymous Runnable can capture the user.
            final User avatarUser = self;
            if (nowActivity != null && !nowActivity.isFinishing()) {
                nowActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserAvatarUtil userAvatarUtil = new UserAvatarUtil(getApplication());
                        userAvatarUtil.getUserCustomAvartar(userAvatarUtil.getOnCompletedEventHandler(), avatarUser);
                    }
                });
            }

            // update self info to db
            MobileManager.getInstance(getApplication()).replaceUser(self);

        }

        return self;
    }

    /**
     * Same success check as saveSelfInfo, but returns the User without storing it or fetching its
     * avatar.
     */
    private User saveSelfInfoNotSave(Command command, boolean isLocalData, RespondData.One<User> datas) {
        User self = null;

        if (datas.getRespondCode() != 0) {
            return self;
        } else {
            self = datas.getData();
        }

        return self;
    }

    /**
     * Scans the permission maps for an entry whose RoleID equals WCA, ignoring case, with a
     * non-empty Address. Each such entry sets the work-calendar flag in PermissionConfig. This
     * method only ever sets the flag to true, so an earlier true survives a later response with no
     * such entry. It returns false only for a nonzero respond code.
     */
    private Boolean saveSelfPermission(Command command, boolean isLocalData,
            RespondData.One<List<Map<String, String>>> datas) {
        if (datas.getRespondCode() != 0) {
            return false;
        } else {
            List<Map<String, String>> permissionList = datas.getData();
            for (Map<String, String> permissionDTO : permissionList) {
                String role = permissionDTO.get("RoleID");
                if ("WCA".equalsIgnoreCase(role)) {
                    String address = permissionDTO.get("Address");
                    if (!Util.isNullOrEmpty(address)) {
                        // 显示职业日历
                        PermissionConfig.getInstance(getApplication()).setCanViewWorkCalendar(true);
                    }
                }
            }
        }
        return true;
    }

    /**
     * On success, stores the fetched user with replaceUser and returns it. A nonzero code returns
     * null, and any exception inside the try is logged and also yields null.
     */
    private User saveUserInfo(Command command, boolean isLocalData, RespondData.One<User> datas, String requestUserId) {
        if (datas.getRespondCode() != 0) {
            return null;
        }

        try {
            User u = datas.getData();

            BaseApplication baseApplication = getApplication();
            MobileManager mobileManager = MobileManager.getInstance(baseApplication);

            boolean isSelf = requestUserId.equalsIgnoreCase(baseApplication.getUserId_2());
            if (UserManager.isIndividualUser(u.getUserType())) {
            }

            mobileManager.replaceUser(u);

            return u;

        } catch (Exception e) {
            Logger.e(TAG, "Failed to getUserFromServer.", e);
            return null;
        }
    }

    /**
     * Commands 5 and 6 are handled identically by processUsers.
     */
    private List<User> processUsersSimpleUsers(Command command, boolean isLocalData,
            RespondData.One<List<User>> datas) {
        return processUsers(command, isLocalData, datas);
    }

    private List<User> processUsersDetailedUsers(Command command, boolean isLocalData,
            RespondData.One<List<User>> datas) {
        return processUsers(command, isLocalData, datas);
    }

    /**
     * A failed response yields a fresh empty list rather than null. On success the parsed list is
     * returned as it is, with nothing stored locally.
     */
    private List<User> processUsers(Command command, boolean isLocalData, RespondData.One<List<User>> datas) {
        if (datas.getRespondCode() != 0) {
            return new ArrayList<>();
        }

        return datas.getData();
    }

    /**
     * Command 7: the server reply carries no user data, so on success the caller-supplied User
     * from params[0] is written with updateUser and its user id is returned. The result is null on
     * a nonzero code or when updating throws; the exception is logged.
     */
    private String saveModifyUserInfo(RespondData datas, User modifyUser) {
        String mUserId = null;
        try {
            int errorCode = datas.getRespondCode();
            if (errorCode == 0) {
                MobileManager mobileManager = MobileManager.getInstance(getApplication());
                mobileManager.updateUser(modifyUser);
                mUserId = modifyUser.getUserId();
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        return mUserId;
    }

    /**
     * Command 9: on success the new password from params[0] is written to LoginInfoConfig,
     * AutoLoginManager and the application, in that order. An exception part way through,
     * including a failed cast to BaseMainApplication, is logged and leaves the earlier stores as
     * already updated. The respond code is returned in both paths.
     */
    private Integer saveModifyPassword(Command command, boolean isLocalData, RespondData.One<Map<String, String>> datas,
            String password) {
        int errorCode = datas.getRespondCode();

        if (errorCode != 0) {
            return errorCode;
        } else {
            try {
                BaseMainApplication mainApplication = (BaseMainApplication) getApplication();

                LoginInfoConfig.getInstance(mainApplication).setUserPassword(password);

                AutoLoginManager autoLoginManager = AutoLoginManager.getInstance(mainApplication);
                autoLoginManager.setUserPassword(password);
                mainApplication.setUserPassword(password);
            } catch (Exception e) {
                Logger.e(TAG, "Failed to save modify password.", e);
            }
        }

        return datas.getRespondCode();
    }

    /**
     * Command 8 only reports the respond code; no local state changes.
     */
    private Integer processModifyCustomAvatar(RespondData datas) {
        return datas.getRespondCode();
    }

    /**
     * Command 10: on success the account from params[0] replaces the application's user account
     * and user text, the accounts in AutoLoginManager and LoginInfoConfig, and the account on the
     * stored current user. There is no try here, so any exception from these stores propagates out
     * of execute.
     */
    private Integer processModifyUserAccount(RespondData.One<String> datas, String account) {
        int errorCode = datas.getRespondCode();
        if (errorCode != 0) {
            return errorCode;
        } else {
            String serverUserAccount = account;

            // save modify user account
            BaseApplication baseApplication = getApplication();
            baseApplication.setUserAccount(serverUserAccount);
            baseApplication.setUserText(serverUserAccount);
            AutoLoginManager autoLoginManager = AutoLoginManager.getInstance(baseApplication);
            autoLoginManager.setUserAccount(serverUserAccount);

            LoginInfoConfig loginInfoConfig = LoginInfoConfig.getInstance(baseApplication);
            loginInfoConfig.setUserAccount(serverUserAccount);

            MobileManager mobileManager = MobileManager.getInstance(baseApplication);
            User u = mobileManager.getUser(baseApplication.getUserId_2());
            u.setUserAccount(serverUserAccount);
            mobileManager.replaceUser(u);
        }

        return errorCode;
    }

    /**
     * Command 11: the new mobile becomes the login account in AutoLoginManager and
     * LoginInfoConfig. It is also written into both the mobile and the bind-mobile fields of the
     * stored current user.
     */
    private Integer processModifyBindMobile(RespondData.One<String> datas, String bindMobile) {
        int errorCode = datas.getRespondCode();
        if (errorCode != 0) {
            return errorCode;
        }

        String serverUserAccount = bindMobile;

        // save modify bind mobile
        BaseApplication baseApplication = getApplication();
        AutoLoginManager autoLoginManager = AutoLoginManager.getInstance(baseApplication);
        autoLoginManager.setUserLoginAccount(bindMobile);

        LoginInfoConfig loginInfoConfig = LoginInfoConfig.getInstance(baseApplication);
        loginInfoConfig.setUserLoginAccount(bindMobile);

        MobileManager mobileManager = MobileManager.getInstance(baseApplication);
        User u = mobileManager.getUser(baseApplication.getUserId_2());
        u.setMobile(bindMobile);
        u.setBindMobile(serverUserAccount);
        mobileManager.replaceUser(u);

        return errorCode;
    }

    /**
     * Command 12: the gender arrives as a string and goes through Integer.parseInt, so "1" is
     * stored as 1. A non-numeric value throws NumberFormatException out of execute after the
     * server has already accepted the change.
     */
    private Integer processModifyUserGender(RespondData.One<String> datas, String gender) {
        int errorCode = datas.getRespondCode();
        if (errorCode != 0) {
            return errorCode;
        }

        String serverGender = gender;

        // save modify user gender
        BaseApplication baseApplication = getApplication();
        MobileManager mobileManager = MobileManager.getInstance(baseApplication);
        User u = mobileManager.getUser(baseApplication.getUserId_2());
        u.setGender(Integer.parseInt(serverGender));
        mobileManager.replaceUser(u);

        return errorCode;
    }

    private Integer processModifyUserArea(RespondData.One<String> datas, City city) {
        int errorCode = datas.getRespondCode();
        return errorCode;
    }

    /**
     * Commands 14 to 17 follow one pattern: load the current user by getUserId_2, set one field
     * from params[0], write the user back with replaceUser, and return the respond code.
     */
    private Integer processModifyUserNickName(RespondData.One<String> datas, String nickName) {
        int errorCode = datas.getRespondCode();
        if (errorCode != 0) {
            return errorCode;
        }

        // save modify user nickName
        BaseApplication baseApplication = getApplication();
        MobileManager mobileManager = MobileManager.getInstance(baseApplication);
        User u = mobileManager.getUser(baseApplication.getUserId_2());
        u.setNickName(nickName);
        mobileManager.replaceUser(u);

        return errorCode;
    }

    /**
     * The height is stored exactly as passed; no range or unit check is done here.
     */
    private Integer processModifyUserHeight(RespondData.One<Double> datas, Double height) {
        int errorCode = datas.getRespondCode();
        if (errorCode != 0) {
            return errorCode;
        }

        // save modify user height
        BaseApplication baseApplication = getApplication();
        MobileManager mobileManager = MobileManager.getInstance(baseApplication);
        User u = mobileManager.getUser(baseApplication.getUserId_2());
        u.setHeight(height);
        mobileManager.replaceUser(u);

        return errorCode;
    }

    private Integer processModifyUserWeight(RespondData.One<Double> datas, Double weight) {
        int errorCode = datas.getRespondCode();
        if (errorCode != 0) {
            return errorCode;
        }

        // save modify user weight
        BaseApplication baseApplication = getApplication();
        MobileManager mobileManager = MobileManager.getInstance(baseApplication);
        User u = mobileManager.getUser(baseApplication.getUserId_2());
        u.setWeight(weight);
        mobileManager.replaceUser(u);

        return errorCode;
    }

    /**
     * The birthday Long from params[0] is stored unchanged on the current user.
     */
    private Integer processModifyUserBirthday(RespondData.One<Long> datas, Long birthday) {
        int errorCode = datas.getRespondCode();
        if (errorCode != 0) {
            return errorCode;
        }

        // save modify user birthday
        BaseApplication baseApplication = getApplication();
        MobileManager mobileManager = MobileManager.getInstance(baseApplication);
        User u = mobileManager.getUser(baseApplication.getUserId_2());
        u.setBirthday(birthday);
        mobileManager.replaceUser(u);

        return errorCode;
    }
}
