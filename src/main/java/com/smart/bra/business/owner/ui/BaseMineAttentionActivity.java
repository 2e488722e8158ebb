/*
 * Shows the list of followed users in a pull-to-refresh list and opens detail or add screens
 * through two abstract methods that subclasses supply. onCreate sets up the views and starts a
 * first load. Pulling down or reaching the end starts another load on a
 * LoadAttentionMembersThread, and its callback hands the list back on the UI thread. When a child
 * screen returns result code 100, the list is instead rebuilt right away from the local
 * ConcernedUserDbHelper store.
 */
package com.smart.bra.business.owner.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvolor.common.core.Action;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.db.ConcernedUserDbHelper;
import com.smart.bra.business.entity.Attention;
import com.smart.bra.business.owner.OusandaivBusiness;
import com.smart.bra.business.owner.adapter.AttentionAdapter;
import com.smart.bra.business.owner.async.LoadAttentionMembersThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BaseMineAttentionActivity
 * @Description: 我关注的用户
 */
public abstract class BaseMineAttentionActivity extends BaseActivity
		implements CustomNavigationView.OnNavigationLeftImageViewListener, PullRefreshView.OnPullDownListener,
		AdapterView.OnItemClickListener, CustomNavigationView.OnNavigationRightButtonListener {
	/**
	 * Result code a started child activity sets so that onActivityResult reloads the list from
	 * local storage.
	 */
	public static final int RESULT_CODE_RECV_ADDED_ATTENTIONED_MEMBER_DATA=100;
	private CustomNavigationView mCustomNavigationView;
	private PullRefreshView mPullRefreshView;
	private ListView mListView;
	private AttentionAdapter mAdapter;
	private LoadDataHandler mLoadDataHandler;
	/**
	 * Only one load thread is kept; getData interrupts and replaces it, and the refresh callbacks
	 * check it to avoid starting a second load.
	 */
	private LoadAttentionMembersThread mLoadAttentionMembersThread;
	private Action.One<List<Attention>> mAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bra_biz_mine_attention_layout);

		initParams();
		findViewById();
		showViews();
		addListeners();
	}

	private void initParams() {
	
	}

	private void findViewById() {
		mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
		mPullRefreshView = (PullRefreshView) findViewById(R.id.attention_listview);
	}

	private void showViews() {
		mCustomNavigationView.setRightButtonTextSize(16);
		mLoadDataHandler = new LoadDataHandler(this);
		mAdapter = new AttentionAdapter(this, mLoadDataHandler);
		mListView = mPullRefreshView.getListView();
		mListView.setAdapter(mAdapter);
		initPullRefreshView();
		// A null flag marks the first load, so its callback closes neither the refresh header nor
		// the load-more footer.
		getData(null);
	}

	private void initPullRefreshView() {
		mPullRefreshView.enableAutoFetchMore(true, 1);
		mPullRefreshView.setHideFooter();
		mPullRefreshView.setShowHeader();
	}

	private void addListeners() {
		mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
		mCustomNavigationView.setOnNavigationRightButtonListener(this);
		mPullRefreshView.setOnPullDownListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onLeftImageView(View v) {
		finish();
	}

	@Override
	public void onRightButton(View v) {
		startAddAttentionMemberActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not an adapter row, so it is ignored and later positions are shifted down
		// by one before reading the adapter; for example, position 3 opens adapter item 2.
		if (position < 1) {
			return;
		}
		Attention attention = mAdapter.getItem(position - 1);
		startAttentionMemberInfoAcitivity(attention);
	}

	protected abstract void startAttentionMemberInfoAcitivity(
			Attention attention);

	protected abstract void startAddAttentionMemberActivity();

	@Override
	public void onRefresh() {
		// While a load is still running, the pull gesture is closed at once instead of starting a
		// second load.
		if (mLoadAttentionMembersThread != null
				&& mLoadAttentionMembersThread.isAlive()) {
			mPullRefreshView.refreshComplete();
		} else {
			getData(true);
		}
	}

	@Override
	public void onLoadMore() {
		if (mLoadAttentionMembersThread != null
				&& mLoadAttentionMembersThread.isAlive()) {
			mPullRefreshView.loadMoreComplete();
		} else {
			getData(false);
		}
	}

	@Override
	public int getFootViewBackgroundColor() {
		return 0;
	}

	private void getData(final Boolean isUpToDownRefresh) {
		// An earlier load is interrupted and dropped so that only the newest thread's callback is
		// created here.
		if (mLoadAttentionMembersThread != null) {
			mLoadAttentionMembersThread.interrupt();
			mLoadAttentionMembersThread = null;
		}
		mAction = new Action().new One<List<Attention>>() {

			@Override
			public void invoke(final List<Attention> p) {
				final Activity activity = BaseMineAttentionActivity.this;
				// The result is dropped once the activity is finishing, since views are about to
				// go away.
				if (activity == null || activity.isFinishing()) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// True ends a pull-down refresh, false ends a load-more, and null (first
						// load) ends neither.
						if (isUpToDownRefresh != null) {
							if (isUpToDownRefresh.booleanValue()) {
								mPullRefreshView.refreshComplete();
							} else {
								mPullRefreshView.loadMoreComplete();
							}
						}

						// An empty or null result leaves the adapter's current data in place
						// rather than clearing the list.
						if (p == null || p.isEmpty()) {
							return;
						}
						mAdapter.setData(p);
					}
				});
			}

		};
		mLoadAttentionMembersThread = new LoadAttentionMembersThread(this,
				isUpToDownRefresh, mAction);
		mLoadAttentionMembersThread.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_CODE_RECV_ADDED_ATTENTIONED_MEMBER_DATA) {
			getLocalData();
		}
	}
	private void getLocalData(){
		// Reads every concerned user from the database, copies the map's values into a list,
		// converts them to Attention entries and replaces the adapter data on the calling thread.
		List<Attention> attentions=OusandaivBusiness.convertAttentions(new ArrayList<>(new ConcernedUserDbHelper(BaseMineAttentionActivity.this).getConcernedUsers(-1, -1).values()));
		mAdapter.setData(attentions);
	}

	private static class LoadDataHandler extends Handler {
		/**
		 * A weak reference lets the activity be collected even while this handler, which the
		 * adapter holds, still has messages queued.
		 */
		private final WeakReference<BaseMineAttentionActivity> mTarget;

		public LoadDataHandler(BaseMineAttentionActivity activity) {
			this.mTarget = new WeakReference<BaseMineAttentionActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final BaseMineAttentionActivity activity = mTarget.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {

			default:
				break;
			}
		}
	}
}
