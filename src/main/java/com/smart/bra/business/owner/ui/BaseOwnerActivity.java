/*
 * Shows the signed-in user's profile page: avatar, name, mobile number, brooch battery level,
 * bust-recommendation marker, today's calorie total and the count of followed users, plus rows
 * that open other screens through abstract start methods. onCreate fetches the shared singletons
 * and binds the views once. Each onResume applies the theme, registers a broadcast receiver, loads
 * the stored profile, queues a background profile refresh and, if the connector is started, sends
 * data over Bluetooth. onPause unregisters the receiver, so the two calls stay paired. Database
 * reads run on ThreadPool and post their results back with runOnUiThread, and the inner receiver
 * updates the page from broadcasts.
 */
package com.smart.bra.business.owner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.app.BaseBroadcastReceiver;
import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.enums.NavigationBackgroundColorType;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.NumberConvert;
import com.selvolor.common.util.TimeUtils;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.R;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.ble.BluetoothManager;
import com.smart.bra.business.ble.connector.MainCenterConnector;
import com.smart.bra.business.db.ConcernedUserDbHelper;
import com.smart.bra.business.db.DeliciousFoodDbHelper;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.owner.NotificationConfig;
import com.smart.bra.business.owner.ThemeConfig;
import com.smart.bra.business.owner.worker.ConcernedWork;
import com.smart.bra.business.user.UserStateBusiness;
import com.smart.bra.business.user.async.SelfInfoRunnable;
import com.smart.bra.business.user.worker.user.UserAvatarUtil;
import com.smart.bra.business.util.HeadIconParser;

import java.nio.ByteOrder;
import java.util.Date;

/**
 *我的界面
 */
public abstract class BaseOwnerActivity extends BaseActivity implements View.OnClickListener, CustomNavigationView.OnNavigationLeftImageViewListener {
	// 调试用
	private static final String TAG = "BaseOwnerActivity";

	private CustomNavigationView mCustomNavigationView;//导航条
	/** 蓝牙连接管理类 */
	private BluetoothManager mBluetoothManager;
	/** 蓝牙服务连接管理 */
	private MainCenterConnector mConnector;
	/**
	 * A new instance is made in registerRec on every resume, then unregistered and nulled in
	 * onPause, so it is null between a pause and the next resume.
	 */
	private ChangeUserInfoReceiver mChangeUserInfoReceiver;// 接收到个人信息改变通知

	private ImageView mMinePhotoIv;//头像
	private TextView mMineNameTv;//名字
	private TextView mMineMobileTv;//手机
	private TextView mBroochPowerTv;//胸卡电量
	/**
	 * Visible only while the notification config holds the bust-recommendation flag.
	 */
	private ImageView mBustTipIv;
	private TextView mEatCaloriesTv;//卡路里
	private TextView mAttentionCountTv;//关注人数
	private RelativeLayout mMinePhotoLayout;
	private RelativeLayout mAttentionLayout;
	private RelativeLayout mBroochPowerLayout;
	private RelativeLayout mBustLayout;
	private RelativeLayout mLangshaLayout;
	private RelativeLayout mSettingLayout;

	/**
	 * These tinted icons are swapped between red and blue versions in updateTheme.
	 */
	private ImageView mAttentionIv;
	private ImageView mBroochPowerIv;
	private ImageView mBustIv;
	private ImageView mEatCaloriesIv;
	private ImageView mSettingIv;//随背景颜色的icon图片

	/**
	 * Turns a stored avatar name into a local image when the avatar is not a network URL.
	 */
	private HeadIconParser mHeadIconParser;//头像资源解析类
	private MobileManager mMobileManager;//手机管理类
	private ThemeConfig mThemeConfig;//背景色
	private NotificationConfig mNotificationConfig;//通知配置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.smart_bra_biz_owner_bodystyle_layout);

