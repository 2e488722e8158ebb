/*
 * Provides an abstract login screen that subclasses complete by supplying the layout, the widgets
 * (through the setters, from findViewById), click handling and the activity to open after login.
 * onCreate reads the launch type from saved state or the intent. On a normal launch with a
 * remembered user, it restores data and jumps straight to the target screen. Otherwise it builds
 * the form, queues an update check and registers a receiver for login-progress broadcasts.
 * Pressing login runs a LoginTask behind a progress dialog, and the receiver then either calls
 * finishLogin or re-enables the form and shows an error.
 */
package com.smart.bra.business.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.enums.DeviceType;
import com.selvolor.common.enums.RuntimeStatus;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.TextUtils;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.navigation.CustomNavigationView.OnNavigationLeftImageViewListener;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.auth.AutoLoginManager;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.auth.LoginTask;
import com.smart.bra.business.auth.LogoutManager;
import com.smart.bra.business.config.LoginInfoConfig;
import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.business.config.UpdateConfig;
import com.smart.bra.business.consts.EventConsts;
import com.smart.bra.business.entity.ThirdBind;
import com.smart.bra.business.enums.LogoutType;
import com.smart.bra.business.enums.UserLoginProgress;
import com.smart.bra.business.enums.UserStatus;
import com.smart.bra.business.update.UpdateManager;

/**
 * 登录界面
 * 
 */
