/*
 * Lists the events of one classification's EventType page by page, under a search-box header, and
 * handles praise toggles. The Classification comes from the "CLASSIFICATION" intent extra, and
 * onCreate throws if it is missing or its type is Unknow. EventsBySpecifyTypeOnePageThread does
 * all loading: an initial load (null flag), a pull-down refresh (true, bounded by the latest event
 * time) and a load-more (false, bounded by the oldest time). Each gets the current list and hands
 * a new list back on the UI thread. LoadDataHandler, given to the adapter, handles message 0 by
 * sizing rows and resuming image loading, and message 10 by praising an event. Subclasses supply
 * the detail and search screens and the praise permission check.
 */
package com.smart.bra.business.discovery.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolor.common.core.Action;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.cache.EventImageCacheImpl;
import com.smart.bra.business.discovery.adapter.ClassificationAdapter;
import com.smart.bra.business.discovery.async.EventsBySpecifyTypeOnePageThread;
import com.smart.bra.business.entity.Classification;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.EventType;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.util.ImageCacheManager;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseClassificationActivity extends BaseActivity implements PullRefreshView.OnPullDownListener,
        AdapterView.OnItemClickListener, CustomNavigationView.OnNavigationLeftImageViewListener, AbsListView.OnScrollListener, View.OnTouchListener {
    private CustomNavigationView mCustomNavigationView;
    private PullRefreshView mPullRefreshView;
    private ListView mListView;
    private ClassificationAdapter mAdapter;
    private Classification mClassification;
    private EventType mEventType;
    private EditText mSearchEdittext;
    private View mSearchView;
    /**
     * At most one loader thread is referenced at a time; getData interrupts the previous one
     * before replacing it.
     */
    private EventsBySpecifyTypeOnePageThread mEventsBySpecifyTypeOnePageThread;
    private ImageCacheManager mImageCacheManager;
    private LoadDataHandler mLoadDataHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads and checks the intent before inflating the layout, so a bad extra throws before
        // any view work.
        getIntents();

        setContentView(R.layout.smart_bra_biz_classification_layout);

        findViewById();

        showViews();

        addListeners();
    }

    private void getIntents() {
        mClassification = (Classification) getIntent().getSerializableExtra("CLASSIFICATION");
        if (mClassification == null) {
            throw new IllegalArgumentException("mClassification is null.");
        }

        mEventType = mClassification.getEventType();
        if (mEventType == EventType.Unknow) {
            throw new IllegalArgumentException("EventType is wrong, EventType: " + mEventType);
        }
    }

    private void findViewById() {
        setCustomNavigationView(((CustomNavigationView) (findViewById(R.id.custom_navigation_layout))));
        setPullRefreshView((PullRefreshView) findViewById(R.id.classification_listview));
    }

    private void showViews() {
        // The handler has to exist before the adapter receives it and before onResume posts to it.
        mLoadDataHandler = new LoadDataHandler(BaseClassificationActivity.this);
        mAdapter = new ClassificationAdapter(BaseClassificationActivity.this, mLoadDataHandler);
        // Called after mAdapter is assigned because the lazy cache manager is initialised with the
        // adapter.
        mAdapter.setImageCacheManager(getImageCacheManager());
        mListView = mPullRefreshView.getListView();

        mListView.setAdapter(mAdapter);

        mCustomNavigationView.setCenterTextViewContent(mClassification.getName());

        initPullRefreshView();
        // A null flag marks the initial load: no time bounds, and rows are sized when the result
        // arrives.
        getData(null);
    }

    private ImageCacheManager getImageCacheManager() {
        // The manager is built once, on first call, and bound to mAdapter; later calls return the
        // same instance.
        if (mImageCacheManager == null) {
            mImageCacheManager = new ImageCacheManager(getApplicationContext());
            mImageCacheManager.init(mAdapter);
            mImageCacheManager.setLoadingImage(R.drawable.smart_bra_biz_event_every_item_default_bg);
            mImageCacheManager.setOnCacheImageListener(new EventImageCacheImpl(BaseClassificationActivity.this));
        }

        return mImageCacheManager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mImageCacheManager != null) {
            mImageCacheManager.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending message 0 so that the delayed row sizing and image resume do not run
        // after pausing; mImageCacheManager was created by showViews, so it is not null here.
        mLoadDataHandler.removeMessages(0);

        mImageCacheManager.pause();
    }

    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mPullRefreshView.setOnPullDownListener(this);

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // mSearchEdittext is assigned in initHeaderView during showViews, which runs before this.
        if (mSearchEdittext != null) {
            mSearchEdittext.setOnTouchListener(this);
        }
    }

    private void initPullRefreshView() {
        mPullRefreshView.enableAutoFetchMore(true, 1);
        mPullRefreshView.setShowFooter();
        mPullRefreshView.setShowHeader();

        initHeaderView();
    }

    private void initHeaderView() {
        LinearLayout headView = mPullRefreshView.getHeadView();

        LinearLayout contentLayout = (LinearLayout) headView.findViewById(R.id.head_content_expand_layout);

        LayoutInflater layoutInflater = LayoutInflater.from(BaseClassificationActivity.this);
        // The search view goes into the header's expand area, and its height is later subtracted
        // when rows are sized.
        mSearchView = layoutInflater.inflate(R.layout.smart_bra_biz_base_search_layout, null);
        contentLayout.addView(mSearchView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mSearchEdittext = (EditText) mSearchView.findViewById(R.id.base_search_edit);
        TextView searchTextView = (TextView) mSearchView.findViewById(R.id.base_search_tv);
        String searchTextContent = getSearchTextContent();
        searchTextView.setText(searchTextContent);
    }

    private String getSearchTextContent() {
        String searchContent = null;

        // Any EventType without a case here leaves the hint text null.
        switch (mEventType) {
            case OutDoor: {
                searchContent = getResources().getString(R.string.smart_bra_biz_discovery_outdoor_search_text);
                break;
            }
            case InDoor: {
                searchContent = getResources().getString(R.string.smart_bra_biz_discovery_indoor_search_text);
                break;
            }
            case DeliciousFood: {
                searchContent = getResources().getString(R.string.smart_bra_biz_discovery_delicious_food_search_text);
                break;
            }
            case PublicWelfare: {
                searchContent = getResources().getString(R.string.smart_bra_biz_discovery_public_welfare_search_text);
                break;
            }
            case FreeCharge: {
                searchContent = getResources().getString(R.string.smart_bra_biz_discovery_free_charge_search_text);
                break;
            }
        }
        return searchContent;
    }

    public void setCustomNavigationView(CustomNavigationView customNavigationView) {
        mCustomNavigationView = customNavigationView;
    }

    public void setPullRefreshView(PullRefreshView pullRefreshView) {
        mPullRefreshView = pullRefreshView;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                // Only ACTION_DOWN is consumed: it opens the search screen, and returning true
                // keeps the EditText from handling the touch itself.
                case MotionEvent.ACTION_DOWN: {
                    startSearchEventUi(mEventType);
                    return true;
                }
            }
        }

        return false;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    protected abstract void startEventDetailRegistrationActivity(Event event);

    protected abstract void startSearchEventUi(EventType eventType);

    protected void onResume() {
        super.onResume();

        // The 500 ms delay gives layout time to finish, because message 0 sizes rows from the
        // measured heights of the list and the search view.
        mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
    }

    private Action.One<List<Event>> mAction;

    /**
     * isUpToDownRefresh chooses the request: null for the first load, true for refresh (newer than
     * the latest event) and false for load-more (older than the oldest event).
     */
    private void getData(final Boolean isUpToDownRefresh) {
        if (mEventsBySpecifyTypeOnePageThread != null) {
            mEventsBySpecifyTypeOnePageThread.interrupt();
            mEventsBySpecifyTypeOnePageThread = null;
        }

        mAction = new Action().new One<List<Event>>() {
            @Override
            public void invoke(final List<Event> newEvents) {
                final Activity activity = BaseClassificationActivity.this;
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isUpToDownRefresh == null) {
                            // Gives three rows to the space below the search header: a 900 px list
                            // with a 150 px search view yields rows of 250 px.
                            int itemHeight = (mListView.getHeight() - mSearchView.getHeight()) / 3;
                            mAdapter.setItemHeight(itemHeight);
                        } else if (isUpToDownRefresh) {
                            mPullRefreshView.refreshComplete();
                        } else {
                            mPullRefreshView.loadMoreComplete();
                        }

                        if (isUpToDownRefresh == null) {
                            mAdapter.setData(newEvents);
                        } else {
                            // For refresh and load-more, a null or empty result keeps the current
                            // rows; the initial load passes its result to the adapter as it is.
                            if (newEvents == null || newEvents.isEmpty()) {
                                return;
                            }

                            mAdapter.setData(newEvents);
                        }
                    }
                });
            }
        };

        // The current rows set the time bounds and are also handed to the thread through setData.
        List<Event> tempEvents = mAdapter.getData();
        if (isUpToDownRefresh == null) {
            mEventsBySpecifyTypeOnePageThread = new EventsBySpecifyTypeOnePageThread(BaseClassificationActivity.this,
                    isUpToDownRefresh, mEventType, 0, null, null, mAction);
        } else if (isUpToDownRefresh) {
            mEventsBySpecifyTypeOnePageThread = new EventsBySpecifyTypeOnePageThread(BaseClassificationActivity.this,
                    isUpToDownRefresh, mEventType, 0, EventBusiness.getLatestEventTime(tempEvents), null, mAction);
        } else {
            mEventsBySpecifyTypeOnePageThread = new EventsBySpecifyTypeOnePageThread(BaseClassificationActivity.this,
                    isUpToDownRefresh, mEventType, 0, null, EventBusiness.getOldestEventTime(tempEvents), mAction);
        }

        mEventsBySpecifyTypeOnePageThread.setData(tempEvents);
        mEventsBySpecifyTypeOnePageThread.start();
    }

    public void onLeftImageView(View view) {
        finish();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not an event; list position n maps to adapter item n - 1.
        if (position < 1) {
            throw new IllegalArgumentException("position < 1");
        }

        Event item = mAdapter.getItem(position - 1);
        startEventDetailRegistrationActivity(item);
    }

    public void onRefresh() {
        // While a load is still running, the indicator is closed at once instead of starting a
        // second request.
        if (mEventsBySpecifyTypeOnePageThread != null && mEventsBySpecifyTypeOnePageThread.isAlive()) {
            mPullRefreshView.refreshComplete();
        } else {
            getData(true);
        }
    }

    public void onLoadMore() {
        // Uses the same guard as onRefresh, so only one load runs at a time.
        if (mEventsBySpecifyTypeOnePageThread != null && mEventsBySpecifyTypeOnePageThread.isAlive()) {
            mPullRefreshView.loadMoreComplete();
        } else {
            getData(false);
        }
    }

    public int getFootViewBackgroundColor() {
        return 0;
    }

    /**
     * Sends a praise toggle for one event after the subclass allows it. A non-empty user id is
     * required, or this throws. EventBusiness.praiseEvent runs the request on the thread pool and
     * updates the UI afterwards.
     */
    private void praiseEvent(final Event targetEvent, final boolean prevStatus) {
        boolean auth = hasAuthBeforePraiseEvent();
        if (!auth) {
            return;
        }

        // A subclass that allows praise while no user id is set makes this throw.
        if (Util.isNullOrEmpty(getUserId_2())) {
            throw new IllegalArgumentException("selfUserId is null or empty.");
        }

        EventBusiness.praiseEvent(this, targetEvent, prevStatus, mAdapter.getData(), mListView);
    }

    protected abstract boolean hasAuthBeforePraiseEvent();

    /**
     * Static, holding the activity only through a WeakReference, so a queued message does not keep
     * a destroyed activity in memory.
     */
    private static class LoadDataHandler extends Handler {
        private final WeakReference<BaseClassificationActivity> mTarget;

        public LoadDataHandler(BaseClassificationActivity target) {
            mTarget = new WeakReference<BaseClassificationActivity>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BaseClassificationActivity target = mTarget.get();
            // Messages that arrive after the activity is gone or finishing are dropped.
            if (target == null || target.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 0: {
                    // Uses the same formula as the initial load, rerun on every resume.
                    int itemHeight = (target.mListView.getHeight() - target.mSearchView.getHeight()) / 3;
                    target.mAdapter.setItemHeight(itemHeight);
                    target.mImageCacheManager.resume();
                    break;
                }
                case 10: {
                    // Message 10 must carry a Bundle with a Serializable Event under "EVENT" and a
                    // boolean under "IS_PRAISED"; a missing boolean reads as false.
                    Bundle data = (Bundle) msg.obj;
                    target.praiseEvent((Event) data.getSerializable("EVENT"), data.getBoolean("IS_PRAISED"));
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
