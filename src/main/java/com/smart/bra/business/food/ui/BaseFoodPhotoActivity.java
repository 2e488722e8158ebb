/*
 * Base activity for a food-photo feed. It shows a pull-to-refresh list of DeliciousFood items and
 * fills it in two ways: on each resume from the local database, through LoadDataHandler, and on
 * the initial load, pull-down refresh and load-more from a LoadFoodPhotoListThread that reports
 * back through an Action callback. onCreate builds the adapter, the image cache and the handler in
 * a fixed order, then starts the initial load and registers a broadcast receiver that clears the
 * list. The camera button checks the user's profile before launching the camera, and subclasses
 * decide how to open an item and how to edit a captured photo.
 */
package com.smart.bra.business.food.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.selvolor.common.app.BaseBroadcastReceiver;
import com.selvolor.common.core.Action;
import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.enums.FileType;
import com.selvolor.common.util.FileUtil;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.util.ImageUtil;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.cache.FoodPhotoImageCacheImpl;
import com.smart.bra.business.db.DeliciousFoodDbHelper;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.food.adapter.FoodPhotoAdapter;
import com.smart.bra.business.food.async.LoadFoodPhotoListThread;
import com.smart.bra.business.owner.OusandaivBusiness;
import com.smart.bra.business.owner.ThemeConfig;
import com.smart.bra.business.user.async.SelfInfoRunnable;
import com.smart.bra.business.util.ImageCacheManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
* 功能描述：美食晒图首页抽象activity
*/
public abstract class BaseFoodPhotoActivity extends BaseActivity implements View.OnClickListener, PullRefreshView.OnPullDownListener, AdapterView.OnItemClickListener,
		CustomNavigationView.OnNavigationLeftImageViewListener, CustomNavigationView.OnNavigationRightImageViewListener,AbsListView.OnScrollListener{

	/**
	 * Request code sent with the camera intent; onActivityResult handles only results that carry
	 * it.
	 */
	private static final int CODE_TAKE_PHOTO = 200;// 拍照
	private CustomNavigationView mCustomNavigationView;
	private PullRefreshView mPullRefreshView;
	private FoodPhotoAdapter mAdapter;
	private ImageCacheManager mImageCacheManager;
	private ImageView mTakePhotoIv;
	private BaseMainApplication mApp;

	/**
	 * Static, so it belongs to the class rather than to one instance; takePhoto sets it before the
	 * camera starts, and onActivityResult reads and clears it.
	 */
	private static String mCurrentPhotoFilePath = null;// 当前拍照的照片路径
	private ThemeConfig mThemeConfig;
	private ListView mListView;
	
	private LoadDataHandler mLoadDataHandler;

	/**
	 * Holds the activity through a WeakReference, so a delayed message still in the queue does not
	 * keep a destroyed activity reachable.
	 */
	private static class LoadDataHandler extends Handler {

		private final WeakReference<BaseFoodPhotoActivity> mTarget;

		public LoadDataHandler(BaseFoodPhotoActivity act) {
			mTarget = new WeakReference<BaseFoodPhotoActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseFoodPhotoActivity act = mTarget.get();
			// Drops the message if the activity was collected or is finishing, so views are not
			// touched after teardown.
			if (act == null || act.isFinishing()) {
				return;
			}

			switch (msg.what) {
			case 0:
				// Row height is the list height divided by 1.6, truncated to int; a 960 px list
				// gives 600 px rows.
				int itemHeight =(int)( act.mListView.getHeight() /1.6);// 图片高度
				act.mAdapter.setItemHeight(itemHeight);
				// Restarts image loading that onPause paused.
				act.mImageCacheManager.resume();
				// 本地获取数据
				act.getLocalData();
				break;

			}
		}

	}

	/**
	 * The order of these calls matters: showViews needs the views found by findViewById, and
	 * addListeners needs mListView, which showViews sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.smart_bra_biz_food_photo_layout);
		initParams();
		findViewById();
		showViews();
		addListeners();
		registerRec();
	}

	private void initParams() {
		mApp = (BaseMainApplication) getApplicationContext();
		mThemeConfig = ThemeConfig.getInstance(mApp);
	}

	private void findViewById() {
		mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
		mPullRefreshView = (PullRefreshView) findViewById(R.id.foot_photo_listview);
		mTakePhotoIv = (ImageView) findViewById(R.id.take_photo_iv);
	}

	private void showViews() {
		mLoadDataHandler = new LoadDataHandler(this);
		// The adapter must exist before getImageCacheManager, because the cache manager is
		// initialised with mAdapter.
		mAdapter = new FoodPhotoAdapter(this,mLoadDataHandler);
		mAdapter.setImageCacheManager(getImageCacheManager());
		mListView = mPullRefreshView.getListView();
		mListView.setAdapter(mAdapter);
		initPullRefreshView();
		
		// A null argument marks the initial load: no start or end time is sent, and the callback
		// sizes rows instead of closing a refresh indicator.
		getData(null);
	}

	/**
	 * Lazily creates the cache manager once; later calls return the same instance bound to the
	 * adapter from the first call.
	 */
	private ImageCacheManager getImageCacheManager() {
		if (mImageCacheManager == null) {
			mImageCacheManager = new ImageCacheManager(getApplicationContext());
			mImageCacheManager.init(mAdapter);
			mImageCacheManager.setLoadingImage(
					R.drawable.smart_bra_biz_event_every_item_default_bg);
			// 图片缓存监听
			mImageCacheManager
					.setOnCacheImageListener(new FoodPhotoImageCacheImpl(this));

		}
		return mImageCacheManager;
	}

	private void initPullRefreshView() {
		mPullRefreshView.enableAutoFetchMore(true, 1);
		mPullRefreshView.setHideFooter();
		mPullRefreshView.setShowHeader();
	}

	private void addListeners() {

		mCustomNavigationView
				.setOnNavigationRightImageViewListener(this);
		mPullRefreshView.setOnPullDownListener(this);
		mListView.setOnItemClickListener(this);
		mTakePhotoIv.setOnClickListener(this);
	}
	
	
//*************************图片缓存start******************************************//
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fling pauses image work, and every other scroll state resumes it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			/* 拖动过程中 */
			mImageCacheManager.setPauseWork(true);
		} else {
			mImageCacheManager.setPauseWork(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	
//*******************************图片缓存end************************************//
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the list header row, so adapter index is position - 1 (row 3 maps to item
		// 2); a click on row 0 is ignored.
		if(position<1){
			return;
		}
		DeliciousFood  data = mAdapter.getItem(position-1);
		//进入图片详情
		startDeliciousFoodDetailActivity(data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//主题更新
		updateTheme();
		
		// Every resume queues message 0 after 500 ms, which resumes the image cache and reloads
		// local data; a message still queued is removed in onPause.
		mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	/**
	 * 主题更新
	 */
	private void updateTheme(){
		//导航栏
		mCustomNavigationView.setNavgationBackgroundColor(mThemeConfig.getThemeColor());				
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels a message 0 still pending from onResume, so no reload or cache resume happens
		// while paused.
		mLoadDataHandler.removeMessages(0);
		mImageCacheManager.pause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate and nulls it, so it is unregistered at
		// most once.
		if(mLoadDataReceiver!=null){
			unregisterReceiver(mLoadDataReceiver);
			mLoadDataReceiver = null;
		}
		
		// 销毁资源
		if (mImageCacheManager != null) {
			mImageCacheManager.destroy();
		}
	}
	
	
//***********************注册刷新广播***************************//
	
	
	private class LoadDataReceiver extends BaseBroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);

			String act = intent.getAction();
			// Clears the adapter, then hides and re-shows the footer; no new load is started here.
			if ("com.smart.bra.action.ACTION_REFRESH_FOOD_PHOTO_LIST".equals(act)) {
				// 刷新图片数据
				mAdapter.setData(null);
				
				mPullRefreshView.setHideFooter();
				mPullRefreshView.setShowFooter();
			}

		}
	}

	private LoadDataReceiver mLoadDataReceiver;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver lives only as long as
	 * the activity.
	 */
	private void registerRec() {
		mLoadDataReceiver = new LoadDataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.smart.bra.action.ACTION_REFRESH_FOOD_PHOTO_LIST");
		registerReceiver(mLoadDataReceiver, intentFilter);
	}

	// //**********************注册刷新广播end***************************//

	@Override
	public void onClick(View view) {
		final int id = view.getId();

		if (id == R.id.take_photo_iv) {
			takePhoto();
		}

	}

	@Override
	public void onLeftImageView(View v) {
		finish();
	}

	@Override
	public void onRightImageView(View v) {
	    takePhoto();
	}

	@Override
	public void onRefresh() {
		  //如果有一个正在加载
	      if (mLoadFoodPhotoListThread!= null && mLoadFoodPhotoListThread.isAlive()) {
			    mPullRefreshView.refreshComplete();
			    return;
			}
			getData(true);		
	}

	@Override
	public void onLoadMore() {
	      //如果有一个正在加载
	      if (mLoadFoodPhotoListThread!=null && mLoadFoodPhotoListThread.isAlive()) {
	    	    // Same guard for load-more: the footer indicator is closed and the running load is
	    	    // left to finish.
	    	    mPullRefreshView.loadMoreComplete();
	    	    return;
	     }
	     getData(false);
	}

	@Override
	public int getFootViewBackgroundColor() {
		return 0;
	}
	
//***********************************获取网络信息start*******************************************//
	
	private LoadFoodPhotoListThread mLoadFoodPhotoListThread;
	/**
	 * Callback for the most recent loader; getData replaces it on every call.
	 */
	private Action.One<List<DeliciousFood>> mAction;

	
	/***
	 * 
	 * @param isUpToDownRefresh
	 *            true刷新,false加载更多,null初始加载
	 */
	private void getData(final Boolean isUpToDownRefresh) {
		
		// Interrupts any earlier loader and forgets it, so only the newest thread is tracked by
		// the alive checks in onRefresh and onLoadMore.
		if (mLoadFoodPhotoListThread != null) {
			mLoadFoodPhotoListThread.interrupt();
			mLoadFoodPhotoListThread = null;
		}
		
		// 结束回调
		mAction = new Action().new One<List<DeliciousFood>>() {
			@Override
			public void invoke(final List<DeliciousFood> bean) {
				final Activity act = BaseFoodPhotoActivity.this;

				// The activity may have finished while the loader ran, in which case the result is
				// dropped.
				if (act == null || act.isFinishing()) {
					return;
				}

				// Adapter and view updates run on the UI thread through runOnUiThread.
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// null means the initial load, so row height is set here; true closes the
						// refresh header and false closes the load-more footer.
						if (isUpToDownRefresh == null) {
							// 初始化
							int itemHeight = (int)(mListView.getHeight()/1.6);// 图片高度
							mAdapter.setItemHeight(itemHeight);
						} else {
							if (isUpToDownRefresh) {
								mPullRefreshView.refreshComplete();
							} else {
								mPullRefreshView.loadMoreComplete();
							}
						}

						// A null or empty result leaves the current list as it is, so an empty
						// refresh does not clear existing items.
						if (bean == null) {
							return;
						}
						if (bean.isEmpty()) {
							return;
						}

						mAdapter.setData(bean);

					}
				});

			}
		};

		// Refresh sends the newest time already shown as start, load-more sends the oldest as end,
		// and the initial load sends both as null.
		Long start = null;
		Long end = null;
		List<DeliciousFood> tempDatas = mAdapter.getData();
		if (isUpToDownRefresh != null) {
			if (isUpToDownRefresh) {
				// 刷新：找到现有最新时间
				start = OusandaivBusiness.getLatestFoodPhotoTime(tempDatas);
			} else {
				// 加载更多：找到现有最老时间
				end = OusandaivBusiness.getOldestFoodPhotoTime(tempDatas);
			}
		}

		mLoadFoodPhotoListThread = new LoadFoodPhotoListThread(
				this, isUpToDownRefresh, start, end, mAction);
		// The loader gets its own ArrayList copy of the current items, so later adapter changes do
		// not alter the list the thread holds.
		mLoadFoodPhotoListThread.setData(new ArrayList<DeliciousFood>(tempDatas));
		mLoadFoodPhotoListThread.start();

	}

