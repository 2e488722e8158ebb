/*
 * Shows an abstract, pull-to-refresh list of reviewed events for the configured city, where users
 * can refresh, page older items, sort and toggle praise. onCreate builds views and listeners,
 * registers a broadcast receiver and starts a first fetch. Each onResume posts a delayed message 0
 * to LoadDataHandler, which shows cached rows from EventDbHelper and then fetches again. Network
 * pages come from an EventsReviewOnePageThread that reports through mAction, which hops to the UI
 * thread. Praise requests arrive as message 10 on the handler the adapter holds, run on
 * ThreadPool, and patch the matching Event and visible row. Subclasses decide praise permission
 * and detail navigation.
 */
package com.smart.bra.business.review.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolor.common.app.BaseBroadcastReceiver;
import com.selvolor.common.core.Action;
import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.cache.EventImageCacheImpl;
import com.smart.bra.business.config.CityConfig;
import com.smart.bra.business.db.EventDbHelper;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.home.worker.EventWorker;
import com.smart.bra.business.review.adapter.ReviewAdapter;
import com.smart.bra.business.review.async.EventsReviewOnePageThread;
import com.smart.bra.business.util.ImageCacheManager;
import com.smart.bra.business.view.ReviewSortPopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * The activity is its own listener for the navigation bar, the sort popup rows, pull refresh, list
 * clicks and list scrolling; addListeners and onRightActionInner attach it.
 */
