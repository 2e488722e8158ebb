/*
 * Base screen listing merchant-published events in a pull-to-refresh list; subclasses only supply
 * navigation to an event's detail. onCreate builds the views, the adapter and an image cache, then
 * starts an entry-mode load. Pull-down and load-more gestures start further loads unless one is
 * still running. getData stops any previous EventsMerchantPublishOnePageThread, checks that a city
 * is chosen, and starts a new thread whose time bounds come from the adapter's current events.
 * Results come back through a callback that switches to the UI thread, ends the matching gesture
 * and replaces the adapter data. Image work pauses while flinging and while the screen is paused,
 * and resumes half a second after onResume.
 */
package com.smart.bra.business.merchant.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvolor.common.core.Action;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.cache.EventImageCacheImpl;
import com.smart.bra.business.config.CityConfig;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.merchant.adapter.BaseReleaseEventAdapter;
import com.smart.bra.business.merchant.async.EventsMerchantPublishOnePageThread;
import com.smart.bra.business.util.ImageCacheManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

/**
 * 基础－商户发布活动
 */
public abstract class BaseReleaseEventActivity extends BaseActivity implements PullRefreshView.OnPullDownListener, AdapterView.OnItemClickListener, CustomNavigationView.OnNavigationLeftImageViewListener, AbsListView.OnScrollListener {

    private CustomNavigationView mCustomNavigationView;
    private PullRefreshView mPullRefreshView;
    private ListView mListView;
    private BaseReleaseEventAdapter mAdapter;

    private ImageCacheManager mImageCacheManager;
    private CityConfig mCityConfig;

