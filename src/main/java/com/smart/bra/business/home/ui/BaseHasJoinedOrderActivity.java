/*
 * Shows the trades for one event, named by the EVENT_ID intent extra, in a pull-to-refresh list.
 * Each onResume, pull-down and load-more calls getData, which interrupts any running
 * TradeJoinedListThread and starts a new one with the same event id and a fresh callback. The
 * results are posted to the UI thread, where they close the pull indicators and replace the
 * adapter's data. A weakly held Handler resumes image loading shortly after onResume, and
 * subclasses decide what opens when a trade is tapped.
 */
package com.smart.bra.business.home.ui;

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
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.cache.EventImageCacheImpl;
import com.smart.bra.business.entity.Trade;
import com.smart.bra.business.home.adapter.HasJoinedOrderAdapter;
import com.smart.bra.business.home.async.TradeJoinedListThread;
import com.smart.bra.business.util.ImageCacheManager;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseHasJoinedOrderActivity
        extends BaseActivity implements View.OnClickListener, PullRefreshView.OnPullDownListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        CustomNavigationView.OnNavigationLeftImageViewListener {
    // 自定义导航条
    private CustomNavigationView mCustomNavigationView;
    //  列表
    private PullRefreshView mPullRefreshView;
    private ListView mListView;
    // 列表适配器
    private HasJoinedOrderAdapter mAdapter;
    // 已加入活动的交易列表加载线程
    private TradeJoinedListThread mTradeJoinedListThread;
    // 图片缓存引擎
    private ImageCacheManager mImageCacheManager;
    // 加载数据Handler
    private LoadDataHandler mLoadDataHandler;
    /**
     * Rebuilt on every getData call so that it captures that call's refresh direction.
     */
    private Action.One<List<Trade>> mAction;
    // 活动主键
    private String mEventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_biz_event_has_joined_order_layout);
        // Runs before any view is built: a missing or empty EVENT_ID throws, so the activity
        // cannot proceed without one.
        getIntents();
        initParams();
        findViewById();
        showViews();
        addListeners();
    }

    private void initParams() {

    }

    private void getIntents() {
        mEventId = getIntent().getStringExtra("EVENT_ID");
        if (Util.isNullOrEmpty(mEventId)) {
            throw new IllegalArgumentException("mEventId is null or empty.");
        }
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView)findViewById(R.id.custom_navigation_layout);
        mPullRefreshView = (PullRefreshView)findViewById(R.id.has_joined_order_listview);
    }

    private void showViews() {
        mLoadDataHandler = new LoadDataHandler(this);
        mAdapter = new HasJoinedOrderAdapter(this, mLoadDataHandler);
        // The adapter must already exist, since getImageCacheManager passes it to init. This call
        // also creates the cache that the scroll, pause and handler code use.
        mAdapter.setImageCacheManager(getImageCacheManager());
        mListView = mPullRefreshView.getListView();
        mListView.setAdapter(mAdapter);
        initPullRefreshView();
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
        mCustomNavigationView
                .setOnNavigationLeftImageViewListener(this);
        mPullRefreshView.setOnPullDownListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    private void initPullRefreshView() {
        // 列表逐页加载。
        mPullRefreshView.enableAutoFetchMore(true, 1);
        mPullRefreshView.setHideFooter();
        mPullRefreshView.setShowHeader();
    }

    @Override
    public void onLeftImageView(View view) {
        // The left navigation icon closes the screen.
        finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image work is paused only while the list flings; any other scroll state resumes it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mImageCacheManager.setPauseWork(true);
        } else {
            mImageCacheManager.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is reloaded on every resume, not only once after creation. Null means there is no
        // pull indicator to close when the result arrives.
        getData(null);
        // The delay lets the screen settle before the image loading paused in onPause is resumed.
        mLoadDataHandler.sendEmptyMessageDelayed(0, 500L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mImageCacheManager.pause();
    }

    private void getData(final Boolean isUpToDownRefresh) {
        if (mTradeJoinedListThread != null) {
            mTradeJoinedListThread.interrupt();
            mTradeJoinedListThread = null;
        }

        mAction = new Action().new One<List<Trade>>() {
            @Override
            public void invoke(final List<Trade> trades) {
                if (BaseHasJoinedOrderActivity.this == null
                        || BaseHasJoinedOrderActivity.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closes only the indicator of the gesture that started this load.
                        if (isUpToDownRefresh != null) {
                            if (isUpToDownRefresh) {
                                mPullRefreshView.refreshComplete();
                            } else {
                                mPullRefreshView.loadMoreComplete();
                            }
                        }
                        // Any non-null result closes both indicators and replaces the data, even
                        // when it is an empty list; a null result leaves the old data shown.
                        if (trades != null) {
                            mPullRefreshView.refreshComplete();
                            mPullRefreshView.loadMoreComplete();
                            mAdapter.setData(trades);
                        }
                    }
                });
            }
        };

        // The thread receives only the event id, so a refresh and a load-more make the same
        // request.
        mTradeJoinedListThread = new TradeJoinedListThread(this, mEventId, mAction);
        mTradeJoinedListThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mImageCacheManager != null) {
            mImageCacheManager.destroy();
        }
        // Stops the background load; the callback's isFinishing check drops any result that still
        // arrives late.
        if (mTradeJoinedListThread != null) {
            mTradeJoinedListThread.interrupt();
            mTradeJoinedListThread = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.popupwindow_sort_by_time_layout) {
            // 时间最晚
        } else if (id == R.id.popupwindow_sort_by_praise_layout) {
            // 赞最多
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Row 0 is not backed by the adapter, so the adapter index is position - 1, and a tap on
        // row 0 throws.
        if (position < 1) {
            throw new IllegalArgumentException("position < 1");
        }
        Trade trade = mAdapter.getItem(position - 1);
        startTradeDetailInfoActivity(trade);
    }

    @Override
    public void onRefresh() {
        if (mTradeJoinedListThread != null) {
            // While a load is running, the new gesture's indicator is closed at once and no second
            // thread starts.
            if (mTradeJoinedListThread.isAlive()) {
                mPullRefreshView.refreshComplete();
                return;
            }
        }
        getData(true);
    }

    @Override
    public void onLoadMore() {
        if (mTradeJoinedListThread != null) {
            if (mTradeJoinedListThread.isAlive()) {
                mPullRefreshView.loadMoreComplete();
                return;
            }
        }
        getData(false);
    }

    @Override
    public int getFootViewBackgroundColor() {
        return 0;
    }

    /**
     * 显示交易详情。
     *
     * @param trade 交易信息。
     */
    protected abstract void startTradeDetailInfoActivity(Trade trade);

    /**
     * Holds the activity through a WeakReference so that queued messages do not keep it reachable.
     * Message 0 only resumes image loading; unlike the event list, it does not set row height.
     */
    private static class LoadDataHandler
            extends Handler {
        private final WeakReference<BaseHasJoinedOrderActivity> mTarget;

        public LoadDataHandler(BaseHasJoinedOrderActivity activity) {
            mTarget = new WeakReference<BaseHasJoinedOrderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseHasJoinedOrderActivity activity = mTarget.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.mImageCacheManager.resume();
                    break;
            }
        }
    }
}
