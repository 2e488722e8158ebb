/*
 * Shows the signed-in user's profile page: avatar, display name, current app version and a row of
 * entries that open other screens or start an update check. Visitors are sent to login and the
 * activity finishes in onCreate. While resumed, a broadcast receiver listens for user-refresh
 * broadcasts and either reloads the profile from the local store or closes the page. onPause
 * unregisters the receiver, so registrations never stack across resumes. The update check runs on
 * ThreadPool after a progress dialog is shown, and its outcome comes back as a message code to
 * SettingHandler, which dismisses the dialog and picks a dialog or toast.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolor.common.app.BaseBroadcastReceiver;
import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.config.UpdateConfig;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.update.CheckUpdateRunnable;
import com.smart.bra.business.update.UpdateManager;
import com.smart.bra.business.user.UserStateBusiness;
import com.smart.bra.business.user.async.SelfInfoRunnable;
import com.smart.bra.business.user.worker.user.UserAvatarUtil;
import com.smart.bra.business.util.HeadIconParser;
import com.smart.bra.phone.R;
import com.smart.bra.phone.ui.asld.UserSettingActivity;
import com.smart.bra.phone.util.PhoneBusiness;

import java.lang.ref.WeakReference;

/**
 * 我的
 */
public class MineActivity extends BaseActivity implements
        android.view.View.OnClickListener,
        CustomNavigationView.OnNavigationLeftImageViewListener {
    /**
     * 日志TAG
     */
    private static final String TAG = "MineActivity";
    /**
     * 顶部导航栏
     */
    private CustomNavigationView mCustomNavigationView;
    /**
     * 我的头像
     */
    private ImageView mMinePhotoIv;
    /**
     * 我的昵称
     */
    private TextView mMineNameTv;
    /**
     * 版本检查
     */
    private TextView mCheckUpdateTv;
    /**
     * 头像点击事件
     */
    private RelativeLayout mMinePhotoLayout;
    /**
     * 收藏
     */
    private RelativeLayout mCollectionLayout;
    /**
     * 订单
     */
    private RelativeLayout mOrderFormLayout;
    /**
     * 评价事件
     */
    private RelativeLayout mEvaluationLayout;
    /**
     * 意见反馈
     */
    private RelativeLayout mFeedBackLayout;
    /**
     * 关于我们
     */
    private RelativeLayout mAboutUsLayout;
    /**
     * 版本更新
     */
    private RelativeLayout mCheckUpdateLayout;
    /**
     * 商家管理
     */
    private RelativeLayout mMerchantLayout;
    /**
     * 广播接收者
     */
    private ChangeUserInfoReceiver mChangeUserInfoReceiver;
    /**
     * Handler
     */
    private SettingHandler mSettingHandler;
    /**
     * 商家管理所在的父布局
     */
    private LinearLayout mMineMerchantLayout;
    /**
     * 加载数据时的进度条
     */
    private ProgressDialog mProgressDialog;
    /**
     * 处理更新版本的类
     */
    private UpdateManager mUpdateManager;
    /**
     * 更新版本的配置文件
     */
    private UpdateConfig mUpdateConfig;
    /**
     * 头像解析类
     */
    private HeadIconParser mHeadIconParser;
    /**
     * 关于{@link MobileManager}的控制类
     */
    private MobileManager mMobileManager;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hg_uws_phone_mine_layout);
        // initParams runs before the visitor check, so the singletons and the handler exist even
        // on the path that finishes at once.
        initParams();
        // For a visitor the views are never looked up, so every view field stays null;
        // loadSelfUserInfo and updateUserInfo repeat the visitor check, which keeps them from
        // touching those fields.
        if (getUserType() == UserType.Visitor) {
            PhoneBusiness.startLoginActivity(this, true);
            finish();
        } else {
            findViewById();
            showViews();
            addListeners();
        }
    }

    /**
     * @description 初始化参数
     */
    private void initParams() {
        mHeadIconParser = HeadIconParser.getInstance(this);
        mMobileManager = MobileManager.getInstance(this);
        mUpdateManager = UpdateManager.getInstance(this);
        mUpdateConfig = UpdateConfig.getInstance(this);
        // The handler is built here on the main thread with the no-argument Handler constructor,
        // so its messages are handled on the main looper, where views and dialogs may be touched.
        mSettingHandler = new SettingHandler(this);
    }

    /**
     * @description 查找控件
     */
    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mMinePhotoIv = (ImageView) findViewById(R.id.mine_photo_iv);
        mMineNameTv = (TextView) findViewById(R.id.mine_name_tv);
        mCheckUpdateTv = (TextView) findViewById(R.id.check_update_tv);
        mMinePhotoLayout = (RelativeLayout) findViewById(R.id.mine_photo_layout);
        mCollectionLayout = (RelativeLayout) findViewById(R.id.collection_layout);
        mOrderFormLayout = (RelativeLayout) findViewById(R.id.event_order_form_layout);
        mEvaluationLayout = (RelativeLayout) findViewById(R.id.event_evaluation_layout);
        mFeedBackLayout = (RelativeLayout) findViewById(R.id.feed_back_layout);
        mAboutUsLayout = (RelativeLayout) findViewById(R.id.about_us_layout);
        mCheckUpdateLayout = (RelativeLayout) findViewById(R.id.check_update_layout);
        mMerchantLayout = (RelativeLayout) findViewById(R.id.merchant_layout);
        mMineMerchantLayout = (LinearLayout) findViewById(R.id.mine_merchant_layout);
    }

    /**
     * @description 显示资源
     */
    private void showViews() {
        // The dialog is created once and reused by every update check; SettingHandler dismisses it
        // when a result arrives.
        mProgressDialog = ProgressDialog.createProgressDialog(this);
        String version = Util.getApplicaionVersion(this);
        // The version string fills the format placeholder of the resource string, so that resource
        // must contain a placeholder that accepts a string argument.
        mCheckUpdateTv.setText(String.format(
                getString(R.string.smart_bra_biz_hg_current_version), version));
    }

    /**
     * @description 监听器
     */
    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mMinePhotoIv.setOnClickListener(this);
        mMinePhotoLayout.setOnClickListener(this);
        mCollectionLayout.setOnClickListener(this);
        mOrderFormLayout.setOnClickListener(this);
        mEvaluationLayout.setOnClickListener(this);
        mFeedBackLayout.setOnClickListener(this);
        mAboutUsLayout.setOnClickListener(this);
        mCheckUpdateLayout.setOnClickListener(this);
        mMerchantLayout.setOnClickListener(this);
    }

    /**
     * @description 从其他Activity返回后，重新加载数据并且判断是商家还是普通用户
     */
    @Override
    protected void onResume() {
        // The receiver is registered before SelfInfoRunnable is queued, so any refresh broadcast
        // sent after the runnable starts is received; the local load gives the view its content
        // right away.
        super.onResume();
        registerRec();
        loadSelfUserInfo();
        updateUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check and reset let onPause run even if no receiver was registered, and prevent
        // a second unregister, which would throw IllegalArgumentException.
        if (mChangeUserInfoReceiver != null) {
            unregisterReceiver(mChangeUserInfoReceiver);
            mChangeUserInfoReceiver = null;
        }
    }

    /**
     * @description 注册用户信息变更广播接收者
     */
    private void registerRec() {
        // A new receiver is made on each resume; this works only because onPause unregisters and
        // clears the previous one.
        mChangeUserInfoReceiver = new ChangeUserInfoReceiver();

        // onReceive checks the same action string again, so both places must change together.
        IntentFilter filter = new IntentFilter(
                "com.szlanyou.action.REFRESH_USER");
        registerReceiver(mChangeUserInfoReceiver, filter);
    }

    /**
     * 从本地数据库中加载用户信息
     */
    private void loadSelfUserInfo() {
        if (getUserType() != UserType.Visitor) {
            // The profile comes from the local store keyed by getUserId_2(); a missing user leaves
            // headPhoto null and the name empty.
            User selfUser = mMobileManager.getUser(getUserId_2());
            String headPhoto = selfUser == null ? null : selfUser
                    .getHeadPhoto();
            // A network URL is mapped by UserAvatarUtil to a local path for that avatar; any other
            // value is treated as a photo name and resolved through HeadIconParser.
            if (Util.isNetworkUrl(headPhoto)) {
                headPhoto = UserAvatarUtil.getThirdHeadPhotoPath(
                        MineActivity.this, headPhoto);
                UserStateBusiness.setIconImageBackground(mMinePhotoIv,
                        headPhoto);
            } else {
                UserStateBusiness
                        .setIconImageBackground(
                                mMinePhotoIv,
                                mHeadIconParser
                                        .getHeadPhotoByPhotoName(headPhoto));
            }
            // The merchant section is shown only for UserType.Merchant and hidden with GONE
            // otherwise, so it takes no space for other users.
            mMineMerchantLayout.setVisibility(getUserType() == UserType.Merchant ? View.VISIBLE
                    : View.GONE);
            // Example: nickname "" and account "abc" shows "abc"; if both are null or empty, an
            // empty string is set rather than leaving the previous text in place.
            String showName = "";
            // 处理显示名称：优先昵称，其次账号
            if (selfUser != null) {
                showName = selfUser.getNickName();
                if (Util.isNullOrEmpty(showName)) {
                    showName = selfUser.getUserAccount();
                }
                if (Util.isNullOrEmpty(showName)) {
                    showName = "";
                }
            }
            mMineNameTv.setText(showName);
        }
    }

    /**
     * @description 更新用户信息
     */
    private void updateUserInfo() {
        if (getUserType() != UserType.Visitor) {
            // Nothing here waits for the runnable; the view only changes again when
            // loadSelfUserInfo runs, on the next resume or a matching refresh broadcast.
            ThreadPool.queueWork(new SelfInfoRunnable(this, null));
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The avatar image and its surrounding layout both open the same settings screen; ids not
        // matched here are ignored.
        if (viewId == R.id.mine_photo_iv || viewId == R.id.mine_photo_layout) {
            // 点击头像
            handlerPhotoEvent();
        } else if (viewId == R.id.collection_layout) {
            // 点击收藏
            handlerCollectionEvent();
        } else if (viewId == R.id.event_order_form_layout) {
            // 点击订单
            handlerOrderFormEvent();
        } else if (viewId == R.id.event_evaluation_layout) {
            // 点击评价
            handlerEvaluationEvent();
        } else if (viewId == R.id.feed_back_layout) {
            // 点击意见反馈
            handlerFeedBackEvent();
        } else if (viewId == R.id.about_us_layout) {
            // 点击关于我们
            handlerAboutUsEvent();
        } else if (viewId == R.id.check_update_layout) {
            // 点击版本更新
            handlerCheckUpdateEvent();
        } else if (viewId == R.id.merchant_layout) {
            // 点击商家管理
            handlerMerchantEvent();
        }
    }

    /**
     * 点击头像处理
     */
    private void handlerPhotoEvent() {
        startActivity(new Intent(this, UserSettingActivity.class));
    }

    /**
     * 点击收藏处理
     */
    private void handlerCollectionEvent() {
        startActivity(new Intent(this, EventCollectionActivity.class));
    }

    /**
     * 点击订单处理
     */
    private void handlerOrderFormEvent() {
        startActivity(new Intent(this, EventOrderFormActivity.class));
    }

    /**
     * 点击评价处理
     */
    private void handlerEvaluationEvent() {
        startActivity(new Intent(this, AtMeQuestionActivity.class));
    }

    /**
     * 点击意见反馈处理
     */
    private void handlerFeedBackEvent() {
        startActivity(new Intent(this, FeedBackActivity.class));
    }

    /**
     * 点击关于我们处理
     */
    private void handlerAboutUsEvent() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    /**
     * 点击版本更新检查处理
     */
    private void handlerCheckUpdateEvent() {
        checkUpdateInfo();
    }

    /**
     * 点击商家管理处理
     */
    private void handlerMerchantEvent() {
        startActivity(new Intent(this, MerchantActivity.class));
    }

    /**
     * @description 左侧按钮事件
     * @see {@link CustomNavigationView.OnNavigationLeftImageViewListener#onLeftImageView(android.view.View)}
     */
    @Override
    public void onLeftImageView(View v) {
        // The navigation bar's left image closes this page.
        finish();
    }

    /**
     * @description 检查版本更新UI界面提示
     */
    private void checkUpdateInfo() {
        if (this == null || isFinishing()) {
            return;
        }
        // setStopDownApk(false) is called on every check, before the dialog is shown and the work
        // is queued.
        mUpdateManager.setStopDownApk(false);
        // 确保进度条显示
        mProgressDialog
                .setMessage(R.string.smart_bra_biz_update_version_checking);
        // The dialog is shown before the work is queued, so the handler's dismiss always comes
        // after the show even if the check finishes quickly.
        mProgressDialog.show();
        Logger.i(TAG, "UI click to check update...");
        // The result reaches SettingHandler as a message whose what code selects the reaction.
        ThreadPool.queueWork(new CheckUpdateRunnable(this, mSettingHandler));
    }

    /**
     * 广播接口
     */
    private class ChangeUserInfoReceiver extends BaseBroadcastReceiver {
        /*
         * (non-Javadoc)
         * @see com.selvolor.common.app.BaseBroadcastReceiver#onReceive(android.content
         * .Context, android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered without a handler, so this runs on the main thread and
            // loadSelfUserInfo can update views directly.
            super.onReceive(context, intent);
            String action = intent.getAction();
            if ("com.szlanyou.action.REFRESH_USER".equals(action)) {
                String userId = intent.getStringExtra("USER_ID");
                // Broadcasts for other users, or without USER_ID, are ignored; the id comparison
                // ignores case.
                if (userId != null && userId.equalsIgnoreCase(getUserId_2())) {
                    // Only the presence of INVALID_USER matters, not its value: present closes the
                    // page, absent reloads the profile from the local store.
                    if (intent.hasExtra("INVALID_USER")) {
                        MineActivity.this.finish();
                    } else {
                        loadSelfUserInfo();
                    }
                }
            }
        }
    }

    /**
     * @description 更新版本的handler
     */
    private static class SettingHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while an update result is still queued,
         * instead of the pending message keeping it alive.
         */
        private final WeakReference<MineActivity> mTarget;

        public SettingHandler(MineActivity activity) {
            mTarget = new WeakReference<MineActivity>(activity);
        }

        /*
         * (non-Javadoc)
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MineActivity activity = mTarget.get();
            // Results that arrive after the activity is gone or finishing are dropped, which also
            // skips dismissing the dialog.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The dialog is dismissed for every code, including codes not listed in the switch,
            // which then do nothing more.
            ProgressDialog.dismissProgressDialog(activity.mProgressDialog);
            switch (msg.what) {
                // Codes 0 and 2 take the same path and pass 1 to showVersionDialog, code 3 passes
                // 2, and codes 1 and 4 only show a toast; the forced-update flag is read from
                // UpdateConfig when the message is handled.
                case 0:
                    activity.mUpdateManager.showVersionDialog(activity,
                            activity.mUpdateConfig.isForcedUpdate(), 1);
                    break;
                case 2:
                    activity.mUpdateManager.showVersionDialog(activity,
                            activity.mUpdateConfig.isForcedUpdate(), 1);
                    break;
                case 1:
                    CustomToast
                            .makeText(
                                    activity,
                                    activity.getResources()
                                            .getString(
                                                    R.string.smart_bra_biz_update_version_is_latest),
                                    Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    activity.mUpdateManager.showVersionDialog(activity,
                            activity.mUpdateConfig.isForcedUpdate(), 2);
                    break;
                case 4:
                    CustomToast
                            .makeText(
                                    activity,
                                    activity.getResources()
                                            .getString(
                                                    R.string.smart_bra_biz_update_failed_to_check),
                                    Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