public abstract class BaseLoginActivity extends BaseActivity implements
		OnClickListener, OnNavigationLeftImageViewListener {

	private static final String TAG = "BaseLoginActivity";

	/**
	 * 正常登录
	 */
	public static final int FLAG_NORMAL_LOGIN = -1;
	/**
	 * 临时登录
	 */
	public static final int FLAG_TEMP_LOGIN = 1;

	/** 服务器地址、端口设置弹出窗口 *********************/
	private AlertDialog mSettingAlertDialog;

	/** 配置改变时的temp变量 ***********************/
	private String mTempUserName;
	private String mTempPassword;

	/** 是否启动，或者从最小化进入 ********************/
	private boolean mIsStarted = false;
	/** 单击登录按钮 *******************/
	private boolean mClickedLoginButton = false;
	/** 登录Task ********************/
	private LoginTask mLoginTask = null;

	/**
	 * Set through setCustomNavigationView and made visible only when the launch is not a normal
	 * login.
	 */
	private CustomNavigationView mCustomNavigationView;
	/** 登录的用户名编辑框 ******************/
	private EditText mLoginUserEdit;
	/** 登录的密码编辑框 ********************/
	private EditText mLoginPwdEdit;
	/** 登录的用户名的清除按钮 *******************/
	private ImageView mClearUsernameIv;
	/** 登录的密码的清除按钮 ********************/
	private ImageView mClearPasswordIv;
	/** 登录按钮 ***************/
	private Button mLoginSubmit;
	/** 注册按钮 **************/
	private Button mRegisterButton;
	/** 忘记密码按钮 ***************/
	private Button mForgotPassWordButton;
	/** 微博登录按钮 **************/
	private ImageView mLoginWeiboIv;
	/** 微信登录按钮 **************/
	private ImageView mLoginWeichatIv;
	/** 腾讯登录按钮 ****************/
	private ImageView mLoginTencentIv;
	/** 是否自动登录 **********************/
	private boolean mIsAutoLogin;
	/**
	 * 进度条
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Supplies the check-update flag used by checkUpdate and the forced-update flag that blocks
	 * loginInner.
	 */
	private UpdateConfig mUpdateConfig;

	/**
	 * Source of the auto-login preference that setUserInfo copies into mIsAutoLogin before each
	 * login.
	 */
	private LoginInfoConfig mLoginInfoConfig;

	private BaseMainApplication mApp;

	/**
	 * True only for Android phones; text watchers and button enabling apply only then, while
	 * tablet branches reset orientation and hide the keyboard instead.
	 */
	private boolean mIsPhoneDevice;

	/** 用于更新应用程序的管理器 *********************/
	private UpdateManager mUpdateManager;

	/** 登录的广播接收器 ******************/
	private LoginBroadcastReceiver mLoginBroadcastReceiver;

	/** 用于自动登录的管理器 ****************/
	private AutoLoginManager mAutoLoginManager;

	/** 注册成功后返回的账号 ********************/
	private String mCCNO;

	/**
	 * -1 equals FLAG_NORMAL_LOGIN; any other value, such as FLAG_TEMP_LOGIN, shows the back
	 * navigation, makes the login dialog non-cancelable and swaps in third-party credentials.
	 */
	private int mLauncherType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate so mLauncherType is already set when the auto-login check
		// below reads it.
		getIntents(savedInstanceState);

		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Logger.v(TAG, "----------onCreate----------" + this.toString());

		initParams();

		// Only a normal launch may auto-login; a temporary launch always shows the form.
		if (mLauncherType == -1) {

			if (isAutoLogin()) {

				restoreBeforeAutoLogin();

				// Returning here skips the layout, view lookup, update check, listeners and
				// receiver registration.
				return;
			}
		}

		restoreData(savedInstanceState);

		// The order matters: findViewById must fill the widget fields through the setters before
		// showViews and addListeners dereference them.
		setContentView(getLayoutId());
		findViewById();
		showViews();
		checkUpdate();
		addListeners();
		registerRec();

	}

	private void initParams() {
		mApp = (BaseMainApplication) getBaseApplication();

		// Compares the application's device type with Android_Phone; every other device type takes
		// the tablet branches.
		mIsPhoneDevice = DeviceType.Android_Phone == mApp.getDeviceType();

		mUpdateManager = UpdateManager.getInstance(this);

		mLoginInfoConfig = LoginInfoConfig.getInstance(this);

		mUpdateConfig = UpdateConfig.getInstance(this);

		mAutoLoginManager = AutoLoginManager.getInstance(this);
	}

	private void getIntents(Bundle savedInstanceState) {

		// Saved state wins over the intent so a recreated screen keeps its launch type; both
		// default to FLAG_NORMAL_LOGIN.
		if (savedInstanceState == null) {
			mLauncherType = getIntent().getIntExtra("LAUNCHER_TYPE",
					FLAG_NORMAL_LOGIN);
		} else {
			mLauncherType = savedInstanceState.getInt("LAUNCHER_TYPE",
					FLAG_NORMAL_LOGIN);
		}

	}

	/**
	 * 判断是否为正常登陆
	 * 
	 * @return true : 正常登陆
	 */
	private boolean isNormalLogin() {
		return mLauncherType == FLAG_NORMAL_LOGIN;
	}

	@Override
	protected boolean needNotificationToBack() {
		// Returns true only for a normal login launch.
		return isNormalLogin();
	}

	/**
	 * 判断是否需要自动登录
	 * 
	 * @return true : 需要
	 */
	private boolean isAutoLogin() {

		Logger.d(TAG, "isAutoLogin: " + mAutoLoginManager.toString());

		// Any stored user type other than Unknown means a remembered account exists and auto-login
		// should run.
		return mAutoLoginManager.getUserType() != UserType.Unknown;
	}

	/**
	 * 自动登录之前进行数据恢复
	 */
	private void restoreBeforeAutoLogin() {
		// Restores the stored database name, user settings and HeyGoing data before the connection
		// is rebuilt for that user.
		mAutoLoginManager.restoreDbName();
		mAutoLoginManager.restoreUserSettings();
		mAutoLoginManager.restoreHeyGoingData();


		Class<?> mainActivityClass = ((BaseApplication) getApplication())
				.getMainActivityClass();
		// If the application supplies no main activity class, nothing further happens and the
		// screen stays without content.
		if (mainActivityClass != null) {
			LoginManager loginManager = new LoginManager(this);
			// Rebuilds the long connection for the stored user id, with false as the second flag,
			// then leaves for the target screen.
			loginManager.restoreLongConnector(mAutoLoginManager.getUserId(),
					false);

			finishLogin();
		}
	}

	private void registerRec() {
		// Reuses an existing receiver object; the field is set back to null wherever the receiver
		// is unregistered.
		if (mLoginBroadcastReceiver == null) {
			mLoginBroadcastReceiver = new LoginBroadcastReceiver();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.szlanyou.action.ACTION_LOGIN");
		// Registered once per onCreate and unregistered in finishLogin or onDestroy, whichever
		// runs first.
		registerReceiver(mLoginBroadcastReceiver, intentFilter);
	}

	private void restoreData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Keeps the account returned by registration and the started flag across recreation,
			// so the forced-logout check runs only on a real first start.
			mCCNO = savedInstanceState.getString("CCNO");
			mIsStarted = savedInstanceState.getBoolean("IS_STARTED", false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Logger.v(TAG, "----------onResume----------" + this.toString());

		// Already logged in with a normal runtime status, for example after returning to this
		// screen, so it skips the form and goes straight to the target.
		if (isNormalLogin() && mApp.getUserLoginProgress() == UserLoginProgress.Logined
				&& mApp.getRuntimeStatus() == RuntimeStatus.NORMAL) {

			Logger.v(TAG, "----------onResume----  finishLogin  ------" + this.toString());

			finishLogin();
		} else {
			// mIsStarted is false only on the first resume of a fresh launch.
			if (!mIsStarted) {//初次启动才给予弹框提示
				mIsStarted = true;
				
				if(isNormalLogin()){
					//关闭所有界面
					Logger.v(TAG, "----------onResume----  mApp.finishAllActivities  ------" + this.toString());

					// Closes every other activity before showing the possible forced-logout
					// notice.
					mApp.finishAllActivities(BaseLoginActivity.this);
					showForcedLogoutDialog();// 显示强制下线提示
				}
			} else {

				// A login is still in progress; onStop dismissed the dialog, so it is shown again
				// on return.
				if (mClickedLoginButton) {
					if (mProgressDialog == null) {
						mProgressDialog = ProgressDialog
								.createProgressDialog(this);

					}
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog
							.setMessage(R.string.smart_bra_biz_login_loading);
					mProgressDialog.show();
				}
			}

			// Recomputes the button state from the current password, for example after the text
			// was restored.
			if (mIsPhoneDevice) {
				String password = mLoginPwdEdit.getText().toString();

				changeLoginButtonBackground(password);
			}

		}

	}

	private void changeLoginButtonBackground(String password) {

		// Both null and empty count as empty, so "" disables the button while "a" enables it with
		// the normal selector background.
		boolean isPasswordEmpty = Util.isNullOrEmpty(password);

		mLoginSubmit
				.setBackgroundResource(isPasswordEmpty ? R.drawable.smart_bra_biz_shape_login_button_disable_bg
						: R.drawable.smart_bra_biz_selector_login_button_bg);
		mLoginSubmit.setEnabled(!isPasswordEmpty);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the dialog while the screen is not visible; onResume re-shows it if
		// mClickedLoginButton is still true.
		ProgressDialog.dismissProgressDialog(mProgressDialog);
	}

	/**
	 * 设置View的显示的内容
	 */
	private void showViews() {

		// Created only if missing; loginInner replaces it with a fresh dialog for every attempt.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.createProgressDialog(this);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		setUserInfo();

		if (!isNormalLogin()) {
			mCustomNavigationView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 检查系统更新
	 */
	private void checkUpdate() {
		// The flag is set before the work is queued, so later calls do nothing while it stays
		// true.
		if (!mUpdateConfig.isCheckUpdate()) {
			mUpdateConfig.setCheckUpdate(true);
			ThreadPool.queueWork(new Runnable() {
				public void run() {
					// Runs on a pool thread; stopping first discards any earlier update run before
					// a new one starts.
					mUpdateManager.stop();
					mUpdateManager.start();
				}
			});
		}
	}

	/**
	 * 控件的事件监听
	 */
	private void addListeners() {

		// 点击事件
		mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
		// All widgets share this activity as their listener, and onClick forwards each click to
		// the subclass's onClickListener.
		mClearUsernameIv.setOnClickListener(this);
		mClearPasswordIv.setOnClickListener(this);
		mLoginSubmit.setOnClickListener(this);
		mForgotPassWordButton.setOnClickListener(this);
		mRegisterButton.setOnClickListener(this);
		mLoginWeiboIv.setOnClickListener(this);
		mLoginWeichatIv.setOnClickListener(this);
		mLoginTencentIv.setOnClickListener(this);

		// 文本改变监听

		addTextChangedListener();

	}

	private void addTextChangedListener() {
		// Tablets get no watchers; their clear icon keeps the visibility set in setUserInfo, and
		// their login button is never toggled here.
		if (mIsPhoneDevice) {
			mLoginUserEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// The clear icon is hidden for empty text and shown as soon as one character
					// exists.
					mClearUsernameIv
							.setVisibility(s.length() == 0 ? View.GONE
									: View.VISIBLE);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			mLoginPwdEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Keeps the login button enabled only while the password is non-empty.
					changeLoginButtonBackground(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

		}
	}

	@Override
	public void onLeftImageView(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Every click is handled by the subclass, which decides when to call login, setting or the
		// third-party methods.
		onClickListener(v);
	}

	/**
	 * 设置用户信息, 读取是否自动登录
	 */
	private void setUserInfo() {
		// Read here so each later login passes the current auto-login preference to the task.
		mIsAutoLogin = mLoginInfoConfig.isAutoLogin();

		mClearUsernameIv.setVisibility(Util.isNullOrEmpty(mLoginUserEdit
				.getText().toString()) ? View.GONE : View.VISIBLE);
		// Moves the cursor to the end of the text in both fields.
		TextUtils.setSelectionLast(mLoginUserEdit, mLoginPwdEdit);

	}

	/**
	 * 登录处理
	 * 
	 * @param push
	 *            第三方登录信息
	 */
	protected void login(final ThirdBind push) {
		// Subclasses pass null for a normal account login or a ThirdBind for a third-party login.
		loginInner(push);
	}

	/**
	 * 登录处理
	 * 
	 * @param thirdBind
	 */
	private void loginInner(ThirdBind thirdBind) {
		// A pending forced update blocks login entirely and shows the version dialog instead.
		if (mUpdateConfig.isForcedUpdate()) {
			mUpdateManager.showVersionDialog(BaseLoginActivity.this, false, 1);
		} else {

			String nameStr = mLoginUserEdit.getText().toString();
			String pwdStr = mLoginPwdEdit.getText().toString();

			// 如果为（微信, 微博, 腾讯）thrid不为null, 用户名为空
			if (!isNormalLogin() && thirdBind != null) {
				nameStr = "";
			}

			if (!isNormalLogin() && thirdBind != null) {
				pwdStr = EventConsts.THIRD_PART_DEFAULT_PASSWORD;
			}

			UserStatus status = UserStatus.Online;

			// The empty-field check applies only to normal launches; for example, a temporary
			// launch with both fields empty and null thirdBind still reaches the task.
			if (isNormalLogin() && ("".equals(nameStr) || "".equals(pwdStr))) {

				// 如果为平板, 才需要改变方向
				if (!mIsPhoneDevice) {
					// Tablets release any locked orientation when the attempt stops early.
					BaseLoginActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}

				Toast.makeText(BaseLoginActivity.this,
						R.string.smart_bra_biz_login_input_both_name_and_pwd,
						Toast.LENGTH_SHORT).show();

			} else {
				ServerConfig serverConfig = ServerConfig
						.getInstance(BaseLoginActivity.this);

				// A routing server address must be configured through setting before any login can
				// start.
				if (Util.isNullOrEmpty(serverConfig.getRouteIP())) {
					if (!mIsPhoneDevice) {

						BaseLoginActivity.this
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}

					Toast.makeText(BaseLoginActivity.this,
							R.string.smart_bra_biz_login_setting_ip_first,
							Toast.LENGTH_SHORT).show();

					return;
				}

				mProgressDialog = ProgressDialog
						.createProgressDialog(BaseLoginActivity.this);

				// Cancelable only on a normal launch; a temporary launch cannot be cancelled from
				// the dialog.
				mProgressDialog.setCancelable(isNormalLogin());
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setMessage(R.string.smart_bra_biz_login_loading);

				// Cancels an earlier task so only one login runs at a time.
				if (mLoginTask != null) {

					mLoginTask.cancel(true);
					mLoginTask = null;
				}

				mLoginTask = new LoginTask(BaseLoginActivity.this);

				mProgressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface arg0) {
								// Cancelling the dialog restores the form and cancels the task
								// that is current when the dialog is cancelled.
								mClickedLoginButton = false;
								mLoginSubmit.setEnabled(true);
								mLoginTask.cancel(true);
							}
						});

				mProgressDialog.show();

				mLoginSubmit.setEnabled(false);
				// Arguments in order: normal flag, name, password, online status, true, auto-login
				// preference, Individual user type and the third-party data.
				mLoginTask.execute(isNormalLogin(), nameStr, pwdStr, status,
						true, mIsAutoLogin, UserType.Individual, thirdBind);

				// Set after the task starts so onResume knows to re-show the progress dialog.
				mClickedLoginButton = true;
				// 如果为平板, 才需要隐藏输入法
				if (!mIsPhoneDevice) {
					Util.hideSoftInput(mLoginPwdEdit);
				}

				Logger.v(TAG, "----------login----------");
			}
		}
	}

	/**
	 * IP 和 Port 的设置
	 */
	protected void setting() {
		// Builds a dialog that edits the routing server address and port in place.
		final ServerConfig serverConfig = ServerConfig.getInstance(this);
		final LinearLayout lay = new LinearLayout(this);
		final EditText et1 = new EditText(this);
		final EditText et2 = new EditText(this);

		// The address field takes three quarters of the row and the port field one quarter.
		lay.addView(et1, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 3));
		lay.addView(et2, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		final String preRouteIP = serverConfig.getRouteIP();
		final String preRoutePort = String.valueOf(serverConfig.getRoutePort());
		et1.setText(preRouteIP);
		et2.setText(preRoutePort);
		et1.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_URI);
		et2.setInputType(InputType.TYPE_CLASS_NUMBER);
		TextUtils.setSelectionLast(et1, et2);

		et1.setSingleLine();
		et2.setSingleLine();

		// Only one settings dialog exists at a time; an open one is dismissed first.
		if (mSettingAlertDialog != null) {
			mSettingAlertDialog.dismiss();
			mSettingAlertDialog = null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.smart_bra_biz_login_input_server_address)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(lay)
				.setPositiveButton(R.string.smart_bra_biz_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Util.hideSoftInput(et1);
								String stringIp = et1.getText().toString()
										.trim();
								String stringPort = et2.getText().toString()
										.trim();

								// Both trimmed fields must be non-empty; otherwise a toast is
								// shown and nothing is saved.
								if (stringIp.equals("")
										|| stringPort.equals("")) {
									Toast.makeText(
											BaseLoginActivity.this,
											R.string.smart_bra_biz_login_server_ip_port_is_null,
											Toast.LENGTH_SHORT).show();
								} else {
									int port;
									try {
										// A non-numeric port such as "80a" shows the same toast
										// and keeps the old settings.
										port = Integer.parseInt(stringPort);
									} catch (NumberFormatException e) {
										Toast.makeText(
												BaseLoginActivity.this,
												R.string.smart_bra_biz_login_server_ip_port_is_null,
												Toast.LENGTH_SHORT).show();
										return;
									}
									serverConfig.setRouteIP(stringIp);
									serverConfig.setRoutePort(port);

									// Strings are compared case-insensitively, so "Server" equals
									// "server", but "08080" differs from "8080" even though both
									// parse to the same port.
									if (!(preRouteIP
											.equalsIgnoreCase(stringIp) && preRoutePort
											.equalsIgnoreCase(stringPort))) {
										Logger.v(TAG,
												"---------- setting changed ----------");
										// A changed server clears the stored update endpoint and
										// upgrade info, then asks for a new update check.
										serverConfig.setUpdateIP(null);
										serverConfig.setUpdatePort(0);
										mUpdateManager.clearUpgradeInfo();
										checkUpdate();
									}

									dialog.dismiss();
								}
							}
						})
				.setNegativeButton(R.string.smart_bra_biz_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Util.hideSoftInput(et1);
								dialog.dismiss();
							}
						});

		mSettingAlertDialog = builder.create();

		mSettingAlertDialog.show();
	}

	/**
	 * 如果被强制下线, 给予提示
	 */
	private void showForcedLogoutDialog() {
		// Only a runtime status of USER_FORCE_LOGOUT produces the notice.
		if (mApp.getRuntimeStatus() == RuntimeStatus.USER_FORCE_LOGOUT) {

			// The status is reset first so the notice appears once, then the logout runs with the
			// FORCED_LOGOUT type.
			mApp.setRuntimeStatus(RuntimeStatus.NORMAL);
			new LogoutManager(this).logout(LogoutType.FORCED_LOGOUT);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.smart_bra_biz_forced_logout_title);
			builder.setMessage(R.string.smart_bra_biz_forced_logout_message);
			builder.setPositiveButton(R.string.smart_bra_biz_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.dismiss();
						}
					});
			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * 点击按钮清空用户名
	 */
	protected void clearLoginUserName() {
		// The field may still be null if the subclass never set it.
		if (mLoginUserEdit != null) {
			TextUtils.clearText(mLoginUserEdit);
		}
	}

	/**
	 * 点击按钮显示、隐藏登陆密码
	 */
	protected void toggleLoginPassword() {
		if (mLoginPwdEdit != null) {

			// 记录位置
			int start = mLoginPwdEdit.getSelectionStart();
			int end = mLoginPwdEdit.getSelectionEnd();

			// 如果密码当前是隐藏的,就显示
			if (mLoginPwdEdit.getInputType() != (InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
				mLoginPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				mLoginPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}

			// 重置指针位置到进来时的位置
			mLoginPwdEdit.setSelection(start, end);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Logger.v(TAG, "----------onConfigurationChanged----------");

		super.onConfigurationChanged(newConfig);
		// The user name is trimmed before it is kept, so " abc " comes back as "abc"; the password
		// is kept exactly.
		mTempUserName = mLoginUserEdit.getText().toString().trim();
		mTempPassword = mLoginPwdEdit.getText().toString();

		// Re-inflates the layout for the new configuration and rebinds all widgets before the
		// saved text is written back.
		setContentView(getLayoutId());
		findViewById();
		showViews();
		mLoginUserEdit.setText(mTempUserName);
		mLoginPwdEdit.setText(mTempPassword);

		addListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;

		// On a normal login screen, back exits the whole application; from a temporary launch it
		// behaves as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Logger.v(TAG, "----------onKeyDown----------");

			if (isNormalLogin()) {

				mApp.exit();

				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}

		} else {

			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 with a true registration flag fills the user name with the returned
		// account.
		if (data != null && resultCode == 100) {
			if (data.hasExtra("Register_Success_Flag")
					&& data.getBooleanExtra("Register_Success_Flag",
							false)) {
				mCCNO = data.getStringExtra("CCNO");
				if (mCCNO != null) {
					mLoginUserEdit.setText(mCCNO);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match those read in getIntents and restoreData.
		outState.putString("CCNO", mCCNO);
		outState.putBoolean("IS_STARTED", mIsStarted);
		outState.putInt("LAUNCHER_TYPE", mLauncherType);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Logger.v(TAG, "----------onDestroy----------" + this.toString());

		// Closes any version dialog still attached to this screen.
		mUpdateManager.dismissVersionDialog();

		// Skipped if finishLogin already unregistered the receiver.
		if (mLoginBroadcastReceiver != null) {
			unregisterReceiver(mLoginBroadcastReceiver);
			mLoginBroadcastReceiver = null;
		}

		if (mLoginTask != null) {

			mLoginTask.cancel(true);
			mLoginTask = null;
		}
	}

	@Override
	protected boolean isCheckUser() {
		// Returns false.
		return false;
	}

	/**
	 * 得到登录界面的头部布局
	 * 
	 * @param customNavigationView
	 *            登录界面的头部布局
	 */
	public void setCustomNavigationView(
			CustomNavigationView customNavigationView) {
		// The base class reads these widget fields right after findViewById, so a subclass's
		// findViewById must set each of them through these setters.
		mCustomNavigationView = customNavigationView;
	}

	/**
	 * @param loginUserEdit
	 *            登录界面的用户名编辑框
	 */
	public void setLoginUserEdit(EditText loginUserEdit) {
		mLoginUserEdit = loginUserEdit;
	}

	/**
	 * @return 登录界面的用户名编辑框
	 */
	protected EditText getLoginUserEdit() {
		return mLoginUserEdit;
	}

	/**
	 * @param loginPwdEdit
	 *            登录界面的密码编辑框
	 */
	public void setLoginPwdEdit(EditText loginPwdEdit) {
		mLoginPwdEdit = loginPwdEdit;
	}

	/**
	 * 获取登录的用户名的清除按钮
	 * 
	 * @param clearUsernameIv
	 *            登录用户名的清除按钮
	 */
	public void setClearUsernameIv(ImageView clearUsernameIv) {
		mClearUsernameIv = clearUsernameIv;
	}

	/**
	 * 获取登录的密码的清除按钮
	 * @param clearPasswordIv
	 *            登录密码的清除按钮
	 */
	public void setClearPasswordIv(ImageView clearPasswordIv) {
		mClearPasswordIv = clearPasswordIv;
	}

	/**
	 * 获取登录界面的登录按钮
	 * 
	 * @param loginSubmit
	 *            登录按钮
	 */
	public void setLoginSubmit(Button loginSubmit) {
		mLoginSubmit = loginSubmit;
	}

	/**
	 * 获取登录界面的注册按钮
	 * 
	 * @param registerButton
	 *            注册按钮
	 */
	public void setRegisterButton(Button registerButton) {
		mRegisterButton = registerButton;
	}

	/**
	 * 获取登录界面的忘记密码按钮
	 * 
	 * @param forgotPassWordButton
	 *            忘记密码按钮
	 */
	public void setForgotPassWordButton(Button forgotPassWordButton) {
		mForgotPassWordButton = forgotPassWordButton;
	}

	/**
	 * 设置微博登录的按钮
	 * 
	 * @param loginWeiboImageView
	 *            微博登录的按钮
	 */
	public void setLoginWeiboImageView(ImageView loginWeiboImageView) {
		mLoginWeiboIv = loginWeiboImageView;
	}

	/**
	 * 设置微信登录的按钮
	 * @param loginWeichatImageView
	 *            微信登录的按钮
	 */
	public void setLoginWeichatImageView(ImageView loginWeichatImageView) {
		mLoginWeichatIv = loginWeichatImageView;
	}

	/**
	 * 设置腾讯登录的按钮
	 * 
	 * @param loginTencentImageView
	 *            腾讯登录的按钮
	 */
	public void setLoginTencentImageView(ImageView loginTencentImageView) {
		mLoginTencentIv = loginTencentImageView;
	}

	/**
	 * 获取登录界面的布局文件
	 * 
	 * @return 登录界面的布局文件
	 */
	public abstract int getLayoutId();

	/**
	 * 获取登录界面的控件
	 */
	public abstract void findViewById();

	/**
	 * 设置登录界面的监听事件
	 * 
	 * @param v
	 *            点击的View
	 */
	public abstract void onClickListener(View v);

	/**
	 * 关闭授权的Activity
	 * 
	 * @param isFinish
	 *            是否需要关闭
	 */
	public abstract void closeAuthActivity(Boolean isFinish);

	/**
	 * 设置微信登录界面的监听事件
	 */
	protected abstract void weichatLogin();

	/**
	 * 设置微博登录界面的监听事件
	 */
	protected abstract void weiboLogin();

	/**
	 * 设置腾讯登录界面的监听事件
	 */
	protected abstract void qqLogin();

	/**
	 * 登录成功之后,跳转到主界面
	 */
	private void finishLogin() {

		// Closes the other activities before starting the target, so only the new screen remains.
		mApp.finishAllActivities(this);

		// 启动新界面
		startActivity(new Intent(this, getTargetClass()));

		mUpdateManager.dismissVersionDialog();

		// The receiver and task are released here, because finishing runs before onDestroy and a
		// second unregister must not happen.
		finish();

		// 清除数据
		if (mLoginBroadcastReceiver != null) {
			unregisterReceiver(mLoginBroadcastReceiver);
			mLoginBroadcastReceiver = null;
		}

		if (mLoginTask != null) {

			mLoginTask.cancel(true);
			mLoginTask = null;
		}

	}

	/**
	 * @return 登录成功之后跳转的页面
	 */
	public abstract Class<?> getTargetClass();

	/**
	 * 登录广播接收器
	 * 
	 */
	private class LoginBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String actionName = intent.getAction();

			// The action is compared case-insensitively with the registered action.
			if ("com.szlanyou.action.ACTION_LOGIN".equalsIgnoreCase(actionName)) {

				// A missing progress extra is treated as Failed.
				UserLoginProgress progress = UserLoginProgress.valueOf(intent
						.getIntExtra(
								"LoginProgress",
								UserLoginProgress.Failed.value()));

				switch (progress) {

				// Success resets the form state before leaving for the target screen.
				case Logined:

					ProgressDialog.dismissProgressDialog(mProgressDialog);
					mLoginSubmit.setEnabled(true);
					mClickedLoginButton = false;

					finishLogin();

					break;
				// An in-progress update leaves the dialog showing.
				case Logining:
					break;

				// Returns the form to idle without any message.
				case UnLogin:

					ProgressDialog.dismissProgressDialog(mProgressDialog);
					mLoginSubmit.setEnabled(true);
					mClickedLoginButton = false;
					break;

				// Any other state is a failure: the server's message is shown, or a default retry
				// text when none is sent.
				default:
					ProgressDialog.dismissProgressDialog(mProgressDialog);
					mLoginSubmit.setEnabled(true);
					mClickedLoginButton = false;
					String message = intent
							.getStringExtra("LoginRespondMessage");

					if (message == null) {
						message = getResources().getString(
								R.string.smart_bra_biz_login_failed_try_again);
					}

					Toast.makeText(BaseLoginActivity.this, message,
							Toast.LENGTH_SHORT).show();

					if (!mIsPhoneDevice) {
						BaseLoginActivity.this
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}

					break;
				}
			}
		}

	}

}
