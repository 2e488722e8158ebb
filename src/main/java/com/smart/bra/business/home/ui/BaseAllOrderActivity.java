/*
 * Shows every trade of one event in a pull-to-refresh list, with the event id read from the
 * launching intent and trades loaded on a background TradeAllListThread. Each load goes through
 * getData, which replaces any running thread and gives it a callback. That callback posts back to
 * the UI thread to end the refresh or load-more animation and fill the AllOrderAdapter. One
 * ImageCacheManager supplies the adapter's images; it is paused while the list flings and on
 * pause, and a delayed handler message resumes it after each resume. Subclasses only decide which
 * screen opens when a trade row is tapped.
 */
package com.smart.bra.business.home.ui;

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
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.cache.EventImageCacheImpl;
import com.smart.bra.business.entity.Trade;
import com.smart.bra.business.home.adapter.AllOrderAdapter;
import com.smart.bra.business.home.async.TradeAllListThread;
import com.smart.bra.business.util.ImageCacheManager;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseAllOrderActivity extends BaseActivity implements View.OnClickListener,
		PullRefreshView.OnPullDownListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		CustomNavigationView.OnNavigationLeftImageViewListener {
	private CustomNavigationView mCustomNavigationView;
	private PullRefreshView mPullRefreshView;
	private ListView mListView;
	private AllOrderAdapter mAdapter;
	/**
	 * Required id from the EVENT_ID extra; getIntents throws if it is null or empty, so every
	 * later method can rely on it.
	 */
	private String mEventId;

	private ImageCacheManager mImageCacheManager;
	/**
	 * Callback for the current load, rebuilt on every getData call so that it captures that call's
	 * refresh direction.
	 */
	private Action.One<List<Trade>> mAction;
	private TradeAllListThread mTradeAllListThread;
	private LoadDataHandler mLoadDataHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bra_biz_event_all_order_layout);

		// Runs first so that a missing event id stops creation before any view, adapter or loader
		// thread exists.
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

		if (Util.isNullOrEmpty(mEventId))
			throw new IllegalArgumentException("mEventId is null or empty.");
	}

	private void findViewById() {
		mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
		mPullRefreshView = (PullRefreshView) findViewById(R.id.all_order_listview);
	}

	private void showViews() {
		mLoadDataHandler = new LoadDataHandler(this);

		// The adapter must exist before getImageCacheManager runs, because that method passes
		// mAdapter to the cache's init; swapping these steps would hand init a null adapter.
		mAdapter = new AllOrderAdapter(this, mLoadDataHandler);
		mAdapter.setImageCacheManager(getImageCacheManager());

		mListView = mPullRefreshView.getListView();
		mListView.setAdapter(mAdapter);

		initPullRefreshView();

		// The first load passes null, so the callback ends neither a refresh nor a load-more and
		// only fills the list.
		getData(null);
	}

	/**
	 * Creates the cache once and returns the same instance on later calls; the scroll, pause,
	 * destroy and handler code read it through the field.
	 */
	private ImageCacheManager getImageCacheManager() {
		if (mImageCacheManager == null) {
			mImageCacheManager = new ImageCacheManager(getApplicationContext());
			mImageCacheManager.init(mAdapter);
			mImageCacheManager
					.setLoadingImage(R.drawable.smart_bra_biz_event_every_item_default_bg);
			mImageCacheManager.setOnCacheImageListener(new EventImageCacheImpl(
					this));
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image work is paused only during a fling, so images still load while the list is idle or
		// being dragged.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mImageCacheManager.setPauseWork(true);
		} else {
			mImageCacheManager.setPauseWork(false);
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
		// LoadDataHandler handles message 0 by resuming the image cache half a second after the
		// activity returns, undoing the pause done in onPause.
		mLoadDataHandler.sendEmptyMessageDelayed(0, 500L);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mImageCacheManager.pause();
	}

	private void getData(final Boolean isToUpRefresh) {
		// Keeps one load at a time: any previous thread is interrupted and dropped before the new
		// one starts.
		if (mTradeAllListThread != null) {
			mTradeAllListThread.interrupt();
			mTradeAllListThread = null;
		}

		mAction = new Action().new One<List<Trade>>() {
			@Override
			public void invoke(final List<Trade> trades) {
				final Activity activity = BaseAllOrderActivity.this;
				// runOnUiThread moves the view updates onto the UI thread, and nothing is touched
				// once the activity is finishing.
				if (activity != null && !activity.isFinishing())
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isToUpRefresh != null)
								if (isToUpRefresh)
									mPullRefreshView.refreshComplete();
								else
									mPullRefreshView.loadMoreComplete();

							// A null result leaves the current rows in place, while an empty list
							// still replaces them.
							if (trades != null)
								mAdapter.setData(trades);
						}
					});
			}
		};

		mTradeAllListThread = new TradeAllListThread(this, mEventId, mAction);
		mTradeAllListThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mImageCacheManager != null)
			mImageCacheManager.destroy();

		if (mTradeAllListThread != null) {
			mTradeAllListThread.interrupt();
			mTradeAllListThread = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.popupwindow_sort_by_time_layout) {
		} else if (id == R.id.popupwindow_sort_by_praise_layout) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of adapter indexes, so position 3 opens adapter item 2 and
		// position 0 is rejected.
		if (position < 1)
			throw new IllegalArgumentException("position < 1");

		Trade trade = mAdapter.getItem(position - 1);
		startTradeDetailInfoActivity(trade);
	}

	protected abstract void startTradeDetailInfoActivity(Trade trade);

	@Override
	public void onRefresh() {
		// While a load is still running, a new pull only ends the animation instead of starting a
		// second load.
		if (mTradeAllListThread != null && mTradeAllListThread.isAlive())
			mPullRefreshView.refreshComplete();
		else
			getData(true);
	}

	@Override
	public void onLoadMore() {
		if (mTradeAllListThread != null && mTradeAllListThread.isAlive())
			mPullRefreshView.loadMoreComplete();
		else
			getData(false);
	}

	@Override
	public int getFootViewBackgroundColor() {
		return 0;
	}

	// ////////////弱引用处理//////////////

	private static class LoadDataHandler extends Handler {
		/**
		 * Held weakly so that a delayed message does not keep a finished activity in memory;
		 * messages for a collected or finishing activity are dropped.
		 */
		private final WeakReference<BaseAllOrderActivity> mTarget;

		public LoadDataHandler(BaseAllOrderActivity target) {
			mTarget = new WeakReference<BaseAllOrderActivity>(target);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseAllOrderActivity target = mTarget.get();
			if (target != null && !target.isFinishing())
				switch (msg.what) {
				case 0:
					target.mImageCacheManager.resume();
					break;
				}
		}
	}
}
