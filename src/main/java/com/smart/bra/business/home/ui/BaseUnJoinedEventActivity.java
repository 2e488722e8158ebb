/*
 * Shows a pull-to-refresh list of unjoined events and hands a tapped event to a subclass through
 * startUnJoinedOrderActivity. Each load goes through getData, which starts one
 * EventsUnJoinedOnePageThread and gives it a callback that updates the adapter on the UI thread.
 * The mode depends on the flag: null is the first load, true fetches newer events above the
 * current list, and false fetches older ones below it. LoadDataHandler receives two kinds of
 * message: delayed resume work posted from onResume, and praise toggles the adapter sends while
 * given the handler. The list can be re-sorted in memory by time or by praise count.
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
import com.smart.bra.business.home.adapter.UnJoinedEventAdapter;
import com.smart.bra.business.home.async.EventsUnJoinedOnePageThread;
import com.smart.bra.business.util.ImageCacheManager;
import com.smart.bra.business.view.ReviewSortPopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseUnJoinedEventActivity extends BaseActivity implements
		View.OnClickListener, PullRefreshView.OnPullDownListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * 异步下载数据
	 */
	private EventsUnJoinedOnePageThread mEventsUnJoinedOnePageThread;
	/**
	 * Callback for the current fetch; getData replaces it on every call, so it only ever belongs
	 * to the latest thread.
	 */
	private Action.One<List<Event>> mAction;

	/**
	 * 是否按照时间进行排序
	 */
	private boolean mIsSortByTime = true;

	private PullRefreshView mPullRefreshView;
	private ListView mListView;
	private UnJoinedEventAdapter mAdapter;
	private ReviewSortPopupWindow mReviewSortPopupWindow;
	private ImageCacheManager mImageCacheManager;
	/**
	 * Created before the adapter in showViews, because the adapter takes it in its constructor.
	 */
	private LoadDataHandler mLoadDataHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bra_biz_event_un_joined_event_layout);

		// The order matters: showViews needs mPullRefreshView from findViewById, and addListeners
		// needs the mListView that showViews sets.
		initParams();
		findViewById();
		showViews();
		addListeners();
	}

	private void initParams() {
	}

	private void findViewById() {
		mPullRefreshView = (PullRefreshView) findViewById(R.id.un_joined_event_listview);
	}

	private void showViews() {
		mLoadDataHandler = new LoadDataHandler(this);
		mAdapter = new UnJoinedEventAdapter(this, mLoadDataHandler);
		mAdapter.setImageCacheManager(getImageCacheManager());
		mListView = mPullRefreshView.getListView();
		mListView.setAdapter(mAdapter);

		initPullRefreshView();
		// The initial load uses a null flag, so the callback sizes the rows instead of closing a
		// refresh indicator.
		getData(null);
	}

	/**
	 * Built once, the first time showViews asks for it; later uses of mImageCacheManager assume
	 * this has already run.
	 */
	private ImageCacheManager getImageCacheManager() {
		if (mImageCacheManager == null) {
			mImageCacheManager = new ImageCacheManager(getApplicationContext());
			mImageCacheManager.init(mAdapter);
			mImageCacheManager
					.setLoadingImage(R.drawable.smart_bra_biz_event_every_item_default_bg);

			mImageCacheManager
					.setOnCacheImageListener(new EventImageCacheImpl(this));
		}
		return mImageCacheManager;
	}

	private void addListeners() {
		mPullRefreshView.setOnPullDownListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
	}

	private void initPullRefreshView() {
		// Load-more is on with its footer shown, so reaching the list end calls onLoadMore.
		mPullRefreshView.enableAutoFetchMore(true, 1);
		mPullRefreshView.setShowFooter();
		mPullRefreshView.setShowHeader();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 快速滑动时暂停加载图片
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// Pausing during a fling stops image work while rows go by too fast to see; any other
			// state lets the work go on.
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
	protected void onResume() {
		super.onResume();
		// The delay lets layout finish so that getHeight() is non-zero when handler message 0
		// sizes the rows.
		mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops a pending resume message, so images are not resumed after the activity has paused.
		mLoadDataHandler.removeMessages(0);
		mImageCacheManager.pause();
	}

	/**
	 * 获取网络数据
	 */
	private void getData(final Boolean isUpToDownRefresh) {
		// Only one fetch runs at a time; the previous thread is interrupted and its reference
		// dropped before a new one is built.
		if (mEventsUnJoinedOnePageThread != null) {
			mEventsUnJoinedOnePageThread.interrupt();
			mEventsUnJoinedOnePageThread = null;
		}
		mAction = new Action().new One<List<Event>>() {
			@Override
			public void invoke(final List<Event> events) {
				if (BaseUnJoinedEventActivity.this == null
						|| BaseUnJoinedEventActivity.this.isFinishing()) {
					return;
				}

				BaseUnJoinedEventActivity.this
						.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A first load sets row height to a third of the list height, so
								// about three rows fill the screen, for example 900 px gives 300
								// px rows.
								if (isUpToDownRefresh == null) {
									mAdapter.setItemHeight(mListView
											.getHeight() / 3);
								} else if (isUpToDownRefresh) {
									mPullRefreshView.refreshComplete();
								} else {
									mPullRefreshView.loadMoreComplete();
								}

								// A null or empty page still closes the spinner above, but it
								// leaves the adapter's current items in place.
								if (events == null || events.isEmpty()) {
									return;
								}

								mAdapter.setData(events);
							}
						});
			}
		};

		// The current items go to the thread through setData, and they are also the source of the
		// time bounds.
		List<Event> tempEvents = mAdapter.getData();

		if (isUpToDownRefresh == null) {
			mEventsUnJoinedOnePageThread = new EventsUnJoinedOnePageThread(this,
					isUpToDownRefresh, 0, null, null, mAction);
		} else if (isUpToDownRefresh) {
			// A pull-down refresh passes the newest loaded event time as the lower bound.
			mEventsUnJoinedOnePageThread = new EventsUnJoinedOnePageThread(this,
					isUpToDownRefresh, 0,
					EventBusiness.getLatestEventTime(tempEvents), null, mAction);
		} else {
			// Load-more passes the oldest loaded event time as the upper bound.
			mEventsUnJoinedOnePageThread = new EventsUnJoinedOnePageThread(this,
					isUpToDownRefresh, 0, null,
					EventBusiness.getOldestEventTime(tempEvents), mAction);
		}

		mEventsUnJoinedOnePageThread.setData(tempEvents);
		mEventsUnJoinedOnePageThread.start();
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
		if(mEventsUnJoinedOnePageThread != null) {
			mEventsUnJoinedOnePageThread.interrupt();
			mEventsUnJoinedOnePageThread = null;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.popupwindow_sort_by_time_layout) {
			sortByTime();
		} else if (viewId == R.id.popupwindow_sort_by_praise_layout) {
			sortByPraise();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one, so position 1 maps to adapter item 0; position 0 is
		// rejected.
		if(position < 1) {
			throw new IllegalArgumentException("position < 1");
		}
		Event event = mAdapter.getItem(position - 1);
		startUnJoinedOrderActivity(event);
	}

	protected abstract void startEventDetailRegistrationActivity(Event event);

	protected abstract void startUnJoinedOrderActivity(Event event);

	@Override
	public void onRefresh() {
		// While a fetch is still running, the pull is only acknowledged, so two fetches never
		// overlap.
		if (mEventsUnJoinedOnePageThread != null
				&& mEventsUnJoinedOnePageThread.isAlive()) {
			mPullRefreshView.refreshComplete();
		} else {
			getData(true);
		}
	}

	@Override
	public void onLoadMore() {
		if (mEventsUnJoinedOnePageThread != null
				&& mEventsUnJoinedOnePageThread.isAlive()) {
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
	 * 按照时间排列打折活动
	 */
	private void sortByTime() {
		mReviewSortPopupWindow.dismiss();

		if (!this.mIsSortByTime) {
			mIsSortByTime = true;
			// The adapter's list is copied and the copy is sorted, so the adapter's own list is
			// never reordered in place.
			List<Event> tempEvents = new ArrayList<Event>(mAdapter.getData());
			Collections.sort(tempEvents, EventBusiness.NEWEST_PUBLISHED_FIRST);
			mAdapter.setData(tempEvents);
		}
	}

	/**
	 * 按照人气排列打折活动
	 */
	private void sortByPraise() {
		mReviewSortPopupWindow.dismiss();
		if (this.mIsSortByTime) {
			mIsSortByTime = false;
			List<Event> tempEvents = new ArrayList<Event>(mAdapter.getData());
			Collections.sort(tempEvents, new Comparator<Event>() {
				@Override
				public int compare(Event lhs, Event rhs) {
					// Sorts by praise count, highest first, with ties left in their current order;
					// counts 3, 7, 5 become 7, 5, 3.
					return lhs.getPraiseCount() < rhs.getPraiseCount() ? 1
							: (lhs.getPraiseCount() > rhs.getPraiseCount() ? -1 : 0);
				}
			});
			mAdapter.setData(tempEvents);
		}
	}

	/**
	 * Holds the activity through a weak reference, so a delayed message still in the queue does
	 * not keep a destroyed activity alive.
	 */
	private static class LoadDataHandler extends Handler {

		private final WeakReference<BaseUnJoinedEventActivity> mTarget;

		public LoadDataHandler(BaseUnJoinedEventActivity activity) {
			super();
			mTarget = new WeakReference<BaseUnJoinedEventActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages that arrive after the activity is gone or finishing are ignored.
			BaseUnJoinedEventActivity target = mTarget.get();
			if (target == null || target.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
				target.mAdapter.setItemHeight(target.mListView.getHeight() / 3);
				target.mImageCacheManager.resume();
				break;
			// Sent by the adapter; the Bundle carries the Event under "EVENT" and the new state
			// under "IS_PRAISED".
			case 10: {// 点赞
				Bundle data = (Bundle) msg.obj;
				EventBusiness.praiseEvent(target, (Event) data.getSerializable("EVENT"), data.getBoolean("IS_PRAISED"),
						target.mAdapter.getData(), target.mListView);
				break;
			}
			default:
				break;
			}
		}
	}
}
