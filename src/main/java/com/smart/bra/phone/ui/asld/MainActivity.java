/*
 * Hosts the app's three bottom-bar tabs and owns the phone's link to the bra's BLE UART service.
 * onCreate loads settings and stops early when Bluetooth is unsupported. Otherwise it wires the
 * views, registers the update and network receivers, and binds UartService. onStart builds the
 * TabHost once and shows the saved or requested tab. UART events arrive as local broadcasts and
 * are passed to the business-layer connector or rebroadcast app-wide. The bound service is kept in
 * the shared BluetoothManager singleton rather than in a field here. onDestroy undoes each
 * registration and binding and stops the service.
 */
package com.smart.bra.phone.ui.asld;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.pridalor.mobile.ble2.test.UartService;
import com.selvolor.common.app.BaseBroadcastReceiver;
import com.selvolor.common.cc.connector.LongConnectorStatus;
import com.selvolor.common.enums.NavigationBackgroundColorType;
import com.selvolor.common.enums.NetworkState;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.FileUtil;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseTabActivity;
import com.selvolor.widget.view.dialog.AlertDialog;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.ble.BluetoothBusiness;
import com.smart.bra.business.ble.BluetoothConfig;
import com.smart.bra.business.ble.BluetoothManager;
import com.smart.bra.business.center.MainCenterConnector;
import com.smart.bra.business.owner.ThemeConfig;
import com.smart.bra.phone.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * 应用程序的Tab主类
 */
public class MainActivity extends BaseTabActivity implements View.OnClickListener
{
    private final static String TAG = "MainActivity";
    // 该值可以从onSavedInstanceState,getIntent拿到
    private int mCurrentTab = 0;

    /**
     * Guards onStart so the three tabs are added to the TabHost only on the first start; a later
     * onStart, such as after returning from another screen, would otherwise add them again.
     */
    private boolean mIsStarted = false;

    private RelativeLayout mHealthyLayout;
    private RelativeLayout mFoodPhotoLayout;
    private RelativeLayout mOwnerLayout;

    // 设置底部文字颜色
    private int mTabBottomTextFocuseColor;
    private int mTabBottomTextUnFocuseColor;

    // 底部任务栏位置的imageview
    private ImageView mHealthyIv;
    private ImageView mFoodPhotoIv;
    private ImageView mOwnerIv;

    // 底部任务栏位置的text
    private TextView mHealthyTv;
    private TextView mFoodPhotoTv;
    private TextView mOwnerTv;

    /**
     * These indexes must match the order in which setTabHost adds the tabs, because they are
     * passed straight to TabHost.setCurrentTab and compared with getCurrentTab.
     */
    private static final int HEALTHY_INDEX = 0;
    private static final int FOODPHOTO_INDEX = 1;
    private static final int OWNER_INDEX = 2;

    /** TabHost **/
    private TabHost mTabHost;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private UpdateReceiver mUpdateReceiver;
    private RelativeLayout mNetWorkChangeLayout;
    private BaseMainApplication mApp;
    private ThemeConfig mThemeConfig;
    private AlertDialog mCheckSdcardDialog;
    /**
     * Taken in initParams; onResume checks isEnabled on it to ask the user to turn Bluetooth on.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Cleared on each GATT connect and disconnect; only showViews reads it, and only for logging.
     */
    private String Receive_data = "";
    private UARTStatusChangeReceiver mUARTStatusChangeReceiver;
    /**
     * Created by initServiceConnection just before bindService, so it is null if onCreate stopped
     * early; onDestroy checks it before unbinding.
     */
    private ServiceConnection mServiceConnection;
    /**
     * Process-wide holder of the selected device, the bound UartService and the bra's MAC address.
     * This activity sets the service on bind and clears it on unexpected disconnect and in
     * onDestroy.
     */
    private BluetoothManager mBluetoothManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this line cannot move below
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 布局
        setContentView(R.layout.smart_bra_phone_main_tab_layout);

