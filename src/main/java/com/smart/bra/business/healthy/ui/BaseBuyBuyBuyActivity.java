/*
 * Shows vertical heart-rate bars for the device whose address BluetoothManager reports, and
 * reloads them whenever a history-upload broadcast arrives. onCreate inflates the layout, looks up
 * the views and wires the back arrow. onResume registers the receiver, starts a loader thread
 * through getData and, if the stored history is stale, asks the device for more through
 * checkRequestData. The loader is given mAction, whose invoke posts refreshHeartCylinderView and
 * the time labels to the UI thread. onPause unregisters the receiver and onDestroy interrupts the
 * current loader.
 */
package com.smart.bra.business.healthy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolor.common.app.BaseBroadcastReceiver;
import com.selvolor.common.core.Action;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.DimensConvert;
import com.selvolor.common.util.ServerTimeUtil;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.R;
import com.smart.bra.business.ble.BluetoothManager;
import com.smart.bra.business.ble.connector.MainCenterConnector;
import com.smart.bra.business.db.HeartRateDbHelper;
import com.smart.bra.business.entity.HeartCylinder;
import com.smart.bra.business.healthy.async.LoadBuyBuyBuyHistoryHeartRateListThread;

import java.util.List;
import java.util.Objects;

/**
 * @ClassName: BaseBuyBuyBuyActivity
 */
public class BaseBuyBuyBuyActivity extends BaseActivity implements CustomNavigationView.OnNavigationLeftImageViewListener {
    private static final String TAG = "BaseBuyBuyBuyActivity";

    private CustomNavigationView mCustomNavigationView;// 顶部导航栏

    private LinearLayout mBuyBuyBuyLayout; // 步步买布局

    private LinearLayout mHeartCylinderLayout; // 心率圆柱布局
    private LinearLayout mHeartHasDividerLayout; // 不包括分割线布局容器
    private LinearLayout mTipMsgLayout; // 提示信息的布局

    /**
     * The current loader. getData and onDestroy interrupt it and null the field, so at most one
     * loader is referenced at a time.
     */
    private LoadBuyBuyBuyHistoryHeartRateListThread mLoadBuyBuyBuyHistoryHeartRateListThread;

    /**
     * Callback handed to the loader; the label array it receives is read at indexes 0 to 3, so it
     * needs at least four entries when non-null.
     */
    private Action.Two<List<HeartCylinder>, String[]> mAction;

    /**
     * Non-null only between registerRec in onResume and onPause; the null check in onPause keeps
     * unregisterReceiver from running twice.
     */
    private BuyBuyBuyReceiver mBuyBuyBuyReceiver;

    private TextView mLeftTimeTv;
    private TextView mCenterTimeTv;
    private TextView mRightTimeTv;
    private TextView mTipMsgTv;

