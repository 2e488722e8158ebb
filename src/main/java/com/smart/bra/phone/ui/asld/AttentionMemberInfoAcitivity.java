/*
 * Shows one followed member's heart-rate history and lets the user stop following them. onCreate
 * requires an Attention extra, builds the views, then getData(null) starts a
 * LoadAttentionHistoryHeartRateListThread. That thread's Action.Four callback hops to the UI
 * thread to fill the day title, average, mood face and list adapter. Pull-down and load-more
 * gestures call getData with true or false, passing time bounds taken from the rows already in the
 * adapter, and only one load thread is kept at a time. The right navigation button opens a delete
 * popup whose confirm click runs ConcernedWork on the thread pool and closes the screen on
 * success.
 */
package com.smart.bra.phone.ui.asld;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolor.common.core.Action;
import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.enums.NavigationBackgroundColorType;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.entity.Attention;
import com.smart.bra.business.entity.HeartRate;
import com.smart.bra.business.owner.OusandaivBusiness;
import com.smart.bra.business.owner.ThemeConfig;
import com.smart.bra.business.owner.adapter.AttentionMemberInfoAdapter;
import com.smart.bra.business.owner.async.LoadAttentionHistoryHeartRateListThread;
import com.smart.bra.business.owner.worker.ConcernedWork;
import com.smart.bra.business.view.DeletePhotoPopupWindow;
import com.smart.bra.phone.R;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class AttentionMemberInfoAcitivity extends BaseActivity implements
        CustomNavigationView.OnNavigationLeftImageViewListener,
        PullRefreshView.OnPullDownListener, CustomNavigationView.OnNavigationRightButtonListener, View.OnClickListener {
    private CustomNavigationView mCustomNavigationView;
    private ImageView mHeartBigCircleIv;
    private TextView mHeartExponentDayTv;
    private TextView mAvgHeartExponentv;
    private TextView mHeartValueTv;
    private ImageView mHeartMoodIv;

    private PullRefreshView mPullRefreshView;
    private ListView mListView;
    private AttentionMemberInfoAdapter mAdapter;
    private LoadAttentionHistoryHeartRateListThread mLoadAttentionHistoryHeartRateListThread;

    private ThemeConfig mThemeConfig;
    private Attention mAttention;
    /**
     * Empty until the first load's callback supplies it; each later getData passes it back to the
     * load thread.
     */
    private String mBroochMac;

    /**
     * Callback handed to the load thread, receiving the rows, the day title, the average heart
     * rate and the brooch MAC; rebuilt on every getData call.
     */
    private Action.Four<List<HeartRate>, String, Integer, String> mAction;
    private ProgressDialog mProgressDialog;
    /**
     * Maps a mood type from getHeartMoodStatusType (1 to 4) to a list of drawable ids, one of
     * which is picked at random.
     */
    private Map<Integer, List<Integer>> mExpressionMap;
    private Random mRandom = new Random();
    private DeletePhotoPopupWindow mDeletePhotoPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, since later steps read mAttention; a missing extra makes onCreate throw.
        getIntents();
        setContentView(R.layout.smart_bra_phone_attention_member_info_layout);
        initParams();
        // Views must be looked up before showViews, which binds the adapter and starts the first
        // load.
        findViewById();
        showViews();
        addListeners();
    }

    private void getIntents() {
        mAttention = (Attention) getIntent().getSerializableExtra(
                "ATTENTION");
        if (mAttention == null) {
            throw new IllegalArgumentException("mAttention is null.");
        }
    }

    private void initParams() {
        mThemeConfig = ThemeConfig.getInstance(this);
        mExpressionMap = OusandaivBusiness.initExpressionMap();
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mHeartBigCircleIv = (ImageView) findViewById(R.id.heart_big_circle_iv);
        mHeartExponentDayTv = (TextView) findViewById(R.id.heart_exponent_day_tv);
        mAvgHeartExponentv = (TextView) findViewById(R.id.avg_heart_exponent_tv);
        mPullRefreshView = (PullRefreshView) findViewById(R.id.attention_data_listview);
        mHeartValueTv = (TextView) findViewById(R.id.heart_value);
        mHeartMoodIv = (ImageView) findViewById(R.id.heart_mood_iv);
    }

    private void showViews() {
        mCustomNavigationView.setRightButtonTextSize(16);
        initProgressDialog();
        // The adapter starts with null data; getData later reads its rows back to compute refresh
        // and load-more bounds.
        mAdapter = new AttentionMemberInfoAdapter(this, null);
        mListView = mPullRefreshView.getListView();
        mListView.setAdapter(mAdapter);
        initPullRefreshView();
        initTitleContent();
        // null marks the initial load: no time bounds are sent and there is no pull gesture to
        // complete afterwards.
        getData(null);
    }

    private void initTitleContent() {
        // Falls back through nickname, account, user name and user id, taking the first that is
        // not null or empty; a null id becomes an empty title.
        String name = mAttention.getNickName();
        if (Util.isNullOrEmpty(name)) {
            name = mAttention.getUserAccount();
            if (Util.isNullOrEmpty(name)) {
                name = mAttention.getUserName();
                if (Util.isNullOrEmpty(name)) {
                    name = mAttention.getUserId();
                }
                if (name == null) {
                    name = "";
                }
            }
        }
        mCustomNavigationView.setCenterTextViewContent(name);
    }

    private void initProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.createProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void initPullRefreshView() {
        mPullRefreshView.enableAutoFetchMore(true, 1);
        mPullRefreshView.setShowFooter();
        mPullRefreshView.setShowHeader();
    }

    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mCustomNavigationView.setOnNavigationRightButtonListener(this);
        mPullRefreshView.setOnPullDownListener(this);
        mHeartMoodIv.setOnClickListener(this);
    }

    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    @Override
    public void onRightButton(View v) {
        onRightAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme is re-read on every resume, so a choice made in ChangeThemeActivity shows when
        // this screen comes back to the front.
        updateTheme();
    }

    private void updateTheme() {
        if (mThemeConfig.getThemeType() == NavigationBackgroundColorType.OUSANDAIV_RED) {
            mHeartBigCircleIv
                    .setImageResource(R.drawable.smart_bra_biz_healthy_heart_big_circle_red_bg);
        } else {
            mHeartBigCircleIv
                    .setImageResource(R.drawable.smart_bra_biz_healthy_heart_big_circle_blue_bg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog and popup here keeps their windows from outliving the activity.
        ProgressDialog.dismissProgressDialog(mProgressDialog);
        if (mDeletePhotoPopupWindow != null) {
            mDeletePhotoPopupWindow.dismiss();
            mDeletePhotoPopupWindow = null;
        }
    }

    private void onRightAction() {
        // Any popup still showing is dismissed before a new one replaces it, so at most one is
        // open.
        if (mDeletePhotoPopupWindow != null) {
            mDeletePhotoPopupWindow.dismiss();
            mDeletePhotoPopupWindow = null;
        }
        // The activity is handed to the popup, and onClick treats the popup's ensure_delete_tv
        // view as the confirm action.
        mDeletePhotoPopupWindow = new DeletePhotoPopupWindow(this, this);
        mDeletePhotoPopupWindow.showAtLocation((View) findViewById(R.id.root_view),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ensure_delete_tv) {
            // The popup closes before the request starts; the progress dialog then covers the
            // wait.
            mDeletePhotoPopupWindow.dismiss();
            // submit to server
            submitDeleteMemberToServer();
        } else if (viewId == R.id.heart_mood_iv) {
            handlerMoodEvent();
        }
    }

    private void submitDeleteMemberToServer() {
        if (mAttention != null) {
            final String targetId = mAttention.getUserId();
            // With no user id there is nothing to send, so the click does nothing and no dialog is
            // shown.
            if (!Util.isNullOrEmpty(targetId)) {
                mProgressDialog.show();
                ThreadPool.queueWork(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a pool thread because the call waits for the server's answer; a
                        // null result is treated as failure below.
                        final Boolean respondConcernedStatus = (Boolean) new ConcernedWork(
                                AttentionMemberInfoAcitivity.this)
                                .invoke(new Command(
                                                (byte) 11,
                                                (short) 4),
                                        targetId);
                        // Once the activity is finishing, nothing is posted to the UI.
                        if (AttentionMemberInfoAcitivity.this != null
                                && !AttentionMemberInfoAcitivity.this
                                .isFinishing()) {
                            AttentionMemberInfoAcitivity.this
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ProgressDialog
                                                    .dismissProgressDialog(mProgressDialog);
                                            // 删除取消操作
                                            if (respondConcernedStatus != null && respondConcernedStatus) {
                                                // A true response means the member was removed, so
                                                // this screen closes; false or null keeps it open
                                                // and shows a toast.
                                                finish();
                                            } else {
                                                CustomToast
                                                        .showShortText(
                                                                AttentionMemberInfoAcitivity.this,
                                                                AttentionMemberInfoAcitivity.this.getString(R.string.smart_bra_biz_user_setting_failed_to_delete_concerned_member));
                                            }
                                        }
                                    });
                        }
                    }
                });
            }
        }
    }

    private void handlerMoodEvent() {
        // The field holds the last average written by the load callback; an empty field maps to 0,
        // which falls in mood type 1.
        String realTimeHeartRateContent = mHeartValueTv.getText().toString();
        if (Util.isNullOrEmpty(realTimeHeartRateContent)) {
            updateHeartMoodStatus(0);
        } else {
            updateHeartMoodStatus(Integer.parseInt(realTimeHeartRateContent));
        }
    }

    private void updateHeartMoodStatus(int realTimeHeartRate) {
        int type = getHeartMoodStatusType(realTimeHeartRate);
        // If the map has no list for the type, the face stays as it was.
        List<Integer> expressions = mExpressionMap.get(type);
        if (expressions != null) {
            int size = expressions.size();
            // One face is picked at random, so repeated taps on the same value can show different
            // faces.
            mHeartMoodIv.setImageResource(expressions.get(mRandom
                    .nextInt(size)));
        }
    }

    private Integer getHeartMoodStatusType(int realTimeHeartRate) {
        // Bands: below 95 is type 1, 95 to 98 is type 2, 99 to 105 is type 3, 106 and above is
        // type 4; for example 100 fails the first two tests and returns 3.
        return realTimeHeartRate < 95 ? 1
                : (realTimeHeartRate < 99 ? 2
                : (realTimeHeartRate < 106 ? 3
                : 4));
    }

    //---------------------getData
    private void getData(final Boolean isUpToDownRefresh) {
        // cancel
        if (mLoadAttentionHistoryHeartRateListThread != null) {
            // Any earlier load is interrupted and its reference replaced, so only the newest
            // thread is tracked.
            mLoadAttentionHistoryHeartRateListThread.interrupt();
            mLoadAttentionHistoryHeartRateListThread = null;
        }
        // dialog
        initProgressDialog();
        mProgressDialog.show();

        mAction = new Action().new Four<List<HeartRate>, String, Integer, String>() {
            @Override
            public void invoke(final List<HeartRate> heartRates,
                    final String titleContent, final Integer averageHeartRateValue,
                    final String broochMac) {
                // activity is not null
                if (AttentionMemberInfoAcitivity.this != null && !AttentionMemberInfoAcitivity.this.isFinishing()) {
                    // Stored before the hop to the UI thread, on the thread that invokes the
                    // callback, so the next getData can pass it on.
                    mBroochMac = broochMac;
                    AttentionMemberInfoAcitivity.this
                            .runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressDialog
                                            .dismissProgressDialog(mProgressDialog);
                                    // 刷新操作或者加载操作
                                    if (isUpToDownRefresh != null) {
                                        if (isUpToDownRefresh) {
                                            mPullRefreshView
                                                    .refreshComplete();
                                        } else {
                                            mPullRefreshView
                                                    .loadMoreComplete();
                                        }
                                    }

                                    // An empty or null result leaves the header, average and list
                                    // as they were; only the dialog and the gesture are cleared.
                                    if (heartRates != null && !heartRates.isEmpty()) {
                                        mHeartExponentDayTv.setText(titleContent);
                                        // The average fills a string resource and is also written
                                        // as plain digits into mHeartValueTv, where a later tap on
                                        // the mood face reads it back.
                                        mAvgHeartExponentv.setText(String.format(AttentionMemberInfoAcitivity.this.getString(R.string.smart_bra_biz_health_history_average_heart_rate_value), averageHeartRateValue));
                                        mHeartValueTv.setText(String.valueOf(averageHeartRateValue));
                                        updateHeartMoodStatus(averageHeartRateValue);
                                        // Rows go to the adapter, which later supplies the time
                                        // bounds for the next refresh or load-more.
                                        mAdapter.setData(heartRates);
                                    }
                                }
                            });
                }
            }
        };

        Long startTime = null;
        Long endTime = null;
        if (isUpToDownRefresh != null) {
            if (isUpToDownRefresh) {
                // Pull-down asks for rows newer than the latest row held and load-more asks for
                // rows older than the oldest; both bounds stay null on the initial load.
                startTime = OusandaivBusiness.getLatestHeartRateTime(mAdapter.getData());
            } else {
                endTime = OusandaivBusiness.getOldestHeartRateTime(mAdapter.getData());
            }
        }

        mLoadAttentionHistoryHeartRateListThread = new LoadAttentionHistoryHeartRateListThread(
                this,
                isUpToDownRefresh,
                mAttention.getUserId(),
                mBroochMac,
                startTime,
                endTime,
                mAction);
        mLoadAttentionHistoryHeartRateListThread.start();
    }

    @Override
    public void onRefresh() {
        // A gesture made while a load is still running is closed at once instead of starting a
        // second thread.
        if (mLoadAttentionHistoryHeartRateListThread != null && mLoadAttentionHistoryHeartRateListThread.isAlive()) {
            mPullRefreshView.refreshComplete();
        } else {
            getData(true);
        }
    }

    @Override
    public void onLoadMore() {
        if (mLoadAttentionHistoryHeartRateListThread != null && mLoadAttentionHistoryHeartRateListThread.isAlive()) {
            mPullRefreshView.loadMoreComplete();
        } else {
            getData(false);
        }
    }

    @Override
    public int getFootViewBackgroundColor() {
        // Keeps the pull view's footer transparent over this screen's background.
        return Color.TRANSPARENT;
    }
}
