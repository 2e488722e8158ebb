/*
 * Shows a pull-to-refresh list of events for the city stored in CityConfig. Each page is loaded on
 * a background EventsMerchantPublishReviewOnePageThread and handed to the adapter on the UI
 * thread. onCreate wires the views, adapter and image cache manager, then getData(null) does the
 * first load; pull-down calls getData(true) bounded by the newest event time, and load-more calls
 * getData(false) bounded by the oldest. Only one loader thread is kept in a field, and refresh or
 * load-more requests are turned away while it is alive. Subclasses decide how a tapped event is
 * opened.
 */
package com.smart.bra.business.merchant.ui;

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
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.cache.EventImageCacheImpl;
import com.smart.bra.business.config.CityConfig;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.merchant.adapter.BaseReleaseEventReviewAdapter;
import com.smart.bra.business.merchant.async.EventsMerchantPublishReviewOnePageThread;
import com.smart.bra.business.util.ImageCacheManager;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseReleaseEventReviewActivity extends BaseActivity implements PullRefreshView.OnPullDownListener,
		AdapterView.OnItemClickListener, CustomNavigationView.OnNavigationLeftImageViewListener, AbsListView.OnScrollListener{
	
	private CustomNavigationView mCustomNavigationView;  
	private PullRefreshView mPullRefreshView;
	private ListView mListView;
	private BaseReleaseEventReviewAdapter mAdapter;
	private LoadDataHandler mLoadDataHandler;
	private EventsMerchantPublishReviewOnePageThread mEventsMerchantPublishReviewOnePageThread;
	/**
	 * Completion callback for the current loader thread; getData replaces it on every call.
	 */
	private Action.One<List<Event>> mAction;
	private CityConfig mCityConfig;
	/**
	 * Created lazily by getImageCacheManager during showViews; onScrollStateChanged, onPause and
	 * LoadDataHandler use the field directly, so they depend on onCreate having run.
	 */
	private ImageCacheManager mImageCacheManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bra_biz_merchant_release_event_review_layout);
		// Order matters: showViews needs the views found by findViewById, and addListeners needs
		// mListView, which showViews sets.
		initParams();
		findViewById();
		showViews();
		addListeners();
	}
	
	private void initParams(){
		mCityConfig = CityConfig.getInstance(this);
	}
	
	private void findViewById(){
		setCustomNavigationView((CustomNavigationView)findViewById(R.id.custom_navigation_layout));
		setPullRefreshView((PullRefreshView)findViewById(R.id.merchant_release_event_review_listview));
	}
	
	private void showViews(){
		mLoadDataHandler = new LoadDataHandler(this);
		mAdapter = new BaseReleaseEventReviewAdapter(this, mLoadDataHandler);
		// getImageCacheManager passes mAdapter to the cache manager's init, so the adapter must be
		// built first.
		mAdapter.setImageCacheManager(getImageCacheManager());
		mListView = mPullRefreshView.getListView();
		mListView.setAdapter(mAdapter);
		
		initPullRefreshView();
		// A null flag marks the first load: no time bounds, and the row height is set when the
		// result arrives.
		getData(null);
	}

	/**
	 * Builds the manager on the first call only; later calls return the same instance.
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
	
	private void addListeners(){
		mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
		mPullRefreshView.setOnPullDownListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
	}
	
	private void initPullRefreshView(){
		mPullRefreshView.enableAutoFetchMore(true, 1);
		mPullRefreshView.setHideFooter();
		mPullRefreshView.setShowHeader();
	}
	
	public void setCustomNavigationView(CustomNavigationView customNavigationView) {
		mCustomNavigationView = customNavigationView;
	}

	public void setPullRefreshView(PullRefreshView pullRefreshView) {
		mPullRefreshView = pullRefreshView;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Image work pauses while the list flings and resumes for any other scroll state, such as
		// idle or touch scrolling.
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
		// Posts message 0 for 500 ms later; LoadDataHandler then resets the row height and resumes
		// image loading.
		mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Drops a still-pending message 0 so it cannot fire while the activity is paused.
		mLoadDataHandler.removeMessages(0);
		mImageCacheManager.pause();
	}
	
	/**
	 * 
	 * @功能： 获取数据
	 */
	private void getData(final Boolean isUpToDownRefresh) {
		// Interrupts any earlier loader and forgets it, so only the newest request's thread is
		// tracked.
		if(mEventsMerchantPublishReviewOnePageThread != null){
			mEventsMerchantPublishReviewOnePageThread.interrupt();
			mEventsMerchantPublishReviewOnePageThread = null;
		}
		
		// 获取城市id
		String aredId = mCityConfig.getCityId();
		// With no city chosen, the method shows a toast and stops whichever spinner the gesture
		// started; the first load (null flag) has no spinner to stop.
		if (Util.isNullOrEmpty(aredId)) {
			CustomToast.showShortText(this, getString(R.string.smart_bra_biz_please_choose_current_location_city));
			if(isUpToDownRefresh != null && isUpToDownRefresh.booleanValue()){
				mPullRefreshView.refreshComplete();
			}else if(isUpToDownRefresh != null){
				mPullRefreshView.loadMoreComplete();
			}
			return;
		}

		// invoke hands its work to runOnUiThread and skips it once the activity is finishing.
		mAction = new Action().new One<List<Event>>() {
			@Override
			public void invoke(final List<Event> events) {
				
				Activity activity = BaseReleaseEventReviewActivity.this;
				if(activity != null && ! activity.isFinishing()){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only the first load sets row height, to one third of the list
							// height; refresh and load-more just end their spinner.
							if(isUpToDownRefresh == null){
								mAdapter.setItemHeight(mListView.getHeight() / 3);
							}else if(isUpToDownRefresh.booleanValue()){
								mPullRefreshView.refreshComplete();
							}else{
								mPullRefreshView.loadMoreComplete();
							}
							
							// A null or empty page leaves the adapter's data unchanged.
							if( events != null && ! events.isEmpty() ){
								mAdapter.setData(events);
							}
						}
					});
				}
			}
		};

		List<Event> tempEvents = mAdapter.getData();
		// Only one time bound is given: none for the first load, the newest event time for
		// pull-down, the oldest for load-more. A city id that is not a decimal integer makes
		// Integer.parseInt throw NumberFormatException.
		if(isUpToDownRefresh == null){
			// 获取最新的活动
			mEventsMerchantPublishReviewOnePageThread = new EventsMerchantPublishReviewOnePageThread(this, isUpToDownRefresh,
					Integer.parseInt(aredId), null, null, mAction);
		}else if(isUpToDownRefresh.booleanValue()){
			// 获取最新的活动
			mEventsMerchantPublishReviewOnePageThread = new EventsMerchantPublishReviewOnePageThread(this, isUpToDownRefresh,
					Integer.parseInt(aredId), EventBusiness.getLatestEventTime(tempEvents), null, mAction);
		}else{
			// 加载更多赛事
			mEventsMerchantPublishReviewOnePageThread = new EventsMerchantPublishReviewOnePageThread(this, isUpToDownRefresh,
					Integer.parseInt(aredId), null, EventBusiness.getOldestEventTime(tempEvents), mAction);
		}
		
		// The thread is given the adapter's current list before it starts.
		mEventsMerchantPublishReviewOnePageThread.setData(tempEvents);
		mEventsMerchantPublishReviewOnePageThread.start();
	}
	
	@Override	
	public void onLeftImageView(View v) {
		// Cleans up right away; onDestroy calls onDestroyInner again later.
		onDestroyInner();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list header, so event rows start at 1 and the adapter index is
		// position minus one; a header tap throws.
		if(position < 1){
			throw new IllegalArgumentException("position < 1");
		}
		
		Event event = mAdapter.getItem(position - 1);  // 列表头部占第一个位置
		startEventDetailRegistrationActivity(event);
	}
	
	/**
	 * 
	 * @功能：启动活动详情 信息
	 */
	protected abstract void startEventDetailRegistrationActivity(Event data);
	
	@Override
	public void onRefresh() {
		
		// While a loader is still running, the gesture only closes the spinner and no second
		// request starts.
		if(mEventsMerchantPublishReviewOnePageThread != null && mEventsMerchantPublishReviewOnePageThread.isAlive()){
			mPullRefreshView.refreshComplete();
		}else{
			getData(true);
		}
	}



	@Override
	public void onLoadMore() {
		
		if(mEventsMerchantPublishReviewOnePageThread != null && mEventsMerchantPublishReviewOnePageThread.isAlive()){
			mPullRefreshView.loadMoreComplete();
		}else{
			getData(false);
		}
		
	}

	@Override
	public int getFootViewBackgroundColor() {
		// 0 is a fully transparent color int.
		return 0;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		onDestroyInner();
	}
	
	private void onDestroyInner(){
		if(mEventsMerchantPublishReviewOnePageThread != null){
			mEventsMerchantPublishReviewOnePageThread.interrupt();
			mEventsMerchantPublishReviewOnePageThread = null;
		}
		if (mImageCacheManager != null){
			mImageCacheManager.destroy();
		}
	}

	/**
	 * Static and holding the activity through a WeakReference, so a queued message does not keep a
	 * destroyed activity alive.
	 */
	private static class LoadDataHandler extends Handler {
		private final WeakReference<BaseReleaseEventReviewActivity> mTarget;// 弱引用

		public LoadDataHandler(BaseReleaseEventReviewActivity activity) {
			this.mTarget = new WeakReference<BaseReleaseEventReviewActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseReleaseEventReviewActivity target = mTarget.get();
			
			// Messages that arrive after the activity is collected or finishing are ignored.
			if (target == null || target.isFinishing())
				return;
			
			switch (msg.what) {
			case 0:
				// Integer division: a list 1200 px tall gives rows of 400 px.
				target.mAdapter.setItemHeight(target.mListView.getHeight() / 3);
				target.mImageCacheManager.resume();
				break;

			default:
				break;
			}
		}
	}

}
