/*
 * Shows the events the user has joined in a pull-to-refresh list, loads them page by page on a
 * background thread, and lets the loaded items be reordered by time or by praise count. onCreate
 * builds the list and adapter, creates the image cache on first use, and asks for the first page.
 * Pull-down and load-more call getData with true or false. getData interrupts any running loader
 * and starts a new one, seeded with the adapter's current data and an event-time bound, and the
 * results are applied on the UI thread. A weakly held Handler, shared with the adapter, sizes rows
 * and resumes image loading after onResume, and it also handles praise messages.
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
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.cache.EventImageCacheImpl;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.home.adapter.HasJoinedEventAdapter;
import com.smart.bra.business.home.async.EventsJoinedOnePageThread;
import com.smart.bra.business.util.ImageCacheManager;
import com.smart.bra.business.view.ReviewSortPopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseHasJoinedEventActivity
        extends BaseActivity implements View.OnClickListener, PullRefreshView.OnPullDownListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    //  列表
    private PullRefreshView mPullRefreshView;
    private ListView mListView;
    // 列表适配器
    private HasJoinedEventAdapter mAdapter;
    // 最近加入活动，逐页加载线程
    private EventsJoinedOnePageThread mEventsJoinedOnePageThread;
    // 图片缓存引擎
    private ImageCacheManager mImageCacheManager;
    // 加载数据Handler
    private LoadDataHandler mLoadDataHandler;
    /**
     * Callback handed to the loader thread; it is rebuilt on every getData call so that it
     * captures that call's refresh direction.
     */
    private Action.One<List<Event>> mAction;

    private ReviewSortPopupWindow mReviewSortPopupWindow;
    // 是否按时间顺序进行排序
    private boolean mIsSortByTime;

    public BaseHasJoinedEventActivity() {
        // Starts true, so sortByTime does nothing until sortByPraise has run once.
        mIsSortByTime = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_biz_event_has_joined_event_layout);
        initParams();
        findViewById();
        showViews();
        addListeners();
    }

    private void initParams() {

    }

    private void findViewById() {
        mPullRefreshView = (PullRefreshView)findViewById(R.id.has_joined_order_listview);
    }

    private void showViews() {
        // Created before the adapter because the adapter receives it. It holds the activity only
        // through a WeakReference, so delayed messages still queued do not keep a destroyed
        // activity reachable.
        mLoadDataHandler = new LoadDataHandler(this);
        mAdapter = new HasJoinedEventAdapter(this, mLoadDataHandler);
        // Must run after mAdapter is assigned, since getImageCacheManager passes the adapter to
        // init. This call also creates mImageCacheManager, which onScrollStateChanged, onPause and
        // the handler rely on already existing.
        mAdapter.setImageCacheManager(getImageCacheManager());
        mListView = mPullRefreshView.getListView();
        mListView.setAdapter(mAdapter);
        initPullRefreshView();
        // Null requests the first page; on that path the callback also sets the row height.
        getData(null);
    }

    /**
     * Creates and configures the cache once, then returns the same instance on later calls.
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
        mPullRefreshView.setOnPullDownListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    private void initPullRefreshView() {
        // 列表逐页加载。
        mPullRefreshView.enableAutoFetchMore(true, 1);
        mPullRefreshView.setShowFooter();
        mPullRefreshView.setShowHeader();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image work is paused only while the list flings, so fast scrolling does not start loads
        // for rows that just pass by; any other state resumes it.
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
        // Delayed so the list has been laid out before its height is read. Message 0 then sets the
        // row height and resumes the image loading that onPause paused.
        mLoadDataHandler.sendEmptyMessageDelayed(0, 500L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mImageCacheManager.pause();
    }

    /**
     * Null loads the first page. True loads newer events, bounded by the latest event time in the
     * current list. False loads older ones, bounded by the oldest event time. Any running loader
     * is interrupted first, so only the newest request delivers results.
     */
    private void getData(final Boolean isUpToDownRefresh) {
        if (mEventsJoinedOnePageThread != null) {
            mEventsJoinedOnePageThread.interrupt();
            mEventsJoinedOnePageThread = null;
        }

        mAction = new Action().new One<List<Event>>() {
            @Override
            public void invoke(final List<Event> events) {
                // The callback may arrive after the activity has started finishing; in that case
                // it drops the result.
                if (BaseHasJoinedEventActivity.this == null
                        || BaseHasJoinedEventActivity.this.isFinishing()) {
                    return;
                }
                // The callback may run on the loader thread, so view and adapter updates are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isUpToDownRefresh == null) {
                            // First load: each row gets a third of the list height, for example
                            // 300 px rows in a 900 px list, so three rows fill it.
                            mAdapter.setItemHeight(mListView.getHeight() / 3);
                        } else {
                            if (isUpToDownRefresh) {
                                mPullRefreshView.refreshComplete();
                            } else {
                                mPullRefreshView.loadMoreComplete();
                            }
                        }
                        // Null or empty results leave the shown list untouched; only the pull
                        // indicator is closed.
                        if (events != null && !events.isEmpty()) {
                            mAdapter.setData(events);
                        }
                    }
                });
            }
        };

        // The current items feed both the time bound and the loader's setData.
        List<Event> tempEvents = mAdapter.getData();

        if (isUpToDownRefresh == null) {
            // 第一页加载
            mEventsJoinedOnePageThread = new EventsJoinedOnePageThread(this, isUpToDownRefresh, 0,
                    null, null, mAction);
        } else {
            // 上翻或者下翻加载
            if (isUpToDownRefresh) {
                // 上翻加载，
                mEventsJoinedOnePageThread = new EventsJoinedOnePageThread(this, isUpToDownRefresh, 0,
                        EventBusiness.getLatestEventTime(tempEvents), null, mAction);
            } else {
                // 下翻加载
                mEventsJoinedOnePageThread = new EventsJoinedOnePageThread(this, isUpToDownRefresh, 0,
                        null, EventBusiness.getOldestEventTime(tempEvents), mAction);
            }
        }
        mEventsJoinedOnePageThread.setData(tempEvents);
        mEventsJoinedOnePageThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mReviewSortPopupWindow) {
            if (mReviewSortPopupWindow.isShowing()) {
                mReviewSortPopupWindow.dismiss();
                mReviewSortPopupWindow = null;
            }
        }
        if (mImageCacheManager != null) {
            mImageCacheManager.destroy();
        }
        // Stops the background load; the callback's isFinishing check also drops any result that
        // still arrives late.
        if (mEventsJoinedOnePageThread != null) {
            mEventsJoinedOnePageThread.interrupt();
            mEventsJoinedOnePageThread = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.popupwindow_sort_by_time_layout) {
            // 时间最晚
            sortByTime();
        } else if (id == R.id.popupwindow_sort_by_praise_layout) {
            // 赞最多
            sortByPraise();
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
        Event event = mAdapter.getItem(position - 1);
        startHasJoinedOrderActivity(event);
    }

    @Override
    public void onRefresh() {
        if (mEventsJoinedOnePageThread != null) {
            // While a load is running, the new gesture's indicator is closed at once and no second
            // loader starts. As a result, getData never interrupts a load that is in progress
            // through a gesture.
            if (mEventsJoinedOnePageThread.isAlive()) {
                mPullRefreshView.refreshComplete();
                return;
            }
        }
        getData(true);
    }

    @Override
    public void onLoadMore() {
        if (mEventsJoinedOnePageThread != null) {
            if (mEventsJoinedOnePageThread.isAlive()) {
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
     * 按发布时间排序。
     */
    private void sortByTime() {
        // Both sort methods sort a copy of the adapter data and act only when the order mode
        // changes, so tapping the current option again only dismisses the popup.
        mReviewSortPopupWindow.dismiss();
        if (!mIsSortByTime) {
            mIsSortByTime = true;
            List<Event> tempEvents = new ArrayList<Event>(mAdapter.getData());
            Collections.sort(tempEvents, EventBusiness.NEWEST_PUBLISHED_FIRST);
            mAdapter.setData(tempEvents);
        }
    }

    /**
     * 按赞数量排序。
     */
    private void sortByPraise() {
        mReviewSortPopupWindow.dismiss();
        if (mIsSortByTime) {
            mIsSortByTime = false;
            List<Event> tempEvents = new ArrayList<Event>(mAdapter.getData());
            Collections.sort(tempEvents, new Comparator<Event>() {
                @Override
                public int compare(Event lhs, Event rhs) {
                    // Sorts by praise count, highest first: counts 7 and 3 compare as -1, putting
                    // 7 first. Equal counts return 0, and Collections.sort is stable, so ties keep
                    // their previous order.
                    return lhs.getPraiseCount() < rhs.getPraiseCount() ? 1
                            : (lhs.getPraiseCount() > rhs.getPraiseCount() ? -1 : 0);
                }
            });
            mAdapter.setData(tempEvents);
        }
    }

    /**
     * 显示活动信息详情获取报名信息。
     *
     * @param event 活动信息。
     */
    protected abstract void startEventDetailRegistrationActivity(Event event);

    protected abstract void startHasJoinedOrderActivity(Event event);

    /**
     * Message 0 sizes the rows and resumes image loading. Message 10 carries a Bundle with EVENT
     * and IS_PRAISED and passes it, together with the current list and the ListView, to
     * EventBusiness.praiseEvent.
     */
    private static class LoadDataHandler
            extends Handler {
        private final WeakReference<BaseHasJoinedEventActivity> mTarget;

        public LoadDataHandler(BaseHasJoinedEventActivity activity) {
            mTarget = new WeakReference<BaseHasJoinedEventActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseHasJoinedEventActivity activity = mTarget.get();
            // Ignores messages that outlive the activity.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.mAdapter.setItemHeight(activity.mListView.getHeight() / 3);
                    activity.mImageCacheManager.resume();
                    break;
                case 10: {// 点赞
                    Bundle data = (Bundle) msg.obj;
                    EventBusiness.praiseEvent(activity, (Event) data.getSerializable("EVENT"), data.getBoolean("IS_PRAISED"),
                            activity.mAdapter.getData(), activity.mListView);
                    break;
                }
            }
        }
    }
}
