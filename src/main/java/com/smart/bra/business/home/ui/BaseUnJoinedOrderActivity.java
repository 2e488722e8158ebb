/*
 * Shows the trades for one event, whose id must come in the intent extra "EVENT_ID", in a
 * pull-to-refresh list, and hands a tapped trade to a subclass through
 * startTradeDetailInfoActivity. Every resume reloads the list by calling getData with a null flag.
 * getData starts a TradeUnJoinedListThread for the event id and gives it a callback that replaces
 * the adapter data on the UI thread. A pull-down and a load-more start the same fetch, and they
 * differ only in which indicator the callback closes. LoadDataHandler resumes image loading 500 ms
 * after each resume, and onPause cancels that message.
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
import com.smart.bra.business.home.adapter.UnJoinedOrderAdapter;
import com.smart.bra.business.home.async.TradeUnJoinedListThread;
import com.smart.bra.business.util.ImageCacheManager;
import com.smart.bra.business.view.ReviewSortPopupWindow;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseUnJoinedOrderActivity extends BaseActivity implements
        View.OnClickListener, PullRefreshView.OnPullDownListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        CustomNavigationView.OnNavigationLeftImageViewListener {

    /**
     * 异步下载数据
     */
    private TradeUnJoinedListThread mTradeUnJoinedListThread;
    /**
     * Replaced on each getData call, together with the thread it is handed to.
     */
    private Action.One<List<Trade>> mAction;
    /**
     * Required; it is the only query value passed to the fetch thread.
     */
    private String mEventId;

    private CustomNavigationView mCustomNavigationView;
    private PullRefreshView mPullRefreshView;
    private ListView mListView;
    private UnJoinedOrderAdapter mAdapter;
    private ReviewSortPopupWindow mReviewSortPopupWindow;
    private ImageCacheManager mImageCacheManager;
    private LoadDataHandler mLoadDataHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_biz_event_un_joined_order_layout);

        // Runs first, so a missing event id fails before any view or thread is set up.
        getIntents();
        initParams();
        findViewById();
        showViews();
        addListeners();
    }

    private void initParams() {
    }

    private void getIntents() {
        // A null or empty extra throws IllegalArgumentException, which ends onCreate.
        mEventId = getIntent().getStringExtra("EVENT_ID");
        if(Util.isNullOrEmpty(mEventId)) {
            throw new IllegalArgumentException("mEventId is null or empty.");
        }
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mPullRefreshView = (PullRefreshView) findViewById(R.id.un_joined_order_listview);
    }

    private void showViews() {
        mLoadDataHandler = new LoadDataHandler(this);
        mAdapter = new UnJoinedOrderAdapter(this, mLoadDataHandler);
        mAdapter.setImageCacheManager(getImageCacheManager());
        // The list comes from the PullRefreshView itself, so findViewById must have run first.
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
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mPullRefreshView.setOnPullDownListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    private void initPullRefreshView() {
        mPullRefreshView.enableAutoFetchMore(true, 1);
        // Auto fetch-more is on but the footer is hidden, and onLoadMore only reloads the same
        // list.
        mPullRefreshView.setHideFooter();
        mPullRefreshView.setShowHeader();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 快速滑动时暂停加载图片
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                mImageCacheManager.setPauseWork(true);
                break;
            default:
                mImageCacheManager.setPauseWork(false);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The data is fetched again on every resume, including the first one right after onCreate,
        // which does not load it itself.
        getData(null);
        // Only resumes image loading, unlike the event list, which also resizes rows here.
        mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending resume, so images stay paused while the activity is in the background.
        mLoadDataHandler.removeMessages(0);
        mImageCacheManager.pause();
    }

    /**
     * 获取网络数据
     */
    private void getData(final Boolean isUpToDownRefresh) {
        // Any running fetch is interrupted first, so at most one thread is tracked.
        if (mTradeUnJoinedListThread != null) {
            mTradeUnJoinedListThread.interrupt();
            mTradeUnJoinedListThread = null;
        }
        // The thread calls this; it returns early when finishing and otherwise posts the update to
        // the UI thread.
        mAction = new Action().new One<List<Trade>>() {
            @Override
            public void invoke(final List<Trade> trades) {
                if (BaseUnJoinedOrderActivity.this == null
                    || BaseUnJoinedOrderActivity.this.isFinishing()) {
                    return;
                }

                BaseUnJoinedOrderActivity.this
                    .runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null flag, used on resume, has no open indicator to close.
                            if (isUpToDownRefresh != null) {
                                if(isUpToDownRefresh) {
                                    mPullRefreshView.refreshComplete();
                                } else {
                                    mPullRefreshView.loadMoreComplete();
                                }
                            }

                            // Only null is skipped; an empty list is set and clears the shown
                            // trades.
                            if (trades == null) {
                                return;
                            }

                            mAdapter.setData(trades);
                        }
                    });
            }
        };

        // Takes no time bounds or current items, so every mode fetches the full list for mEventId.
        mTradeUnJoinedListThread = new TradeUnJoinedListThread(this, mEventId, mAction);
        mTradeUnJoinedListThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReviewSortPopupWindow != null && mReviewSortPopupWindow.isShowing()) {
            mReviewSortPopupWindow.dismiss();
            mReviewSortPopupWindow = null;
        }
        if (mImageCacheManager != null) {
            mImageCacheManager.destroy();
        }
        if (mTradeUnJoinedListThread != null) {
            mTradeUnJoinedListThread.interrupt();
            mTradeUnJoinedListThread = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Both sort buttons are matched but do nothing, so the order stays as the thread returned
        // it.
        int viewId = v.getId();
        if (viewId == R.id.popupwindow_sort_by_time_layout) {
            // 暂不处理排序
        } else if (viewId == R.id.popupwindow_sort_by_praise_layout) {
            // 暂不处理排序
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is rejected and the rest are offset by one, so position 1 maps to adapter
        // item 0.
        if(position < 1) {
            throw new IllegalArgumentException("position < 1");
        }

        Trade trade = mAdapter.getItem(position - 1);
        startTradeDetailInfoActivity(trade);
    }

    /**
     * Subclasses decide which screen opens for the tapped trade.
     */
    protected abstract void startTradeDetailInfoActivity(Trade trade);

    @Override
    public void onRefresh() {
        // A pull made while a fetch is running only closes the indicator and does not start a
        // second thread.
        if (mTradeUnJoinedListThread != null
            && mTradeUnJoinedListThread.isAlive()) {
            mPullRefreshView.refreshComplete();
        } else {
            getData(true);
        }
    }

    @Override
    public void onLoadMore() {
        // The same guard applies to load-more; otherwise the whole list is fetched again.
        if (mTradeUnJoinedListThread != null
            && mTradeUnJoinedListThread.isAlive()) {
            mPullRefreshView.loadMoreComplete();
        } else {
            getData(false);
        }
    }

    @Override
    public int getFootViewBackgroundColor() {
        return 0;
    }

    /**
     * Holds the activity weakly, so a pending delayed message does not keep a destroyed activity
     * reachable.
     */
    private static class LoadDataHandler extends Handler {

        private final WeakReference<BaseUnJoinedOrderActivity> mTarget;

        public LoadDataHandler(BaseUnJoinedOrderActivity activity) {
            super();
            mTarget = new WeakReference<BaseUnJoinedOrderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BaseUnJoinedOrderActivity target = mTarget.get();
            if (target == null || target.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Posted from onResume; resumes the image cache that onPause paused.
                case 0:
                    target.mImageCacheManager.resume();
                    break;
                default:
                    break;
            }
        }
    }
}