    /**
     * Set in initParams and used by checkRequestData to send the history request.
     */
    private BluetoothManager mBluetoothManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_biz_buy_buy_buy_layout);

        // The order matters: the views only exist after setContentView, and addListeners
        // dereferences mCustomNavigationView, so findViewById must run before it.
        initParams();
        findViewById();
        showViews();
        addListeners();
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        mBluetoothManager = BluetoothManager.getInstance(this);
    }

    /**
     * 初始化控件
     */
    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mBuyBuyBuyLayout = (LinearLayout) findViewById(R.id.buy_buy_buy_layout);

        mHeartCylinderLayout = (LinearLayout) findViewById(R.id.heart_cylinder_layout);
        mHeartHasDividerLayout = (LinearLayout) findViewById(R.id.heart_has_divider_layout);
        mTipMsgLayout = (LinearLayout) findViewById(R.id.tip_msg_layout);

        mLeftTimeTv = (TextView) findViewById(R.id.left_time_tv);
        mCenterTimeTv = (TextView) findViewById(R.id.center_time_tv);
        mRightTimeTv = (TextView) findViewById(R.id.right_time_tv);
        mTipMsgTv = (TextView) findViewById(R.id.tip_msg_tv);
    }

    /**
     * 显示视图
     */
    private void showViews() {}

    /**
     * 添加监听事件
     */
    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
    }

    @Override
    public void onLeftImageView(View view) {
        // The back arrow simply closes the screen; onPause and onDestroy then do the cleanup.
        finish();
    }

    /**
     * 刷新显示心率的圆柱布局
     * @param heartCylinders
     */
    private void refreshHeartCylinderView(List<HeartCylinder> heartCylinders) {
        // Returning early keeps the old bars on screen and also protects the size() division below
        // from dividing by zero.
        if(heartCylinders == null || heartCylinders.isEmpty()) {
            return;
        }

        // 获取屏幕的宽和高
        Display mDisplay = Util.getDisplay(this);
        int sWidth = mDisplay.getWidth();
        int sHeight = mDisplay.getHeight();

        // The chart takes 45% of the screen height; for example, a 1920 px tall display gives
        // (int)(864.0) = 864.
        int mBuyBuyBuyLayoutHeight = (int) (sHeight * 0.45); // 步步买布局的高
        ViewGroup.LayoutParams mBuyBuyBuyLayoutLayoutParams = mBuyBuyBuyLayout.getLayoutParams();
        if(mBuyBuyBuyLayoutLayoutParams != null) {
            mBuyBuyBuyLayoutLayoutParams.height = mBuyBuyBuyLayoutHeight;
        }

        // The bar area is the chart height minus dip2px(this, 32); if that returns 96, the result
        // is 864 - 96 = 768, and both inner containers get this height.
        int mHeartCylinderLayoutHeight = mBuyBuyBuyLayoutHeight - DimensConvert.dip2px(this, 32);
        ViewGroup.LayoutParams mHeartHasDividerLayoutLayoutParams = mHeartHasDividerLayout.getLayoutParams();
        if(mHeartHasDividerLayoutLayoutParams != null) {
            mHeartHasDividerLayoutLayoutParams.height = mHeartCylinderLayoutHeight;
        }
        ViewGroup.LayoutParams mHeartCylinderLayoutLayoutParams = mHeartCylinderLayout.getLayoutParams();
        if(mHeartCylinderLayoutLayoutParams != null) {
            mHeartCylinderLayoutLayoutParams.height = mHeartCylinderLayoutHeight;
        }

        // Gives pixels per heart-rate unit, so a value of 200 fills the whole bar area; with 768
        // px, percent = 768 / 200 = 3.84.
        float percent = Float.valueOf(mHeartCylinderLayoutHeight) / 200; // 超过200的部分将不显示
        // Each cylinder gets an equal share of the screen width; with a 1080 px width and 6
        // cylinders, itemsWidth = 180.
        int itemsWidth = sWidth / heartCylinders.size();
        // The integer division happens before scaling: 180 / 3 = 60, then 60 * 0.95 = 57. Each
        // item then spans 57 + 57 + 57 = 171 px, which fits inside 180.
        int containerItemWidth = (int) ((itemsWidth / 3) * 0.95);
        // The bottom padding matches 80 heart-rate units at the same scale, e.g. (int)(80 * 3.84)
        // = 307 px.
        mHeartHasDividerLayout.setPadding(containerItemWidth, 0, containerItemWidth, (int) (80 * percent));
        // 清除上一次刷新时添加的圆柱
        mHeartCylinderLayout.removeAllViews();
        for(HeartCylinder heartCylinder : heartCylinders) {
            mHeartCylinderLayout.addView(getHeartValueView(heartCylinder, containerItemWidth, percent));
        }
    }

    /**
     * 获取显示心率的View
     * @param heartCylinder
     * @param containerItemWidth
     * @param percent
     * @return
     */
    private View getHeartValueView(HeartCylinder heartCylinder, int containerItemWidth, float percent) {
        // The bar height is the value times percent, so a value of 75 at 3.84 gives (int)288.0 =
        // 288 px.
        int heartValue = heartCylinder.getValue();
        LinearLayout rateLayout = new LinearLayout(this);
        rateLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rateLayout.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity makes each bar grow upward from a shared baseline.
        rateLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The side padding equals the bar width, so each item is three bar-widths wide, matching
        // the itemsWidth / 3 split in refreshHeartCylinderView.
        rateLayout.setPadding(containerItemWidth, 0, containerItemWidth, 0);

        TextView bodyTv = new TextView(this);
        bodyTv.setLayoutParams(new ViewGroup.LayoutParams(containerItemWidth, (int) (heartValue * percent)));
        bodyTv.setBackgroundColor(heartCylinder.getColorResId());
        rateLayout.addView(bodyTv);

        return rateLayout;
    }

    /**
     * @Description:注册心率广播接收者,用于刷新心率布局
     */
    private void registerRec() {
        // A fresh receiver is made on every resume, because onPause nulls the previous one.
        mBuyBuyBuyReceiver = new BuyBuyBuyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hg.uws.action.ACTION_NORMAL_UPLOADED_HISTORY_HEART_RATES_DATA");
        intentFilter.addAction("com.hg.uws.action.ACTION_RECONNECTED_UPLOADED_HISTORY_HEART_RATES_DATA");
        registerReceiver(mBuyBuyBuyReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered before the load and the device request, so any upload
        // broadcast arriving while the screen is resumed triggers another getData.
        registerRec();
        getData();
        checkRequestData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with registerRec in onResume, so the receiver is only live while the screen
        // is in the foreground.
        if(mBuyBuyBuyReceiver != null) {
            unregisterReceiver(mBuyBuyBuyReceiver);
            mBuyBuyBuyReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This only sends an interrupt and drops the reference; whether the loader stops early
        // depends on how it handles the interrupt.
        if(mLoadBuyBuyBuyHistoryHeartRateListThread != null) {
            mLoadBuyBuyBuyHistoryHeartRateListThread.interrupt();
            mLoadBuyBuyBuyHistoryHeartRateListThread = null;
        }
    }

    /**
     * @Description:获取要显示的数据，填充图表
     */
    private void getData() {
        // Any earlier loader is interrupted before a new one starts, so repeated broadcasts do not
        // leave several loaders referenced.
        if(mLoadBuyBuyBuyHistoryHeartRateListThread != null) {
            mLoadBuyBuyBuyHistoryHeartRateListThread.interrupt();
            mLoadBuyBuyBuyHistoryHeartRateListThread = null;
        }

        // 获取当前连接设备的Mac地址
        String mBroochMacAddress = BluetoothManager.getInstance(this).getBroochMacAddress();
        // With no device address, nothing is loaded and any bars already drawn stay as they are.
        if(!Util.isNullOrEmpty(mBroochMacAddress)) {
            mAction = Objects.requireNonNull(new Action()).new Two<List<HeartCylinder>, String[]>() {
                public void invoke(List<HeartCylinder> heartCylinders, String[] tempArray) {
                    Activity activity = BaseBuyBuyBuyActivity.this;
                    // Skips the update when the screen is closing or there is nothing to draw,
                    // which leaves the existing bars untouched.
                    if(activity == null || activity.isFinishing() || (heartCylinders == null || heartCylinders.isEmpty())) {
                        return;
                    }

                    // The views are touched inside runOnUiThread, which runs the work on the main
                    // thread even when invoke is called from the loader thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshHeartCylinderView(heartCylinders);
                            // Labels are only filled and the tip row made visible when an array
                            // comes back; otherwise the bars are redrawn with the labels left
                            // alone.
                            if(tempArray != null) {
                                mLeftTimeTv.setText(tempArray[0]);
                                mCenterTimeTv.setText(tempArray[1]);
                                mRightTimeTv.setText(tempArray[2]);
                                mTipMsgTv.setText(tempArray[3]);
                                mTipMsgLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            };

            // A new loader is made on every call, because a Thread object can only be started
            // once.
            mLoadBuyBuyBuyHistoryHeartRateListThread = new LoadBuyBuyBuyHistoryHeartRateListThread(this, mBroochMacAddress, mAction);
            mLoadBuyBuyBuyHistoryHeartRateListThread.start();
        }
    }

    /**
     * 判断当前是否需要额外请求一次历史心率数据
     */
    private void checkRequestData() {
        // 获取当前连接设备的Mac地址
        String mBroochMacAddress = BluetoothManager.getInstance(this).getBroochMacAddress();
        if(!Util.isNullOrEmpty(mBroochMacAddress)) {
            // The comparison below treats this value as seconds, because it subtracts it from
            // server time in ms / 1000.
            Long time = new HeartRateDbHelper(this).getLatestHeartRateTime(mBroochMacAddress);
            // The request fires only when the newest stored reading is more than 1200 s (20 min)
            // old and MainCenterConnector reports it has started. For example, a server time of
            // 10,000 s and a latest reading at 8,000 s gives 2,000 > 1,200, so the command is
            // sent.
            if((ServerTimeUtil.getServerTime().getTime()/ 1000) - time> 20 * 60 && MainCenterConnector.getInstance(this).isStarted()){
                Logger.d(TAG, "checkRequestData, broochMac: " + mBroochMacAddress);
                mBluetoothManager.sendData("010102");
            }
        }
    }

    /**
     * @ClassName: BuyBuyBuyReceiver
     */
    private class BuyBuyBuyReceiver extends BaseBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            String action = intent.getAction();
            // Both upload actions are handled the same way, by reloading the chart through
            // getData.
            if("com.hg.uws.action.ACTION_NORMAL_UPLOADED_HISTORY_HEART_RATES_DATA".equals(action)) {
                getData();
            }else if("com.hg.uws.action.ACTION_RECONNECTED_UPLOADED_HISTORY_HEART_RATES_DATA".equals(action)) {
                getData();
            }
        }
    }
}