        // 初始参数
        initParams();

        // 获取传递过来的参数
        getIntents(savedInstanceState);

        // 如果手机不支持蓝牙则请求开启蓝牙并退出应用
        boolean mResult = isSupportedBluetooth();
        // When this is false, isSupportedBluetooth has already asked the application to exit, so
        // no views, receivers or service binding are set up.
        if (mResult)
        {
            initColors();
            checkSdcard();
            findViewById();
            showViews();
            addListeners();
            // Runs after findViewById because NetworkChangeReceiver writes to mNetWorkChangeLayout
            // when a connectivity change arrives.
            registerRec();
            initBluetoothService();
        }

    }

    /**
     * Restores the index saved by onSaveInstanceState under TAB_INDEX, defaulting to 0 (healthy)
     * on a fresh launch; a TAB_INDEX extra in the launch intent is handled later, in
     * processExtras.
     */
    private void getIntents(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            mCurrentTab = savedInstanceState.getInt("TAB_INDEX", 0);
            Logger.d(TAG, "savedInstanceState != null, mCurrentTab: " + mCurrentTab);
        }
        else
        {
            mCurrentTab = 0;
        }
    }

    private void initParams()
    {
        // initParams must run before isSupportedBluetooth, which calls mApp.exit() when the check
        // fails.
        mApp = (BaseMainApplication) getBaseApplication();
        mBluetoothManager=BluetoothManager.getInstance(mApp);     
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mThemeConfig = ThemeConfig.getInstance(mApp);
    }

    private boolean isSupportedBluetooth()
    {
        boolean mResult = Util.isSupportedBluetooth(this);
        if (!mResult)
        {
            // Fires the enable request with code 1002, then exits the application at once instead
            // of waiting for onActivityResult.
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, 1002);
            mApp.exit();
        }
        
        return mResult;
    }

    private void showViews()
    {
        Logger.d(TAG, "Receive_data: " + Receive_data);
    }

    private void initColors()
    {
        mTabBottomTextFocuseColor = mApp.getResources().getColor(R.color.hg_uws_phone_main_tab_bottom_text_focuse_color);
        mTabBottomTextUnFocuseColor = mApp.getResources().getColor(R.color.hg_uws_phone_main_tab_bottom_text_unfocuse_color);
    }

    private void checkSdcard()
    {
        // When FileUtil reports the SD card unusable, shows a one-button notice. Any dialog
        // already held is dismissed first, so at most one stays open, and the field keeps it so
        // that onDestroy can dismiss it.
        if (!FileUtil.checkSDCard())
        {
            if (mCheckSdcardDialog != null)
            {
                mCheckSdcardDialog.dismiss();
                mCheckSdcardDialog = null;
            }
            AlertDialog.Builder mCheckSdcardBuilder = new AlertDialog.Builder(this);
            mCheckSdcardBuilder.setTitle(getResources().getString(R.string.smart_bra_biz_sdcard_invalid_title));
            mCheckSdcardBuilder.setMessage(getResources().getString(R.string.smart_bra_biz_sdcard_invalid_content));
            mCheckSdcardBuilder.setPositiveButton(getResources().getString(R.string.smart_bra_biz_ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            mCheckSdcardDialog = mCheckSdcardBuilder.create();
            mCheckSdcardDialog.show();
        }
    }

    private void addListeners()
    {
        // Each bar item gets its own listener carrying a fixed index; the network banner uses this
        // activity's own onClick.
        mHealthyLayout.setOnClickListener(new TabButtonOnClickListener(HEALTHY_INDEX));
        mFoodPhotoLayout.setOnClickListener(new TabButtonOnClickListener(FOODPHOTO_INDEX));
        mOwnerLayout.setOnClickListener(new TabButtonOnClickListener(OWNER_INDEX));
        mNetWorkChangeLayout.setOnClickListener(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (!mIsStarted)
        {
            mIsStarted = true;
            setTabHost();

            // A saved index other than 0 is shown in two steps: the healthy tab at once, then the
            // saved tab 10 ms later through a Handler on the main thread.
            boolean mIsFirstTab = (mCurrentTab == 0);
            if (!mIsFirstTab)
            {
                // showHealthyTab overwrites mCurrentTab with 0, so the saved value is copied here
                // and written back before showCurrentTab. For example, with a saved value of 2,
                // the healthy tab is shown and mCurrentTab becomes 0; after 10 ms it is set back
                // to 2 and the owner tab is shown.
                final int restoredTab = mCurrentTab;
                showHealthyTab();
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mCurrentTab = restoredTab;
                        showCurrentTab();
                    }
                }, 10);
            }
            else
            {
                showCurrentTab();
            }
        }
        // Runs on every start, not only the first, so a TAB_INDEX extra still in the intent
        // switches tabs each time it is present.
        processExtras();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Only the superclass sees the new intent; getIntent() in processExtras still returns the
        // intent the activity was launched with.
        super.onNewIntent(intent);
    }

    private void processExtras()
    {
        Bundle mExtras = getIntent().getExtras();
        // Acts only on a TAB_INDEX extra without IS_NEED_START_SIPDROID_ACTIVITY. All extras are
        // then cleared, so the same tab request is not applied again on the next onStart.
        if (mExtras != null && mExtras.containsKey("TAB_INDEX") && !mExtras.containsKey("IS_NEED_START_SIPDROID_ACTIVITY"))
        {
            final int mStartupScreen = mExtras.getInt("TAB_INDEX");
            getIntent().replaceExtras((Bundle) null);
            tabButtonChange(mStartupScreen, null);
        }
    }

    private void showCurrentTab()
    {
        // An index outside 0–2 matches no case and leaves the tab unchanged.
        switch (mCurrentTab)
        {
        case HEALTHY_INDEX:
            showHealthyTab();
            break;
        case FOODPHOTO_INDEX:
            showFoodphotoTab();
            break;
        case OWNER_INDEX:
            showOwnerTab();
            break;
        default:
            break;
        }
    }

    private void setTabHost()
    {
        mTabHost = getTabHost();
        // The order of these three addTab calls fixes HEALTHY_INDEX, FOODPHOTO_INDEX and
        // OWNER_INDEX as 0, 1 and 2; each tab hosts a whole activity started from its Intent.
        mTabHost.addTab(mTabHost.newTabSpec("healthy").setIndicator("healthy").setContent(new Intent(this, HealthyActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec("foodphoto").setIndicator("foodphoto").setContent(new Intent(this, FoodPhotoActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec("owner").setIndicator("owner").setContent(new Intent(this, OwnerActivity.class)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saved under the same key that getIntents reads back after the activity is recreated.
        outState.putInt("TAB_INDEX", mCurrentTab);
        super.onSaveInstanceState(outState);
    }

    private void registerRec()
    {
        mUpdateReceiver = new UpdateReceiver();
        // 注册广播
        IntentFilter mCurrentcityFilter = new IntentFilter();
        registerReceiver(mUpdateReceiver, mCurrentcityFilter);

        // 网络改变广播
        IntentFilter mFilter = new IntentFilter();
        // Connectivity changes drive the no-network banner and the center-connector disconnect in
        // NetworkChangeReceiver.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(mNetworkChangeReceiver, mFilter);
    }

    /**
     * findViews
     */
    private void findViewById()
    {

        // imageview
        mHealthyIv = (ImageView) findViewById(R.id.healthy_imageview);
        // Calls with an int argument resolve to Activity.findViewById(int), not to this
        // no-argument private method of the same name.
        mFoodPhotoIv = (ImageView) findViewById(R.id.food_photo_imageview);
        mOwnerIv = (ImageView) findViewById(R.id.owner_imageview);

        // textview
        mHealthyTv = (TextView) findViewById(R.id.healthy_textview);
        mFoodPhotoTv = (TextView) findViewById(R.id.food_photo_textview);
        mOwnerTv = (TextView) findViewById(R.id.owner_textview);

        // 底部任务栏
        mHealthyLayout = (RelativeLayout) findViewById(R.id.healthy_layout);
        mFoodPhotoLayout = (RelativeLayout) findViewById(R.id.food_photo_layout);
        mOwnerLayout = (RelativeLayout) findViewById(R.id.owner_layout);
        mNetWorkChangeLayout = (RelativeLayout) findViewById(R.id.network_change_layout);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.network_change_layout)
        {
            // On API levels above 10 this opens the general settings screen; on API 10 and below
            // it opens the wireless settings screen instead.
            if (Build.VERSION.SDK_INT > 10)
            {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
            else
            {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        }
    }

    /**
     * 退出应用对话框
     */
    protected void showQuit()
    {
        // Confirming dismisses the dialog and exits the whole application through the base
        // application's exit(); cancelling only closes the dialog.
        AlertDialog.Builder mQuitDialog = new AlertDialog.Builder(this);
        mQuitDialog.setTitle(getResources().getString(R.string.smart_bra_biz_exit_app_title));
        mQuitDialog.setMessage(getResources().getString(R.string.smart_bra_biz_exit_app_message));
        mQuitDialog.setPositiveButton(getResources().getString(R.string.smart_bra_biz_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                getBaseApplication().exit();
            }
        });

        mQuitDialog.setNegativeButton(getResources().getString(R.string.smart_bra_biz_cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        mQuitDialog.create();
        mQuitDialog.show();
    }

    private void tabButtonChange(int index, View v)
    {
        // Does nothing when the index is already the TabHost's current tab, so tapping the active
        // item does not restyle the bar; an index outside 0–2 is also ignored.
        if (index != mTabHost.getCurrentTab())
        {
            switch (index)
            {
            case HEALTHY_INDEX:
                showHealthyTab();
                break;
            case FOODPHOTO_INDEX:
                showFoodphotoTab();
                break;
            case OWNER_INDEX:
                showOwnerTab();
                break;
            default:
                break;
            }
        }
    }

    private class TabButtonOnClickListener implements View.OnClickListener
    {
        private int mIndex = HEALTHY_INDEX;

        public TabButtonOnClickListener(int index)
        {
            mIndex = index;
        }

        @Override
        public void onClick(View v)
        {
            tabButtonChange(mIndex, v);
        }
    }

    /**
     * 初始化底部图标为常态
     */
    private void initNormalStatus()
    {
        // All three icons are reset to the red normal artwork whatever the theme; only the
        // selected item's pressed icon depends on the theme.
        mHealthyIv.setBackgroundResource(R.drawable.smart_bra_biz_main_heart_icon_red_normal);
        mFoodPhotoIv.setBackgroundResource(R.drawable.smart_bra_biz_main_food_photo_icon_red_normal);
        mOwnerIv.setBackgroundResource(R.drawable.smart_bra_biz_main_owner_icon_red_normal);

        mHealthyTv.setTextColor(mTabBottomTextUnFocuseColor);
        mFoodPhotoTv.setTextColor(mTabBottomTextUnFocuseColor);
        mOwnerTv.setTextColor(mTabBottomTextUnFocuseColor);
    }

    private void showHealthyTab()
    {
        // mCurrentTab must be set before updateBottomBarTheme, which reads it. The focus text
        // colour is applied last because initNormalStatus, called inside it, resets all three
        // labels.
        mTabHost.setCurrentTab(HEALTHY_INDEX);
        mCurrentTab = HEALTHY_INDEX;
        updateBottomBarTheme();
        mHealthyTv.setTextColor(mTabBottomTextFocuseColor);
    }

    private void showFoodphotoTab()
    {
        mTabHost.setCurrentTab(FOODPHOTO_INDEX);
        mCurrentTab = FOODPHOTO_INDEX;
        updateBottomBarTheme();
        mFoodPhotoTv.setTextColor(mTabBottomTextFocuseColor);
    }

    private void showOwnerTab()
    {
        mTabHost.setCurrentTab(OWNER_INDEX);
        mCurrentTab = OWNER_INDEX;
        updateBottomBarTheme();
        mOwnerTv.setTextColor(mTabBottomTextFocuseColor);
    }

    private void updateBottomBarTheme()
    {
        // Resets every item first, then gives the item for mCurrentTab its pressed icon: red for
        // the OUSANDAIV_RED theme and blue for any other. For example, mCurrentTab 1 with a
        // non-red theme gives the blue pressed food-photo icon.
        initNormalStatus();
        switch (mCurrentTab)
        {
        case HEALTHY_INDEX:
            if (mThemeConfig.getThemeType() == NavigationBackgroundColorType.OUSANDAIV_RED)
            {
                mHealthyIv.setBackgroundResource(R.drawable.smart_bra_biz_main_heart_icon_red_pressed);
            }
            else
            {
                mHealthyIv.setBackgroundResource(R.drawable.smart_bra_biz_main_heart_icon_blue_pressed);
            }
            break;
        case FOODPHOTO_INDEX:
            if (mThemeConfig.getThemeType() == NavigationBackgroundColorType.OUSANDAIV_RED)
            {
                mFoodPhotoIv.setBackgroundResource(R.drawable.smart_bra_biz_main_food_photo_icon_red_pressed);
            }
            else
            {
                mFoodPhotoIv.setBackgroundResource(R.drawable.smart_bra_biz_main_food_photo_icon_blue_pressed);
            }
            break;
        case OWNER_INDEX:
            if (mThemeConfig.getThemeType() == NavigationBackgroundColorType.OUSANDAIV_RED)
            {
                mOwnerIv.setBackgroundResource(R.drawable.smart_bra_biz_main_owner_icon_red_pressed);
            }
            else
            {
                mOwnerIv.setBackgroundResource(R.drawable.smart_bra_biz_main_owner_icon_blue_pressed);
            }
            break;
        default:
            break;
        }
    }

    private void unRegisterRec()
    {

        // The null checks cover the case where onCreate returned before registerRec ran.
        if (mUpdateReceiver != null)
        {
            unregisterReceiver(mUpdateReceiver);
        }
        if (mNetworkChangeReceiver != null)
        {
            unregisterReceiver(mNetworkChangeReceiver);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Asks again on every resume while Bluetooth is off. The answer comes back under request
        // code 1002, where anything but RESULT_OK exits the app.
        if (!mBluetoothAdapter.isEnabled())
        {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 1002);
        }
        // 更新底部任务栏风格
        updateBottomBarTheme();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 解绑广播
        unRegisterRec();
        if (mCheckSdcardDialog != null)
        {
            mCheckSdcardDialog.dismiss();
            mCheckSdcardDialog = null;
        }

        // The service is disconnected and closed only when a device was selected; in every case it
        // is then unbound and stopped below.
        if (mBluetoothManager.getBluetoothDevice() != null  && mBluetoothManager.getUartService() !=null)
        {
        	mBluetoothManager.getUartService().disconnect();
            // 释放服务
        	mBluetoothManager.getUartService().close();
        }
        // Any exception from unregistering is logged and swallowed, so the unbind and stop steps
        // below still run.
        try
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mUARTStatusChangeReceiver);
        }
        catch (Exception ignore)
        {
            Logger.e(TAG, "", ignore);
        }
        if (mServiceConnection != null)
        {
            unbindService(mServiceConnection);
        }
        if (mBluetoothManager.getUartService() != null)
        mBluetoothManager.getUartService().stopSelf();
        // The reference is cleared last, after the service has been stopped, so BluetoothManager
        // no longer hands out this instance.
        mBluetoothManager.setUartService(null);
    }

    private void initBluetoothService()
    {
        // The service instance is only available later, in onServiceConnected. Its GATT and data
        // events come as in-process local broadcasts, so this receiver is registered with
        // LocalBroadcastManager rather than with the context.
        mUARTStatusChangeReceiver = new UARTStatusChangeReceiver();
        initServiceConnection();
        Intent bindIntent = new Intent(this, UartService.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
        mIntentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
        mIntentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
        mIntentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
        mIntentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
        LocalBroadcastManager.getInstance(this).registerReceiver(mUARTStatusChangeReceiver, mIntentFilter);
    }

    private void initServiceConnection()
    {
        mServiceConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName className, IBinder rawBinder)
            {
            	// Casting to UartService.LocalBinder works only because the service runs in this
            	// process; other code reaches the service through BluetoothManager from here on.
            	mBluetoothManager.setUartService(((UartService.LocalBinder) rawBinder).getService());
                Logger.d(TAG, "onServiceConnected mService= " + mBluetoothManager.getUartService());
                // If initialize() fails, the activity finishes and the whole app exits, since no
                // UART link can be used.
                if (!mBluetoothManager.getUartService().initialize())
                {
                    Logger.e(TAG, "Unable to initialize Bluetooth");
                    finish();
                    mApp.exit();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName classname)
            {
            	// The platform calls this only when the service's connection is lost unexpectedly,
            	// not on unbindService, which is why onDestroy clears the reference itself.
            	mBluetoothManager.setUartService (null);
            }
        };
    }

    /**
     * Clears the received data buffer, starts the BLE connector, stores the bra's address and
     * re-sends the connection as a global broadcast under the app's own action name.
     */
    private void actionGattConnected()
    {
        DateFormat mTimeInstance = DateFormat.getTimeInstance();
        String mCurrentDateTimeString = mTimeInstance.format(new Date());
        Logger.d(TAG, "UART_CONNECT_MSG, currentDateTimeString: " + mCurrentDateTimeString);
        Receive_data = "";
        // The fully qualified name refers to the ble.connector MainCenterConnector, not the
        // imported center MainCenterConnector that NetworkChangeReceiver disconnects.
        com.smart.bra.business.ble.connector.MainCenterConnector.getInstance(this).setLongConnectorStatus(LongConnectorStatus.Connected);
        com.smart.bra.business.ble.connector.MainCenterConnector.getInstance(this).start();
        // The MAC stored here is the same getBroochMacAddress value that tags each parsed data
        // packet in UARTStatusChangeReceiver.
        BluetoothConfig.getInstance(this).setBroochMac(mBluetoothManager.getBroochMacAddress());
        sendBroadcast(new Intent("com.smart.bra.action.ACTION_GATT_CONNECTED"));
    }

    /**
     * Stops the BLE connector and closes the service's connection on disconnect, then re-sends the event globally under the
     * app's action name.
     */
    private void actionGattDisconnected()
    {
        DateFormat mTimeInstance = DateFormat.getTimeInstance();
        String mCurrentDateTimeString = mTimeInstance.format(new Date());
        Logger.d(TAG, "UART_DISCONNECT_MSG, currentDateTimeString: " + mCurrentDateTimeString);
        Receive_data = "";
        // Only close() is called; the service stays bound, and only onDestroy unbinds and stops
        // it.
        com.smart.bra.business.ble.connector.MainCenterConnector.getInstance(this).stop();
        if (mBluetoothManager.getUartService() != null)
        {
        	mBluetoothManager.getUartService().close();
        }
        sendBroadcast(new Intent("com.smart.bra.action.ACTION_GATT_DISCONNECTED"));
    }

    private class UARTStatusChangeReceiver extends BaseBroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String mAction = intent.getAction();

            // Each UART action named in initBluetoothService's filter maps to one branch; any
            // other action is ignored.
            if ("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED".equals(mAction))
            {
                actionGattConnected();
            }
            else if ("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED".equals(mAction))
            {
                actionGattDisconnected();
            }
            else if ("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED".equals(mAction))
            {
                // Notifications can be enabled only after service discovery, because the UART
                // characteristic is not known before that event.
                mBluetoothManager.getUartService().enableTXNotification();
            }
            else if (mAction.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE"))
            {
                // Raw bytes from EXTRA_DATA are parsed by BluetoothBusiness.parsePacket, tagged
                // with the bra's MAC, and handed to the ble connector's receive.
                com.smart.bra.business.ble.connector.MainCenterConnector.getInstance(context).receive(BluetoothBusiness.parsePacket(
                        intent.getByteArrayExtra(UartService.EXTRA_DATA), mBluetoothManager.getBroochMacAddress()));
            }
            else if ("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART".equals(mAction))
            {
                mBluetoothManager.getUartService().disconnect();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result code and the request code are switched on separately. Result code 10000
        // connects whatever the request was. A RESULT_OK (-1) for request 1001 skips this block
        // and connects in the second switch instead.
        switch (resultCode)
        {
        case 10000:
        {
            Logger.d(TAG, "onActivityResult, DeviceListActivity.ON_SELECTED_BLUETOOTH_DEVICE");
            if (data != null)
            {
            	String mDeviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
            	// Turns the address string from EXTRA_DEVICE into a BluetoothDevice, stores it in
            	// BluetoothManager, and then asks the bound service to connect to that address.
            	mBluetoothManager.setBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mDeviceAddress));
                Logger.d(TAG, "... onActivityResultdevice.address==" + mBluetoothManager.getBluetoothDevice() + "mserviceValue" + mBluetoothManager.getUartService());
                // getUartService() must already be non-null here, which means onServiceConnected
                // must have run before a device result arrives.
                mBluetoothManager.getUartService().connect(mDeviceAddress);
            }
        }
            break;
        }

        switch (requestCode)
        {
        case 1001:
        {
            Logger.d(TAG, "onActivityResult, BluetoothConsts.REQUEST_SELECT_DEVICE");
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                String mDeviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                mBluetoothManager.setBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mDeviceAddress));
                Logger.d(TAG, "... onActivityResultdevice.address==" + mBluetoothManager.getBluetoothDevice() + "mserviceValue" + mBluetoothManager.getUartService());
                mBluetoothManager.getUartService().connect(mDeviceAddress);
            }
            break;
        }
        case 1002:
        {
            Logger.d(TAG, "onActivityResult, BluetoothConsts.REQUEST_ENABLE_BLUETOOTH");
            // RESULT_OK needs no action. Any other result for the enable request sent with code
            // 1002 exits the application.
            if (resultCode == Activity.RESULT_OK)
            {
            }
            else
            {
                Logger.d(TAG, "BT not enabled");
                mApp.exit();
            }
            break;
        }
        default:
            Logger.d(TAG, "onActivityResult, default......");
            break;
        }
    }

    private class UpdateReceiver extends BaseBroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            // Adds nothing to BaseBroadcastReceiver's handling.
            super.onReceive(context, intent);
        }
    }

    private class NetworkChangeReceiver extends BaseBroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            super.onReceive(context, intent);
            String mAction = intent.getAction();
            // equalsIgnoreCase returns false for a null action, so a missing action is ignored
            // here.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(mAction))
            {
                final NetworkState mState = Util.getNetworkState(context);
                // Only NETWORK_NO shows the banner and drops the center connection with
                // disconnect(true). Any other state, for example Wi-Fi, just hides the banner;
                // nothing here reconnects.
                if (mState == NetworkState.NETWORK_NO)
                {
                    mNetWorkChangeLayout.setVisibility(View.VISIBLE);
                    MainCenterConnector.getInstance(getApplicationContext()).disconnect(true);
                }
                else
                {
                    mNetWorkChangeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

}
