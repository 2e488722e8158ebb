/*
 * Runs one login attempt off the UI thread, either for a normal sign-in or to switch to another
 * user, and reports the outcome by broadcasting the login progress with an optional error message.
 * doInBackground first links the route through RouteManager. Only if that link returns 0 does it
 * call LoginManager.login or loginOtherUser, and it turns every nonzero code or exception into a
 * localized message. A static lock guards the application's shared login progress, so two
 * normal-login tasks in the process cannot both pass the Logining/Logined check. On success it
 * stores account details and starts or restarts the main center connector; when a normal login
 * fails, it stops the connector and clears user data.
 */
package com.smart.bra.business.auth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.cc.data.exception.UserChangedException;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.exception.InvalidPacketException;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.FileUtil;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.center.MainCenterConnector;
import com.smart.bra.business.config.LoginInfoConfig;
import com.smart.bra.business.entity.ThirdBind;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.enums.UserLoginProgress;
import com.smart.bra.business.enums.UserStatus;
import com.smart.bra.business.owner.ThemeConfig;
import com.smart.bra.business.route.RouteManager;
import com.smart.bra.business.user.UserManager;
import com.smart.bra.business.user.UserStateBusiness;

import java.io.File;
import java.io.IOException;

/*****************************************************************************
 * 用户登陆的子线程
 *
 *****************************************************************************/
public class LoginTask extends AsyncTask<Object, String, Boolean> {
    private static final String TAG = "LoginTask";

    /** 登录锁，同时只允许一个线程访问 */
    private static final byte[] mLoginLock = new byte[0];

    /** app 的基类 */
    private BaseMainApplication mApp;

