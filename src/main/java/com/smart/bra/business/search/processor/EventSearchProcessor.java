/*
 * Drives a search screen that lists events of one type, read from the launching Intent, that match
 * text typed into a search bar placed in the header of a pull-refresh list. The activity must call
 * setRootView, then init, before onResume, because init builds the handler, views and listeners
 * that the later callbacks use. Each search, pull-down or pull-up passes through getData, which
 * interrupts any running search thread and starts a new one whose callback posts the result to the
 * UI thread and into the shared adapter. A delayed handler message after the first resume sizes
 * the list items and resumes image loading; onPause and onDestroy pause and tear down that loading
 * and the thread.
 */
package com.smart.bra.business.search.processor;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvolor.common.core.Action;
import com.selvolor.common.enums.DeviceType;
import com.selvolor.common.util.Util;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.cache.EventImageCacheImpl;
import com.smart.bra.business.discovery.adapter.SearchEventsAdapter;
import com.smart.bra.business.discovery.async.SearchEventsBySpecifyTypeOnePageThread;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.EventType;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.util.ImageCacheManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Search processor that shows the events of one {@link EventType} matching the entered text in a pull-refresh
 * {@link ListView}.
 */
public class EventSearchProcessor extends BaseSearchProcessor implements View.OnClickListener, AdapterView.OnItemClickListener,
        CustomNavigationView.OnNavigationLeftImageViewListener, PullRefreshView.OnPullDownListener, AbsListView.OnScrollListener {

    /**
     * Holds only a weak reference to the processor, so a pending delayed message does not keep it
     * reachable; if the processor has been collected, the message is dropped.
     */
    private static class LoadDataHandler extends Handler {

        private final WeakReference<EventSearchProcessor> mTarget;

        public LoadDataHandler(EventSearchProcessor target) {
            mTarget = new WeakReference<EventSearchProcessor>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final EventSearchProcessor me = mTarget.get();
            if (me == null) {
                return;
            }
            switch (msg.what) {
                // Message 0 is sent once, from onResume, after 500 ms. Example: list height 900 px
                // and search bar 150 px give (900 - 150) / 3 = 250 px per item, so three items
                // fill the space below the bar; integer division drops any remainder, so 901 px
                // also gives 250.
                case 0:
                    // Calculates the height of each item is equal to the height of the entire list of views, remove the top of the search bar layout height, and then divided by three
                    me.mAdapter.setItemHeight((me.mListView.getHeight() - me.mSearchView.getHeight()) / 3);
                    // Image loading resumes only after the item height has been set here.
                    me.mImageCacheManager.resume();
                    break;

                default:
                    break;
            }
        }
    }

    private Activity mActivity;

    private BaseMainApplication mApp;

    /**
     * Set once in the constructor and used only to pick the content layout.
     */
    private boolean mIsPhoneDevice;

    /**
     * Set by setRootView; init finishes the activity instead of building anything if this is still
     * null.
     */
    private View mRootView
            ;

    private CustomNavigationView mCustomNavigationView;

    private PullRefreshView mPullRefreshView;

    /**
     * Display the event list view
     */
    private ListView mListView;

    /**
     * Inflated search bar inside the list header; its height is subtracted from the list height
     * whenever item height is computed.
     */
    private View mSearchView;

    private EditText mSearchEditText;

    private Button mSearchButton;

    private SearchEventsAdapter mAdapter;

    private LoadDataHandler mLoadDataHandler;

    /**
     * Read from the EVENT_TYPE extra in getIntents and passed to every search thread.
     */
    private EventType mEventType;

    /**
     * Set true, ensure onResume () to only compute the height of all items the first time.
     */
    private boolean mNeedCalcItemHeight = true;

    private ImageCacheManager mImageCacheManager;

    /**
     * Item-click callback; while it is null, item clicks do nothing.
     */
    private Action.Three<Object, Object, Integer> mAction;

    /**
     * Rebuilt on every non-empty getData call so it captures that call's refresh mode.
     */
    private Action.One<List<Event>> mSearchEventAction;

    /**
     * Last non-empty text sent to getData; pull-down and load-more re-run it, and while it is null
     * they only clear the list.
     */
    private String mCurrentSearchText;

    /**
     * Event to retrieve the threads of type
     */
    private SearchEventsBySpecifyTypeOnePageThread mSearchEventsBySpecifyTypeOnePageThread;

    /**
     * The adapter must be created before getImageCacheManager runs, because the cache manager is
     * initialised with mAdapter.
     */
    public EventSearchProcessor(Activity activity) {
        mActivity = activity;
        mApp = (BaseMainApplication) mActivity.getApplicationContext();
        mIsPhoneDevice = mApp.getDeviceType() == DeviceType.Android_Phone;
        mAdapter = new SearchEventsAdapter(mActivity, null);
        mAdapter.setImageCacheManager(getImageCacheManager());
    }

    @Override
    public int getContentViewId() {
        // Both device kinds get the same layout.
        return mIsPhoneDevice ? R.layout.smart_bra_biz_processor_search_events_layout
                : R.layout.smart_bra_biz_processor_search_events_layout;
    }

    @Override
    public void setRootView(View view) {
        mRootView = view;
    }

    @Override
    public SearchEventsAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public PullRefreshView getPullRefreshView() {

        return mPullRefreshView;
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public void setAction(Action.Three<Object, Object, Integer> action) {
        // The base method is empty; only the stored field is used, by onItemClick.
        super.setAction(action);
        mAction = action;
    }

    @Override
    public void init() {
        // The four steps run in order: getIntents rejects a bad type before any view work,
        // findViewById sets mPullRefreshView for showViews, and showViews sets mListView and the
        // search button for addListeners.
        if (mRootView == null) {
            mActivity.finish();
        } else {
            getIntents();
            findViewById();
            showViews();
            addListeners();
        }
    }

    private void getIntents() {
        Intent intent = mActivity.getIntent();
        // A missing extra falls back to Unknow's value, which the check below rejects with an
        // exception.
        mEventType = EventType.valueOf(intent.getIntExtra("EVENT_TYPE", EventType.Unknow.value()));
        if (mEventType == EventType.Unknow) {
            throw new IllegalArgumentException("EventType is wrong, EventType: " + mEventType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume schedules the height message; the delay gives the list and header
        // time to be laid out before their heights are read.
        if (mNeedCalcItemHeight) {
            mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
            mNeedCalcItemHeight = false;
        }

        // Null until init has built the header; each resume puts focus and the cursor back in the
        // search box.
        if (mSearchEditText != null) {
            mSearchEditText.setCursorVisible(true);
            mSearchEditText.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Created in the constructor, so it is never null here.
        mImageCacheManager.pause();
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) mRootView.findViewById(R.id.custom_navigation_layout);
        mPullRefreshView = (PullRefreshView) mRootView.findViewById(R.id.search_processors_event_listview);
    }

    private void showViews() {
        mLoadDataHandler = new LoadDataHandler(this);
        // The list comes from the pull-refresh view, not from the layout directly, so
        // mPullRefreshView must already be set.
        mListView = mPullRefreshView.getListView();
        mListView.setAdapter(mAdapter);
        initPullRefreshView();
    }

    /**
     * Lazily creates and configures the cache manager once; the first call comes from the
     * constructor and later calls return the same instance.
     */
    private ImageCacheManager getImageCacheManager() {
        if (mImageCacheManager == null) {
            mImageCacheManager = new ImageCacheManager(getActivity());
            mImageCacheManager.init(mAdapter);
            // Placeholder picture shown while each item image is loading
            mImageCacheManager.setLoadingImage(R.drawable.smart_bra_biz_event_every_item_default_bg);
            mImageCacheManager.setOnCacheImageListener(new EventImageCacheImpl(getActivity()));
        }
        return mImageCacheManager;
    }

    private void initPullRefreshView() {
        // The header is hidden and the footer shown, and the search bar is then added into the
        // header area.
        mPullRefreshView.enableAutoFetchMore(true, 1);
        mPullRefreshView.setHideHeader();
        mPullRefreshView.setShowFooter();
        initHeaderView();
    }

    private void initHeaderView() {

        LinearLayout headView = mPullRefreshView.getHeadView();
        LinearLayout headContentExpandLayout = (LinearLayout) headView.findViewById(R.id.head_content_expand_layout);
        // Inflated with no parent, so layout params are given explicitly when it is added below.
        mSearchView = LayoutInflater.from(mActivity).inflate(R.layout.smart_bra_biz_base_search_with_right_button_layout, null);
        headContentExpandLayout.addView(mSearchView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mSearchEditText = (EditText) mSearchView.findViewById(R.id.base_search_edit);
        mSearchButton = (Button) mSearchView.findViewById(R.id.base_search_button);
    }

    private void addListeners() {

        // Back button of the navigation bar
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);

        mPullRefreshView.setOnPullDownListener(this);

        // Set the item click listener of the list
        mListView.setOnItemClickListener(this);

        mListView.setOnScrollListener(this);

        // Guards against a search-bar layout without the button id.
        if (mSearchButton != null) {
            mSearchButton.setOnClickListener(this);
        }
    }

    @Override
    public void search(boolean isClickedToQueryGroups) {
        // The flag is ignored; empty text only shows a toast and leaves the list as it is.
        String inputContent = mSearchEditText.getText().toString();
        if (Util.isNullOrEmpty(inputContent)) {
            CustomToast.showShortText(mActivity, mApp.getString(R.string.smart_bra_biz_event_search_input_content_empty));
        } else {
            // Search with the entered text
            getData(inputContent, null);
        }
    }

    @Override
    public void onLeftImageView(View view) {
        // Focus is cleared and the keyboard hidden before the activity finishes.
        mSearchEditText.clearFocus();
        Util.hideSoftInput(mSearchEditText);
        mActivity.finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.base_search_button) {
            search(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The position is shifted down by one, treating row 0 as the header: tapping position 3
        // opens adapter item 2.
        if (mAdapter.getCount() > 0) {
            if (mAction != null) {
                Event event = getAdapter().getItem(position - 1);
                mAction.invoke(event, "", FLAG_START_EVENT_DETAIL_UI);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);

        // Image work is paused only during a fling and resumed for idle and touch scrolling.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // Image loading paused when flinging
            mImageCacheManager.setPauseWork(true);
        } else {
            // Resume image loading
            mImageCacheManager.setPauseWork(false);
        }
    }

    /**
     * isUpToDownRefresh is null for a new search, true for pull-down and false for pull-up; it
     * decides which indicator to close and which time bound to send.
     */
    private void getData(String searchText, final Boolean isUpToDownRefresh) {
        // Stop the search that is still running
        if (mSearchEventsBySpecifyTypeOnePageThread != null) {
            mSearchEventsBySpecifyTypeOnePageThread.interrupt();
            mSearchEventsBySpecifyTypeOnePageThread = null;
        }
        // Empty or null text clears the list and closes the pull-down or load-more indicator if
        // one was opened; a new search opens none.
        if (Util.isNullOrEmpty(searchText)) {
            mAdapter.setData(null);
            if (isUpToDownRefresh != null) {
                if (isUpToDownRefresh) {
                    mPullRefreshView.refreshComplete();
                } else {
                    mPullRefreshView.loadMoreComplete();
                }
            }
        } else {
            {
                Util.hideSoftInput(mSearchEditText);
                mCurrentSearchText = searchText;
                // The callback returns early once the activity is finishing, and otherwise applies
                // the result on the UI thread; a null or empty result clears the list instead of
                // keeping old rows.
                mSearchEventAction = new Action().new One<List<Event>>() {
                    @Override
                    public void invoke(final List<Event> datas) {
                        final Activity activity = getActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A new search recomputes the item height the same way as the
                                // handler; refreshes only close their indicator.
                                if (isUpToDownRefresh == null) {
                                    // Calculate the height and height of the whole ListView equal of each item, divide by three after the remove on the top of the search bar layout
                                    mAdapter.setItemHeight((mListView.getHeight() - mSearchView.getHeight()) / 3);
                                } else {
                                    if (isUpToDownRefresh) {
                                        mPullRefreshView.refreshComplete();
                                    } else {
                                        mPullRefreshView.loadMoreComplete();
                                    }
                                }

                                if (datas == null || datas.isEmpty()) {
                                    mAdapter.setData(null);
                                } else {
                                    mAdapter.setData(datas);
                                }
                            }
                        });
                    }
                };

                // The adapter's current events are the anchor: a new search sends no time bounds
                // and no prior data, while a refresh sends the newest or oldest event time
                // together with the existing list.
                List<Event> tmpEvents = mAdapter.getData();
                if (isUpToDownRefresh == null) {
                    mSearchEventsBySpecifyTypeOnePageThread = new SearchEventsBySpecifyTypeOnePageThread(mApp, isUpToDownRefresh, mEventType, searchText, 0, null, null, mSearchEventAction);
                    mSearchEventsBySpecifyTypeOnePageThread.setData(null);
                } else {
                    if (isUpToDownRefresh) {
                        // In the drop-down to trigger the current task to the latest events of the event publication time of data to the server request
                        mSearchEventsBySpecifyTypeOnePageThread = new SearchEventsBySpecifyTypeOnePageThread(mApp, isUpToDownRefresh, mEventType, searchText, 0,
                                EventBusiness.getLatestEventTime(tmpEvents), null, mSearchEventAction);
                        mSearchEventsBySpecifyTypeOnePageThread.setData(tmpEvents);
                    } else {
                        // Pull up on the trigger task to request data to the server at the earliest event publish time with the following events
                        mSearchEventsBySpecifyTypeOnePageThread = new SearchEventsBySpecifyTypeOnePageThread(mApp, isUpToDownRefresh, mEventType, searchText, 0, null,
                                EventBusiness.getOldestEventTime(tmpEvents), mSearchEventAction);
                        mSearchEventsBySpecifyTypeOnePageThread.setData(tmpEvents);
                    }
                }
                // The thread is stored before it starts, so onRefresh, onLoadMore and onDestroy
                // can see it.
                mSearchEventsBySpecifyTypeOnePageThread.start();
            }
        }
    }

    @Override
    public void onRefresh() {
        // While a thread is alive a pull-down starts nothing new, so two searches never run at
        // once from a refresh.
        if (mSearchEventsBySpecifyTypeOnePageThread != null && mSearchEventsBySpecifyTypeOnePageThread.isAlive()) {
            // A search is still running, so only close the refresh header
            mPullRefreshView.refreshComplete();
        } else {
            getData(mCurrentSearchText, true);
        }
    }

    @Override
    public void onLoadMore() {
        // A search is still running, so only close the load-more footer
        if (mSearchEventsBySpecifyTypeOnePageThread != null && mSearchEventsBySpecifyTypeOnePageThread.isAlive()) {
            mPullRefreshView.loadMoreComplete();
        } else {
            // Load-more repeats the last search text; with none yet, getData only clears the list
            // and closes the footer.
            getData(mCurrentSearchText, false);
        }
    }

    @Override
    public void onResult(int resultCode, int requestCode, Intent intent) {
        super.onResult(resultCode, requestCode, intent);
    }

    @Override
    public int getFootViewBackgroundColor() {
        return super.getFootViewBackgroundColor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts the running search and drops the reference, then destroys the image cache
        // built in the constructor.
        if (mSearchEventsBySpecifyTypeOnePageThread != null) {
            mSearchEventsBySpecifyTypeOnePageThread.interrupt();
            mSearchEventsBySpecifyTypeOnePageThread = null;
        }

        if (mImageCacheManager != null) {
            mImageCacheManager.destroy();
        }
    }

}