//***********************************获取网络信息end*****************************************//
	
//***********************************拍照编辑发表start****************************************//

	private void takePhoto() {
		// With no stored user, a self-info request is queued on the thread pool and the user is
		// asked to complete the profile; no photo is taken this time.
		User u = MobileManager.getInstance(this).getUser(getUserId_2());
		if (u==null) {
			ThreadPool.queueWork(new SelfInfoRunnable(this,null));
			//请完善个人信息
			CustomToast.showShortText(this, getString(R.string.smart_bra_biz_food_photo_please_update_user_info));
			return ;
		}
		// 个人信息校验
		if (u != null) {
			// A weight that is null or 0.0 blocks the photo, as does a birthday that is null or 0.
			if (u.getWeight()==null ||
					u.getWeight() == Double.parseDouble("0")) {
					//请完善您的体重信息
				CustomToast.showShortText(this, getString(R.string.smart_bra_biz_food_photo_please_update_your_weight_info));
				return;
			}

			if (u.getBirthday() == null
					|| u.getBirthday() == 0L) {
				//请完善您的年龄信息
				CustomToast.showShortText(this, getString(R.string.smart_bra_biz_food_photo_please_update_your_age_info));
				return;
			}
		}
		// Without an SD card, only a toast is shown and the saved photo path is left unchanged.
		if (!FileUtil.checkSDCard()) {
			CustomToast.makeText(
					this,
					getResources().getString(
							R.string.smart_bra_biz_take_photo_no_sdcard),
					Toast.LENGTH_SHORT).show();
		} else {
			// A random JPG path in the app photo directory is saved before launch; EXTRA_OUTPUT
			// asks the camera to write the full image to that file.
			mCurrentPhotoFilePath = ImageUtil
					.randomPicPath(mApp.getPhotoDirPath(),FileType.JPG);
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(mCurrentPhotoFilePath)));
			startActivityForResult(intent, CODE_TAKE_PHOTO);
		}
	}

	// ***********************获取本地数据*******************************//

	public void getLocalData() {

		// Replaces the adapter data with the values of the map returned by getDeliciousFoods(0,
		// 20), in that map's iteration order; this runs on the UI thread from message 0.
		DeliciousFoodDbHelper dbHelper = new DeliciousFoodDbHelper(mApp);
		List<DeliciousFood> foods = new ArrayList<DeliciousFood>(dbHelper.getDeliciousFoods(0, 20).values());
		mAdapter.setData(foods);
	}

	// ***********************获取本地数据end*******************************//

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only RESULT_OK with a non-empty saved path reaches the edit page, which receives the
		// path under the extra "PATH". The path is then cleared, so a later result cannot reuse
		// it. A cancelled capture keeps the old path until the next takePhoto overwrites it.
		case CODE_TAKE_PHOTO:
			// 返回结果
			if (resultCode == Activity.RESULT_OK) {
				// 如果返回数据
				if (!Util.isNullOrEmpty(mCurrentPhotoFilePath)) {
					// 拍照
					Intent intent = new Intent();
					intent.putExtra("PATH", mCurrentPhotoFilePath);
					startEditFoodPhotoActivity(intent);
					mCurrentPhotoFilePath = null;
				}
			}
			break;
		default:
			break;

		}
	}
//***********************************拍照编辑发表end****************************************//
//******************************************子类实现************************************//
	/**
	 *启动美食详细页面 
	 */
	protected abstract void startDeliciousFoodDetailActivity(DeliciousFood data);
	
	/**
	 * 启动上传编辑页面
	 */
	protected abstract void startEditFoodPhotoActivity(Intent data);
}
