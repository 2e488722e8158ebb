/*
 * Shows the guide screen and decides where the app goes next. onCreate loads GuideConfig and
 * builds one guide page. Then it either waits for the user or, once the guide has been read, posts
 * LoadRunnable on LoadDataHandler to run after DELAYED_TIME. When the runnable fires it checks the
 * read flag again: if set, it opens the sign-in activity; if not, it logs in as a guest and opens
 * the main activity. Selecting the last page posts the runnable again, leaving that page cancels
 * it, and onDestroy removes it so no activity is started after the screen is gone.
 */
package com.smart.bra.business.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.indicator.CirclePageIndicator;
import com.smart.bra.business.R;
import com.smart.bra.business.auth.AutoLoginManager;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.auth.LoginTask;
import com.smart.bra.business.config.GuideConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面基类Activity，用于展示程序功能和特点的引导页面，
 * 是否已阅读由GuideConfig记录。
 */
public abstract class BaseGuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "BaseGuideActivity";
    /**
     * Delay in milliseconds, so 2000 means the automatic forward happens two seconds after it is
     * posted.
     */
    private static final int DELAYED_TIME = 2000;
    /**
     * 滚动视图
     */
    private ViewPager mViewPager;
    /**
     * 滚动适配器
     */
    private GuidePagerAdapter mPagerAdapter;
    /**
     * 滚动页面集合
     */
    private List<View> mViews;
    /**
     * 滚动Item小圆点
     */
    private CirclePageIndicator mCirclePageIndicator;
    /**
     * 登录异步任务处理器
     */
    private LoginTask mLoginTask;
    /**
     * 异步数据处理器
     */
    private LoadDataHandler mLoadDataHandler;
    /**
     * 加载数据Runnable
     */
    private LoadRunnable mLoadRunnable;
    /**
     * GuideConfig配置信息
     */
    private GuideConfig mGuideConfig;

    /**
     * ===========Activity声明周期方法Start===========
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before showViews and addViews, because both read the read flag through this
        // field.
        mGuideConfig = GuideConfig.getInstance(this);

        // The layout must be inflated before findViewById below, or the pager and indicator
        // lookups return null.
        setContentView(R.layout.smart_bra_biz_guide_layout);

        // 发现控件
        findViewById();
        // 显示视图
        showViews();
        // 添加监听器
        addListeners();
    }

    /**
     * 启动目标Activity
     */
    private void launcherTargetActivity() {
        // Assumes the application object is a BaseApplication; any other class makes this cast
        // throw.
        BaseApplication baseApplication = (BaseApplication) getApplicationContext();

        Class<?> targetActivityClass = baseApplication.getSignInActivityClass();
        // Without a configured sign-in class this method does nothing and the guide stays on
        // screen.
        if (targetActivityClass != null) {
            GuideConfig guideConfig = GuideConfig.getInstance(this);
            boolean isRead = guideConfig.isRead();
            // Forwards only when the guide has already been read; otherwise the user stays on the
            // guide.
            if (isRead) {
                Intent intent = new Intent(BaseGuideActivity.this, targetActivityClass);
                startActivity(intent);
                // Closing is delegated to the subclass through the abstract closeGuideActivity
                // instead of a direct finish.
                closeGuideActivity(true);
            }
        }
    }

    /**
     * 找到控件的实例
     */
    private void findViewById() {
        // Both views are stored before showViews runs, which dereferences them without null
        // checks.
        setViewPager((ViewPager) findViewById(R.id.guide_viewpager));
        setCirclePageIndicator((CirclePageIndicator) findViewById(R.id.guide_indicator));
    }

    /**
     * 显视视图
     */
    private void showViews() {
        // 添加多个页面
        addViews();
        // 创建滑动适配器
        mPagerAdapter = new GuidePagerAdapter();
        // 绑定数据
        mPagerAdapter.setData(mViews);
        // 为ViewPager绑定适配器
        mViewPager.setAdapter(mPagerAdapter);
        // 为PageIndicator绑定滚动适配器
        mCirclePageIndicator.setViewPager(mViewPager);

        // Created here for every launch; handlerOnPageSelected recreates them only if they are
        // still null.
        mLoadDataHandler = new LoadDataHandler(this);
        mLoadRunnable = new LoadRunnable(this);

        // 决定是否启动
        boolean isRead = mGuideConfig.isRead();
        // When the guide was read on an earlier launch, the screen forwards by itself after
        // DELAYED_TIME instead of waiting for a swipe.
        if (isRead) {
            // 异步延时加载数据
            mLoadDataHandler.postDelayed(mLoadRunnable, DELAYED_TIME);
        }
    }

    /**
     * 所有控件的事件监听器
     */
    private void addListeners() {
    }

    /**
     * 每次增加一个页面，直接在这个addViews里面进行添加
     */
    public void addViews() {
        // The page is inflated with a null root, so the layout params of its top-level view are
        // not applied by a parent.
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View lastView = layoutInflater.inflate(R.layout.smart_bra_biz_guide_inner_pager_4_layout, null);
        // Tapping the page before the guide is read goes to the sign-in screen.
        lastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoginActivity();
            }
        });

        mViews = new ArrayList<View>();
        boolean isRead = mGuideConfig.isRead();
        // Both branches add the same single page and hide the dot indicator, so mViews always
        // holds exactly one view and the last page is position 0.
        if (!isRead) {
            mViews.add(lastView);
            mCirclePageIndicator.setVisibility(View.GONE);
        } else {
            mViews.add(lastView);
            // When already read, the page ignores taps; leaving it is handled only by the delayed
            // runnable.
            lastView.setOnClickListener(null);
            mCirclePageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * ===========控件监听事件的方法Start===========
     */

    @Override
    public void onClick(View v) {
        // Handles clicks by view id, and only a view with id start_app_tv triggers the guest path.
        int viewId = v.getId();
        if (viewId == R.id.start_app_tv) {
            startMainActivity();
        }
    }

    /**
     * ===========启动业务Activity的方法Start===========
     */

    /**
     * 打开登录界面
     */
    private void startLoginActivity() {
        // 获取全局变量中的SignInActivity界面Class对象
        BaseApplication baseApplication = (BaseApplication) getApplication();
        Class<?> baseLoginActivityClass = baseApplication.getSignInActivityClass();

        if (baseLoginActivityClass != null) {
            // Marks the guide as read before leaving, so the next launch takes the delayed
            // auto-forward branch in showViews.
            mGuideConfig.setRead(true);

            // 打开登录界面
            Intent intent = new Intent(BaseGuideActivity.this, baseLoginActivityClass);
            startActivity(intent);
            // Finishing removes the guide from the back stack, so Back from sign-in does not
            // return here.
            finish();
        }
    }

    /**
     * 如果是游客登录这里，则执行进入主页，并记录该次登录的记录，以便下次自动登录
     */
    private void startMainActivity() {
        // 获取全局变量中的MainActivity界面Class对象
        BaseApplication baseApplication = (BaseApplication) getApplication();
        Class<?> baseMainActivityClass = baseApplication.getMainActivityClass();


        // With no main activity class configured, no guest data is written and the guide is not
        // marked read.
        if (baseMainActivityClass != null) {
            // 执行游客登录操作
            AutoLoginManager autoLoginManager = AutoLoginManager.getInstance(this);

            // The guest user id is the decimal text of Long.MAX_VALUE, 9223372036854775807; the
            // same string is passed to restoreLongConnector below.
            String YOUKE_LOGIN_USER_ID = String.valueOf(Long.MAX_VALUE);
            String YOUKE_LOGIN_ACCOUNT = "YouKe";
            String YOUKE_LOGIN_USER_NAME = "游客";

            autoLoginManager.setUserId(YOUKE_LOGIN_USER_ID);
            autoLoginManager.setUserLoginAccount(YOUKE_LOGIN_ACCOUNT);
            autoLoginManager.setUserAccount(YOUKE_LOGIN_ACCOUNT);
            autoLoginManager.setUserName(YOUKE_LOGIN_USER_NAME);
            autoLoginManager.setUserPassword("1");
            autoLoginManager.setUserType(UserType.Visitor);
            autoLoginManager.setUserLoginAccount(YOUKE_LOGIN_ACCOUNT);

            // 恢复数据库名称和相关数据
            autoLoginManager.restoreDbName();
            // Runs after all the guest fields above are set, so the restore steps see the guest
            // identity.
            autoLoginManager.restoreHeyGoingData();

            // 调试信息
            Logger.d(TAG, "YouKe Login: " + autoLoginManager.toString());

            // 恢复长连接
            LoginManager loginManager = new LoginManager(this);
            // Reconnects the long connection under the guest id before the main screen opens.
            loginManager.restoreLongConnector(YOUKE_LOGIN_USER_ID, false);

            mGuideConfig.setRead(true);

            Intent intent = new Intent(BaseGuideActivity.this, baseMainActivityClass);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 关闭登录异步任务
     */
    protected void cancelLoginTask() {
        // Cancels with interruption allowed and clears the field, so repeated calls do nothing.
        if (mLoginTask != null) {
            mLoginTask.cancel(true);
            mLoginTask = null;
        }
    }

    /**
     * ===========ViewPager的事件监听器Start===========
     */

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 处理某一页被选中的情况
        handlerOnPageSelected(position);
    }

    /**
     * 处理某一页被选中的情况
     */
    private void handlerOnPageSelected(int position) {
        // Guards against a page event arriving before addViews has built the list.
        if (mViews != null) {
            // With the single page built by addViews, this matches position 0.
            if (position == mViews.size() - 1) {
                if (mLoadDataHandler == null) {
                    mLoadDataHandler = new LoadDataHandler(this);
                }

                if (mLoadRunnable == null) {
                    mLoadRunnable = new LoadRunnable(this);
                }

                // Reaching the last page schedules the same forward that showViews schedules for
                // returning users.
                mLoadDataHandler.postDelayed(mLoadRunnable, DELAYED_TIME);
            } else if (mLoadDataHandler != null && mLoadRunnable != null) {
                // Moving away from the last page cancels a forward that has not run yet.
                mLoadDataHandler.removeCallbacks(mLoadRunnable);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // Only logs the scroll state; no navigation depends on it.
        Logger.d(TAG, "onPageScrollStateChanged, state: " + state);
    }

    /**
     * ===========设置和获取控件的属性方法Start===========
     */

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void setCirclePageIndicator(CirclePageIndicator circlePageIndicator) {
        mCirclePageIndicator = circlePageIndicator;
    }

    /**
     * ===========父类中方法的重写Start===========
     */

    @Override
    protected boolean isCheckUser() {
        return false;
    }

    /**
     * ===========关闭该页面Start===========
     */

    public abstract void closeGuideActivity(Boolean flag);

    /**
     * ===========Activity声明周期方法Start===========
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadDataHandler != null) {
            // Removes a pending LoadRunnable so it cannot start an activity after this one is
            // destroyed.
            mLoadDataHandler.removeCallbacks(mLoadRunnable);
        }
    }

    /**
     * ===========异步加载相关的Handler和Runnable Start===========
     */

    /**
     * 异步加载数据的Runnable
     */
    private class LoadRunnable implements Runnable {

        /**
         * Held weakly so that a runnable still waiting in the handler queue does not keep a
         * destroyed activity alive.
         */
        private final WeakReference<BaseGuideActivity> mTarget;

        public LoadRunnable(BaseGuideActivity baseGuideActivity) {
            mTarget = new WeakReference<BaseGuideActivity>(baseGuideActivity);
        }

        @Override
        public void run() {
            BaseGuideActivity baseGuideActivity = mTarget.get();
            if (baseGuideActivity != null) {
                // Skips the forward if the activity has been collected or is already finishing,
                // for example after the user tapped through to sign-in.
                if (baseGuideActivity.isFinishing()) {
                    return;
                }

                // 用于判断当前已经过范例化界面,不应该再进入范例页面
                boolean isRead = mGuideConfig.isRead();
                if (isRead) {
                    launcherTargetActivity();
                } else {
                    // When the guide has never been read, the delayed forward ends in the guest
                    // login of startMainActivity.
                    startMainActivity();
                }
            }
        }
    }

    /**
     * 异步加载数据的Handler
     */
    private static class LoadDataHandler extends Handler {

        /**
         * Weak reference for the same reason as in LoadRunnable, since a Handler can outlive the
         * activity that created it.
         */
        private final WeakReference<BaseGuideActivity> mTarget;

        /**
         * 构造方法
         *
         * @param baseGuideActivity BaseGuideActivity
         */
        public LoadDataHandler(BaseGuideActivity baseGuideActivity) {
            mTarget = new WeakReference<BaseGuideActivity>(baseGuideActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BaseGuideActivity baseGuideActivity = mTarget.get();
            if (baseGuideActivity != null) {
                if (baseGuideActivity.isFinishing()) {
                    return;
                }

                // No message codes are handled; the handler is used here only to post LoadRunnable
                // with a delay.
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }
    }
}