    /*************************************************************************
     * 构造函数。
     * 
     * @param context app上下文
     *************************************************************************/
    public LoginTask(Context context) {
        // Only the application context is kept, so the task holds no Activity reference; the cast
        // throws ClassCastException if the application class is not a BaseMainApplication.
        mApp = (BaseMainApplication) context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Parameters are positional: normal-login flag, account, password, UserStatus, remember,
        // auto-login, UserType, ThirdBind. A short array throws ArrayIndexOutOfBoundsException, a
        // wrong type throws ClassCastException, and a null Boolean throws NullPointerException on
        // unboxing.
        boolean isNormalLogin = (Boolean) params[0];
        // Only the account is trimmed, so " bob " logs in as "bob"; the password is used exactly
        // as given, and a null account throws NullPointerException here.
        String userLoginAccount = ((String) params[1]).trim();
        String userPwd = (String) params[2];
        UserStatus userStatus = (UserStatus) params[3];
        boolean isRemember = (Boolean) params[4];
        boolean isAutoLogin = (Boolean) params[5];
        UserType userType = (UserType) params[6];
        ThirdBind thirdBind = (ThirdBind) params[7];
        boolean success = false;
        // The duplicate-login guard applies only to normal login; the other-user path never checks
        // or sets Logining before its network calls.
        if (isNormalLogin) {
            // 登陆前先检查，如果已经在登陆中则不要进行登陆
            synchronized (mLoginLock) {
                // The read and the later write of the progress happen inside one synchronized
                // block, so the check-then-set is atomic across tasks sharing mLoginLock.
                UserLoginProgress userLoginProgress = mApp.getUserLoginProgress();
                switch (userLoginProgress) {
                case Logining:
                case Logined:
                    Logger.d(TAG, new StringBuilder("No need to login, account: ").append(userLoginAccount)
                            .append(", login progress: ").append(userLoginProgress).toString());
                    Intent intent = new Intent("com.szlanyou.action.ACTION_LOGIN");
                    intent.putExtra("LoginProgress", userLoginProgress.value());
                    mApp.sendBroadcast(intent);
                    // This early return leaves the progress unchanged and skips the failure
                    // cleanup at the end, so the session already in progress or logged in keeps
                    // its data.
                    return success;
                default:
                    break;
                }
                // 开始登陆了设置登陆状态
                mApp.setUserLoginProgress(UserLoginProgress.Logining);
            }
        }
        // 复制数据文件给测试。
        if ((mApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && userLoginAccount.equalsIgnoreCase("HG") && userPwd.equalsIgnoreCase("HG")) {
            copyDataDirToSdcard(mApp);
            synchronized (mLoginLock) {
                mApp.setUserLoginProgress(UserLoginProgress.UnLogin);
            }
            mApp.getCurrentActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mApp, "复制成功", Toast.LENGTH_SHORT).show();
                }
            });
            Intent intent = new Intent("com.szlanyou.action.ACTION_LOGIN");
            intent.putExtra("LoginProgress", UserLoginProgress.UnLogin.value());
            mApp.sendBroadcast(intent);
            return success;
        }

        // 请求连接路由器
        boolean reconnect = false;
        // MIN_VALUE means "no usable response". Only a link result of exactly 0 lets a login
        // request go out, so any exception from link leaves the code nonzero and skips the login
        // call.
        int respondCode = Integer.MIN_VALUE;
        String strError = null;
        RouteManager routeManager = new RouteManager(mApp);
        try {
            respondCode = routeManager.link();
        } catch (UserChangedException e) {
            // A UserChangedException sets reconnect instead of an error message; with reconnect
            // set, the post-login block below is skipped, so no ACTION_LOGIN broadcast is sent and
            // the progress ends as Failed.
            reconnect = true;
            Logger.w(TAG, "Failed to link route.", e);
        } catch (IOException e) {
            Logger.e(TAG, "Login failed.", e);
            strError = mApp.getResources().getString(R.string.smart_bra_biz_login_networkUnreachable);
        } catch (InvalidPacketException e) {
            Logger.e(TAG, "Login failed.", e);
            strError = mApp.getResources().getString(R.string.smart_bra_biz_login_network_instability_try_again);
        } catch (Exception e) {
            Logger.e(TAG, "Login failed.", e);
            strError = mApp.getResources().getString(R.string.smart_bra_biz_login_failed_try_again);
        }
        LoginManager loginManager = new LoginManager(mApp);
        RespondData.Four<String, String, User, ThirdBind> respondData = null;
        if (isNormalLogin) {
            // 请求登陆
            if (respondCode == 0) {
                // Reset before the call, so that if login throws, the 0 from the link step cannot
                // remain and be counted as a success.
                respondCode = Integer.MIN_VALUE;
                try {
                    respondCode = loginManager.login(userLoginAccount, userPwd, userStatus, userType, thirdBind);
                    // Each known nonzero code picks its own message, for example 3001 gives the
                    // password-error text; any code not listed falls to the generic retry message.
                    switch (respondCode) {
                    case 0:
                        break;
                    case 2147483647:
                        strError = mApp.getResources().getString(R.string.smart_bra_biz_login_account_not_exist);
                        break;
                    case 2147483646:
                        strError = mApp.getResources().getString(R.string.smart_bra_biz_login_username_or_password_error);
                        break;
                    case 2147483645:
                        strError = mApp.getResources().getString(R.string.smart_bra_biz_login_account_forbid_admin_to_login);
                        break;
                    case 3011:
                        strError = mApp.getResources().getString(R.string.smart_bra_biz_login_user_account_is_not_exists);
                        break;
                    case 3001:
                        strError = mApp.getResources().getString(R.string.smart_bra_biz_login_user_password_is_error);
                        break;
                    default:
                        strError = mApp.getResources().getString(R.string.smart_bra_biz_login_failed_try_again);
                        break;
                    }
                } catch (UserChangedException e) {
                    reconnect = true;
                    Logger.w(TAG, "Login failed.", e);
                } catch (IOException e) {
                    Logger.e(TAG, "Login failed.", e);
                    strError = mApp.getResources().getString(R.string.smart_bra_biz_login_networkUnreachable);
                } catch (InvalidPacketException e) {
                    Logger.e(TAG, "Login failed.", e);
                    strError = mApp.getResources().getString(R.string.smart_bra_biz_login_network_instability_try_again);
                } catch (Exception e) {
                    Logger.e(TAG, "Login failed.", e);
                    strError = mApp.getResources().getString(R.string.smart_bra_biz_login_failed_try_again);
                }
            }
        } else {
            // 请求登陆其他用户
            if (respondCode == 0) {
                // This call returns a four-part result instead of a bare code. A null result, or
                // one holding a nonzero code, is folded into MIN_VALUE so the success test below
                // needs a single comparison.
                respondData = loginManager.loginOtherUser(userLoginAccount, userPwd, userStatus, userType, thirdBind);
                if (respondData == null) {
                    respondCode = Integer.MIN_VALUE;
                } else {
                    if (respondData.getRespondCode() != 0) {
                        respondCode = Integer.MIN_VALUE;
                        // The code kept inside respondData selects the message, with the same
                        // mapping as the normal-login path.
                        switch (respondData.getRespondCode()) {
                        case 0:
                            break;
                        case 2147483647:
                            strError = mApp.getResources().getString(R.string.smart_bra_biz_login_account_not_exist);
                            break;
                        case 2147483646:
                            strError = mApp.getResources().getString(R.string.smart_bra_biz_login_username_or_password_error);
                            break;
                        case 2147483645:
                            strError = mApp.getResources().getString(R.string.smart_bra_biz_login_account_forbid_admin_to_login);
                            break;
                        case 3011:
                            strError = mApp.getResources().getString(R.string.smart_bra_biz_login_user_account_is_not_exists);
                            break;
                        case 3001:
                            strError = mApp.getResources().getString(R.string.smart_bra_biz_login_user_password_is_error);
                            break;
                        default:
                            strError = mApp.getResources().getString(R.string.smart_bra_biz_login_failed_try_again);
                            break;
                        }
                    } else {
                        respondCode = 0;
                    }
                }
            }
        }

        // 登陆后处理
        UserLoginProgress userLoginProgress = UserLoginProgress.Failed;
        // Cancellation is checked only here, after all network work. A cancelled or reconnecting
        // task sends no broadcast but still records Failed and, on normal login, runs the cleanup
        // at the end.
        if (!reconnect && !isCancelled()) {
            if (respondCode == 0) {
                success = true;
            } else {
                success = false;
            }
            if (success) {
                userLoginProgress = UserLoginProgress.Logined;
                // 保存用户登陆信息和类型
                if (isNormalLogin) {
                    // Apart from the typed account, password, status and the two flags, the stored
                    // values are read back from the application, so they reflect what it holds
                    // after login returned.
                    LoginInfoConfig loginInfoConfig = LoginInfoConfig.getInstance(mApp);
                    loginInfoConfig.setUserLoginAccount(userLoginAccount);
                    loginInfoConfig.setUserId(mApp.getUserId_2());
                    loginInfoConfig.setUserText(mApp.getUserText());
                    loginInfoConfig.setUserAccount(mApp.getUserAccount());
                    loginInfoConfig.setUserPassword(userPwd);
                    loginInfoConfig.setUserStatus(userStatus);
                    loginInfoConfig.setUserType(mApp.getUserType());
                    loginInfoConfig.setUserDefaultCompanyId(mApp.getUserDefaultCompanyId());
                    loginInfoConfig.setUserDefaultCompanyName(mApp.getUserDefaultCompanyName());
                    loginInfoConfig.setRemember(isRemember);
                    loginInfoConfig.setAutoLogin(isAutoLogin);
                    mApp.setNavigationBackgroundColorType(ThemeConfig.getInstance(mApp).getThemeType());

                    // Only the normal path starts the connector here; the other-user path restarts
                    // it fully below.
                    MainCenterConnector.getInstance(mApp).start();
                } else {
                    // respondData is non-null here, because on this path success needs respondCode
                    // 0, and that is set only when respondData was non-null with a 0 code.
                    String userId = respondData.getData1();
                    TicketConfig.getInstance(mApp).setTicket(respondData.getData2());
                    User user = respondData.getData3();

                    // 更新本地数据，恢复user相关的信息
                    AutoLoginManager autoLoginManager = AutoLoginManager.getInstance(mApp);
                    autoLoginManager.setUserId(userId);
                    autoLoginManager.setUserLoginAccount(userLoginAccount);
                    autoLoginManager.setUserAccount(user.getUserAccount());
                    autoLoginManager.setUserName(user.getUserName());
                    autoLoginManager.setUserPassword(userPwd);
                    autoLoginManager.setUserType(user.getUserType());
                    Logger.d(TAG, "loginOtherUser: " + autoLoginManager.toString());
                    // These restore steps run only after every identity field above has been set
                    // on AutoLoginManager, so they see the new user's values.
                    autoLoginManager.restoreDbName();
                    MobileManager.getInstance(mApp).replaceUser(user);
                    autoLoginManager.restoreHeyGoingData();
                    UserStateBusiness.initUserSettings(mApp);
                    // A null binding clears any stored one, so a binding from the previous user is
                    // not kept for the new one.
                    if (respondData.getData4() != null) {
                        autoLoginManager.setThirdBind(respondData.getData4());
                    } else {
                        autoLoginManager.clearThirdBind();
                    }

                    try {
                        // The connector is stopped, reset, reconnected and started in that order
                        // for the switched user. A failure in any step downgrades the result to
                        // Failed with the generic message, but the local user switch above stays
                        // in place.
                        MainCenterConnector connector = MainCenterConnector.getInstance(mApp);
                        connector.stop();
                        connector.reset();
                        connector.connect();
                        connector.start();
                    } catch (Exception e) {
                        Logger.e(TAG, "Failed to restart main center connector.", e);
                        success = false;
                        userLoginProgress = UserLoginProgress.Failed;
                        strError = mApp.getResources().getString(R.string.smart_bra_biz_login_failed_try_again);
                    }
                }

                // 登陆成功做的操作
                if (success) new Thread(new Runnable() {

                    @Override
                    public void run() {
                        loginManager.doAfterAuthenticate(false);
                    }
                }, "Login_Success_Thread").start();
            }
            // The broadcast carries the numeric progress value and the message; strError is null
            // on success.
            Intent intent = new Intent("com.szlanyou.action.ACTION_LOGIN");
            intent.putExtra("LoginProgress", userLoginProgress.value());
            intent.putExtra("LoginRespondMessage", strError);
            mApp.sendBroadcast(intent);
        }
        // The progress is stored after the broadcast and defaults to Failed, which covers the
        // reconnect and cancelled cases.
        synchronized (mLoginLock) {
            mApp.setUserLoginProgress(userLoginProgress);
        }

        // 登录失败后需要清除登录时生成的文件
        if (isNormalLogin && !success) {
            MainCenterConnector.getInstance(mApp).stop();
            UserManager userManager = new UserManager(mApp);
            userManager.clearUserData();
            AutoLoginManager.getInstance(mApp).clear();
        }
        return success;
    }

    /*************************************************************************
     * 拷贝数据文件到sdcard上给测试人员检查使用的
     * 
     * @param app app上下文
     *************************************************************************/
    private static void copyDataDirToSdcard(BaseMainApplication app) {
        String localDataDir = FileUtil.getAppPersistentDataDirectory(app);
        String remoteDataDir = FileUtil.getAppExternalStorageDirectory(app);

        FileUtil.copyFile(app, new File(localDataDir + File.separator + "databases"), new File(remoteDataDir + File.separator + "databases"));
        FileUtil.copyFile(app, new File(localDataDir + File.separator + "avatar"), new File(remoteDataDir + File.separator + "avatar"));
        FileUtil.copyFile(app, new File(localDataDir + File.separator + "log"), new File(remoteDataDir + File.separator + "logger"));
        FileUtil.copyFile(app, new File(localDataDir + File.separator + "shared_prefs"), new File(remoteDataDir + File.separator + "shared_prefs"));
    }

}
