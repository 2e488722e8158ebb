/*
 * Drives a heart-rate and ECG screen for a Bluetooth device, and leaves the purchase, exponent,
 * report and history screens to subclasses. Decoded samples arrive by broadcast and pass through
 * the native EcgNative library into the ring buffer ecgBuffer. forwardData and updateGraphic then
 * copy them into the EcgGraphicView coordinates. The text on one button acts as a two-state
 * switch: it opens an .ecg capture file, starts a countdown and sends a start command, and later
 * stops, closes the file and offers a report. While no capture runs, a Timer repeatedly posts a
 * query command through LoadDataHandler.
 */
package com.smart.bra.business.healthy.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalor.mobile.ble2.test.DeviceListActivity;
import com.pridalor.mobile.ble2.test.UartService;
import com.pridalor.mobile.utils.AbAlertDialogFragment;
import com.pridalor.mobile.utils.AbDialogUtil;
import com.pridalor.mobile.utils.DateUtils;
import com.pridalor.mobile.utils.EcgNative;
import com.pridalor.mobile.views.Anticlockwise;
import com.pridalor.mobile.views.EcgGraphicView;
import com.selvolor.common.enums.NavigationBackgroundColorType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseFragmentActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.ble.BluetoothConfig;
import com.smart.bra.business.ble.BluetoothManager;
import com.smart.bra.business.ble.connector.MainCenterConnector;
import com.smart.bra.business.healthy.view.HealthyWatchPopupWindow;
import com.smart.bra.business.owner.OusandaivBusiness;
import com.smart.bra.business.owner.ThemeConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Declared abstract so that each subclass supplies the four start* navigation hooks. The class
 * itself handles clicks from its views, from the navigation bar's right icon and from the popup
 * window.
 */
public abstract class BaseHealthyActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CustomNavigationView.OnNavigationRightImageViewListener {

	private static final String TAG = "BaseHealthyActivity";
	
	private BaseMainApplication mApp;

	private boolean mIsPaused;

	public final static String USERINFO = "userinfo";

	public final static String SETTING = "useraccount";

	public final static String TEST_USER = "resUtset";

	private Map<Integer, List<Integer>> mExpressionMap;

	private Random mRandom = new Random();

	/** 设备名称 */
	public static String device_name = "device";

	/**
	 * Assigned in every onCreate from the preferences file "device" in private mode (0). Because
	 * it is static, all instances share the most recently assigned object.
	 */
	public static SharedPreferences share_device;

	private CustomNavigationView mCustomNavigationView;

	private LinearLayout mNoDevicePromptLayout;

	private LinearLayout mNoHeartDataLayout;

	private RelativeLayout mHeartRateLayout;

	private ImageView mHeartMoodIv;

	private ImageView mHeartHistoryIv;

	private TextView mHeartValueTv;

	private ImageView mHeartBigCircleIv;

	private ThemeConfig mThemeConfig;

	/** 格式化化后的心率数据 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("000");

	private EcgGraphicView ecgGraphic;

	private Intent intent1;

	private static final int REQUEST_SELECT_DEVICE = 1;

	private static final int REQUEST_ENABLE_BT = 2;

	private MainCenterConnector mConnector;

	TextView mRemoteRssiVal;

	public TextView tv;

	private static final int UART_PROFILE_CONNECTED = 20;
	private static final int UART_PROFILE_DISCONNECTED = 21;

	/**
	 * Starts as disconnected; only onBackPressed reads it.
	 */
	private int mState = UART_PROFILE_DISCONNECTED;
	private UartService mService = null;
	private Anticlockwise timer;

	@Override
	protected boolean needMoveTaskToBack() {
		return true;
	}

	/**
	 * Wraps the capture file path in a confirm dialog. Only the positive button hands the path to
	 * the subclass through startReportAll_Activity; the negative button does nothing.
	 */
	private void savedata_base(String savefile_path) {
		final String common_save_path = savefile_path;

		AbAlertDialogFragment.AbDialogOnClickListener cancelListener = new AbAlertDialogFragment.AbDialogOnClickListener() {
			// 确定按钮被按下
			public void onPositiveClick() {

				startReportAll_Activity(common_save_path);

			}

			// 取消按钮被按下
			public void onNegativeClick() {

			}
		};
		AbDialogUtil.showAlertDialog(BaseHealthyActivity.this, 0, "提醒",
				"进入心律异常情况报告", cancelListener);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (BaseMainApplication) getBaseApplication();
		setContentView(R.layout.smart_bra_biz_healthy_layout);
		share_device = this.getSharedPreferences("device", 0);

		// The order matters: initParams must create the managers and the handler before
		// findViewById wires listeners that use them. Views must exist before initEcg's buffers
		// are drawn and before showViews and addListeners touch them. The receiver is registered
		// last, so its broadcasts never find null views.
		initParams();
		findViewById();
		initEcg();
		showViews();
		addListeners();
		registerRec();
	}

