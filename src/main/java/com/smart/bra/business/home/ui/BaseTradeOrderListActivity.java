/*
 * Shows the trades for one event, named by the "EVENT_ID" intent extra, in a pull-to-refresh list
 * filled by a background TradeUnJoinedListThread. onCreate reads the id, builds the views and
 * adapter, starts the first fetch and wires the listeners. Each onResume posts a delayed message 0
 * that sets the row height to a third of the list and resumes image loading. Pull-down and
 * load-more both rerun the same fetch, whose UI-thread callback replaces the adapter data and ends
 * both spinners. Subclasses decide what a tapped trade opens.
 */
package com.smart.bra.business.home.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.smart.bra.business.home.adapter.TradeOrderListAdapter;
import com.smart.bra.business.home.async.TradeUnJoinedListThread;
import com.smart.bra.business.util.ImageCacheManager;
import com.smart.bra.business.view.ReviewSortPopupWindow;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseTradeOrderListActivity extends BaseActivity
        implements View.OnClickListener, PullRefreshView.OnPullDownListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        CustomNavigationView.OnNavigationLeftImageViewListener {
    private CustomNavigationView mCustomNavigationView;
    private PullRefreshView mPullRefreshView;

    private ReviewSortPopupWindow mReviewSortPopupWindow;

    private TradeOrderListAdapter mAdapter;
    private ImageCacheManager mImageCacheManager;
    private ListView mListView;

    private LoadDataHandler mLoadDataHandler;

    /**
     * Required for every fetch; it is set before any view is built.
     */
    private String mEventId;

    private TradeUnJoinedListThread mTradeUnJoinedListThread;
    private Action.One<List<Trade>> mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_biz_event_trade_order_list_layout);
        // Runs first, so a missing or empty "EVENT_ID" throws IllegalArgumentException before the
        // layout is wired up.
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
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mPullRefreshView = (PullRefreshView) findViewById(R.id.trade_order_list_listview);
    }

    private void showViews() {
        mLoadDataHandler = new LoadDataHandler(this);

        mAdapter = new TradeOrderListAdapter(this, mLoadDataHandler);
        mAdapter.setImageCacheManager(getImageCacheManager());

        mListView = mPullRefreshView.getListView();
        mListView.setAdapter(mAdapter);

        initPullRefreshView();
        // The first fetch starts here, before addListeners runs. Its result reaches the adapter
        // only through runOnUiThread.
        getData();
    }

    /**
     * Created once and reused, as in the home page, but with the smaller default item background
     * as the loading image.
     */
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
        mPullRefreshView.setHideFooter(); // 默认隐藏加载更多的底部
        mPullRefreshView.setShowHeader();
    }

    @Override
    public void onLeftImageView(View v) {
        // The left navigation image closes this screen.
        finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image work pauses only during a fling and resumes for touch scrolling or idle.
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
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
        // Only sets the row height and resumes images; the data load is not repeated on resume.
        // onPause cancels the message if it has not yet run.
        mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLoadDataHandler.removeMessages(0);
        mImageCacheManager.pause();
    }

    /**
     * Interrupts and drops any earlier thread, then fetches by event id alone. No time bounds or
     * paging values are passed, so refresh and load-more request the same list.
     */
    private void getData() {
        if (mTradeUnJoinedListThread != null) {
            mTradeUnJoinedListThread.interrupt();
            mTradeUnJoinedListThread = null;
        }

        mAction = new Action().new One<List<Trade>>() {
            @Override
            public void invoke(final List<Trade> trades) {
                if (BaseTradeOrderListActivity.this != null
                        && !BaseTradeOrderListActivity.this.isFinishing()) {
                    BaseTradeOrderListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result keeps the current items, while a non-null list, even
                            // an empty one, replaces them. Both spinners are closed whichever
                            // gesture started the fetch.
                            if (trades != null) {
                                mAdapter.setData(trades);
                            }
                            mPullRefreshView.refreshComplete();
                            mPullRefreshView.loadMoreComplete();
                        }
                    });
                }
            }
        };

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
        int viewId = v.getId();
        if (viewId == R.id.popupwindow_sort_by_time_layout) {// 按照时间排序
        } else if (viewId == R.id.popupwindow_sort_by_praise_layout) {// 按照点赞多排序
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a trade row and throws; the rest are shifted down by one, so position
        // 1 opens adapter item 0.
        if (position < 1) {
            throw new IllegalArgumentException("position < 1");
        }

        Trade trade = mAdapter.getItem(position - 1);
        startTradeDetailInfoActivity(trade);
    }

    @Override
    public void onRefresh() {
        // While a fetch is running, the gesture only closes its own spinner and starts nothing.
        if (mTradeUnJoinedListThread != null && mTradeUnJoinedListThread.isAlive()) {
            mPullRefreshView.refreshComplete();
            return;
        }

        getData();
    }

    @Override
    public void onLoadMore() {
        if (mTradeUnJoinedListThread != null && mTradeUnJoinedListThread.isAlive()) {
            mPullRefreshView.loadMoreComplete();
            return;
        }

        getData();
    }

    @Override
    public int getFootViewBackgroundColor() {
        return 0;
    }

    protected abstract void startTradeDetailInfoActivity(Trade trade);

    /**
     * Holds the activity weakly, so a pending message does not keep it alive, and drops messages
     * once it is gone or finishing.
     */
    private static class LoadDataHandler extends Handler {
        private final WeakReference<BaseTradeOrderListActivity> mTarget;

        public LoadDataHandler(BaseTradeOrderListActivity activity) {
            mTarget = new WeakReference<BaseTradeOrderListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseTradeOrderListActivity activity = mTarget.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 0:// 初始加载
                    // Rows are a third of the list height; for example, a 900 px list gives 300 px
                    // rows.
                    activity.mAdapter.setItemHeight(activity.mListView.getHeight() / 3);
                    activity.mImageCacheManager.resume();
                    break;
            }
        }
    }
}
