/*
 * Lets the user edit one profile field (account, nickname, height or weight), chosen by the
 * integer "TYPE" extra, and sends the new value to the server. onCreate reads the type, inflates
 * the layout and fills the title, label and edit box from the stored User, then adjusts the layout
 * for that type. For height and weight the edit box is locked and a numeric wheel rewrites its
 * text. The right navigation button runs submit, which validates the text, shows a progress dialog
 * and hands a Command to a shared UserWorker on ThreadPool; the result returns through
 * runOnUiThread to show a toast and then either finish or dismiss the dialog. A check-code path
 * uses RegisterWorker and a TimerThread tied to LoadDataHandler, and onDestroy stops both workers.
 */
package com.smart.bra.phone.ui.asld;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.util.DimensConvert;
import com.selvolor.common.util.TextUtils;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.wheel.NumericWheelAdapter;
import com.selvolor.widget.view.wheel.OnWheelChangedListener;
import com.selvolor.widget.view.wheel.WheelView;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.user.RegisterManager;
import com.smart.bra.business.user.async.TimerThread;
import com.smart.bra.business.user.worker.register.RegisterWorker;
import com.smart.bra.business.user.worker.user.UserWorker;
import com.smart.bra.phone.R;

import java.lang.ref.WeakReference;

public class UserSettingEditActivity extends BaseActivity implements View.OnClickListener
        , CustomNavigationView.OnNavigationLeftButtonListener, CustomNavigationView.OnNavigationRightButtonListener{
	private static final int TIME_OUT_ABOUT_GET_CHECK_CODE = 59; // 获取验证码的倒计时

	/**
	 * 用户账号
	 */
	public static final int FLAG_MODIFY_USER_ACCOUNT = 0X00000001;

	/**
	 * 用户昵称
	 */
	public static final int FLAG_MODIFY_NICK_NAME = 0X00000003;
	/**
	 * 用户身高
	 */
	public static final int FLAG_MODIFY_USER_HEIGHT = 0X00000004;
	/**
	 * 用户体重
	 */
	public static final int FLAG_MODIFY_USER_WEIGHT = 0X00000005;

	/** 未知状态 **/
	public static final int FLAG_UNKNOW_TYPE = -1;
	private CustomNavigationView mCustomNavigationView; // 顶部的导航条
	private TextView mUserLableTv; // 界面的上半部分，标题
	private EditText mUserInfoModifyEdit; // 界面的上半部分，详情

	/**
	 * 倒计时器，验证码的倒计时
	 */
	private TimerThread mTimerThread;
	/**
	 * Handler given to TimerThread; built with the no-argument constructor inside onCreate, so
	 * handleMessage runs on the UI thread.
	 */
	private LoadDataHandler mLoadDataHandler;

	/**
	 * Created lazily in getCheckCode and reused by later requests; onDestroy stops and clears it.
	 */
	private RegisterWorker mRegisterWorker;
	/**
	 * Shared by all four submit paths; each Runnable captures it in a final local, so it does not
	 * read this field after onDestroy clears it.
	 */
	private UserWorker mUserWorker;

	/**
	 * Shown before each background request and set non-cancelable, so the user cannot close it
	 * while a request runs; after a successful submit it stays up until onDestroy dismisses it.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Must hold one of the four FLAG_MODIFY values: getIntents rejects only -1, and any other
	 * unknown value makes getTitleContent throw during showViews.
	 */
	private int mType = FLAG_UNKNOW_TYPE; // 当前修改的类型

	/**
	 * Static, so the last mode that set it applies to every instance; initLayoutByType sets 119 to
	 * 239 for height and 59 to 259 for weight before showDateTimePicker reads them.
	 */
	private static int sStartNumber = 0; // 开始的数字
	private static int sEndNumber = 100; // 结束的数字

	/**
	 * Holds the numeric wheel; visible only for height and weight.
	 */
	private LinearLayout mTimePickerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so a missing type fails before any layout is inflated.
		getIntents();
		setContentView(R.layout.smart_bra_phone_user_setting_edit_layout);
		// The handler must exist before any TimerThread can be built with it.
		initParams();
		findViewById();
		// Needs the views found above; it fills the edit box before initLayoutByType, so the wheel
		// can start at the stored value.
		showViews();
		addListeners();
	}

	private void getIntents() {
		// A missing extra yields FLAG_UNKNOW_TYPE and throws here, which ends onCreate.
		mType = getIntent().getIntExtra("TYPE", FLAG_UNKNOW_TYPE);
		if (mType == FLAG_UNKNOW_TYPE) {
			throw new IllegalArgumentException("Type is wrong, Type: " + mType);
		}
	}

	private void findViewById() {
		mCustomNavigationView = (CustomNavigationView) this.findViewById(R.id.custom_navigation_layout);
		mUserLableTv = (TextView) findViewById(R.id.user_lable_tv);
		mUserInfoModifyEdit = (EditText) findViewById(R.id.user_info_modify_edit);
		mTimePickerLayout = (LinearLayout) findViewById(R.id.time_picker_layout);
	}

	private void showViews() {
		initProgressDialog();
		mCustomNavigationView.setCenterTextViewContent(getTitleContent());
		mCustomNavigationView.setRightButtonTextSize(16);
		mCustomNavigationView.setLeftButtonTextSize(16);
		mUserLableTv.setText(getInitLable());

		String content = getInitContent();
		mUserInfoModifyEdit.setText(content);
		com.selvolor.common.util.TextUtils.setSelectionLast(mUserInfoModifyEdit);
		initLayoutByType();
	}

	private void initParams() {
		mLoadDataHandler = new LoadDataHandler(this);
	}

	/**
	 * 创建倒计时器
	 */
	private void startTimerThread() {
		// 如果倒计时线程还存在则停止
		if (mTimerThread != null) {
			// The old countdown is interrupted and dropped, so each successful check-code request
			// leaves only one TimerThread from this activity.
			mTimerThread.interrupt();
			mTimerThread = null;
		}
		// Built with the countdown length and the handler it can send messages to.
		mTimerThread = new TimerThread(this, TIME_OUT_ABOUT_GET_CHECK_CODE, mLoadDataHandler);
		mTimerThread.start();
	}

	private void initProgressDialog() {
		mProgressDialog = ProgressDialog.createProgressDialog(this);
		// Neither back nor outside taps close it; only the dismissProgressDialog calls in the
		// result paths or in onDestroy do.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 获取标题的内容
	 */
	private String getTitleContent() {
		String string;
		// This runs first in showViews, so it is where values that getIntents lets through are
		// rejected.
		switch (mType) {
		case FLAG_MODIFY_USER_ACCOUNT:
			string = getString(R.string.smart_bra_biz_nav_title_edit_user_account);
			break;
		case FLAG_MODIFY_NICK_NAME:
			string = getString(R.string.smart_bra_biz_nav_title_edit_nick_name);
			break;
		case FLAG_MODIFY_USER_HEIGHT:
			string = getString(R.string.smart_bra_biz_nav_title_edit_height);
			break;
		case FLAG_MODIFY_USER_WEIGHT:
			string = getString(R.string.smart_bra_biz_nav_title_edit_weight);
			break;
		default:
			throw new IllegalArgumentException("Type is wrong, Type: " + mType);
		}
		return string;
	}

	/**
	 * 根据不同的类型，进行不同的布局
	 */
	private void initLayoutByType() {
		// Account and nickname keep a free-text box; height and weight lock the box, make it a
		// single line with a height from DimensConvert.dip2px of 54, and let the wheel drive its
		// text.
		switch (mType) {
		case FLAG_MODIFY_USER_ACCOUNT:
			mUserInfoModifyEdit.setVisibility(View.VISIBLE);
			mTimePickerLayout.setVisibility(View.GONE);
			break;
		case FLAG_MODIFY_NICK_NAME:
			mUserInfoModifyEdit.setVisibility(View.VISIBLE);
			mTimePickerLayout.setVisibility(View.GONE);
			break;
		case FLAG_MODIFY_USER_HEIGHT:
			mUserInfoModifyEdit.setVisibility(View.VISIBLE);
			mTimePickerLayout.setVisibility(View.VISIBLE);
			mUserInfoModifyEdit.setSingleLine();
			mUserInfoModifyEdit.setGravity(Gravity.CENTER_VERTICAL);
			ViewGroup.LayoutParams layoutparams = mUserInfoModifyEdit.getLayoutParams();
			layoutparams.height =  DimensConvert.dip2px(getApplicationContext(), 54);
			mUserInfoModifyEdit.setLayoutParams(layoutparams);
			TextUtils.setSelectionLast(mUserInfoModifyEdit);
			//不可编辑
			mUserInfoModifyEdit.setFocusable(false);
			mUserInfoModifyEdit.setEnabled(false);
			
			// Height range; with stored text 170, showDateTimePicker selects index 170 - 119 = 51,
			// and getDynamicNumber maps index 51 back to 119 + 51 = 170.
			sStartNumber = 119;
			sEndNumber = 239;
			// Must follow the two assignments above, because showDateTimePicker builds its adapter
			// from the static bounds.
			showDateTimePicker();
			break;
		case FLAG_MODIFY_USER_WEIGHT:
			mUserInfoModifyEdit.setVisibility(View.VISIBLE);
			mTimePickerLayout.setVisibility(View.VISIBLE);
			mUserInfoModifyEdit.setSingleLine();
			mUserInfoModifyEdit.setGravity(Gravity.CENTER_VERTICAL);
			ViewGroup.LayoutParams layoutparams1 = mUserInfoModifyEdit.getLayoutParams();
			layoutparams1.height =  DimensConvert.dip2px(getApplicationContext(), 54);
			mUserInfoModifyEdit.setLayoutParams(layoutparams1);
			TextUtils.setSelectionLast(mUserInfoModifyEdit);
			//不可编辑
			mUserInfoModifyEdit.setFocusable(false);
			mUserInfoModifyEdit.setEnabled(false);
			
			// Weight range; stored text 60.8 is truncated to 60, which gives index 60 - 59 = 1.
			sStartNumber = 59;
			sEndNumber = 259;
			showDateTimePicker();
			break;
		// Not reached after getTitleContent, which has already thrown on any type outside the four
		// flags.
		default:
			mUserInfoModifyEdit.setVisibility(View.VISIBLE);
			mTimePickerLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 获取初始的详情内容,根据不同的类型，展示不同的内容
	 */
	private String getInitContent() {
		String userAccount;
		// Reads the current User from MobileManager; the value returned fills the edit box that
		// submit later reads back.
		User user = MobileManager.getInstance(this).getUser(getUserId_2());
		switch (mType) {
		case FLAG_MODIFY_USER_ACCOUNT:
			userAccount = user.getUserAccount();
			break;
		case FLAG_MODIFY_NICK_NAME:
			userAccount = user.getNickName();
			break;
		case FLAG_MODIFY_USER_HEIGHT:
			// A null height or weight becomes an empty string, which showDateTimePicker treats as
			// 0 and submit rejects as empty.
			userAccount = user.getHeight() == null ? "" : String.valueOf(user.getHeight());
			break;
		case FLAG_MODIFY_USER_WEIGHT:
			userAccount = user.getWeight() == null ? "" : String.valueOf(user.getWeight());
			break;
		default:
			throw new IllegalArgumentException("Type is wrong, Type: " + mType);
		}
		return userAccount;
	}

	/**
	 * 获取初始的标题内容、标签,根据不同的类型，展示不同的内容
	 */
	private String getInitLable() {
		String string;
		switch (mType) {
		case FLAG_MODIFY_USER_ACCOUNT:
			string = getString(R.string.smart_bra_biz_user_setting_my_user_account_text);
			break;
		case FLAG_MODIFY_NICK_NAME:
			string = getString(R.string.smart_bra_biz_user_setting_my_nick_name_text);
			break;
		case FLAG_MODIFY_USER_HEIGHT:
			string = getString(R.string.smart_bra_biz_user_setting_my_height_text);
			break;
		case FLAG_MODIFY_USER_WEIGHT:
			string = getString(R.string.smart_bra_biz_user_setting_my_weight_text);
			break;
		default:
			throw new IllegalArgumentException("Type is wrong, Type: " + mType);
		}
		return string;
	}

	private void addListeners() {
		mCustomNavigationView.setOnNavigationLeftButtonListener(this);
		mCustomNavigationView.setOnNavigationRightButtonListener(this);
	}

	@Override
	public void onRightButton(View v) {
		// Dispatches on mType; the right button has no other effect.
		submit();

	}

	@Override
	public void onLeftButton(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the view with id get_check_code_tv is handled; other clicks are ignored.
		switch (v.getId()) {
		case R.id.get_check_code_tv:
			getCheckCode();
			break;

		default:
			break;
		}
	}

	/**
	 * 根据类型进行提交
	 */
	private void submit() {
		// An mType outside the four flags matches no branch, so nothing is sent.
		if (mType == FLAG_MODIFY_USER_ACCOUNT) {
			submitUserAccountToServer();
		} else if (mType == FLAG_MODIFY_NICK_NAME) {
			submitNickNameToServer();
		} else if (mType == FLAG_MODIFY_USER_HEIGHT) {
			submitUserHeightToServer();
		} else if (mType == FLAG_MODIFY_USER_WEIGHT) {
			submitUserWeightToServer();
		}
	}

	/**
	 * 提交保存用户的账号
	 */
	private void submitUserAccountToServer() {
		// One toast covers empty text, whitespace-only text and anything
		// RegisterManager.isAccountLegal refuses; the text is submitted untrimmed.
		final String userAccount = mUserInfoModifyEdit.getText().toString();
		// 判断是否符合规格
		if (Util.isNullOrEmpty(userAccount) || Util.isNullOrEmpty(userAccount.trim())
				|| !RegisterManager.isAccountLegal(userAccount)) {
			CustomToast.showShortText(this, getString(R.string.smart_bra_biz_user_modify_user_account_is_illegal));
		} else {
			// Shown on the UI thread before the request is queued, so it covers the whole call.
			mProgressDialog.show();
			// Taken here on the UI thread and captured as final, so the Runnable keeps this
			// instance even if onDestroy clears mUserWorker.
			final UserWorker userWorker = obtainUserWorker();
			ThreadPool.queueWork(new Runnable() {
				@Override
				public void run() {
					// The worker returns an Integer result code for this Command. 0 is treated as
					// success, 3044 shows the already-exists string, and any other value shows the
					// failure string.
					@SuppressWarnings("unchecked")
					final int errorCode = (Integer) userWorker.invoke(
							new Command((byte) 2, (short) 10), userAccount);
					final Activity activity = UserSettingEditActivity.this;
					// The result is dropped while the activity is finishing, so no toast or finish
					// runs on a closing screen.
					if (activity != null && !activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (errorCode == 0) {
									CustomToast.showShortText(
											activity,
											UserSettingEditActivity.this
													.getString(R.string.smart_bra_biz_user_modify_user_name_success));
									// The dialog is not dismissed on success; finish leads to
									// onDestroy, which dismisses it.
									UserSettingEditActivity.this.finish();
								} else if (errorCode == 3044) {
									CustomToast
											.showShortText(
													activity,
													UserSettingEditActivity.this
															.getString(R.string.smart_bra_biz_user_modify_user_account_is_allready_exists));
									// On failure the dialog is dismissed and the screen stays
									// open, so the user can edit and retry.
									ProgressDialog.dismissProgressDialog(mProgressDialog);
								} else {
									CustomToast.showShortText(activity,
											UserSettingEditActivity.this.getString(R.string.smart_bra_biz_user_modify_user_name_failed));
									ProgressDialog.dismissProgressDialog(mProgressDialog);
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * 提交修改的昵称
	 */
	private void submitNickNameToServer() {
		// A nickname only has to be non-blank; no format check is made.
		final String nickName = mUserInfoModifyEdit.getText().toString();
		// 判断是否为空
		if (Util.isNullOrEmpty(nickName) || Util.isNullOrEmpty(nickName.trim())) {
			CustomToast.showShortText(this, getString(R.string.smart_bra_biz_user_modify_nick_name_is_empty));
		} else {
			mProgressDialog.show();
			final UserWorker userWorker = obtainUserWorker();
			ThreadPool.queueWork(new Runnable() {
				@Override
				public void run() {
					// Result handling is the same as the account path, with a different Command
					// and success string.
					@SuppressWarnings("unchecked")
					final int errorCode = (Integer) userWorker.invoke(
							new Command((byte) 2, (short) 14), nickName);
					final Activity activity = UserSettingEditActivity.this;
					if (activity != null && !activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (errorCode == 0) {
									CustomToast.showShortText(activity,
											getString(R.string.smart_bra_biz_user_modify_nick_name_success));
									UserSettingEditActivity.this.finish();
								} else if (errorCode == 3044) {
									CustomToast
											.showShortText(
													activity,
													UserSettingEditActivity.this
															.getString(R.string.smart_bra_biz_user_modify_user_account_is_allready_exists));
									ProgressDialog.dismissProgressDialog(mProgressDialog);
								} else {
									CustomToast.showShortText(activity,
											getString(R.string.smart_bra_biz_user_modify_user_name_failed));
									ProgressDialog.dismissProgressDialog(mProgressDialog);
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCheckCode() {
		// checkInner shows its own toast, so a false result simply ends the request here.
		if (!checkInner()) {
			return;
		}
		mProgressDialog.show();
		if (mRegisterWorker == null) {
			mRegisterWorker = new RegisterWorker(getApplicationContext());
		}
		final RegisterWorker registerWorker = mRegisterWorker;
		ThreadPool.queueWork(new Runnable() {
			@Override
			public void run() {
				// Sends the current edit text with "1" and false. A true Boolean starts the
				// countdown; any other result shows the retry toast.
				@SuppressWarnings("unchecked")
				final Boolean result = (Boolean) registerWorker.invoke(new Command((byte) 3,
						(short) 1), mUserInfoModifyEdit.getText().toString(), "1", false);
				final Activity activity = UserSettingEditActivity.this;
				if (activity != null && !activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Dismissed before either branch, unlike the submit paths, because the
							// screen stays open in both outcomes.
							ProgressDialog.dismissProgressDialog(mProgressDialog);
							if (result) {
								CustomToast.showShortText(activity,
										getString(R.string.smart_bra_biz_user_modify_waitting_check_code));
								// A new successful request restarts the countdown, because
								// startTimerThread interrupts any earlier TimerThread.
								startTimerThread();
							} else {
								CustomToast.showShortText(activity,
										getString(R.string.smart_bra_biz_user_modify_get_check_code_error_retry_again));
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 提交修改的身高
	 */
	private void submitUserHeightToServer() {
		// The text is either the stored value or a wheel value; it is parsed to a double inside
		// the Runnable and sent with the Command.
		final String userHeight = mUserInfoModifyEdit.getText().toString();
		// 判断是否为空
		if (Util.isNullOrEmpty(userHeight) || Util.isNullOrEmpty(userHeight.trim())) {
			CustomToast.showShortText(this, getString(R.string.smart_bra_biz_user_modify_height_is_empty));
		} else {
			mProgressDialog.show();
			final UserWorker userWorker = obtainUserWorker();
			ThreadPool.queueWork(new Runnable() {
				@Override
				public void run() {
					@SuppressWarnings("unchecked")
					final int errorCode = (Integer) userWorker.invoke(
							new Command((byte) 2, (short) 15), Double.parseDouble(userHeight));
					final Activity activity = UserSettingEditActivity.this;
					if (activity != null && !activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (errorCode == 0) {
									CustomToast.showShortText(activity,
											getString(R.string.smart_bra_biz_user_modify_user_height_success));
									UserSettingEditActivity.this.finish();
								} else if (errorCode == 3044) {
									CustomToast
											.showShortText(
													activity,
													UserSettingEditActivity.this
															.getString(R.string.smart_bra_biz_user_modify_user_account_is_allready_exists));
									ProgressDialog.dismissProgressDialog(mProgressDialog);
								} else {
									CustomToast.showShortText(activity,
											getString(R.string.smart_bra_biz_user_modify_user_name_failed));
									ProgressDialog.dismissProgressDialog(mProgressDialog);
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * 提交修改的体重
	 */
	private void submitUserWeightToServer() {
		// Follows the height path but reads the weight text and sends a different Command.
		final String userWeight = mUserInfoModifyEdit.getText().toString();
		// 判断是否为空
		if (Util.isNullOrEmpty(userWeight) || Util.isNullOrEmpty(userWeight.trim())) {
			CustomToast.showShortText(this, getString(R.string.smart_bra_biz_user_modify_weight_is_empty));
		} else {
			mProgressDialog.show();
			final UserWorker userWorker = obtainUserWorker();
			ThreadPool.queueWork(new Runnable() {
				@Override
				public void run() {
					@SuppressWarnings("unchecked")
					final int errorCode = (Integer) userWorker.invoke(
							new Command((byte) 2, (short) 16), Double.parseDouble(userWeight));
					final Activity activity = UserSettingEditActivity.this;
					if (activity != null && !activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (errorCode == 0) {
									CustomToast.showShortText(activity,
											getString(R.string.smart_bra_biz_user_modify_user_weight_success));
									UserSettingEditActivity.this.finish();
								} else if (errorCode == 3044) {
									CustomToast
											.showShortText(
													activity,
													UserSettingEditActivity.this
															.getString(R.string.smart_bra_biz_user_modify_user_account_is_allready_exists));
									ProgressDialog.dismissProgressDialog(mProgressDialog);
								} else {
									CustomToast.showShortText(activity,
											getString(R.string.smart_bra_biz_user_modify_user_name_failed));
									ProgressDialog.dismissProgressDialog(mProgressDialog);
								}
							}
						});
					}
				}
			});
		}
	}

	private boolean checkInner() {
		// Used only by getCheckCode. The text must be non-blank and pass Util.isMobile, and each
		// failure shows its own toast.
		String newBindMobile = mUserInfoModifyEdit.getText().toString();
		if (Util.isNullOrEmpty(newBindMobile) || Util.isNullOrEmpty(newBindMobile.trim())) {
			CustomToast.showShortText(this, getString(R.string.smart_bra_biz_user_modify_bind_mobile_is_empty));
			return false;
		} else if (!Util.isMobile(newBindMobile)) {
			CustomToast.showShortText(this, getString(R.string.smart_bra_biz_user_modify_user_mobile_is_illegal));
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still showing, including the one left up after a successful submit.
		ProgressDialog.dismissProgressDialog(mProgressDialog);
		mProgressDialog = null;
		// Both workers are stopped and nulled, so a later obtainUserWorker call would build a new
		// one.
		if (mRegisterWorker != null) {
			mRegisterWorker.stop();
			mRegisterWorker = null;
		}
		if (mUserWorker != null) {
			mUserWorker.stop();
			mUserWorker = null;
		}
	}

	/**
	 * Created lazily on the UI thread and reused by later submits. onDestroy stops it and clears
	 * it.
	 */
	private UserWorker obtainUserWorker() {
		if (mUserWorker == null) {
			mUserWorker = new UserWorker(getApplicationContext());
		}
		return mUserWorker;
	}

	/**
	 * Static, and holds only a WeakReference, so pending messages do not keep a destroyed activity
	 * reachable.
	 */
	private static class LoadDataHandler extends Handler {
		private final WeakReference<UserSettingEditActivity> mTarget;

		public LoadDataHandler(UserSettingEditActivity activity) {
			mTarget = new WeakReference<UserSettingEditActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UserSettingEditActivity activity = mTarget.get();
			// Messages that arrive after the activity has been collected or is finishing are
			// ignored.
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
				// Message 1001 hides the small progress area on the left of the navigation bar;
				// other codes do nothing.
				case 1001:
					// 结束进度条
					activity.mCustomNavigationView.setLeftLittleProgressLayoutVisibility(View.GONE);
					break;
				default:
					break;
				}

			}
		}
	}
	
	private void showDateTimePicker() {
		
		// Blank text starts the wheel at 0; non-blank text is parsed and truncated toward zero, so
		// "170.9" gives 170.
		String string = mUserInfoModifyEdit.getText().toString().trim();
		final int initNumber = (int) (Util.isNullOrEmpty(string) ? 0.0 : Double.parseDouble(string));
		
		final WheelView wheelViewYear = (WheelView) findViewById(R.id.wheel_year);
		NumericWheelAdapter numericWheelYearAdapter = new NumericWheelAdapter(sStartNumber, sEndNumber);
		wheelViewYear.setAdapter(numericWheelYearAdapter);
		wheelViewYear.setCyclic(true);
		wheelViewYear.setLabel("");
		// Selects the index offset from sStartNumber, which is the reverse of getDynamicNumber.
		wheelViewYear.setCurrentItem(initNumber - sStartNumber);
		OnWheelChangedListener wheelYearListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each change rewrites the edit box with the value at the wheel's current index,
				// and submit later parses that text.
				mUserInfoModifyEdit.setText(getDynamicNumber(wheelViewYear.getCurrentItem()));
			}
		};
		// 添加change事件
		wheelViewYear.addChangingListener(wheelYearListener);
		// The font size grows with the square root of the app's dynamic scale: a scale of 2.25
		// gives 32 × 1.5 = 48.
		int textSize = (int) (32 * Math.sqrt(getBaseApplication().getDynamicScale()));
		
		wheelViewYear.TEXT_SIZE = textSize;
	}

	private String getDynamicNumber(int focusedIndex) {
		// Index 0 maps to sStartNumber; for weight, index 10 gives 59 + 10 = 69.
		int value = sStartNumber + focusedIndex;
		return String.valueOf(value);
	}

}