		// The singletons must exist before onResume runs, and onResume uses them; onCreate always
		// comes before onResume.
		initParams();
		findViewById();
		showViews();
		addListeners();
	}

	/**
	 * 初始化字段
	 */
	private void initParams() {
		mHeadIconParser = HeadIconParser.getInstance(this);
		mMobileManager = MobileManager.getInstance(this);
		mThemeConfig = ThemeConfig.getInstance(this);
		mConnector = MainCenterConnector.getInstance(this);
		mBluetoothManager = BluetoothManager.getInstance(this);
		mNotificationConfig = NotificationConfig.getInstance(this);
	}

	/**
	 * 获取控件对像
	 */
	private void findViewById() {
		mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
		mAttentionIv = (ImageView) findViewById(R.id.attention_iv);
		mBroochPowerIv = (ImageView) findViewById(R.id.brooch_power_iv);
		mBustIv = (ImageView) findViewById(R.id.bust_iv);
		mEatCaloriesIv = (ImageView) findViewById(R.id.eat_calories_iv);
		mSettingIv = (ImageView) findViewById(R.id.setting_iv);
		
		mMinePhotoIv = (ImageView) findViewById(R.id.mine_photo_iv);
		mMineNameTv = (TextView) findViewById(R.id.mine_name_tv);
		mMineMobileTv = (TextView) findViewById(R.id.mine_mobile_tv);
		mBroochPowerTv = (TextView) findViewById(R.id.brooch_power_tv);
		mBustTipIv = (ImageView) findViewById(R.id.bust_tip_iv);
		mEatCaloriesTv = (TextView) findViewById(R.id.eat_calories_tv);
		mAttentionCountTv = (TextView) findViewById(R.id.attention_tv);

		mMinePhotoLayout = (RelativeLayout) findViewById(R.id.mine_photo_layout);
		mAttentionLayout = (RelativeLayout) findViewById(R.id.attention_layout);
		mBroochPowerLayout = (RelativeLayout) findViewById(R.id.brooch_power_layout);
		mBustLayout = (RelativeLayout) findViewById(R.id.mine_bust_layout);
		mLangshaLayout = (RelativeLayout) findViewById(R.id.langsha_layout);
		mSettingLayout = (RelativeLayout) findViewById(R.id.setting_layout);
	}
	
	
	/**
	 * 显示所有控件
	 */
	private void showViews() {
		
	}

	/**
	 * 添加监听
	 */
	private void addListeners() {
		mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
		mMinePhotoIv.setOnClickListener(this);
		mMinePhotoLayout.setOnClickListener(this);
		mAttentionLayout.setOnClickListener(this);
		mBroochPowerLayout.setOnClickListener(this);
		mBustLayout.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Everything here repeats on each return to the screen, so theme changes and profile edits
		// made elsewhere appear without recreating the activity.
		updateTheme();
		registerRec();
		loadSelfUserInfo();
		updateUserInfo();
		// The payload goes to the Bluetooth manager only when the connector reports that it has
		// started; otherwise nothing is sent.
		if(mConnector.isStarted()){
			mBluetoothManager.sendData("010101");
		}
	}
	
	private void updateTheme() {
		mCustomNavigationView.setNavgationBackgroundColor(mThemeConfig.getThemeColor());
		mMinePhotoLayout.setBackgroundColor(ThemeConfig.getInstance(this).getThemeColor());
		
		// Only the red theme type picks the red icons, and every other theme type falls through to
		// blue.
		if (mThemeConfig.getThemeType() == NavigationBackgroundColorType.OUSANDAIV_RED) {
			mAttentionIv.setImageResource(R.drawable.smart_bra_biz_setting_attention_red_icon);
			mBroochPowerIv.setImageResource(R.drawable.smart_bra_biz_setting_brooch_power_red_icon);
			mBustIv.setImageResource(R.drawable.smart_bra_biz_setting_bust_red_icon);
			mSettingIv.setImageResource(R.drawable.smart_bra_biz_setting_setting_red_icon);
			mEatCaloriesIv.setImageResource(R.drawable.smart_bra_biz_setting_eat_calories_red_icon);
		}
		else {
			mAttentionIv.setImageResource(R.drawable.smart_bra_biz_setting_attention_blue_icon);
			mBroochPowerIv.setImageResource(R.drawable.smart_bra_biz_setting_brooch_power_blue_icon);
			mBustIv.setImageResource(R.drawable.smart_bra_biz_setting_bust_blue_icon);
			mEatCaloriesIv.setImageResource(R.drawable.smart_bra_biz_setting_eat_calories_blue_icon);
			mSettingIv.setImageResource(R.drawable.smart_bra_biz_setting_setting_blue_icon);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The null check makes a pause with no receiver registered a no-op, and nulling the field
		// means the next resume registers a fresh receiver.
		if (mChangeUserInfoReceiver != null) {
			unregisterReceiver(mChangeUserInfoReceiver);
			mChangeUserInfoReceiver = null;
		}
	}
	
	
	/**
	 * 注册个人信息修改广播接收者
	 */
	private void registerRec() {
		mChangeUserInfoReceiver = new ChangeUserInfoReceiver();
		// Listens for three actions: user refresh, battery power and bust recommendation, each
		// handled in ChangeUserInfoReceiver.
		IntentFilter filter = new IntentFilter("com.szlanyou.action.REFRESH_USER");
		filter.addAction("com.smart.bra.action.REFRESH_BATTERY_POWER");//电量
		filter.addAction("com.smart.bra.action.ACTION_REFRESH_RECV_BWH_RECOMMEND");	//胸围推荐
		registerReceiver(mChangeUserInfoReceiver, filter);
	}

	/**
	 * 加载自己的信息
	 */
	private void loadSelfUserInfo() {
		// Visitors skip the whole load, so the avatar, name and mobile keep whatever the layout
		// sets.
		if (getUserType() != UserType.Visitor) {
			User selfUser = mMobileManager.getUser(getUserId_2());
			
			// The avatar value is null when no user is stored.
			String headPhoto = null != selfUser ? selfUser.getHeadPhoto() : null;
			// A network URL is mapped to a local file path through UserAvatarUtil. Anything else,
			// null included, is treated as a photo name for HeadIconParser.
			if (Util.isNetworkUrl(headPhoto)) {
				headPhoto = UserAvatarUtil.getThirdHeadPhotoPath(this, headPhoto);
				UserStateBusiness.setIconImageBackground(mMinePhotoIv, headPhoto);
			}
			else {
				UserStateBusiness.setIconImageBackground(mMinePhotoIv, mHeadIconParser.getHeadPhotoByPhotoName(headPhoto));
			}
			
			// The name falls back from account to nickname to empty. For example, an empty account
			// with the nickname "nick" shows "nick".
			String showName = "";
			if (selfUser != null) {
				showName = selfUser.getUserAccount();
				if (Util.isNullOrEmpty(showName)) {
					showName = selfUser.getNickName();
				}
				if (Util.isNullOrEmpty(showName)) {
					showName = "";
				}
			}
			mMineNameTv.setText(showName);
			
			String mobile = "";
			if (selfUser != null) {
				mobile = selfUser.getMobile();
			}
			mMineMobileTv.setText(mobile);
			
			// The last two calls only queue background work, so their values appear after this
			// method returns.
			updateBustTipIconBackground();
			updateEatCaloriesValue();
			updateAttenderCount();
		}
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInfo() {
		if (getUserType() != UserType.Visitor) {
			// The refresh runs on the pool and does not touch this screen's views directly here.
			ThreadPool.queueWork(new SelfInfoRunnable(this, null));
		}
	}
	
	//事件处理
	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		// 处理头像点击事件
		if (viewId == R.id.mine_photo_iv || viewId == R.id.mine_photo_layout) {
			handlerPhotoEvent();
		}
		// 跳转至我的关注界面
		else if (viewId == R.id.attention_layout) {
			handlerAttentionEvent();
		}
		// 胸卡电量
		else if (viewId == R.id.brooch_power_layout) {
			handlerBroochElectricEvent();
		}
		// 处理胸围
		else if (viewId == R.id.mine_bust_layout) {
			handlerBwhEvent();
		}
		// 打开商城页面
		else if (viewId == R.id.langsha_layout) {
			handlerLangShaEvent();
		}
		// 处理我的设置
		else if (viewId == R.id.setting_layout) {
			handlerSettingEvent();
		}
	}
	
	/**
	 * 处理头像点击事件
	 */
	private void handlerPhotoEvent() {
		startUserSettingActivity();
	}

	/**
	 * 处理关注事件
	 */
	private void handlerAttentionEvent() {
		startMineAttentionActivity();
	}
	
	/**
	 * 处理电量事件
	 */
	private void handlerBroochElectricEvent() {
		// Passes the battery text now on screen, such as "50%", or the layout's default if no
		// battery broadcast has arrived yet.
		startBroochElectricActivity(mBroochPowerTv.getText().toString());
	}

	/**
	 * 启动胸围界面
	 */
	private void handlerBwhEvent() {
		// 清除胸围推荐通知
		mNotificationConfig.clearBwhNotificationFlag();
		startBwhActivity();
	}

	/**
	 * 打开商城页面
	 */
	private void handlerLangShaEvent() {
		// Opens a fixed shop page with ACTION_VIEW, so another app, such as a browser, handles it
		// outside this activity.
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://shop.example/Shop/index/sid/5/pid/1896165.html"));
		startActivity(intent);
	}
	
	/**
	 * 处理设置事件
	 */
	private void handlerSettingEvent() {
		startSettingActivity();
	}

	@Override
	public void onLeftImageView(View v) {
		finish();
	}

	/**
	 * 更新胸围提示图标
	 */
	private void updateBustTipIconBackground() {
		// GONE removes the marker from the layout entirely rather than just hiding it.
		mBustTipIv.setVisibility(mNotificationConfig.hasBwhNotificationFlag() ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 更新卡路里
	 */
	private void updateEatCaloriesValue() {
		ThreadPool.queueWork(new Runnable() {

			@Override
			public void run() {
				try {
					// Two bounds are taken from the current date through TimeUtils and converted
					// from milliseconds to seconds, so 1,700,000,000,000 ms becomes 1,700,000,000
					// s before the database query.
					Date date = new Date();
					final Double sumCalories = (new DeliciousFoodDbHelper(getApplicationContext()))
							.getSumCalories(TimeUtils.getDate(date, true).getTime() / 1000,
									TimeUtils.getDate(date, false).getTime() / 1000);
					final Activity activity = BaseOwnerActivity.this;
					// The text is not set once the activity is finishing, which avoids updating a
					// screen that is closing.
					if (null != activity && !activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mEatCaloriesTv.setText(String.format(getString(R.string.smart_bra_biz_mine_eat_calories_lable_content), sumCalories));
							}
						});
					}
				} catch (Exception e) {
					Logger.e(TAG, "", e);
				}
			}
		});
	}

	/**
	 * 设置关注的用户数量
	 */
	private void updateAttenderCount() {
		ThreadPool.queueWork(new Runnable() {
			@Override
			public void run() {
				try {
					// The count is shown in two phases: first the locally stored count, then again
					// after ConcernedWork has run on this same pool thread.
					final int count = new ConcernedUserDbHelper(getApplicationContext()).getCount();
					final Activity activity = BaseOwnerActivity.this;
					if (null != activity && !activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setAttentionCount(count);
							}
						});
						
						// 更新关注
						new ConcernedWork(getApplicationContext()).invoke(new Command((byte) 11, (short) 2));
						// Read after invoke returns, so it reflects whatever the work stored in
						// the database.
						final int newCount = new ConcernedUserDbHelper(getApplicationContext()).getCount();
						
						// Checked again because the work can take a while and the activity may
						// start finishing in the meantime.
						if (null != activity && !activity.isFinishing()) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setAttentionCount(newCount);
								}
							});
						}
					}
				} catch (Exception e) {
					Logger.e(TAG, "", e);
				}
			}
		});
	}
	
	/**
	 * 设置关注的用户数量
	 */
	private void setAttentionCount(int count) {
		// A zero or negative count shows empty text rather than "0".
		if (count > 0) {
			mAttentionCountTv.setText(String.valueOf(count));
		}
		else {
			mAttentionCountTv.setText("");
		}
	}
	/**
	 * 接收到个人信息改变通知
	 */
	private class ChangeUserInfoReceiver extends BaseBroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);

			final String action = intent.getAction();

			// Acts only when USER_ID matches the current user, ignoring case. An INVALID_USER
			// extra closes the screen; otherwise the stored profile is reloaded.
			if ("com.szlanyou.action.REFRESH_USER".equals(action)) {
				// 更新指定的用户
				final String userId = intent.getStringExtra("USER_ID");
				if (userId != null && userId.equalsIgnoreCase(getUserId_2())) {
					// 用户即将失效
					if (intent.hasExtra("INVALID_USER")) {
						finish();
					}
					else {
						loadSelfUserInfo();
					}
				}
			}
			else if ("com.smart.bra.action.REFRESH_BATTERY_POWER".equalsIgnoreCase(action)) {
				// 显示电量
				final byte[] data = intent.getByteArrayExtra("DATA");
				// A null or empty payload is ignored and the last shown level stays.
				if (data != null && data.length != 0) {
					// Reads a little-endian short, subtracts 3200 and scales to a percentage. For
					// example, 3700 gives (3700-3200)/1000*100 = 50, shown as "50%", and 4300
					// gives 110, which is clamped to 100. Raw values below 3200 are clamped
					// to 0.
					int batteryInteger = (int) (((Double.valueOf(NumberConvert.convertShort(data, ByteOrder.LITTLE_ENDIAN)) - 3200) / 1000) * 100);
					if (batteryInteger > 100) {
						batteryInteger = 100;
					}
					if (batteryInteger < 0) {
						batteryInteger = 0;
					}
					mBroochPowerTv.setText(new StringBuilder(String.valueOf(batteryInteger)).append("%").toString());

					// Levels below 20 show in red, so 19 is red and 20 uses the normal text color.
					if (batteryInteger < 20) {
						mBroochPowerTv.setTextColor(getResources().getColor(R.color.smart_bra_biz_red));
					} else {
						mBroochPowerTv.setTextColor(getResources().getColor(R.color.smart_bra_biz_mine_right_text_color));
					}
				}
			}
			/** 当接收到新的胸围推荐数据 */
			else if ("com.smart.bra.action.ACTION_REFRESH_RECV_BWH_RECOMMEND".equalsIgnoreCase(action)) {
				// Reads the flag again, so the marker appears as soon as a new recommendation
				// arrives while the screen is open.
				updateBustTipIconBackground();
			}
		}
	}
	/**
	 * 启动自己资料设置界面
	 */
	protected abstract void startUserSettingActivity();

	/**
	 * 启动我的关注界面
	 */
	protected abstract void startMineAttentionActivity();
	
	/**
	 * 启动我的胸卡界面
	 */
	protected abstract void startBroochElectricActivity(String battery);

	/**
	 * 启动胸围界面
	 */
	protected abstract void startBwhActivity();

	/**
	 * 启动设置界面
	 */
	protected abstract void startSettingActivity();
}
