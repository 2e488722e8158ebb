/*
 * System settings screen. onCreate wires a fixed set of rows to one click handler, which opens
 * sub-screens, shows the clear-data and logout popups, or starts an update check. Server-bound
 * work runs on ThreadPool workers. Results return to the UI thread through runOnUiThread, or
 * through SettingHandler, which holds the activity weakly and turns update-check codes into
 * dialogs or toasts. The need-be-concerned toggle is read from the server on every resume and
 * written on each toggle; on failure the button is set back after a short delay.
 */
package com.smart.bra.phone.ui.asld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.button.CustomButton;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.auth.AutoLoginManager;
import com.smart.bra.business.auth.LogoutManager;
import com.smart.bra.business.chat.MessageManager;
import com.smart.bra.business.config.UpdateConfig;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.enums.LogoutType;
import com.smart.bra.business.owner.ThemeConfig;
import com.smart.bra.business.owner.view.ClearDataPopupWindow;
import com.smart.bra.business.owner.worker.ConcernedWork;
import com.smart.bra.business.update.CheckUpdateRunnable;
import com.smart.bra.business.update.UpdateManager;
import com.smart.bra.business.user.async.SelfInfoRunnable;
import com.smart.bra.business.view.LogoutPopupWindow;
import com.smart.bra.phone.R;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 系统设置界面
 * </p>
 */