public abstract class BaseReviewActivity extends BaseActivity implements View.OnClickListener,
        PullRefreshView.OnPullDownListener,
        AdapterView.OnItemClickListener,
        CustomNavigationView.OnNavigationLeftImageViewListener,
        CustomNavigationView.OnNavigationLeftTextViewListener,
        CustomNavigationView.OnNavigationRightImageViewListener,
        AbsListView.OnScrollListener {
    private CustomNavigationView mCustomNavigationView;
    private PullRefreshView mPullRefreshView;
    private ListView mListView;
    private CityConfig mCityConfig;
    private ReviewAdapter mAdapter;
    private ReviewSortPopupWindow mReviewSortPopupWindow;
    /**
     * Handles message 0 (reload local and remote data) and message 10 (praise an event); it is
     * created in showViews before the adapter, which receives it.
     */
    private LoadDataHandler mLoadDataHandler;
    private LoadDataReceiver mLoadDataReceiver;
    /**
     * True orders rows newest published first; false orders by praise count descending. It is
     * passed to each fetch thread and read by getLocalData.
     */
    private boolean mIsSortByTime = true;
    /**
     * Only the most recent fetch thread is referenced; getData interrupts and replaces it, and
     * onRefresh/onLoadMore check isAlive to avoid starting a second one.
     */
    private EventsReviewOnePageThread mEventsReviewOnePageThread;
    /**
     * Created lazily by getImageCacheManager during showViews; onScrollStateChanged and onPause
     * use it without a null check, relying on onCreate having run first.
     */
    private ImageCacheManager mImageCacheManager;
    /**
     * Rebuilt on every getData call so the callback captures that call's refresh mode.
     */
    private Action.One<List<Event>> mAction;

    @Override
    protected boolean needMoveTaskToBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_biz_review_layout);
        // The order matters: mCityConfig must exist before showViews calls getData,
        // mPullRefreshView must be found before showViews reads its list, and mListView must be
        // set before addListeners attaches to it.
        initParams();
        findViewById();
        showViews();
        addListeners();
        registerRec();
    }

    private void initParams() {
        mCityConfig = CityConfig.getInstance(BaseReviewActivity.this);
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mPullRefreshView = (PullRefreshView) findViewById(R.id.review_listview);
    }

    private void showViews() {
        mLoadDataHandler = new LoadDataHandler(this);
        mAdapter = new ReviewAdapter(BaseReviewActivity.this, mLoadDataHandler);
        // Must run after mAdapter is assigned, because the cache manager is initialised with the
        // adapter.
        mAdapter.setImageCacheManager(getImageCacheManager());
        mListView = mPullRefreshView.getListView();
        mListView.setAdapter(mAdapter);
        initPullRefreshView();

        // A null mode means an initial load: no time bounds are sent and, on completion, the item
        // height is set instead of closing a spinner.
        getData(null);
    }

    private ImageCacheManager getImageCacheManager() {
        if (mImageCacheManager == null) {
            mImageCacheManager = new ImageCacheManager(getApplicationContext());
            mImageCacheManager.init(mAdapter);
            mImageCacheManager.setLoadingImage(R.drawable.smart_bra_biz_event_every_item_default_bg);
            mImageCacheManager.setOnCacheImageListener(new EventImageCacheImpl(BaseReviewActivity.this));
        }

        return mImageCacheManager;
    }

    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(BaseReviewActivity.this);
        mCustomNavigationView.setOnNavigationLeftTextViewListener(BaseReviewActivity.this);
        mCustomNavigationView.setOnNavigationRightImageViewListener(this);
        mPullRefreshView.setOnPullDownListener(BaseReviewActivity.this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    private void initPullRefreshView() {
        mPullRefreshView.enableAutoFetchMore(true, 1);
        mPullRefreshView.setShowFooter();
        mPullRefreshView.setShowHeader();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image work is paused only while flinging; idle and touch-scroll states resume it.
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            mImageCacheManager.setPauseWork(true);
        } else {
            mImageCacheManager.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void registerRec() {
        mLoadDataReceiver = new LoadDataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Both actions are handled the same way by LoadDataReceiver, which clears the list and
        // reloads; the receiver is unregistered in onDestroy.
        intentFilter.addAction("com.hg.uws.action.ACTION_CHANGE_LOCATION_CITY");
        intentFilter.addAction("com.hg.uws.action.ACTION_REFRESH_EVENTS_LIST");
        registerReceiver(mLoadDataReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 500 ms delay gives the list time to lay out; onPause removes a pending message 0, so
        // a quick pause cancels this reload.
        mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLoadDataHandler.removeMessages(0);

        // Image loading stays paused until handler message 0 calls resume.
        mImageCacheManager.pause();
    }

    /**
     * isUpToDownRefresh is tri-state: null for an initial load, true for pull-down refresh, false
     * for load-more.
     */
    private void getData(final Boolean isUpToDownRefresh) {
        if (mEventsReviewOnePageThread != null) {
            mEventsReviewOnePageThread.interrupt();
            mEventsReviewOnePageThread = null;
        }
        String aredId = mCityConfig.getCityId();

        // Without a city the spinner that started the request must still be closed:
        // refreshComplete for true, loadMoreComplete for false, nothing for null.
        if (Util.isNullOrEmpty(aredId)) {
            CustomToast.showShortText(BaseReviewActivity.this, getString(R.string.smart_bra_biz_please_choose_current_location_city));
            if (Boolean.TRUE.equals(isUpToDownRefresh)) mPullRefreshView.refreshComplete();
            else if (Boolean.FALSE.equals(isUpToDownRefresh)) mPullRefreshView.loadMoreComplete();
            return;
        }

        // Invoked from the fetch thread; the work is posted to the UI thread and skipped once the
        // activity is finishing.
        mAction = Objects.requireNonNull(new Action()).new One<List<Event>>() {
            @Override
            public void invoke(final List<Event> events) {
                final Activity activity = BaseReviewActivity.this;
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isUpToDownRefresh == null) {
                                // Each row is sized to half the list's current height, e.g. a 1200
                                // px list gives 600 px rows.
                                mAdapter.setItemHeight(mListView.getHeight() / 2);
                            } else if (isUpToDownRefresh) {
                                mPullRefreshView.refreshComplete();
                            } else {
                                mPullRefreshView.loadMoreComplete();
                            }

                            // The spinner is closed before this check, so an empty or null page
                            // leaves the current rows in place without leaving a spinner running.
                            if (events == null || events.isEmpty()) {
                                return;
                            }

                            mAdapter.setData(events);
                        }
                    });
                }
            }
        };
        // The current rows are handed to the thread, and the time bounds for refresh or load-more
        // are derived from them.
        List<Event> tempEvents = mAdapter.getData();
        if (isUpToDownRefresh == null) {
            // Integer.parseInt throws NumberFormatException if the stored city id is not numeric.
            mEventsReviewOnePageThread = new EventsReviewOnePageThread(BaseReviewActivity.this, isUpToDownRefresh, Integer.parseInt(aredId), null, null, mIsSortByTime, mAction);
        } else if (isUpToDownRefresh) {
            // Refresh passes the newest event time among current rows in the fourth argument;
            // load-more instead passes the oldest time in the fifth.
            mEventsReviewOnePageThread = new EventsReviewOnePageThread(BaseReviewActivity.this, isUpToDownRefresh, Integer.parseInt(aredId), EventBusiness.getLatestEventTime(tempEvents), null, mIsSortByTime, mAction);
        } else {
            mEventsReviewOnePageThread = new EventsReviewOnePageThread(BaseReviewActivity.this, isUpToDownRefresh, Integer.parseInt(aredId), null, EventBusiness.getOldestEventTime(tempEvents), mIsSortByTime, mAction);
        }

        mEventsReviewOnePageThread.setData(tempEvents);
        mEventsReviewOnePageThread.start();
    }

    /**
     * Fills the list from the local database with arguments 0 and 10 for the city, sorted by the
     * current order, before the network fetch replaces it.
     */
    private void getLocalData() {
        String aredId = mCityConfig.getCityId();
        if (Util.isNullOrEmpty(aredId)) {
            CustomToast.showShortText(BaseReviewActivity.this, getString(R.string.smart_bra_biz_please_choose_current_location_city));
            return;
        }

        EventDbHelper eventDbHelper = new EventDbHelper(BaseReviewActivity.this);
        List<Event> events = eventDbHelper.getEvents(SuccessfulPeriodType.EventReview, Integer.parseInt(aredId), 0, 10);
        if (events == null || events.isEmpty()) {
            return;
        }

        if (mIsSortByTime) {
            Collections.sort(events, EventBusiness.NEWEST_PUBLISHED_FIRST);
        } else {
            Collections.sort(events, new Comparator<Event>() {
                @Override
                public int compare(Event lhs, Event rhs) {
                    // Sorts by praise count descending; Collections.sort is stable, so counts 3,
                    // 7, 7 become 7, 7, 3 with the two 7s in their prior order.
                    return (lhs.getPraiseCount() < rhs.getPraiseCount()) ? 1 : ((lhs.getPraiseCount() > rhs.getPraiseCount()) ? -1 : 0);
                }
            });
        }

        mAdapter.setData(events);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerRec; the field is nulled so a second unregister cannot happen.
        if (mLoadDataReceiver != null) {
            unregisterReceiver(mLoadDataReceiver);
            mLoadDataReceiver = null;
        }
        // The popup is dismissed only if still showing.
        if (mReviewSortPopupWindow != null && mReviewSortPopupWindow.isShowing()) {
            mReviewSortPopupWindow.dismiss();
            mReviewSortPopupWindow = null;
        }
        if (mImageCacheManager != null) {
            mImageCacheManager.destroy();
        }
        // Interrupts any running fetch so it does not outlive the activity.
        if (mEventsReviewOnePageThread != null) {
            mEventsReviewOnePageThread.interrupt();
            mEventsReviewOnePageThread = null;
        }
    }

    @Override
    public void onRightImageView(View v) {
        onRightActionInner();
    }

    private void onRightActionInner() {
        // Dismisses any earlier popup so only one sort menu is shown at a time.
        if (mReviewSortPopupWindow != null) {
            mReviewSortPopupWindow.dismiss();
            mReviewSortPopupWindow = null;
        }
        mReviewSortPopupWindow = new ReviewSortPopupWindow(BaseReviewActivity.this, BaseReviewActivity.this);
        // Anchors the popup under the navigation bar, with an x offset equal to the bar's right
        // edge.
        mReviewSortPopupWindow.showAsDropDown(mCustomNavigationView, mCustomNavigationView.getRight(), 0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The ids belong to the sort popup's rows, whose clicks reach this method.
        if (viewId == R.id.popupwindow_sort_by_time_layout) {
            sortByTime();
        } else if (viewId == R.id.popupwindow_sort_by_praise_layout) {
            sortByPraiseCount();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 1) {
            return;
        }

        // Position 0 is the pull-refresh header row, so adapter index is position - 1. A click on
        // position 0 is ignored.
        Event event = mAdapter.getItem(position - 1);
        startEventDetailRegistrationActivity(event);
    }

    @Override
    public void onRefresh() {
        // While a fetch is still running, a new pull only closes the spinner instead of starting a
        // second request.
        if (mEventsReviewOnePageThread != null && mEventsReviewOnePageThread.isAlive()) {
            mPullRefreshView.refreshComplete();
        } else {
            getData(true);
        }
    }

    @Override
    public void onLoadMore() {
        if (mEventsReviewOnePageThread != null && mEventsReviewOnePageThread.isAlive()) {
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
     * Re-sorts only when the order actually changes, working on a copy so the adapter's own list
     * is not sorted in place.
     */
    private void sortByTime() {
        mReviewSortPopupWindow.dismiss();
        if (!mIsSortByTime) {
            mIsSortByTime = true;

            List<Event> tempEvents = new ArrayList<>(mAdapter.getData());
            Collections.sort(tempEvents, EventBusiness.NEWEST_PUBLISHED_FIRST);

            mAdapter.setData(tempEvents);
        }
    }

    private void sortByPraiseCount() {
        mReviewSortPopupWindow.dismiss();
        if (mIsSortByTime) {
            mIsSortByTime = false;
            List<Event> tempEvents = new ArrayList<>(mAdapter.getData());
            Collections.sort(tempEvents, new Comparator<Event>() {
                @Override
                public int compare(Event lhs, Event rhs) {
                    return (lhs.getPraiseCount() < rhs.getPraiseCount()) ? 1 : ((lhs.getPraiseCount() > rhs.getPraiseCount()) ? -1 : 0);
                }
            });

            mAdapter.setData(tempEvents);
        }
    }

    /**
     * prevStatus is sent to the worker with the event id; if the subclass denies permission the
     * call does nothing, and an empty user id afterwards throws.
     */
    private void praiseEvent(final Event targetEvent, final boolean prevStatus) {
        if (!hasAuthBeforePraiseEvent()) {
            return;
        }

        final String selfUserId = getUserId_2();
        final String eventId = targetEvent.getEventId();
        if (Util.isNullOrEmpty(selfUserId)) throw new IllegalArgumentException("selfUserId is null or empty.");
        ThreadPool.queueWork(new Runnable() {
            @Override
            public void run() {
                // Blocking call on a pool thread. Fields are read as data2 for the new praised
                // flag and data3 for the new praise count.
                final RespondData.Three<Long, Boolean, Long> respondData = (RespondData.Three<Long, Boolean, Long>) new EventWorker(BaseReviewActivity.this).invoke(new Command((byte) 4, (short) 14), eventId, prevStatus);

                final Activity activity = BaseReviewActivity.this;
                if (activity == null || activity.isFinishing()) return;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ignore the result if it failed or the logged-in user changed meanwhile
                        if (respondData == null || !selfUserId.equalsIgnoreCase(getUserId_2())) {
                            CustomToast.showShortText(activity, getString(R.string.smart_bra_biz_event_detail_failed_to_praise));
                            return;
                        }

                        // The adapter's own Event instance is looked up by id and updated.
                        Event event = EventBusiness.findEventById(eventId, mAdapter.getData());
                        if (event != null) {
                            event.setPraiseCount(respondData.getData3());
                            event.setPraised(respondData.getData2());
                        }
                        // Rows are looked up by their event-id tag, and only a row that is
                        // currently shown is updated directly.
                        View view = mListView.findViewWithTag(eventId);
                        if (view != null && view.isShown()) {
                            ((CheckBox) view.findViewById(R.id.praise_status_checkbox)).setChecked(respondData.getData2() == null ? false : respondData.getData2());
                            if (event != null) ((TextView) view.findViewById(R.id.praise_count_tv)).setText(String.valueOf(event.getPraiseCount()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Static with a weak reference, so delayed messages do not keep a finished activity alive;
     * messages are ignored once it is gone or finishing.
     */
    private static class LoadDataHandler extends Handler {
        private final WeakReference<BaseReviewActivity> mTarget;

        public LoadDataHandler(BaseReviewActivity activity) {
            mTarget = new WeakReference<BaseReviewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final BaseReviewActivity activity = mTarget.get();
            if (activity == null || activity.isFinishing()) return;
            switch (msg.what) {
                case 0:
                    // Sizes rows to half the list height, resumes image loading paused in onPause,
                    // shows cached rows and starts an initial-style fetch.
                    activity.mAdapter.setItemHeight(activity.mListView.getHeight() / 2);
                    activity.mImageCacheManager.resume();
                    activity.getLocalData();
                    activity.getData(null);
                    break;
                case 10:
                    // The Bundle carries the Event under "EVENT" and the prior praise state under
                    // "IS_PRAISED".
                    Bundle bundle = (Bundle) msg.obj;
                    activity.praiseEvent((Event) bundle.getSerializable("EVENT"), bundle.getBoolean("IS_PRAISED"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returning false makes praiseEvent return without a request.
     */
    protected abstract boolean hasAuthBeforePraiseEvent();

    protected abstract void startEventDetailRegistrationActivity(Event event);

    /**
     * Non-static, so it reaches the activity's adapter, pull view and getData directly.
     */
    private class LoadDataReceiver extends BaseBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            String action = intent.getAction();
            if ("com.hg.uws.action.ACTION_CHANGE_LOCATION_CITY".equals(action) || "com.hg.uws.action.ACTION_REFRESH_EVENTS_LIST".equals(action)) {
                // Clears rows and hides then shows the footer to reset it before an initial-style
                // load with the new city or data.
                mAdapter.setData(null);
                mPullRefreshView.setHideFooter();
                mPullRefreshView.setShowFooter();
                getData(null);
            }
        }
    }
}
