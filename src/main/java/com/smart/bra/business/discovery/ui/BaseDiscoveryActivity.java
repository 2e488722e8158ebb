/*
 * Shows a pull-to-refresh list of event classifications with a search bar in the list header and a
 * city label in the navigation bar. onCreate builds the views in a fixed order, and each onResume
 * starts a fresh load on an EventsDiscoveryListThread. The thread reports back through an Action
 * callback that hops to the UI thread, resizes rows or ends the refresh or load-more indicator,
 * and replaces the adapter data. A shared ImageCacheManager is paused and resumed with the
 * activity lifecycle and while the list flings. Subclasses supply the screens opened for search,
 * item clicks and city switching.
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
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.cache.EventImageCacheImpl;
import com.smart.bra.business.chat.LocationManager;
import com.smart.bra.business.config.CityConfig;
import com.smart.bra.business.discovery.adapter.DiscoveryAdapter;
import com.smart.bra.business.discovery.async.EventsDiscoveryListThread;
import com.smart.bra.business.entity.Classification;
import com.smart.bra.business.util.ImageCacheManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 精彩界面
 */

public abstract class BaseDiscoveryActivity extends BaseActivity implements PullRefreshView.OnPullDownListener,
		AdapterView.OnItemClickListener, CustomNavigationView.OnNavigationLeftImageViewListener,
		CustomNavigationView.OnNavigationLeftTextViewListener, CustomNavigationView.OnNavigationRightImageViewListener,
		AbsListView.OnScrollListener, View.OnTouchListener {

	/**
	 * Holds only the most recent load thread; getData interrupts and drops the previous one before
	 * starting another.
	 */
	private EventsDiscoveryListThread mEventsDiscoveryListThread;
	private DiscoveryAdapter mAdapter;
	private PullRefreshView mPullRefreshView;
	private ListView mListView;

	private CustomNavigationView mCustomNavigationView;
	private LoadDataHandler mLoadDataHandler;

	private ImageCacheManager mImageCacheManager;
	private LocationManager mLocationManager;
	private CityConfig mCityConfig;
	private View mSearchView;
	private EditText mSearchEdittext;

	/**
	 * Callback handed to the load thread; it is rebuilt on every getData call so it captures that
	 * call's refresh mode.
	 */
	private Action.One<List<Classification>> mAction;

	@Override
	protected boolean needMoveTaskToBack() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.smart_bra_biz_discovery_layout);

		// The order matters: showViews needs the views found just before, and addListeners needs
		// the search field that showViews creates inside the list header.
		initParams();

		findViewById();

		showViews();

		addListeners();
	}

	private void initParams() {
		mLocationManager = LocationManager.getInstance(this);
		mCityConfig = CityConfig.getInstance(this);
	}

	private void findViewById() {
		setCustomNavigationView((CustomNavigationView) findViewById(R.id.custom_navigation_layout));
		setPullRefreshView((PullRefreshView) findViewById(R.id.discovery_listview));
	}

	private void showViews() {
		mCustomNavigationView.setLeftTextViewTextSize(16);
		mLoadDataHandler = new LoadDataHandler(this);

		// The adapter must exist before getImageCacheManager runs below, because the cache manager
		// is initialised with it.
		mAdapter = new DiscoveryAdapter(this);

		mListView = mPullRefreshView.getListView();
		mListView.setAdapter(mAdapter);
		mAdapter.setImageCacheManager(getImageCacheManager());

		initPullRefreshView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 延迟设置条目高度并恢复图片加载
		mLoadDataHandler.sendEmptyMessageDelayed(0, 20);
		// 开启监听位置的服务
		mLocationManager.start(false);

		// When no city has been stored yet, the label falls back to a placeholder string.
		String city = mCityConfig.getCity();
		TextView textView = mCustomNavigationView.getLeftTextView();
		textView.setText(city != null ? city : getString(R.string.smart_bra_biz_discovery_city_location));

		// A null mode marks the initial load, which sets the row height instead of ending a pull
		// indicator.
		getData(null);
	}

	/**
	 * Holds the activity only weakly, so a delayed message cannot keep a finished activity in
	 * memory; it drops the message if the activity is gone or finishing.
	 */
	private static class LoadDataHandler extends Handler {
		private final WeakReference<BaseDiscoveryActivity> mTarget;

		public LoadDataHandler(BaseDiscoveryActivity activity) {
			mTarget = new WeakReference<BaseDiscoveryActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			final BaseDiscoveryActivity target = mTarget.get();
			if (target == null || target.isFinishing()) {
				return;
			}

			switch (msg.what) {
			case 0:
				// Heights are read here, after the delay, rather than directly in onResume. Five
				// rows share the space below the search bar: a 1000 px list with a 100 px search
				// bar gives (1000 - 100) / 5 = 180 px per row.
				int listViewHeight = target.mListView.getHeight();
				int searchViewHeight = target.mSearchView.getHeight();
				int adapterItemHeight = (listViewHeight - searchViewHeight) / 5;
				target.mAdapter.setItemHeight(adapterItemHeight);
				if (target.mImageCacheManager != null) {
					target.mImageCacheManager.resume();
				}
				target.mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

		if (mImageCacheManager != null) {
			mImageCacheManager.pause();
		}
	}

	/**
	 * Created lazily once, on first call from showViews; onDestroy clears it, and the other
	 * callers check for null before using it.
	 */
	private ImageCacheManager getImageCacheManager() {
		if (mImageCacheManager == null) {
			mImageCacheManager = new ImageCacheManager(getApplicationContext());
			mImageCacheManager.init(mAdapter);
			mImageCacheManager.setLoadingImage(R.drawable.smart_bra_biz_discovery_item_default_bg);
			mImageCacheManager.setOnCacheImageListener(new EventImageCacheImpl(this));
		}
		return mImageCacheManager;
	}

	private void addListeners() {
		mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
		mCustomNavigationView.setOnNavigationLeftTextViewListener(this);
		mPullRefreshView.setOnPullDownListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		// The search field only exists after initHeaderView has run, so it is null-checked before
		// the listener is attached.
		if (mSearchEdittext != null) {
			mSearchEdittext.setOnTouchListener(this);
		}
	}

	private void initPullRefreshView() {
		// Loading more is automatic and the footer starts hidden; onScroll hides it again on every
		// scroll event.
		mPullRefreshView.enableAutoFetchMore(true, 1);
		mPullRefreshView.setHideFooter();
		mPullRefreshView.setShowHeader();

		initHeaderView();
	}

	private void initHeaderView() {
		LinearLayout headLayout = mPullRefreshView.getHeadView();
		LinearLayout expandLayout = (LinearLayout) headLayout.findViewById(R.id.head_content_expand_layout);
		// The search bar is placed inside the pull-refresh header, so it scrolls with the list and
		// sits above the first row.
		mSearchView = LayoutInflater.from(this).inflate(R.layout.smart_bra_biz_base_search_layout, null);
		expandLayout.addView(mSearchView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mSearchEdittext = (EditText) mSearchView.findViewById(R.id.base_search_edit);
		TextView searchTextView = (TextView) mSearchView.findViewById(R.id.base_search_tv);
		searchTextView.setText(getResources().getString(R.string.smart_bra_biz_discovery_search_text));
	}

	public void setCustomNavigationView(CustomNavigationView customNavigationView) {
		this.mCustomNavigationView = customNavigationView;
	}

	public void setPullRefreshView(PullRefreshView pullRefreshView) {
		this.mPullRefreshView = pullRefreshView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		boolean isProgress = false;

		// Only the first touch-down opens the search screen; returning true consumes that touch so
		// the field does not handle it itself.
		if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			startSearchEventUi();
			isProgress = true;
		}

		return isProgress;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// Image loading is suspended only while the list is flinging and re-enabled for every
		// other scroll state.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			if (mImageCacheManager != null) {
				mImageCacheManager.setPauseWork(true);
			}
		} else {
			if (mImageCacheManager != null) {
				mImageCacheManager.setPauseWork(false);
			}
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mPullRefreshView.setHideFooter();
	}

	/**
	 * The mode is null for the initial load, true for pull-down refresh and false for load more;
	 * it picks the UI update made when results arrive.
	 */
	private void getData(final Boolean isUpToDownRefresh) {
		if (mEventsDiscoveryListThread != null) {
			mEventsDiscoveryListThread.interrupt();
			mEventsDiscoveryListThread = null;
		}

		mAction = new Action().new One<List<Classification>>() {
			@Override
			public void invoke(final List<Classification> classificationList) {
				final Activity activity = BaseDiscoveryActivity.this;
				if (activity == null || activity.isFinishing()) {
					return;
				}

				// The thread calls invoke off the UI thread, so every view change is posted to the
				// UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isUpToDownRefresh == null) {
							int listViewHeight = mListView.getHeight();
							int searchViewHeight = mSearchView.getHeight();
							int adapterItemHeight = (listViewHeight - searchViewHeight) / 5;
							mAdapter.setItemHeight(adapterItemHeight);
						} else {
							if (isUpToDownRefresh) {
								mPullRefreshView.refreshComplete();
							} else {
								mPullRefreshView.loadMoreComplete();
							}
						}
						// A null or empty result leaves the current list contents unchanged.
						if (classificationList != null && !classificationList.isEmpty()) {
							mAdapter.setData(classificationList);
						}
					}
				});
			}
		};

		mEventsDiscoveryListThread = new EventsDiscoveryListThread(this, isUpToDownRefresh, mAction);
		mEventsDiscoveryListThread.start();
	}

	@Override
	public void onRightImageView(View view) {
	}

	@Override
	public void onLeftTextView(View view) {
		startCitySwitchActivity();
	}

	@Override
	public void onLeftImageView(View view) {
		startCitySwitchActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list positions are offset by one: position 1 maps to adapter item 0, and position 0
		// is rejected.
		if (position < 1) {
			throw new IllegalArgumentException("position < 1");
		}

		final Classification classification = mAdapter.getItem(position - 1);
		startClassificationActivity(classification);
	}

	@Override
	public void onRefresh() {
		// While a load is still running, the pull indicator is simply closed so no second request
		// overlaps it; onLoadMore does the same for the footer.
		if (mEventsDiscoveryListThread != null && mEventsDiscoveryListThread.isAlive()) {
			mPullRefreshView.refreshComplete();
		} else {
			getData(true);
		}
	}

	@Override
	public void onLoadMore() {
		if (mEventsDiscoveryListThread != null && mEventsDiscoveryListThread.isAlive()) {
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
		// stop the event list thread
		if (mEventsDiscoveryListThread != null) {
			mEventsDiscoveryListThread.interrupt();
			mEventsDiscoveryListThread = null;
		}

		// The cache manager is released and cleared so later null checks skip it.
		if (mImageCacheManager != null) {
			mImageCacheManager.destroy();
			mImageCacheManager = null;
		}
	}

	protected abstract void startSearchEventUi();

	protected abstract void startClassificationActivity(Classification classification);

	protected abstract void startCitySwitchActivity();

}