public class SettingActivity extends BaseActivity implements CustomNavigationView.OnNavigationLeftImageViewListener,
        View.OnClickListener {

    private static final String TAG = SettingActivity.class.getSimpleName();

    private CustomNavigationView mCustomNavigationView = null;
    /**
     * Created in showViews and shared by the clear-data wait and the update check; SettingHandler
     * dismisses it whenever a check result arrives.
     */
    private ProgressDialog mProgressDialog;
    private TextView mCheckUpdateTv = null;

    // 功能列表
    /** 修改密码 */
    private RelativeLayout mSettingModifyPwdLayout = null;
    /** 绑定手机号码 */
    private RelativeLayout mSettingBineMobileLayout = null;
    /** 清除数据 */
    private RelativeLayout mSettingClearDataLayout = null;
    /** 切换皮肤 */
    private RelativeLayout mSettingChangeThemeLayout = null;
    /** 检查版本更新 */
    private RelativeLayout mSettingCheckUpdateLayout = null;
    /** 退出当前账户 */
    private RelativeLayout mSettingLogoutLayout = null;

    // 个人设置功能
    /** 需要关注 */
    private CustomButton mNeedBeConcernedButton = null;

    private UpdateManager mUpdateManager;
    /**
     * Both singletons are fetched in initParams; SettingHandler reads them to show the version
     * dialog with the forced-update flag.
     */
    private UpdateConfig mUpdateConfig;

    /**
     * Given to CheckUpdateRunnable so the worker can post its result code back to this screen on
     * the handler's thread.
     */
    private SettingHandler mSettingHandler;

    // 清除数据，登出时使用
    private ClearDataPopupWindow mClearDataPopupWindow = null;
    /**
     * Both popups are built with this activity as their click listener, so their confirm rows
     * arrive in onClick. Each popup is recreated on every open and dismissed in onDestroy.
     */
    private LogoutPopupWindow mLogoutPopupWindow = null;

    //  皮肤参数配置类
    private ThemeConfig mThemeConfig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_phone_setting_layout);
        // The order matters: the managers and views must exist before showViews writes text and
        // addListeners attaches to them.
        initParams();
        findViewById();
        showViews();
        addListeners();

    }

    /**
     * 初始化参数方法
     */
    private void initParams() {
        mUpdateManager = UpdateManager.getInstance(this);
        mUpdateConfig = UpdateConfig.getInstance(this);
        mSettingHandler = new SettingHandler(this);
        mThemeConfig = ThemeConfig.getInstance(this);

    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mCheckUpdateTv = (TextView) findViewById(R.id.check_update_tv);

        mSettingModifyPwdLayout = (RelativeLayout) findViewById(R.id.setting_modify_pwd_layout);
        mSettingBineMobileLayout = (RelativeLayout) findViewById(R.id.setting_bine_mobile_layout);
        mSettingClearDataLayout = (RelativeLayout) findViewById(R.id.setting_clear_data_layout);
        mSettingChangeThemeLayout = (RelativeLayout) findViewById(R.id.setting_change_theme_layout);
        mSettingCheckUpdateLayout = (RelativeLayout) findViewById(R.id.setting_check_update_layout);
        mSettingLogoutLayout = (RelativeLayout) findViewById(R.id.setting_logout_layout);

        // 设置界面个人设置控件
        mNeedBeConcernedButton = (CustomButton) findViewById(R.id.need_be_concerned_button);
    }

    private void showViews() {
        mProgressDialog = ProgressDialog.createProgressDialog(SettingActivity.this);

        String mCurrentVersion = Util.getApplicaionVersion(this);
        // The localized format string receives the installed version name read by
        // Util.getApplicaionVersion.
        mCheckUpdateTv.setText(String.format(getString(R.string.smart_bra_biz_hg_current_version),
                mCurrentVersion));

    }

    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mSettingModifyPwdLayout.setOnClickListener(this);
        mSettingBineMobileLayout.setOnClickListener(this);
        mSettingClearDataLayout.setOnClickListener(this);
        mSettingChangeThemeLayout.setOnClickListener(this);
        mSettingCheckUpdateLayout.setOnClickListener(this);
        mSettingLogoutLayout.setOnClickListener(this);

        addSettingsListeners();
    }

    /**
     * 添加个人设置监听器
     */
    private void addSettingsListeners() {
        mNeedBeConcernedButton.setOnToggleButtonListener(new CustomButton.OnToggleButtonListener() {

            @Override
            public void onToggle(boolean on) {
                changeNeedBeConcerned(on);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Theme colour and concerned status are refreshed on every resume, so a theme picked in
        // the change-theme screen shows on return.
        updateTheme();

        // 加载个人设置
        updateNeedBeConcernedStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any popup still attached is dismissed before the activity goes away, and the field is
        // cleared.
        if (mLogoutPopupWindow != null) {
            mLogoutPopupWindow.dismiss();
            mLogoutPopupWindow = null;
        }
        if (mClearDataPopupWindow != null) {
            mClearDataPopupWindow.dismiss();
            mClearDataPopupWindow = null;
        }
    }

    /**
     * 更新皮肤
     */
    private void updateTheme() {
        mCustomNavigationView.setNavgationBackgroundColor(mThemeConfig.getThemeColor());
    }

    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    /**
     * Handles both the setting rows and the confirm rows inside the two popups, because both
     * popups were created with this activity as listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_modify_pwd_layout) {
            // 修改密码
            handlerModifyPasswordEvent();

        } else if (id == R.id.setting_bine_mobile_layout) {
            // 绑定手机
            handlerBindMobileEvent();

        } else if (id == R.id.setting_clear_data_layout) {
            // 清除数据
            startClearDataPopupWindow();

        } else if (id == R.id.setting_change_theme_layout) {
            // 设置皮肤
            handlerChangeThemeEvent();

        } else if (id == R.id.setting_check_update_layout) {
            // 判断是否有新版本
            handlerCheckUpdateEvent();

        } else if (id == R.id.setting_logout_layout) {
            // 退出当前账户
            handlerLogoutEvent();

        } else if (id == R.id.ensure_clear_data_tv) {
            // 确定清除数据方法
            if (mClearDataPopupWindow != null && mClearDataPopupWindow.isShowing()) {
                mClearDataPopupWindow.dismiss();
            }
            // clearUserData is called directly on the UI thread, and the progress dialog is
            // dismissed as soon as it returns; the success toast follows without checking any
            // result.
            mProgressDialog.setMessage(R.string.smart_bra_biz_data_is_handlering_waiting);
            mProgressDialog.show();
            MessageManager.clearUserData(this);
            ProgressDialog.dismissProgressDialog(mProgressDialog);
            CustomToast.showShortText(this, getString(R.string.smart_bra_biz_user_delete_success));
            // Broadcasts the food-photo refresh action so receivers of that action can reload
            // after the data is cleared.
            Intent intent1 = new Intent("com.smart.bra.action.ACTION_REFRESH_FOOD_PHOTO_LIST");
            sendBroadcast(intent1);
        } else if (id == R.id.popupwindow_logout_layout) {
            // 确定退出当前账户方法
            logout();

        } else if (id == R.id.popupwindow_quit_layout) {
            // 退出客户端
            mLogoutPopupWindow.dismiss();
            // Exits through the base application instead of only finishing this screen.
            getBaseApplication().exit();

        }
    }

    /**
     * 修改密码事件处理方法
     */
    private void handlerModifyPasswordEvent() {
        Intent modifyPasswordIntent = new Intent(this, ModifyPasswordActivity.class);
        startActivity(modifyPasswordIntent);
    }

    /**
     * 绑定手机事件处理方法
     */
    private void handlerBindMobileEvent() {
        Intent bindMobileIntent = new Intent(this, BindMobileActivity.class);
        startActivity(bindMobileIntent);
    }

    /**
     * 切换皮肤事件处理方法
     */
    private void handlerChangeThemeEvent() {
        Intent changeTemeIntent = new Intent(this, ChangeThemeActivity.class);
        startActivity(changeTemeIntent);
    }

    /**
     * 需要清除数据
     */
    private void startClearDataPopupWindow() {
        // Any earlier popup is dismissed and dropped first, so at most one clear-data popup is
        // showing.
        if (mClearDataPopupWindow != null) {
            mClearDataPopupWindow.dismiss();
            mClearDataPopupWindow = null;
        }
        mClearDataPopupWindow = new ClearDataPopupWindow(this, this);
        // Anchored to root_view at the bottom centre with no offset; the logout popup below is
        // centred instead.
        mClearDataPopupWindow.showAtLocation((View) findViewById(R.id.root_view),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 需要退出登录
     */
    private void handlerLogoutEvent() {
        if (mLogoutPopupWindow != null) {
            mLogoutPopupWindow.dismiss();
            mLogoutPopupWindow = null;
        }
        mLogoutPopupWindow = new LogoutPopupWindow(this, this);
        mLogoutPopupWindow.showAtLocation((View) findViewById(R.id.root_view), Gravity.CENTER, 0, 0);
    }

    /**
     * 退出当前号码，账户
     */
    private void logout() {
        // Dismisses the popup, logs out, clears auto-login data and opens the login screen. This
        // activity is not finished here.
        mLogoutPopupWindow.dismiss();
        LogoutManager logoutManager = new LogoutManager(this);
        logoutManager.logout(LogoutType.LOGOUT);

        // 注销清除自动登录相关信息，避免自动登录
        AutoLoginManager.getInstance(this).clear();

        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
    }

    /**
     * 触发Checking更新事件方法
     */
    private void handlerCheckUpdateEvent() {
        checkUpdateInfo();
    }

    /**
     * <p>
     * 设置是否需要关注用户界面方法。
     * </p>
     * 
     * @param prevStatus is了当前界面自动状态
     */
    private void changeNeedBeConcerned(final boolean prevStatus) {
        // prevStatus is the state the toggle has just switched to, as passed from onToggle.
        // Whenever the change cannot be applied, the button is set to its negation. Example:
        // tapping to on gives prevStatus true, and a failure sets the button back to off.
        final String selfUserId = getUserId_2();
        if (Util.isNullOrEmpty(selfUserId)) {
            // An empty own user id throws on the UI thread, because this runs from the toggle
            // callback.
            throw new IllegalArgumentException("selfUserId is null or empty.");
        }

        User selfUser = MobileManager.getInstance(this).getUser(selfUserId);
        // If the user is not cached locally, a profile fetch is queued and the user is asked to
        // wait. The toggle is reverted on this path.
        if (selfUser == null) {
            // 获取个人信息
            ThreadPool.queueWork(new SelfInfoRunnable(this, null));
            CustomToast
                    .showShortText(
                            this,
                            getString(R.string.smart_bra_biz_user_setting_waitting_to_pull_user_info_from_server));
            changeNeedBeConcernedButtonStatus(!prevStatus);

        } else {
            ThreadPool.queueWork(new Runnable() {
                @Override
                public void run() {

                    // ConcernedWork is invoked on the worker thread with command (11, 3) and the
                    // requested state, and the result is cast to Boolean; null counts as failure
                    // below.
                    final Boolean respondConcernedStatus = (Boolean) new ConcernedWork(
                            SettingActivity.this).invoke(new Command(
                            (byte) 11, (short) 3), prevStatus);

                    final Activity activity = SettingActivity.this;
                    // UI updates are skipped once the screen is finishing, so a late reply is
                    // dropped.
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // Failure covers a null result and a change of logged-in user
                                // while the request ran. In both cases the toggle returns to its
                                // state before the tap.
                                if (respondConcernedStatus == null
                                        || !selfUserId
                                                .equalsIgnoreCase(SettingActivity.this.getUserId_2())) {
                                    // 异常情况，或用户已经退出专属账号，依然显示原有状态
                                    CustomToast.showShortText(
                                            activity,
                                            SettingActivity.this
                                                    .getString(R.string.smart_bra_biz_user_setting_failed_to_modify_concerned_status));

                                    changeNeedBeConcernedButtonStatus(!prevStatus);

                                } else {
                                    // Otherwise the button shows the status the server returned,
                                    // which may differ from what was requested.
                                    changeNeedBeConcernedButtonStatus(respondConcernedStatus);
                                }
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * <p>
     * 更改需要关注按钮状态方法。
     * </p>
     * 
     * @param status is 需要关注用户的自动状态
     */
    private void changeNeedBeConcernedButtonStatus(final boolean status) {
        // The status is applied 20 ms later through a Handler created on the calling thread. Every
        // call shown is on the UI thread, so the Handler uses the main looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mNeedBeConcernedButton.setStatus(status);
            }
        }, 20);
    }

    /**
     * <p>
     * 更新个人设置状态方法。
     * </p>
     */
    private void updateNeedBeConcernedStatus() {
        ThreadPool.queueWork(new Runnable() {
            @Override
            public void run() {

                // Command (11, 5) is sent with no extra argument; a null result leaves the button
                // as it is.
                final Boolean respondConcernedStatus = (Boolean) new ConcernedWork(
                        SettingActivity.this).invoke(new Command(
                        (byte) 11, (short) 5));
                final Activity activity = SettingActivity.this;
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (respondConcernedStatus != null) {
                                mNeedBeConcernedButton.setStatus(respondConcernedStatus);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * <p>
     * 检查更新信息
     * </p>
     */
    private void checkUpdateInfo() {
        // Shows the checking dialog and queues CheckUpdateRunnable, which reports back through
        // mSettingHandler; nothing starts if the screen is finishing.
        final Activity activity = SettingActivity.this;
        if (activity != null && !activity.isFinishing()) {
            // The update manager's stop-download flag is reset to false before every manual check.
            mUpdateManager.setStopDownApk(false);
            mProgressDialog.setMessage(R.string.smart_bra_biz_update_version_checking);
            mProgressDialog.show();
            Logger.i(TAG, "UI click to check update...");
            ThreadPool.queueWork(new CheckUpdateRunnable(activity, mSettingHandler));
        }
    }

    /**
     * <p>
     * 验证版本更新任务处理器。
     * </p>
     * 
     */
    private static class SettingHandler extends Handler {

        /**
         * The weak reference keeps queued messages from holding the activity, and handleMessage
         * drops messages once the activity is gone or finishing.
         */
        private final WeakReference<SettingActivity> mTarget;

        public SettingHandler(SettingActivity settingActivity) {
            mTarget = new WeakReference<SettingActivity>(settingActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SettingActivity settingActivity = mTarget.get();
            if (settingActivity == null || settingActivity.isFinishing()) {
                return;
            }

            // The checking dialog is dismissed for every message code, including codes that the
            // switch ignores.
            ProgressDialog.dismissProgressDialog(settingActivity.mProgressDialog);
            // Codes 0 and 2 show the version dialog with third argument 1, and code 3 shows it
            // with 2. Code 1 toasts that the version is the latest, and code 4 toasts that the
            // check failed.
            switch (msg.what) {
                case 0:
                    settingActivity.mUpdateManager.showVersionDialog(settingActivity,
                            settingActivity.mUpdateConfig.isForcedUpdate(),
                            1);
                    break;
                case 1:
                    // A duration of 0 equals Toast.LENGTH_SHORT.
                    CustomToast.makeText(
                            settingActivity,
                            settingActivity.getResources().getString(
                                    R.string.smart_bra_biz_update_version_is_latest),
                            0).show();
                    break;
                case 2:
                    settingActivity.mUpdateManager.showVersionDialog(settingActivity,
                            settingActivity.mUpdateConfig.isForcedUpdate(),
                            1);
                    break;
                case 3:
                    settingActivity.mUpdateManager.showVersionDialog(settingActivity,
                            settingActivity.mUpdateConfig.isForcedUpdate(),
                            2);
                    break;
                case 4:
                    CustomToast.makeText(
                            settingActivity,
                            settingActivity.getResources().getString(
                                    R.string.smart_bra_biz_update_failed_to_check),
                            0).show();
                    break;
            }
        }

    }
}