	/**
	 * When the state equals UART_PROFILE_CONNECTED, this sends the user to the home screen and
	 * keeps the activity alive instead of finishing it.
	 */
	@Override
	public void onBackPressed() {
		if (mState == UART_PROFILE_CONNECTED) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
		} else {
			finish();
		}
	}

	/**
	 * 3000 samples on screen at 250 samples per second is a 12-second trace; displayDataBuff gets
	 * one extra slot that the loops never index.
	 */
	private int displayLength = 3000;
	private short[] displayDataBuff;
	public short[] ecgBuffer;
	public short[] hearrate;
	public short mHeartRate;

	private final float adcMax = 256.0f;
	private final boolean youhong = false;
	private final int DEAULT_ALGO_SIZE = 500;

	public static float ecg_yscale = 1.2f;
	public static float ecg_xscale = 1.2f;

	public short[] tempBuf;

	private final short datasPerSec = 250;
	/**
	 * The ring buffer ecgBuffer has one slot more than bufferSize. Both offsets wrap at bufferSize
	 * - 1, so only indices 0 to 3749 are used: 15 seconds of samples at 250 per second.
	 */
	private final int bufferSize = 3750;

	/**
	 * Resets the rate and allocates every sample array. The A/B save buffers are cleared to null,
	 * so the receiver's save branches skip until other code assigns them.
	 */
	private void initEcg() {
		mHeartRate = 0;
		displayDataBuff = new short[displayLength + 1];
		savedBufA = null;
		savedBufB = null;
		ecgBuffer = new short[bufferSize + 1];
		tempBuf = new short[DEAULT_ALGO_SIZE + 1];
		hearrate = new short[2];
	}

	/**
	 * Maps each of the 3000 display samples to screen points, and assumes ecgGraphic.x and y hold
	 * at least displayLength entries. For example, a sample of 100 with ecg_yscale 1.2 gives
	 * 1920*100*1.2/2048 = 112.5, drawn at y = 192 - 112.5 = 79.5. Index 250 with ecg_xscale 1.2
	 * lands at x = 250*32*5*1.2/250 = 192.
	 */
	private void updateGraphic() {
		float y;
		int dataCount = 0;
		for (dataCount = 0; dataCount < displayLength; dataCount++) {
			y = displayDataBuff[dataCount];

			// convert to the screen value
			y = (float) 1920 * y * ecg_yscale / (float) 2048;
			ecgGraphic.y[dataCount] = 192 - y;
			ecgGraphic.x[dataCount] = dataCount * 32 * 5 * ecg_xscale
					/ (float) 250;
		}

	}

	/**
	 * Scrolls the display by one second. The first loop shifts samples 250..2999 down to 0..2749.
	 * The second loop fills slots 2750..2999 from the ring buffer at getOffset, which wraps from
	 * 3749 back to 0. getOffset is the read cursor, and the receiver's storedOffset is the write
	 * cursor.
	 */
	public void forwardData() {
		int i = 0;
		for (i = datasPerSec; i < displayLength; i++) {
			this.displayDataBuff[i - datasPerSec] = this.displayDataBuff[i];
		}
		for (i = displayLength - datasPerSec; i < displayLength; i++) {
			displayDataBuff[i] = this.ecgBuffer[this.getOffset];

			if (this.getOffset >= bufferSize - 1) {
				this.getOffset = 0;
			} else {
				this.getOffset++;
			}
		}
	}

	/**
	 * Scrolls, recomputes coordinates and asks the view to redraw. A rate of exactly 255 leaves
	 * the previous text on screen; any other value replaces it unformatted.
	 */
	public void refreshUI() {

		forwardData();
		updateGraphic();
		if (mHeartRate != 255) {
			mHeartValueTv.setText(mHeartRate + "");
		}

		ecgGraphic.postInvalidate();

	}

	private LoadDataHandler mLoadDataHandler;

	private BluetoothManager mBluetoothManager;

	private Timer mTimer;

	/**
	 * Fetches the shared singletons and the expression map that updateHeartMoodStatus picks from.
	 * LoadDataHandler is created here on the main thread, so its messages run there.
	 */
	private void initParams() {
		mBluetoothManager = BluetoothManager.getInstance(this);
		mLoadDataHandler = new LoadDataHandler(this);
		mConnector = MainCenterConnector.getInstance(this);
		mThemeConfig = ThemeConfig.getInstance(this);
		mExpressionMap = OusandaivBusiness.initExpressionMap();
	}

	/**
	 * Cancels any running timer first, so repeated calls never leave two schedules polling at
	 * once. The task fires at once and then every 5000 ms. While the activity is paused it skips
	 * the tick, but the schedule keeps running.
	 */
	private void initTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (mIsPaused) {
					Logger.v(TAG, "initTimer method, mIsPaused: " + mIsPaused);
					return;
				}
				mLoadDataHandler.obtainMessage(0)
						.sendToTarget();
			}
		}, 0, 5 * 1000);
	}

	private LinearLayout EcgPlan;

	private File mFile;
	private FileOutputStream fos1;

	private Button btnConnectDisconnect;

	private Button btn_connect;
	
	/**
	 * Runs when the countdown ends. It needs both an open stream and a file; it closes the stream
	 * so the capture is complete, then offers the report for that path.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (fos1 == null || mFile == null) {
				return;
			}
			try {
				fos1.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			savedata_base(mFile.getPath());

		}

	};

	/**
	 * Maps message 1 to refreshUI; any other message is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshUI();
				break;
			default:
				break;
			}
		}

	};

	private void findViewById() {
		ecgGraphic = (EcgGraphicView) this
				.findViewById(R.id.ecg_graphic_View1);
		
		EcgPlan = (LinearLayout) findViewById(R.id.heart__data_layout);
		mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
		mNoDevicePromptLayout = (LinearLayout) findViewById(R.id.no_device_prompt);
		mHeartRateLayout = (RelativeLayout) findViewById(R.id.heart_rate_layout);
		mNoHeartDataLayout = (LinearLayout) findViewById(R.id.heart_no_data_layout);
		mHeartMoodIv = (ImageView) findViewById(R.id.heart_mood_iv);
		mHeartHistoryIv = (ImageView) findViewById(R.id.heart_history_iv);
		mHeartValueTv = (TextView) findViewById(R.id.heart_value);
		mHeartBigCircleIv = (ImageView) findViewById(R.id.heart_big_circle_iv);
		
		// The countdown starts from initTime(2, 0). Its completion performs the same stop sequence
		// as the button's second state. It also posts to handler, which closes the file and opens
		// the report dialog.
		timer = (Anticlockwise) findViewById(R.id.id_timer);
		timer.initTime(2, 0);
		final Button bt_connect = (Button)findViewById(R.id.btn_connect_1);
		
		timer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
			
			@Override
			public void onTimeComplete() {
				Toast.makeText(getApplicationContext(), "计时完成!", Toast.LENGTH_SHORT).show();
				handler.sendMessageDelayed(new Message(), 0);
				// Sends the same command string as a manual stop.
				mBluetoothManager.sendData("010109");
				bt_connect.setText("亲，测一下心电图吧！");
				timer.stop();
				// Polling starts again once the capture ends.
				initTimer();
			}
		});
		// The button's text is the state. "亲，测一下心电图吧！" means idle, and "测完有健康报告哦！" means
		// capturing. Text that matches neither does nothing.
		bt_connect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(bt_connect.getText().toString().equals("亲，测一下心电图吧！")){
					// A capture needs a started connector; otherwise only a toast is shown and the
					// state stays idle.
					if (!mConnector.isStarted()){
						CustomToast.showShortText(getApplicationContext(), "蓝牙还没有连接上");

					}else{
						EcgNative.EcgIni(50);				// 初始化
						
						timer.reStart();
						// The stream is opened before any samples arrive, so the receiver can
						// write from the first packet.
						setfos();
						// The periodic query stops during a capture, so its commands do not mix
						// with the ECG stream.
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}
						// Message -2 reaches LoadDataHandler after 2000 ms and sends the start
						// command.
						mLoadDataHandler
								.sendEmptyMessageDelayed(-2,
										1 * 2000);
						bt_connect.setText("测完有健康报告哦！");
					}
					
				}else if(bt_connect.getText().toString().equals("测完有健康报告哦！")){
					
					
					mBluetoothManager.sendData("010109");
					bt_connect.setText("亲，测一下心电图吧！");
					timer.stop();
					// Closing here ends the file without the report dialog, unlike the countdown
					// path.
					closeEcgFile();
					initTimer();
				}
				
			}
		});
		
		
		

	}
	
	private SharedPreferences settings;

	private void showViews() {
		mHeartMoodIv.setVisibility(View.GONE);
	}

	/**
	 * Picks the red assets only for the OUSANDAIV_RED theme; every other theme gets blue. Called
	 * from onResume, so a theme change made on another screen takes effect on return.
	 */
	private void updateTheme() {
		if (mThemeConfig.getThemeType() == NavigationBackgroundColorType.OUSANDAIV_RED) {
			mHeartBigCircleIv
					.setImageResource(R.drawable.smart_bra_biz_healthy_heart_big_circle_red_bg);
			mHeartHistoryIv
					.setBackgroundResource(R.drawable.smart_bra_biz_selector_health_history_heart_rate_icon_red_bg);
		} else {
			mHeartBigCircleIv
					.setImageResource(R.drawable.smart_bra_biz_healthy_heart_big_circle_blue_bg);
			mHeartHistoryIv
					.setBackgroundResource(R.drawable.smart_bra_biz_selector_health_history_heart_rate_icon_blue_bg);
		}
		mCustomNavigationView.setNavgationBackgroundColor(mThemeConfig
				.getThemeColor());
	}

	private void addListeners() {
		mCustomNavigationView.setOnNavigationRightImageViewListener(this);
		mHeartMoodIv.setOnClickListener(this);
		mHeartHistoryIv.setOnClickListener(this);
		mNoDevicePromptLayout.setOnClickListener(this);
		mHeartRateLayout.setOnClickListener(this);
		mHeartValueTv.setOnClickListener(this);
	}

	private HealthReceiver mHealthReceiver;

	/**
	 * Listens for ECG packets, live heart rate and GATT connect/disconnect. Registered in onCreate
	 * and unregistered in onDestroy, so it stays active while the activity is paused.
	 */
	private void registerRec() {
		mHealthReceiver = new HealthReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.smart.bra.action.REFRESH_REAL_TIME_HEART_RATE");
		intentFilter.addAction("com.smart.bra.action.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.smart.bra.action.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.hg.uws.action.ACTION_TEST_PRINT_SEND_RECV_ECG_DATA");
		intentFilter.addAction("com.smart.bra.action.REFRESH_ECG_DATA");
		registerReceiver(mHealthReceiver, intentFilter);
	}

	private class HealthReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered without a handler, so onReceive runs on the main thread. As a result,
			// runOnUiThread below executes its block at once, inside this call.
			String action = intent.getAction();
			Logger.d(TAG, "onReceive, action: " + action);
			if ("com.smart.bra.action.REFRESH_ECG_DATA"
					.equalsIgnoreCase(action)) {
				
				byte[] txValue = intent
						.getByteArrayExtra("DATA");
				if (txValue == null) {
					return;
				}
				// 保存
				

				if (fos1 != null) {
					

					try {
						// Raw bytes are saved before decoding, so the file holds the packet
						// exactly as received.
						fos1.write(txValue, 0, txValue.length);
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(getApplicationContext(), "不能写文件",
							Toast.LENGTH_LONG).show();
				}

				for (int i = 0; i < txValue.length; i++) {
					// Decodes in place, so txValue holds decoded bytes from here on.
					txValue[i] = EcgNative.decode_raw(txValue[i]);
				}

				// At most TransferSize (20) bytes per packet are processed; longer packets are cut
				// to 20.
				final int dataLen = Math.min(txValue.length, dataBuffer.length);
				for (int i = 0; i < dataLen; i++) {
					dataBuffer[i] = txValue[i];
				}

				runOnUiThread(new Runnable() {
					short ecgVal = 0, dataMagic = 0;

					@Override
					public void run() {

						for (int i = 0, j = 0; i < dataLen; i++) {
							// Masks to unsigned and scales by 8; for example, a byte of 0x80
							// becomes 128 << 3 = 1024.
							ecgVal = (short) ((short) (dataBuffer[j++] & 0xff) << 3);
							
							System.out.println("ecgVal "+ecgVal);
							// Samples go to A until A holds savedBufferLen (250), then to B, and
							// back again. abFlag picks the side, and each branch runs only while
							// its array is non-null.
							if (!abFlag
									&& savedOffsetA < savedBufferLen
									&& savedBufA != null) {
								savedBufA[savedOffsetA++] = ecgVal;

							}
							if (abFlag
									&& savedOffsetB < savedBufferLen
									&& savedBufB != null) {
								savedBufB[savedOffsetB++] = ecgVal;

							}

							if (savedOffsetA >= savedBufferLen) {
								abFlag = true;

							}
							if (savedOffsetB >= savedBufferLen) {
								abFlag = false;

							}
							// When saving is enabled, a full half is handed to mLoopHandler (what
							// 1 for B, 0 for A) and its offset is reset, so it can refill while
							// the other half is written.
							if (savedData) {
								Message msg = null;
								if (savedOffsetB == savedBufferLen) {
									
									msg = mLoopHandler.obtainMessage();
									msg.what = 1;
									savedOffsetB = 0;
								} else if (savedOffsetA == savedBufferLen) {
									
									msg = mLoopHandler.obtainMessage();
									msg.what = 0;
									savedOffsetA = 0;
								} 
								if(msg != null)
								{
									mLoopHandler.sendMessage(msg);
								}
							}
							// Every sample is fed to the native analyser. A return of 0 is only
							// logged, and processing continues.
							if (EcgNative					// 每来一个数据 调用该函数处理
									.EcgInserData(ecgVal) == 0)
							{
								Log.d(TAG, "time 异常");
							}

							// A return of 1 means the native code has filled tempBuf with
							// DEAULT_ALGO_SIZE (500) processed samples and put the rate in
							// hearrate[0].
							int ret = EcgNative.EcgProcessData(tempBuf, hearrate);		// 本地库处理数据
							if (ret == 1) {

								Log.d(TAG, "ret:" + ret);
								mHeartRate = hearrate[0];
								
								Log.d(TAG, "心率:" + mHeartRate);
								for (int m = 0; m < DEAULT_ALGO_SIZE; m++) {

									// Each processed sample is divided by 32 and written to the
									// ring at storedOffset. storedOffset wraps from 3749 to 0.
									ecgBuffer[storedOffset] = (short) (tempBuf[m] / 32);

									if (storedOffset >= bufferSize - 1) {
										storedOffset = 0;
									} else {
										storedOffset++;
									}
									// The display scrolls each time the write cursor crosses a
									// multiple of 250. A batch of 500 therefore triggers two
									// scrolls, each reading 250 samples behind.
									if (storedOffset % datasPerSec == 0) // 每250个数据刷新一次
									{
										refreshUI();
									}
								}
							}
						}
					}
				});
				System.out.println("txValue="+txValue.length);

			} else if ("com.smart.bra.action.REFRESH_REAL_TIME_HEART_RATE"
					.equalsIgnoreCase(action)) {
				int realTimeHeartRate = intent.getIntExtra(
						"DATA", 0);
				// Formatted to three digits, for example 72 as "072". Unlike refreshUI, this path
				// sets the mood icon.
				mHeartValueTv.setText(mDecimalFormat.format(realTimeHeartRate));
				updateHeartMoodStatus(realTimeHeartRate);
			} else if ("com.smart.bra.action.ACTION_GATT_DISCONNECTED"
					.equalsIgnoreCase(action)) {
				Logger.v(TAG, "设备断开");
				// Disconnect shows the connect prompt and hides the ECG panel.
				setNoDevicePromptLayoutVisibility(true);
			} else if ("com.smart.bra.action.ACTION_GATT_CONNECTED"
					.equalsIgnoreCase(action)) {
				Logger.v(TAG, "设备连接");
				setNoDevicePromptLayoutVisibility(false);
				Activity activity = BaseHealthyActivity.this;
				if (activity == null || activity.isFinishing()) {
					return;
				}
				CustomToast.showShortText(
						activity,
						mBluetoothManager.getBluetoothDevice().getName()
								+ " - "
								+ mBluetoothManager.getBluetoothDevice()
										.getAddress());
				// Polling starts 5 seconds after connecting, through message -1.
				mLoadDataHandler
						.sendEmptyMessageDelayed(
								-1, 5 * 1000);
			} else if ("com.hg.uws.action.ACTION_TEST_PRINT_SEND_RECV_ECG_DATA"
					.equalsIgnoreCase(action)) {
			}
		}

	}

	private final int fs = 250;

	/**
	 * Holds the activity weakly, so delayed messages such as the 5-second -1 never keep a
	 * destroyed activity alive. Messages that arrive after finish are dropped.
	 */
	private static class LoadDataHandler extends Handler {

		private final WeakReference<BaseHealthyActivity> mTarget;

		public LoadDataHandler(BaseHealthyActivity activity) {
			mTarget = new WeakReference<BaseHealthyActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			BaseHealthyActivity activity = mTarget.get();

			if (activity == null || activity.isFinishing()) {
				return;
			}

			switch (msg.what) {
			case -1:
				activity.initTimer();
				break;
			case 0:
				// Message 0 sends the periodic query, but only while the connector reports
				// started.
				if (MainCenterConnector.getInstance(activity).isStarted()) {
					activity.mBluetoothManager
							.sendData("01010a");
				}
				break;
			case -2:
				Logger.v(TAG, "Ready to send ecg command.");
				activity.mBluetoothManager
						.sendData("010108");
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Restores the last stored rate, reapplies the theme and sets the prompt from the connection
	 * state. A started-but-not-connected connector also gets an immediate query. mIsPaused is
	 * cleared last, and this resumes the timer's sending.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateHeartValue();
		updateTheme();
		if (mConnector.isConnected()) {
			Logger.v(TAG, "onResume, isConnected() == true");
			setNoDevicePromptLayoutVisibility(false);
		} else if (mConnector.isStarted()) {
			Logger.v(TAG, "onResume, isStarted() == true");
			setNoDevicePromptLayoutVisibility(false);
			mBluetoothManager.sendData("01010a");
		} else {
			Logger.v(TAG,
					"onResume, isConnected() == null || !mBluetoothManager.isConnected");
			setNoDevicePromptLayoutVisibility(true);
		}
		mIsPaused = false;
	}

	/**
	 * Reads the stored heart value on a worker thread. It applies that value on the UI thread only
	 * when the label is still empty, so a live value already shown is never overwritten.
	 */
	private void updateHeartValue() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String heartValue = mHeartValueTv.getText().toString();
				final int spValue = BluetoothConfig.getInstance(
						getApplicationContext()).getHeartValue();
				if (!(BaseHealthyActivity.this == null || BaseHealthyActivity.this
						.isFinishing())) {
					if (Util.isNullOrEmpty(heartValue)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshHeartValue(spValue);
							}
						});
					}
				}
			}
		}).start();
	}

	private void refreshHeartValue(int spValue) {
		mHeartValueTv.setText(String
				.valueOf(mDecimalFormat.format(spValue)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The timer keeps running; each tick only checks this flag.
		mIsPaused = true;
	}

	/**
	 * Drops the sample buffers, unregisters the receiver, closes any open capture stream and
	 * cancels the poll timer. Samples after this point are no longer received.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");

		displayDataBuff = null;
		ecgBuffer = null;
		tempBuf = null;
		ecgGraphic.x = null;
		ecgGraphic.y = null;
		savedBufB = null;
		savedBufA = null;

		if (mHealthReceiver != null) {
			unregisterReceiver(mHealthReceiver);
			mHealthReceiver = null;
		}
		closeEcgFile();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * The prompt and the ECG panel are mutually exclusive. Showing the prompt also shows the
	 * no-data layout and hides the graph panel; hiding it does the reverse.
	 */
	private void setNoDevicePromptLayoutVisibility(boolean isShown) {
		Logger.d(TAG, "setNoDevicePromptLayoutVisibility, isShown: " + isShown);
		mNoDevicePromptLayout.setVisibility(isShown ? View.VISIBLE : View.GONE);
		mNoHeartDataLayout.setVisibility(isShown ? View.VISIBLE : View.GONE);
		if(!isShown){
			EcgPlan.setVisibility(View.VISIBLE);
		}
		else{
			EcgPlan.setVisibility(View.GONE);
		}
	}

	private HealthyWatchPopupWindow mHealthyWatchPopupWindow;

	@Override
	public void onRightImageView(View v) {
		onRightActionInner();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Dismisses any existing popup before creating a new one, so only one is on screen. The popup
	 * receives this activity as its click listener, so its item clicks reach onClick.
	 */
	private void onRightActionInner() {
		if (mHealthyWatchPopupWindow != null) {
			mHealthyWatchPopupWindow.dismiss();
			mHealthyWatchPopupWindow = null;
		}
		mHealthyWatchPopupWindow = new HealthyWatchPopupWindow(this, this);
		mHealthyWatchPopupWindow.showAsDropDown(mCustomNavigationView,
				mCustomNavigationView.getRight(), 0);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The popup rows dismiss the popup before starting the subclass screen. The rate views
		// send the same query command as the timer.
		if (viewId == R.id.heart_mood_iv) {
			handlerMoodEvent();
		} else if (viewId == R.id.heart_history_iv) {
			startHeartHistoryActivity();
		} else if (viewId == R.id.no_device_prompt) {
			openBluetooth();
		} else if (viewId == R.id.heart_rate_layout
				|| viewId == R.id.heart_value) {
			mBluetoothManager.sendData("01010a");

		} else if (viewId == R.id.popupwindow_buy_buy_buy_layout) {
			mHealthyWatchPopupWindow.dismiss();
			startBuyBuyBuyActivity();
		} else if (viewId == R.id.popupwindow_heart_exponent_layout) {
			mHealthyWatchPopupWindow.dismiss();
			startHeartExponentActivity();
		}
	}

	/**
	 * 处理心情状态事件
	 */
	private void handlerMoodEvent() {
		// Parses the label text, so a formatted value such as "072" becomes 72. An empty label is
		// treated as a rate of 0.
		String realTimeHeartRateContent = mHeartValueTv.getText().toString();
		if (Util.isNullOrEmpty(realTimeHeartRateContent)) {
			updateHeartMoodStatus(0);
		} else {
			updateHeartMoodStatus(Integer.parseInt(realTimeHeartRateContent));
		}
	}

	/**
	 * Works in three steps: first ask to enable Bluetooth (request 1002), then pick a device if
	 * not connected (request 1001), and otherwise disconnect the current device through the UART
	 * service.
	 */
	private void openBluetooth() {
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) { // BT未打开,则引导用户打开
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent,
					1002);
		} else if (!MainCenterConnector.getInstance(this)
				.isConnected()) { // 如果未建立蓝牙连接,则选择设备并连接
			startActivityForResult(new Intent(this, DeviceListActivity.class),
					1001);
		} else { // 否则,断开
			if (mBluetoothManager.getBluetoothDevice() != null) {
				mBluetoothManager.getUartService().disconnect();
			}
		}
	}

	protected abstract void startBuyBuyBuyActivity();

	protected abstract void startHeartExponentActivity();

	protected abstract void startReportAll_Activity(String filename);

	protected abstract void startHeartHistoryActivity();

	/**
	 * Checks the result code before the request code. A result of 10000 connects to the address in
	 * the extra. RESULT_OK is -1, so such a result never also matches the 1001 branch, and connect
	 * runs once per result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 10000: {
			Logger.d(TAG,
					"onActivityResult, DeviceListActivity.ON_SELECTED_BLUETOOTH_DEVICE");
			if (data != null) {
				final String deviceAddress = data
						.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
				mBluetoothManager.setBluetoothDevice(BluetoothAdapter
						.getDefaultAdapter().getRemoteDevice(deviceAddress));

				Logger.d(TAG, "... onActivityResult" + "device.address=="
						+ mBluetoothManager.getBluetoothDevice()
						+ "mserviceValue"
						+ mBluetoothManager.getUartService());
				mBluetoothManager.getUartService().connect(deviceAddress);
			}

		}
			break;
		}

		switch (requestCode) {
		case 1001:
			Logger.d(TAG,
					"onActivityResult, BluetoothConsts.REQUEST_SELECT_DEVICE");
			if (resultCode == Activity.RESULT_OK && data != null) {
				String deviceAddress = data
						.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
				mBluetoothManager.setBluetoothDevice(BluetoothAdapter
						.getDefaultAdapter().getRemoteDevice(deviceAddress));
				Logger.d(TAG, "... onActivityResult" + "device.address=="
						+ mBluetoothManager.getBluetoothDevice()
						+ "mserviceValue"
						+ mBluetoothManager.getUartService());
				mBluetoothManager.getUartService().connect(deviceAddress);
			}
			break;
		case 1002:
			// When the request to enable Bluetooth returns
			Logger.d(TAG,
					"onActivityResult, BluetoothConsts.REQUEST_ENABLE_BLUETOOTH");
			// Any outcome other than RESULT_OK for the enable request exits the whole application.
			if (resultCode != Activity.RESULT_OK) {
				// User did not enable Bluetooth or an error occurred
				Logger.d(TAG, "BT not enabled");
				getBaseApplication().exit();
			}
			break;
		default:
			Logger.d(TAG, "onActivityResult, default......");

			break;
		}
	}

	private void closeEcgFile() {
		if (fos1 != null) {
			try {
				fos1.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears both references first, so a failed open leaves them null. The receiver then shows
	 * "不能写文件" for every packet and the report path is skipped. The file is named after the current
	 * time as "yyyy-MM-dd HH-mm-ss.ecg" in the application's document directory. That directory is
	 * created if missing.
	 */
	public void setfos() {
		fos1 = null;
		mFile = null;
		if (TextUtils.isEmpty(getSDPath())) {

			Toast.makeText(getApplicationContext(), "没有sd卡",
					Toast.LENGTH_LONG).show();
		} else {
			try {
				String ecgPath = new StringBuilder(String.valueOf(mApp.getDocumentDirPath()))
						.append("/")
						.append(DateUtils
								.getCurrentDate("yyyy-MM-dd HH-mm-ss"))
						.append(".ecg").toString();
				mFile = new File(ecgPath);
				mFile.getParentFile().mkdirs();
				fos1 = new FileOutputStream(mFile);
				save_ecg_data = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns the external storage root only when its state is MEDIA_MOUNTED; otherwise it returns
	 * an empty string, which setfos treats as no card.
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir == null ? "" : sdDir.toString();

	}

	private void updateHeartMoodStatus(int realTimeHeartRate) {
		int type = getHeartMoodStatusType(realTimeHeartRate);
		List<Integer> expressions = mExpressionMap.get(type);
		if (expressions != null) {
			int size = expressions.size();
			mHeartMoodIv.setImageResource(expressions.get(mRandom
					.nextInt(size)));
		}
	}

	/**
	 * Maps a rate to a mood type: below 95 gives 1, 95 to 98 gives 2, 99 to 105 gives 3, and 106
	 * or more gives 4. For example, 100 gives type 3.
	 */
	private Integer getHeartMoodStatusType(int realTimeHeartRate) {
		return (realTimeHeartRate < 95 ? Integer
				.valueOf(1)
				: realTimeHeartRate < 99 ? Integer
						.valueOf(2)
						: (realTimeHeartRate < 106 ? Integer
								.valueOf(3)
								: Integer
										.valueOf(4)));
	}

	// ecg data保存
	public short winOffset = 0;
	public int storedOffset = 0;
	public int getOffset = 0;
	public int dispOffset = 0;
	public Runnable startCapture;
	public boolean firstLoad = true, savedData = false;
	public String mSavedFileName = "";
	/**
	 * Size of each half of the A/B save buffers: one second at 250 samples per second.
	 */
	private final int savedBufferLen = 250;

	public short[] savedBufA = null;
	public short[] savedBufB = null;
	public int savedOffsetA = 0;
	public int savedOffsetB = 0;
	public boolean abFlag = false;
	public boolean firstSave = true;
	private boolean save_ecg_data = false;

	private static final int TransferSize = 20;
	public byte[] dataBuffer = new byte[TransferSize];

	/**
	 * Synchronized so saves from the looper thread run one at a time. It picks B when ab is true
	 * and A otherwise, then walks all 250 samples. In text mode each sample is formatted as its
	 * number followed by a comma.
	 */
	private synchronized void saveEcgData(boolean ab, boolean textMode) {
		short[] dataBuf;
		if (ab) {
			Log.i(TAG, "save B");
		} else {
			Log.i(TAG, "save A");
		}
		if (ab) {
			dataBuf = savedBufB;
		} else {
			dataBuf = savedBufA;
		}
		for (int i = 0; i < savedBufferLen; i++) {
			short ecgVal = dataBuf[i];
			if (textMode) {
				String text = Integer.toString(ecgVal);
				text += ",";

			}
		}

	}

	public LooperThread savedThread;
	public Handler mLoopHandler;
	public short icount = 0;
	public Runnable saveDataTask;

	/**
	 * Gives mLoopHandler its own looper, so buffer saves run off the main thread. mLoopHandler is
	 * only set once run has started.
	 */
	class LooperThread extends Thread {
		private Looper mLooper;

		public LooperThread(String threadName) {
			super(threadName);
		}

		@SuppressLint("HandlerLeak")
		public void run() {
			android.os.Looper.prepare();
			mLooper = android.os.Looper.myLooper();
			mLoopHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						saveEcgData(false, false);
						break;
					case 1:
						saveEcgData(true, false);
						break;
					}
				}
			};
			// Blocks this thread and dispatches messages until exit quits the looper.
			android.os.Looper.loop();
		}

		public void exit() {
			if (mLooper != null) {
				mLooper.quit();
				mLooper = null;
			}
		}
	}

}