    private EventsMerchantPublishOnePageThread mEventsMerchantPublishOnePageThread;
    /**
     * Kept in a field because the thread holds the callback only weakly; replacing it on each load
     * lets the old callback be collected, so an old thread stops delivering.
     */
    private Action.One<List<Event>> mAction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_biz_merchant_release_event_layout);

        // Order matters: views must be found before showViews attaches the adapter and starts the
        // first load, and showViews must create mImageCacheManager before listeners can fire
        // scroll events that use it.
        initParams();
        findViewById();
        showViews();
        addListeners();
    }

    private void initParams() {
        mCityConfig = CityConfig.getInstance(this);
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mPullRefreshView = (PullRefreshView) findViewById(R.id.merchant_release_event_listview);
    }

    private void showViews() {
        // Created here in onCreate so it exists before onResume posts to it.
        mLoadDataHandler = new LoadDataHandler(this);
        mAdapter = new BaseReleaseEventAdapter(this, mLoadDataHandler);

        // getImageCacheManager creates the manager once, after mAdapter is set, since the manager
        // is initialised with the adapter.
        mAdapter.setImageCacheManager(getImageCacheManager());

        mListView = mPullRefreshView.getListView();
        mListView.setAdapter(mAdapter);

        initPullRefreshView();

        getData(null);
    }

    private ImageCacheManager getImageCacheManager() {

        if (mImageCacheManager == null) {
            mImageCacheManager = new ImageCacheManager(getApplicationContext());
            mImageCacheManager.init(mAdapter);
            mImageCacheManager.setLoadingImage(R.drawable.smart_bra_biz_event_every_item_default_bg);
            mImageCacheManager.setOnCacheImageListener(new EventImageCacheImpl(this));
        }
        return mImageCacheManager;
    }

    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mPullRefreshView.setOnPullDownListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    private void initPullRefreshView() {
        mPullRefreshView.enableAutoFetchMore(true, 1);
        mPullRefreshView.setHideFooter();
        mPullRefreshView.setShowHeader();
    }


    public void setCustomNavigationView(CustomNavigationView customNavigationView) {
        mCustomNavigationView = customNavigationView;
    }


    public void setPullRefreshView(PullRefreshView pullRefreshView) {
        mPullRefreshView = pullRefreshView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses only during a fling; idle and touch scrolling let it run.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mImageCacheManager.setPauseWork(true);
        } else {
            mImageCacheManager.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 用于首先加载图片
     */
    private LoadDataHandler mLoadDataHandler;

    @Override
    protected void onResume() {
        super.onResume();
        // Delayed by 500 ms so the list has been laid out when the handler reads its height;
        // message 0 is the only code the handler acts on.
        mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a resume message that is still pending, so image work does not restart after the
        // screen has paused.
        mLoadDataHandler.removeMessages(0);
        mImageCacheManager.pause();
    }

    private void getData(final Boolean isUpToDownRefresh) {
        // Only one load runs at a time; the old thread is interrupted, and since mAction is
        // replaced below, its callback is no longer held strongly here.
        if (mEventsMerchantPublishOnePageThread != null) {
            mEventsMerchantPublishOnePageThread.interrupt();
            mEventsMerchantPublishOnePageThread = null;
        }
        String aredId = mCityConfig.getCityId();
        // Without a city no thread starts; the toast is shown and only a pull-down or load-more
        // indicator is closed, since entry mode has none.
        if (Util.isNullOrEmpty(aredId)) {
            CustomToast.showShortText(this, getString(R.string.smart_bra_biz_please_choose_current_location_city));
            if (Boolean.TRUE.equals(isUpToDownRefresh)) mPullRefreshView.refreshComplete();
            else if (Boolean.FALSE.equals(isUpToDownRefresh)) mPullRefreshView.loadMoreComplete();
            return;
        }

        mAction = Objects.requireNonNull(new Action()).new One<List<Event>>() {

            @Override
            public void invoke(final List<Event> arg) {
                final Activity activity = BaseReleaseEventActivity.this;
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Entry mode sizes rows to a third of the list height; the other modes
                            // end their own indicator.
                            if (isUpToDownRefresh == null) {
                                mAdapter.setItemHeight(mListView.getHeight() / 3);
                            } else if (isUpToDownRefresh) {
                                mPullRefreshView.refreshComplete();
                            } else {
                                mPullRefreshView.loadMoreComplete();
                            }

                            // A null or empty result keeps the rows already shown.
                            if (arg != null && !arg.isEmpty()) mAdapter.setData(arg);
                        }
                    });
                }
            }
        };

        List<Event> tempEvents = mAdapter.getData();
        if (isUpToDownRefresh == null) {//当进入Tab页面时
            // Integer.parseInt throws NumberFormatException if the city ID is not a decimal
            // integer. Entry mode sends no time bounds.
            mEventsMerchantPublishOnePageThread = new EventsMerchantPublishOnePageThread(this, isUpToDownRefresh, Integer.parseInt(aredId), null, null, mAction);
        } else if (isUpToDownRefresh) {//当是下拉刷新时
            // Pull-down asks from the newest displayed event's time; load-more, below, asks up to
            // the oldest one.
            mEventsMerchantPublishOnePageThread = new EventsMerchantPublishOnePageThread(this, isUpToDownRefresh, Integer.parseInt(aredId), EventBusiness.getLatestEventTime(tempEvents), null, mAction);
        } else {//当是上拉刷新时
            mEventsMerchantPublishOnePageThread = new EventsMerchantPublishOnePageThread(this, isUpToDownRefresh, Integer.parseInt(aredId), null, EventBusiness.getOldestEventTime(tempEvents), mAction);
        }
        // Passes the current adapter list so the thread can pad a short result from it.
        mEventsMerchantPublishOnePageThread.setData(tempEvents);

        mEventsMerchantPublishOnePageThread.start();
    }

    @Override
    public void onLeftImageView(View v) {
        // Teardown runs here before finish; onDestroy calls it again, and there the thread step is
        // skipped because the field is already null.
        onDestroyInner();

        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Positions are one ahead of adapter indexes, so position 0 is rejected and the rest are
        // shifted down by one.
        if (position < 1) throw new IllegalArgumentException("position < 1");

        final Event event = mAdapter.getItem(position - 1);

        startEventDetailRegistrationActivity(event);
    }

    protected abstract void startEventDetailRegistrationActivity(final Event event);

    @Override
    public void onRefresh() {

        // While a load is running the gesture is closed at once instead of starting a second
        // thread.
        if (mEventsMerchantPublishOnePageThread != null && mEventsMerchantPublishOnePageThread.isAlive()) {
            mPullRefreshView.refreshComplete();
        } else {
            getData(true);
        }
    }

    @Override
    public void onLoadMore() {

        if (mEventsMerchantPublishOnePageThread != null && mEventsMerchantPublishOnePageThread.isAlive()) {
            mPullRefreshView.loadMoreComplete();
        } else {
            getData(false);
        }
    }

    @Override
    public int getFootViewBackgroundColor() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroyInner();
    }

    private void onDestroyInner() {
        if (mEventsMerchantPublishOnePageThread != null) {
            mEventsMerchantPublishOnePageThread.interrupt();
            mEventsMerchantPublishOnePageThread = null;
        }

        if (mImageCacheManager != null) mImageCacheManager.destroy();
    }

    /**
     * Static and holding only a weak reference, so a delayed message does not keep a finished
     * activity reachable.
     */
    private static class LoadDataHandler extends Handler {

        private final WeakReference<BaseReleaseEventActivity> mTarget;

        public LoadDataHandler(BaseReleaseEventActivity activity) {
            mTarget = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final BaseReleaseEventActivity activity = mTarget.get();
            if (activity == null || activity.isFinishing()) return;

            switch (msg.what) {
                case 0:
                    // Resets row height to a third of the laid-out list height before letting
                    // queued image loads resume.
                    activity.mAdapter.setItemHeight(activity.mListView.getHeight() / 3);
                    activity.mImageCacheManager.resume();
                    break;
                default:
                    break;
            }
        }

    }
}
