/*
 * Lists the user's collected events in a pull-to-refresh list, loading pages on an
 * EventsCollectionOnePageThread and letting the user reorder the loaded rows by publish time or
 * praise count. getData is the single load path. It cancels any running thread and picks time
 * bounds from the adapter's current events, depending on whether this is a first load, a pull-down
 * refresh or a load-more. The callback it creates updates the CollectionAdapter on the UI thread.
 * Data reloads on every onResume, and LoadDataHandler, which is also given to the loader thread,
 * sizes rows, resumes the image cache or clears the list. Subclasses choose the screen opened for
 * a tapped event.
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
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.cache.EventImageCacheImpl;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.home.adapter.CollectionAdapter;
import com.smart.bra.business.home.async.EventsCollectionOnePageThread;
import com.smart.bra.business.util.ImageCacheManager;
import com.smart.bra.business.view.ReviewSortPopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseEventCollectionActivity extends BaseActivity
		implements View.OnClickListener, PullRefreshView.OnPullDownListener, AdapterView.OnItemClickListener,
		CustomNavigationView.OnNavigationLeftImageViewListener, AbsListView.OnScrollListener {
	/**
	 * Current row order. Each sort method works only when switching away from the other order, so
	 * picking the active order again just closes the popup.
	 */
	private boolean mIsSortByTime = true;

	private CustomNavigationView mCustomNavigationView;
	private PullRefreshView mPullRefreshView;
	private ListView mListView;
	private CollectionAdapter mAdapter;
	private ReviewSortPopupWindow mReviewSortPopupWindow;

	private ImageCacheManager mImageCacheManager;
	private Action.One<List<Event>> mAction;
	private EventsCollectionOnePageThread mEventsCollectionOnePageThread;
	private LoadDataHandler mLoadDataHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bra_biz_event_collection_layout);

		initParams();
		findViewById();
		showViews();
		addListeners();
	}

	private void initParams() {

	}

	private void findViewById() {
		mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
		mPullRefreshView = (PullRefreshView) findViewById(R.id.collection_listview);
	}

	private void showViews() {
		mLoadDataHandler = new LoadDataHandler(this);

		mAdapter = new CollectionAdapter(this, mLoadDataHandler);
		mAdapter.setImageCacheManager(getImageCacheManager());

		mListView = mPullRefreshView.getListView();
		mListView.setAdapter(mAdapter);

		// No load starts here; onResume performs the first load, and it reloads again on every
		// later resume.
		initPullRefreshView();
	}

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
		// Unlike the trade list, the footer stays visible so that load-more can be pulled.
		mPullRefreshView.setShowFooter();
		mPullRefreshView.setShowHeader();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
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
	protected void onResume() {
		super.onResume();
		// Passes null, which requests a page with no time bounds and makes the callback set the
		// row height.
		getData(null);

		mLoadDataHandler.sendEmptyMessageDelayed(0, 500L);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mImageCacheManager.pause();
	}

	private void getData(final Boolean isToUpRefresh) {
		if (mEventsCollectionOnePageThread != null) {
			mEventsCollectionOnePageThread.interrupt();
			mEventsCollectionOnePageThread = null;
		}

		mAction = new Action().new One<List<Event>>() {
			@Override
			public void invoke(final List<Event> events) {
				final Activity activity = BaseEventCollectionActivity.this;
				if (activity != null && !activity.isFinishing())
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A first load sets each row to a third of the list height, so a 900
							// px list gives 300 px rows; refresh and load-more instead end their
							// own animation.
							if (isToUpRefresh == null)
								mAdapter.setItemHeight(mListView.getHeight() / 3);
							else if (isToUpRefresh)
								mPullRefreshView.refreshComplete();
							else
								mPullRefreshView.loadMoreComplete();
							
							// Null or empty results keep the existing rows, so an empty page does
							// not blank the list.
							if (events != null && !events.isEmpty())
								mAdapter.setData(events);
						}
					});
			}
		};

		// The events already shown decide the page bounds and are also handed to the thread
		// through setData.
		List<Event> tempEvents = mAdapter.getData();
		// Null sends no bounds, true sends the newest collect time among current events and false
		// the oldest, so refresh and load-more are anchored to opposite ends of the shown list.
		if (isToUpRefresh == null)
			mEventsCollectionOnePageThread = new EventsCollectionOnePageThread(
					this, isToUpRefresh, 0, null, null, mAction);
		else if (isToUpRefresh)
			mEventsCollectionOnePageThread = new EventsCollectionOnePageThread(
					this, isToUpRefresh, 0,
					EventBusiness.getLatestCollectTime(tempEvents), null, mAction);
		else
			mEventsCollectionOnePageThread = new EventsCollectionOnePageThread(
					this, isToUpRefresh, 0, null,
					EventBusiness.getOldestCollectTime(tempEvents), mAction);
		mEventsCollectionOnePageThread.setData(tempEvents);
		// The thread gets the same handler the activity uses, so it can post messages that
		// LoadDataHandler handles.
		mEventsCollectionOnePageThread.setHandler(mLoadDataHandler);
		mEventsCollectionOnePageThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup is dismissed and released only if it exists and is still showing when the
		// activity goes away.
		if (mReviewSortPopupWindow != null && mReviewSortPopupWindow.isShowing()) {
			mReviewSortPopupWindow.dismiss();
			mReviewSortPopupWindow = null;
		}

		if (mImageCacheManager != null)
			mImageCacheManager.destroy();

		if (mEventsCollectionOnePageThread != null) {
			mEventsCollectionOnePageThread.interrupt();
			mEventsCollectionOnePageThread = null;
		}
	}

	@Override
	public void onLeftImageView(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.popupwindow_sort_by_time_layout) {
			sortByTime();
		} else if (id == R.id.popupwindow_sort_by_praise_layout) {
			sortByPraise();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < 1)
			throw new IllegalArgumentException("position < 1");

		Event event = mAdapter.getItem(position - 1);
		startEventDetailRegistrationActivity(event);
	}

	protected abstract void startEventDetailRegistrationActivity(Event event);

	@Override
	public void onRefresh() {
		if (mEventsCollectionOnePageThread != null
				&& mEventsCollectionOnePageThread.isAlive())
			mPullRefreshView.refreshComplete();
		else
			getData(true);
	}

	@Override
	public void onLoadMore() {
		if (mEventsCollectionOnePageThread != null
				&& mEventsCollectionOnePageThread.isAlive())
			mPullRefreshView.loadMoreComplete();
		else
			getData(false);
	}

	@Override
	public int getFootViewBackgroundColor() {
		return 0;
	}

	private void sortByTime() {
		mReviewSortPopupWindow.dismiss();
		if (!mIsSortByTime) {
			mIsSortByTime = true;
			// Sorts a copy of the adapter data and passes the result to setData instead of
			// reordering the adapter's list in place.
			List<Event> tempEvents = new ArrayList<Event>(mAdapter.getData());
			Collections.sort(tempEvents, EventBusiness.NEWEST_PUBLISHED_FIRST);
			mAdapter.setData(tempEvents);
		}
	}

	private void sortByPraise() {
		mReviewSortPopupWindow.dismiss();
		if (mIsSortByTime) {
			mIsSortByTime = false;
			List<Event> tempEvents = new ArrayList<Event>(mAdapter.getData());
			// Sorts by descending praise count: for counts 3 and 5, compare returns 1, so the
			// event with 5 comes first; equal counts return 0 and keep their order, since
			// Collections.sort is stable.
			Collections.sort(tempEvents, new Comparator<Event>() {
				public int compare(Event lhs, Event rhs) {
					return (lhs.getPraiseCount() < rhs.getPraiseCount() ? 1
							: (lhs.getPraiseCount() > rhs.getPraiseCount() ? -1 : 0));
				}
			});
			mAdapter.setData(tempEvents);
		}
	}

	// ////////////弱引用处理//////////////

	private static class LoadDataHandler extends Handler {
		/**
		 * Held weakly so that pending messages do not keep a finished activity alive; messages
		 * arriving after it is collected or finishing are ignored.
		 */
		private final WeakReference<BaseEventCollectionActivity> mTarget;

		public LoadDataHandler(BaseEventCollectionActivity target) {
			mTarget = new WeakReference<BaseEventCollectionActivity>(target);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseEventCollectionActivity target = mTarget.get();
			if (target != null && !target.isFinishing())
				switch (msg.what) {
				// Message 1000 empties the list by giving the adapter null data.
				case 1000:
					target.mAdapter.setData(null);
					break;
				case 0:
					// Message 0 is posted by onResume half a second later; it repeats the
					// third-of-height row sizing and resumes image loading paused in onPause.
					target.mAdapter.setItemHeight(target.mListView.getHeight() / 3);
					target.mImageCacheManager.resume();
					break;
				}
		}
	}
}
