/*
 * Shows a list of Bwh records in a pull-to-refresh list and lets a subclass supply the screen that
 * adds new ones. Every load runs on a LoadBwhListThread that hands its records to a callback. The
 * callback moves to the UI thread, ends the pull indicator and fills the adapter. A pull down asks
 * for records newer than the ones shown, and a load-more asks for older ones. While the screen is
 * resumed, a broadcast receiver reloads one record by id from the local database. When the add
 * screen returns result code 100, the list is refilled from the database.
 */
package com.smart.bra.business.owner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.selvolor.common.app.BaseBroadcastReceiver;
import com.selvolor.common.core.Action;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.db.BwhDbHelper;
import com.smart.bra.business.entity.Bwh;
import com.smart.bra.business.owner.NotificationConfig;
import com.smart.bra.business.owner.OusandaivBusiness;
import com.smart.bra.business.owner.adapter.BwhAdapter;
import com.smart.bra.business.owner.async.LoadBwhListThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class BaseBwhActivity extends BaseActivity implements CustomNavigationView.OnNavigationLeftImageViewListener,
        PullRefreshView.OnPullDownListener, CustomNavigationView.OnNavigationRightButtonListener {

    /**
     * The result code an add screen must return for onActivityResult to refill the list from the
     * local database; any other result code changes nothing.
     */
    public static final int RESULT_CODE_RECV_ADDED_BWH_DATA = 100;

    private ListView mListView;
    private CustomNavigationView mCustomNavigationView;
    private LoadDataHandler mLoadDataHandler;
    private PullRefreshView mPullRefreshView;

    private BwhAdapter mAdapter;
    /**
     * Replaced on every getData call, so each load thread gets its own callback bound to that
     * call's refresh mode.
     */
    private Action.One<List<Bwh>> mAction;

    /**
     * getData interrupts any earlier thread before starting a new one. onRefresh and onLoadMore
     * check isAlive so a second gesture doesn't start an overlapping load.
     */
    private LoadBwhListThread mLoadBwhListThread;
    private UpdateBwhReceiver mUpdateBwhReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_biz_bwh_layout);

        // The order is needed: the handler must exist before showViews gives it to the adapter,
        // and the views must be found before showViews uses them and starts the first load.
        initParams();
        findViewById();
        showViews();
        addListeners();
    }

    private void initParams() {
        mLoadDataHandler = new LoadDataHandler(this);
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mPullRefreshView = (PullRefreshView) findViewById(R.id.bwh_listview);
    }

    private void showViews() {
        mCustomNavigationView.setRightButtonTextSize(16);

        mAdapter = new BwhAdapter(this, mLoadDataHandler);
        mListView = mPullRefreshView.getListView();
        mListView.setAdapter(mAdapter);

        initPullRefreshView();
        // Null marks the first load: no time bound is sent and no pull indicator has to be ended.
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
    }

    /**
     * Registered in onResume and unregistered in onPause, so updates arrive only while the screen
     * is in front. The field is nulled so onPause never unregisters the same receiver twice.
     */
    private void registerRec() {
        mUpdateBwhReceiver = new UpdateBwhReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.smart.bra.action.ACTION_REFRESH_RECV_BWH_RECOMMEND");
        registerReceiver(mUpdateBwhReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerRec();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mUpdateBwhReceiver != null) {
            unregisterReceiver(mUpdateBwhReceiver);
            mUpdateBwhReceiver = null;
        }
    }

    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    @Override
    public void onRightButton(View v) {
        startAddBwhActivity();
    }

    @Override
    public void onRefresh() {
        // While a load is still running, the gesture is only acknowledged by ending the header
        // indicator; no second load is queued.
        if (mLoadBwhListThread == null || !mLoadBwhListThread.isAlive()) {
            getData(true);
        } else {
            mPullRefreshView.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        if (mLoadBwhListThread == null || !mLoadBwhListThread.isAlive()) {
            getData(false);
        } else {
            mPullRefreshView.loadMoreComplete();
        }
    }

    @Override
    public int getFootViewBackgroundColor() {
        return 0;
    }

    /**
     * isUpToDownRefresh has three states: null for the first load, true for pull down and false
     * for load more. It picks both the time bound sent to the thread and which indicator the
     * callback ends.
     */
    private void getData(final Boolean isUpToDownRefresh) {
        if (mLoadBwhListThread != null) {
            mLoadBwhListThread.interrupt();
            mLoadBwhListThread = null;
        }

        // invoke is called from the load thread, so all view and adapter work is posted to the UI
        // thread.
        mAction = Objects.requireNonNull(new Action()).new One<List<Bwh>>() {
            @Override
            public void invoke(final List<Bwh> bwhs) {
                Activity activity = BaseBwhActivity.this;
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isUpToDownRefresh != null) {
                                if (isUpToDownRefresh) {
                                    // 下拉到最新
                                    mPullRefreshView.refreshComplete();
                                } else {
                                    // 加载更多
                                    mPullRefreshView.loadMoreComplete();
                                }
                            }

                            // A null or empty result leaves the current rows in place, so an empty
                            // fetch never blanks the list.
                            if (bwhs != null && !bwhs.isEmpty()) {
                                mAdapter.setData(bwhs);
                            }
                        }
                    });
                }
            }
        };

        Long startTime = null;
        Long endTime = null;

        // For pull down, only startTime is set, from the newest shown record. For load more, only
        // endTime is set, from the oldest. For the first load, both stay null.
        List<Bwh> tempBwhs = mAdapter.getData();
        if (isUpToDownRefresh != null) {
            if (isUpToDownRefresh) {
                // 下拉到最新
                startTime = OusandaivBusiness.getLatestBwhTime(tempBwhs);
            } else {
                // 加载更多
                endTime = OusandaivBusiness.getOldestBwhTime(tempBwhs);
            }
        }

        mLoadBwhListThread = new LoadBwhListThread(this, isUpToDownRefresh, startTime, endTime, mAction);
        mLoadBwhListThread.start();
    }

    /**
     * isInit true queries with no time bound; false passes the newest shown record's time as
     * startTime. The adapter is then replaced by the map's values, in whatever order that map
     * iterates.
     */
    private void getLocalData(boolean isInit) {
        Long startTime = null;
        if (!isInit) {
            startTime = OusandaivBusiness.getLatestBwhTime(mAdapter.getData());
        }

        BwhDbHelper bwhDbHelper = new BwhDbHelper(getApplicationContext());
        Map<String, Bwh> datas = bwhDbHelper.getBwhs(0, 20, startTime);

        List<Bwh> localDatas = new ArrayList<Bwh>(datas.values());
        // 将数据刷入adapter
        mAdapter.setData(localDatas);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CODE_RECV_ADDED_BWH_DATA) {
            // Called with isInit true, so the reload is not limited to records newer than those
            // already shown.
            getLocalData(true);
        }
    }

    protected abstract void startAddBwhActivity();

    /**
     * Holds the activity only weakly so queued messages don't keep a closed screen in memory. It
     * drops any message that arrives once the activity is gone or finishing.
     */
    private static class LoadDataHandler extends Handler {

        private final WeakReference<BaseBwhActivity> mTarget;

        public LoadDataHandler(BaseBwhActivity activity) {
            mTarget = new WeakReference<BaseBwhActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BaseBwhActivity activity = mTarget.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    /**
     * An inner class, so it writes straight to the outer adapter. Only the matching action with a
     * non-empty BWHID extra leads to a database read, an adapter refresh and a cleared
     * notification flag.
     */
    private class UpdateBwhReceiver extends BaseBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            String action = intent.getAction();
            if ("com.smart.bra.action.ACTION_REFRESH_RECV_BWH_RECOMMEND".equalsIgnoreCase(action)) {
                String bwhId = intent.getStringExtra("BWHID");
                if (!Util.isNullOrEmpty(bwhId)) {
                    // 刷新adapter
                    BwhDbHelper helper = new BwhDbHelper(context);
                    Bwh bwh = helper.getBwh(bwhId);
                    mAdapter.refresh(bwh);
                    NotificationConfig.getInstance(context).clearBwhNotificationFlag();
                }
            }
        }
    }
}
