/*
 * Shows a pull-to-refresh list of events for the city stored in CityConfig. The list is filled
 * first from the local database and then by a background EventsHomePageOnePageThread. onCreate
 * builds the views and adapter, wires the listeners and registers a broadcast receiver. Each
 * onResume posts a delayed message 0 to LoadDataHandler, which sets the row height, resumes image
 * loading, shows the local events and starts a network fetch. getData keeps at most one fetch
 * thread referenced, and the thread's callback moves to the UI thread to end the header or footer
 * spinner and replace the adapter data. Subclasses decide what a tapped event opens.
 */
package com.smart.bra.business.home.ui;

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
import android.widget.ListView;

import com.selvolor.common.app.BaseBroadcastReceiver;
import com.selvolor.common.core.Action;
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
import com.smart.bra.business.home.adapter.HomePageAdapter;
import com.smart.bra.business.home.async.EventsHomePageOnePageThread;
import com.smart.bra.business.util.ImageCacheManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public abstract class BaseHomePageActivity extends BaseActivity implements PullRefreshView.OnPullDownListener,
		AdapterView.OnItemClickListener, CustomNavigationView.OnNavigationLeftImageViewListener,
		CustomNavigationView.OnNavigationLeftTextViewListener, AbsListView.OnScrollListener {
	private CustomNavigationView mCustomNavigationView;
	private PullRefreshView mPullRefreshView;

	private HomePageAdapter mAdapter;
	private ImageCacheManager mImageCacheManager;
	private ListView mListView;

	/**
	 * Shared with HomePageAdapter, so the adapter can post message 10 (a praise toggle) back to
	 * this activity.
	 */
	private LoadDataHandler mLoadDataHandler;
	private LoadDataReceiver mLoadDataReceiver;

	private CityConfig mCityConfig;
	private EventsHomePageOnePageThread mEventsHomePageOnePageThread;
	/**
	 * Callback for the current fetch; getData builds a new one each time it starts a thread.
	 */
	private Action.One<List<Event>> mAction;

	@Override
	protected boolean needMoveTaskToBack() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: showViews reads mPullRefreshView, which findViewById sets, and
		// addListeners uses mListView, which showViews sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bra_biz_home_page_layout);
		initParams();
		findViewById();
		showViews();
		addListeners();
		registerRec();
	}

	private void initParams() {
		mCityConfig = CityConfig.getInstance(this);
	}

	private void findViewById() {
		setCustomNavigationView((CustomNavigationView) findViewById(R.id.custom_navigation_layout));
		setPullRefreshView((PullRefreshView) findViewById(R.id.home_page_listview));
	}

	private void showViews() {
		mLoadDataHandler = new LoadDataHandler(this);
		mAdapter = new HomePageAdapter(this, mLoadDataHandler);
		// Called only after mAdapter is assigned, because the cache manager is initialised with
		// the adapter.
		mAdapter.setImageCacheManager(getImageCacheManager());
		mListView = mPullRefreshView.getListView();
		mListView.setAdapter(mAdapter);
		initPullRefreshView();
	}

	/**
	 * Creates the cache manager on first use and returns the same instance afterwards; onPause,
	 * onResume, onDestroy and scrolling all use this one instance.
	 */
	private ImageCacheManager getImageCacheManager() {
		if (mImageCacheManager == null) {
			mImageCacheManager = new ImageCacheManager(getApplicationContext());
			mImageCacheManager.init(mAdapter);
			mImageCacheManager
					.setLoadingImage(R.drawable.smart_bra_biz_event_every_item_default_larger_bg);
			mImageCacheManager.setOnCacheImageListener(new EventImageCacheImpl(
					this));
		}

		return mImageCacheManager;
	}

	private void addListeners() {
		mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
		mCustomNavigationView.setOnNavigationLeftTextViewListener(this);
		mPullRefreshView.setOnPullDownListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
	}

	private void initPullRefreshView() {
		mPullRefreshView.enableAutoFetchMore(true, 1);
		mPullRefreshView.setShowFooter();
		mPullRefreshView.setShowHeader();
	}

	public void setCustomNavigationView(
			CustomNavigationView customNavigationView) {
		this.mCustomNavigationView = customNavigationView;
	}

	public void setPullRefreshView(PullRefreshView pullRefreshView) {
		this.mPullRefreshView = pullRefreshView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not an event row, so it is ignored and the other positions are shifted
		// down by one; for example, position 3 opens adapter item 2.
		if (position < 1) {
			return;
		}

		Event event = mAdapter.getItem(position - 1);
		startEventDetailRegistrationActivity(event);
	}

	@Override
	public void onRefresh() {
		// If a fetch is still running, the gesture only closes its spinner, so two fetches never
		// run side by side from user gestures.
		if (mEventsHomePageOnePageThread != null
				&& mEventsHomePageOnePageThread.isAlive()) {
			mPullRefreshView.refreshComplete();
			return;
		}

		getData(true);
	}

	@Override
	public void onLoadMore() {
		if (mEventsHomePageOnePageThread != null
				&& mEventsHomePageOnePageThread.isAlive()) {
			mPullRefreshView.loadMoreComplete();
			return;
		}

		getData(false);
	}

	@Override
	public int getFootViewBackgroundColor() {
		return 0;
	}

	@Override
	public void onLeftTextView(View v) {

	}

	@Override
	public void onLeftImageView(View v) {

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
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	protected abstract void startEventDetailRegistrationActivity(Event event);

	private void registerRec() {
		// 改变了城市或者需要刷新活动列表时，刷新列表
		mLoadDataReceiver = new LoadDataReceiver();
		// These action strings must match the ones tested in LoadDataReceiver.onReceive; the
		// receiver stays registered until onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hg.uws.action.ACTION_CHANGE_LOCATION_CITY");
		intentFilter.addAction("com.hg.uws.action.ACTION_REFRESH_EVENTS_LIST");
		registerReceiver(mLoadDataReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause removes this message, so leaving within 500 ms skips the load entirely.
		mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLoadDataHandler.removeMessages(0);
		mImageCacheManager.pause();
	}

	/**
	 * Takes three modes: null for a first load, true for pull-down and false for load-more. It
	 * interrupts and drops any earlier thread, then starts a new one. A pull-down passes the
	 * newest event time among the current items as a bound, a load-more passes the oldest, and a
	 * first load passes neither.
	 */
	private void getData(final Boolean isUpToDownRefresh) {
		if (mEventsHomePageOnePageThread != null) {
			mEventsHomePageOnePageThread.interrupt();
			mEventsHomePageOnePageThread = null;
		}

		String aredId = mCityConfig.getCityId();
		if (Util.isNullOrEmpty(aredId)) {
			CustomToast.showShortText(
					BaseHomePageActivity.this,
					getString(R.string.smart_bra_biz_please_choose_current_location_city));
			// A null mode matches neither branch, so a first load with no city shows the toast and
			// touches no spinner.
			if (Boolean.TRUE.equals(isUpToDownRefresh))
				mPullRefreshView.refreshComplete();
			else if (Boolean.FALSE.equals(isUpToDownRefresh))
				mPullRefreshView.loadMoreComplete();
			return;
		}

		mAction = new Action().new One<List<Event>>() {
			@Override
			public void invoke(final List<Event> events) {
				// invoke runs on the fetch thread, so UI changes are posted to the UI thread and
				// skipped once the activity is finishing.
				if (BaseHomePageActivity.this != null
						&& !BaseHomePageActivity.this.isFinishing()) {
					BaseHomePageActivity.this.runOnUiThread(new Runnable() {
						/**
						 * *************************************************
						 * ***********************************************
						 * 说明：
						 * 1). 首次进入或者首次定位：当isUpToDownRefresh为null时
						 * 2). 下拉刷新时：当isUpToDownRefresh为true时调用
						 * 3). 向下滑动加载更多时：当isUpToDownRefresh为false时调用
						 * **********************************
						 * ***************************************
						 */
						@Override
						public void run() {
							if (isUpToDownRefresh == null) {
								// A first load makes each row half the list height; for example, a
								// 1200 px list gives 600 px rows, two per screen.
								mAdapter.setItemHeight(mListView.getHeight() / 2);
							} else {
								if (isUpToDownRefresh) {
									mPullRefreshView.refreshComplete();
								} else {
									mPullRefreshView.loadMoreComplete();
								}
							}

							// A null or empty result leaves the items already shown in place.
							if (events != null && !events.isEmpty()) {
								mAdapter.setData(events);
							}
						}
					});
				}
			}
		};

		// The items currently shown are handed to the new thread through setData before it starts.
		List<Event> tempEvents = mAdapter.getData();
		if (isUpToDownRefresh == null) {
			mEventsHomePageOnePageThread = new EventsHomePageOnePageThread(
					this, isUpToDownRefresh, Integer.parseInt(aredId), null,
					null, mAction);
		} else {
			if (isUpToDownRefresh) {
				// 最新时间
				mEventsHomePageOnePageThread = new EventsHomePageOnePageThread(
						this, isUpToDownRefresh, Integer.parseInt(aredId),
						EventBusiness.getLatestEventTime(tempEvents), null,
						mAction);
			} else {
				// 最早时间
				mEventsHomePageOnePageThread = new EventsHomePageOnePageThread(
						this, isUpToDownRefresh, Integer.parseInt(aredId),
						null, EventBusiness.getOldestEventTime(tempEvents),
						mAction);
			}
		}
		mEventsHomePageOnePageThread.setData(tempEvents);
		mEventsHomePageOnePageThread.start();
	}

	/**
	 * Shows cached events for the current city straight away, sorted newest published first. It
	 * does nothing if no city is set or the cache returns nothing.
	 */
	private void getLocalData() {
		String aredId = mCityConfig.getCityId();
		if (Util.isNullOrEmpty(aredId)) {
			CustomToast.showShortText(
					BaseHomePageActivity.this,
					getString(R.string.smart_bra_biz_please_choose_current_location_city));
			return;
		}

		EventDbHelper eventDbHelper = new EventDbHelper(this);
		final List<Event> localEvents = eventDbHelper.getEvents(
				SuccessfulPeriodType.EventHomePage, Integer.parseInt(aredId),
				0, 10);
		if (localEvents == null || localEvents.isEmpty()) {
			return;
		}

		Collections.sort(localEvents, EventBusiness.NEWEST_PUBLISHED_FIRST);

		mAdapter.setData(localEvents);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered, the image cache is destroyed and any running fetch is
		// interrupted, so no callback keeps working for a dead screen.
		super.onDestroy();
		if (mLoadDataReceiver != null) {
			unregisterReceiver(mLoadDataReceiver);
			mLoadDataReceiver = null;
		}

		if (mImageCacheManager != null) {
			mImageCacheManager.destroy();
		}

		if (mEventsHomePageOnePageThread != null) {
			mEventsHomePageOnePageThread.interrupt();
			mEventsHomePageOnePageThread = null;
		}
	}

	/**
	 * Holds the activity only through a weak reference, so pending messages do not keep it alive.
	 * Messages that arrive after it is gone or finishing are dropped.
	 */
	private static class LoadDataHandler extends Handler {
		private final WeakReference<BaseHomePageActivity> mTarget;

		public LoadDataHandler(BaseHomePageActivity activity) {
			mTarget = new WeakReference<BaseHomePageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseHomePageActivity activity = mTarget.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}

			switch (msg.what) {
			case 0:// 初始加载数据
				// Sets the row height again here, as the receiver path does, before local data and
				// then network data are loaded.
				activity.mAdapter.setItemHeight(activity.mListView.getHeight() / 2);
				activity.mImageCacheManager.resume();
				activity.getLocalData();// 先加载本地的
				activity.getData(null);// 再加载网络数据
				break;
			case 10: {// 点赞
				// The adapter sends a Bundle holding the event under "EVENT" and the new state
				// under "IS_PRAISED". These are passed along with the current list and the
				// ListView.
				Bundle data = (Bundle) msg.obj;
				EventBusiness.praiseEvent(activity, (Event) data.getSerializable("EVENT"), data.getBoolean("IS_PRAISED"),
						activity.mAdapter.getData(), activity.mListView);
				break;
			}
			}
		}
	}

	/**
	 * Either action clears the list, hides and then shows the footer, and reloads as a first load,
	 * so the row height is reset to half the list.
	 */
	private class LoadDataReceiver extends BaseBroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			String action = intent.getAction();
			if ("com.hg.uws.action.ACTION_CHANGE_LOCATION_CITY".equals(action)
					|| "com.hg.uws.action.ACTION_REFRESH_EVENTS_LIST"
							.equals(action)) {// 改变定位的城市或刷新活动列表
				mAdapter.setData(null);
				mPullRefreshView
						.setHideFooter();
				mPullRefreshView.setShowFooter();
				getData(null);
			}
		}
	}
}
