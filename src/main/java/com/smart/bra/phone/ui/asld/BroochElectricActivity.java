/*
 * Shows the brooch battery level and keeps it current while the screen is open. A Timer started in
 * onCreate posts a message every five seconds to LoadDataHandler on the main thread, which sends a
 * fixed request through BluetoothManager when MainCenterConnector reports it is started. onResume
 * sends the same request at once. Replies arrive as the REFRESH_BATTERY_POWER broadcast, which
 * BroochPowerReceiver turns into a percentage for the text view. The receiver is registered in
 * onResume and unregistered in onPause, so readings are shown only while the screen is in front,
 * and the timer is cancelled in onDestroy.
 */
package com.smart.bra.phone.ui.asld;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.enums.NavigationBackgroundColorType;
import com.selvolor.common.util.NumberConvert;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.ble.BluetoothManager;
import com.smart.bra.business.ble.connector.MainCenterConnector;
import com.smart.bra.business.owner.ThemeConfig;
import com.smart.bra.phone.R;

import java.lang.ref.WeakReference;
import java.nio.ByteOrder;
import java.util.Timer;
import java.util.TimerTask;

public class BroochElectricActivity extends BaseActivity implements
        CustomNavigationView.OnNavigationLeftImageViewListener,
        View.OnClickListener {

    private CustomNavigationView mCustomNavigationView;
    private RelativeLayout mBroochElectricLayout;
    private TextView mBroochElectricTv;
    private ImageView mBroochPowerCircleIv;

    /**
     * Text from the caller, shown until the first broadcast replaces it; null or empty leaves the
     * text view unchanged.
     */
    private String mBatteryPercent;
    private Timer mTimer;

    private BluetoothManager mBluetoothManager;
    private LoadDataHandler mLoadDataHandler;
    private MainCenterConnector mConnector;
    private ThemeConfig mThemeConfig;
    private BroochPowerReceiver mBroochPowerReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_phone_brooch_electric_layout);
        getIntents();
        initParams();
        findViewById();
        showViews();
        addListeners();
    }

    private void getIntents() {
        mBatteryPercent = getIntent().getStringExtra(
                "BATTERY_PERCENT");
    }

    private void initParams() {
        mBluetoothManager = BluetoothManager.getInstance(this);
        // Created in onCreate on the main thread, so its messages are handled there and may touch
        // views.
        mLoadDataHandler = new LoadDataHandler(this);
        mConnector = MainCenterConnector.getInstance(this);
        mThemeConfig = ThemeConfig.getInstance(this);
        initTimer();
    }

    /**
     * The first run has zero delay, then it repeats every 5000 ms; the task runs on the timer's
     * own thread, so it only posts to the handler rather than touching views.
     */
    private void initTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mLoadDataHandler.obtainMessage(
                        LoadDataHandler.HANDLER_TIME_REFRESH)
                        .sendToTarget();
            }
        }, 0, 5 * 1000);
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mBroochElectricLayout = (RelativeLayout) findViewById(R.id.brooch_electric_layout);
        mBroochElectricTv = (TextView) findViewById(R.id.brooch_electric_tv);
        mBroochPowerCircleIv = (ImageView) findViewById(R.id.brooch_power_circle_iv);
    }

    private void showViews() {
        if (!Util.isNullOrEmpty(mBatteryPercent)) {
            mBroochElectricTv.setText(mBatteryPercent);
        }
    }

    private void updateTheme() {
        if (mThemeConfig.getThemeType() == NavigationBackgroundColorType.OUSANDAIV_RED) {
            mBroochPowerCircleIv
                    .setImageResource(R.drawable.smart_bra_biz_healthy_brooch_power_big_circle_red_bg);
        } else {
            mBroochPowerCircleIv
                    .setImageResource(R.drawable.smart_bra_biz_healthy_brooch_power_big_circle_blue_bg);
        }

        // The navigation bar colour also follows ThemeConfig and is reapplied on every resume.
        mCustomNavigationView.setNavgationBackgroundColor(mThemeConfig.getThemeColor());
    }

    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mBroochElectricLayout.setOnClickListener(this);
        mBroochElectricTv.setOnClickListener(this);
    }

    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTheme();
        registerRec();
        // Sends only when the connector is started; otherwise the screen waits for the next timer
        // tick.
        if (mConnector.isStarted()) {
            mBluetoothManager.sendData("010101");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBroochPowerReceiver != null) {
            unregisterReceiver(mBroochPowerReceiver);
            // Clearing the field means the next onResume registers a fresh receiver and a second
            // pause cannot unregister it twice.
            mBroochPowerReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            // Stops the timer thread; messages still queued are ignored by the handler once the
            // activity is finishing.
            mTimer.cancel();
            mTimer = null;
        }
    }

    //----------------------------------------registerRec
    private void registerRec() {
        mBroochPowerReceiver = new BroochPowerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.smart.bra.action.REFRESH_BATTERY_POWER");
        registerReceiver(mBroochPowerReceiver, intentFilter);
    }

    private class BroochPowerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.smart.bra.action.REFRESH_BATTERY_POWER".equalsIgnoreCase(action)) {
                byte[] data = intent
                        .getByteArrayExtra("DATA");
                if (data != null && data.length != 0) {
                    // parse
                    // 3.2V 为 0%, 4.2V 为 100%
                    int value = (int) ((Double.valueOf(NumberConvert
                            .convertShort(data, ByteOrder.LITTLE_ENDIAN)) - 3200) / 1000 * 100);
                    // Readings outside 3200 to 4200 fall outside 0 to 100 and are clamped, for
                    // example 4300 gives 110 and shows "100%".
                    if (value > 100) {
                        value = 100;
                    } else if (value < 0) {
                        value = 0;
                    }
                    String batteryPercent = value + "" + "%";
                    mBroochElectricTv.setText(batteryPercent);
                }
            }
        }
    }

    //----------------------------------------LoadDataHandler
    private static class LoadDataHandler extends Handler {
        public static final int HANDLER_TIME_REFRESH = 0;

        /**
         * A weak reference, so timer messages waiting in the queue do not keep a closed activity
         * alive.
         */
        private final WeakReference<BroochElectricActivity> mTarget;

        public LoadDataHandler(BroochElectricActivity activity) {
            mTarget = new WeakReference<BroochElectricActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BroochElectricActivity activity = mTarget.get();
            // Messages arriving after the activity is collected or finishing are dropped.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case HANDLER_TIME_REFRESH:
                        if (MainCenterConnector.getInstance(activity)
                                .isStarted()) {
                            activity.mBluetoothManager
                                    .sendData("010101");
                        }
                        break;
                }
            }
        }
    }
}
