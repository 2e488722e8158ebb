/*
 * Drives a registration screen: it validates the form, requests a verification code, then submits
 * the full registration in the background and hands the new user to the main activity. A tap on
 * the code link calls getCheckCode and a tap on the register button calls register. Each one
 * validates on the UI thread, disables inputs, queues a RegisterWorker call on ThreadPool and
 * applies the result back on the UI thread. A successful code request starts a TimerThread whose
 * messages reach LoadDataHandler, which updates the code link. The lazily built worker is shared
 * between these pool tasks under the activity's monitor.
 */
package com.smart.bra.business.owner.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.util.TextUtils;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.AlertWhiteListDialog;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.R;
import com.smart.bra.business.auth.AutoLoginManager;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.user.RegisterManager;
import com.smart.bra.business.user.async.TimerThread;
import com.smart.bra.business.user.worker.register.RegisterWorker;

import java.lang.ref.WeakReference;

/**
 * Subclasses implement onClickListener, which receives every click that is not the code link, the
 * register button or the gender row, such as taps on the protocol text.
 */
public abstract class BaseRegisterActivity extends BaseActivity implements View.OnClickListener,CustomNavigationView.OnNavigationLeftImageViewListener,CustomNavigationView.OnNavigationRightButtonListener,CompoundButton.OnCheckedChangeListener {
	//认证码超时时间
	private static final int TIME_OUT_ABOUT_GET_CHECK_CODE = 59;
	
	/** 导航栏 */
	private CustomNavigationView mCustomNavigationView;
    
	/** 注册信息输入框 */
	private EditText mUserNameEdit;
	private RelativeLayout mGenderLayout;
	/**
	 * Its displayed text is the only store of the chosen gender; register and the gender dialog
	 * both derive the gender from it.
	 */
	private TextView mGenderContentTv;
	private EditText mPasswordEdit;
	private EditText mRePasswordEdit;
	private EditText mMobileEdit;
	private EditText mCheckCodeEdit;
	
	/** 获取验证码Tv */
	private TextView mGetCheckCodeTv;
	
	/** 注册Btn */
	private Button mRegisterButton;
	
	/** 是否同意协议Cbx */
	private CheckBox mAgreeCheckbox;
	
	/** 注册协议Tv */
	private TextView mRegisterProtocalTv;
		
	/** 注册Worker */
	private RegisterWorker mRegisterWorker;
	
	/** 接收计时消息的Handler */
	private LoadDataHandler mLoadDataHandler;
	
	/** 计时线程 */
	private TimerThread mTimerThread;
	
	/** 性别选择对话框 */
	private AlertWhiteListDialog mGenderAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bra_biz_register_layout);
		
		// Must run first, because the later steps dereference the view fields it assigns.
		findViewById();
		initParams();
		showViews();
		addListeners();
	}

	/**
	 * 查找组件
	 */
	private void findViewById() {
		mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
		
		mUserNameEdit = (EditText) findViewById(R.id.user_name_edit);
		mGenderContentTv = (TextView) findViewById(R.id.gender_content_tv);
		mGenderLayout = (RelativeLayout) findViewById(R.id.gender_layout);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		mRePasswordEdit = (EditText) findViewById(R.id.re_password_edit);
		mMobileEdit = (EditText) findViewById(R.id.mobile_edit);
		mCheckCodeEdit = (EditText) findViewById(R.id.check_code_edit);
		
		mGetCheckCodeTv = (TextView) findViewById(R.id.get_check_code_tv);
		
		mRegisterButton = (Button) findViewById(R.id.register_button);
		
		mAgreeCheckbox = (CheckBox) findViewById(R.id.agree_checkbox);
		
		mRegisterProtocalTv = (TextView) findViewById(R.id.register_protocal_textview);
	}
	
	/**
	 * 初始化参数
	 */
	private void initParams() {
		mLoadDataHandler = new LoadDataHandler(this);
	}
	
	/**
	 * 启动计时器线程
	 */
	private void startTimerThread() {
		// Drops any running countdown so two timers never write to the code link at once.
		if(mTimerThread != null){
			mTimerThread.interrupt();
			mTimerThread = null;
		}
		
		mTimerThread = new TimerThread(this,TIME_OUT_ABOUT_GET_CHECK_CODE,mLoadDataHandler);
		mTimerThread.start();
	}

	/**
	 * 显示组件
	 */
	private void showViews() {
		mCustomNavigationView.setRightButtonTextSize(16);
		mAgreeCheckbox.setChecked(true);
		// The tag records which label the code link should fall back to after a failure; the timer
		// handler switches it to "2".
		mGetCheckCodeTv.setTag("1");//1表示文字为 获取验证码 2表示文字为重新获取验证码
	}
	
	/**
	 * 监听事件
	 */
	private void addListeners(){
		mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
		mCustomNavigationView.setOnNavigationRightButtonListener(this);
		
		mGenderLayout.setOnClickListener(this);
		mGetCheckCodeTv.setOnClickListener(this);
		mRegisterButton.setOnClickListener(this);
		mAgreeCheckbox.setOnCheckedChangeListener(this);
		mRegisterProtocalTv.setOnClickListener(this);
	}
	
	/**
	 * 判断用户条件listener
	 */
	@Override
	protected boolean isCheckUser() {
		return false;
	}
	
    /**
     * 导航栏返回listener
     */
    @Override
    public void onLeftImageView(View v) {
    	this.finish();
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the agreement box disables the register button, so register can be reached
		// only while the box is checked.
		if(buttonView == mAgreeCheckbox){//是否同意协议
			changeRegisterButtonBackground(isChecked);
		}
	}
	
	/**
	 * 改变注册Button的背景
	 * @param isSubmitEnable 
	 */
	private void changeRegisterButtonBackground(Boolean isSubmitEnable){
		mRegisterButton.setBackgroundResource(isSubmitEnable ? R.drawable.smart_bra_biz_selector_login_button_bg : R.drawable.smart_bra_biz_shape_login_button_disable_bg);
		mRegisterButton.setEnabled(isSubmitEnable);
	}

	@Override
	public void onRightButton(View v) {
		reset();
	}
	
	/**
	 * 重置组件
	 */
	private void reset(){
		// Resets only when the navigation progress indicator is hidden. After a successful code
		// request the indicator stays visible until the countdown ends, so the reset button does
		// nothing during a request or a countdown.
		if(mCustomNavigationView.getLeftLittleProgressLayout().getVisibility() != View.VISIBLE){
			mCustomNavigationView.setLeftLittleProgressLayoutVisibility(View.GONE);
			mUserNameEdit.setEnabled(true);
			mPasswordEdit.setEnabled(true);
			mRePasswordEdit.setEnabled(true);
			mMobileEdit.setEnabled(true);
			mCheckCodeEdit.setEnabled(true);
			mGetCheckCodeTv.setEnabled(true);
			// Returns the link to its first-time state, so a later failure restores "get code"
			// rather than "re-get code".
			mGetCheckCodeTv.setTag("1");//1表示文字为 获取验证码 2表示文字为重新获取验证码
			mGetCheckCodeTv.setText(R.string.smart_bra_biz_register_click_to_get_check_code);
			mRegisterButton.setEnabled(true);
			mAgreeCheckbox.setEnabled(true);
			mRegisterProtocalTv.setEnabled(true);
			
			TextUtils.clearText(mUserNameEdit);
			TextUtils.clearText(mPasswordEdit);
			TextUtils.clearText(mRePasswordEdit);
			TextUtils.clearText(mMobileEdit);
			TextUtils.clearText(mCheckCodeEdit);
			
			// Uses the same lock as obtainRegisterWorker, so a pool task cannot create a worker
			// while another thread stops and clears it.
			synchronized(this){
				if(mRegisterWorker != null){
					mRegisterWorker.stop();
					mRegisterWorker = null;
				}
			}
			
			if(mTimerThread != null){
				mTimerThread.interrupt();;
				mTimerThread = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops background work after the activity is gone; pool tasks still check isFinishing
		// before touching views.
		synchronized(this){
			if(mRegisterWorker != null){
				mRegisterWorker.stop();
				mRegisterWorker = null;
			}
		}
		
		if(mTimerThread != null){
			mTimerThread.interrupt();;
			mTimerThread = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Compares by identity against the stored views; every other click goes to the subclass.
		if(mGetCheckCodeTv == v){//获取验证码
			getCheckCode();
		}else if(mRegisterButton == v){//注册
			register();
		}else if(mGenderLayout == v){
			handlerGenderEvent();
		}else{
			onClickListener(v);
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getCheckCode(){
		// Validates every field except the check code, so a code can be requested before one is
		// entered. The code edit stays enabled.
		if(checkInner()){
			mCustomNavigationView.setLeftLittleProgressLayoutVisibility(View.VISIBLE);
			mUserNameEdit.setEnabled(false);
			mPasswordEdit.setEnabled(false);
			mRePasswordEdit.setEnabled(false);
			mMobileEdit.setEnabled(false);
			mGetCheckCodeTv.setEnabled(false);
			
			ThreadPool.queueWork(new Runnable() {
				@Override
				public void run() {
					// Runs on a pool thread. The result is cast to Integer and compared with 0
					// below, so the worker must return a non-null Integer for this command.
					final Integer respondCode = (Integer) obtainRegisterWorker().invoke(new Command((byte) 3,(short) 1), mMobileEdit.getText().toString(),String.valueOf("1"), true);
					final Activity activity = BaseRegisterActivity.this;
					// Skips the UI update when the activity has started finishing while the
					// request ran.
					if(activity != null && !activity.isFinishing()){
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mUserNameEdit.setEnabled(true);
								mPasswordEdit.setEnabled(true);
								mRePasswordEdit.setEnabled(true);
								mMobileEdit.setEnabled(true);
								// On success the progress indicator and the code link stay
								// disabled, and the countdown started next re-enables them through
								// the handler's 1001 message.
								if(respondCode == 0){
									CustomToast.showShortText(activity, getString(R.string.smart_bra_biz_register_waitting_check_code));
									startTimerThread();
								}else{
									mCustomNavigationView.setLeftLittleProgressLayoutVisibility(View.GONE);
									mGetCheckCodeTv.setEnabled(true);
									// Restores the label that matches the tag: "2" after an
									// earlier countdown has finished, otherwise the first-time
									// text.
									String tag = (String) mGetCheckCodeTv.getTag();
									if("2".equalsIgnoreCase(tag)){
										mGetCheckCodeTv.setText(R.string.smart_bra_biz_register_click_to_re_get_check_code);
									}else{
										mGetCheckCodeTv.setText(R.string.smart_bra_biz_register_click_to_get_check_code);
									}
									
									// Code 3027 picks the mobile-already-used message; any other
									// non-zero code picks the generic retry message.
									if(respondCode == 3027){
										CustomToast.showShortText(activity, getString(R.string.smart_bra_biz_register_mobile_has_used_before));
									}else{
										CustomToast.showShortText(activity, getString(R.string.smart_bra_biz_register_get_check_code_error_retry_again));
									}
								}
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * 注册
	 */
	private void register(){
		// Runs the full validation, including the check code and agreement box, before locking
		// every input for the request.
		if(checkRegisterButton()){
			mCustomNavigationView.setLeftLittleProgressLayoutVisibility(View.VISIBLE);
			mUserNameEdit.setEnabled(false);
			mPasswordEdit.setEnabled(false);
			mRePasswordEdit.setEnabled(false);
			mMobileEdit.setEnabled(false);
			mCheckCodeEdit.setEnabled(false);
			mGetCheckCodeTv.setEnabled(false);
			mRegisterButton.setEnabled(false);
			mAgreeCheckbox.setEnabled(false);
			mRegisterProtocalTv.setEnabled(false);
			
			final String userAccount = mUserNameEdit.getText().toString();
			final String password = mPasswordEdit.getText().toString();
			final String mobile = mMobileEdit.getText().toString();
			final String checkCode = mCheckCodeEdit.getText().toString();
			// The display name is always the account string, since the form has no separate name
			// field.
			final String userName = userAccount;
			final UserType userType = UserType.Individual;
			// Maps the gender text to "1" only when it matches the male string; female or any
			// untouched default text gives "0".
			final String gender = mGenderContentTv.getText().toString().equalsIgnoreCase(getString(R.string.smart_bra_biz_user_gender_male)) ? "1" : "0";
			// The store, hometown, social number and level fields are always sent empty or zero
			// from this screen.
			final String salesStore = "";
			final String hometown = "";
			final String socialNumber = "";
			final int userLevel = 0;
			final String userLevelTitle = "";
			
			ThreadPool.queueWork(new Runnable() {
				@Override
				public void run() {
					// Sends all form values plus the fixed defaults in one worker call; a
					// successful response carries the new user id as its data.
					final RespondData.One<String> respondData = (RespondData.One<String>) obtainRegisterWorker().invoke(new Command((byte) 3,(short) 2), userAccount,password,mobile,checkCode,userType,userName,gender,salesStore,hometown,socialNumber,userLevel,userLevelTitle);
					final Activity activity = BaseRegisterActivity.this;
					if(activity != null && !activity.isFinishing()){
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A null response is handled like a failure and falls through to
								// the else branch.
								if(respondData != null && respondData.getRespondCode() == 0){
									CustomToast.showShortText(activity, getString(R.string.smart_bra_biz_register_success_to_register));
									//start main activity
									Class<?> mainActivityClass = ((BaseApplication) getApplication()).getMainActivityClass();
									// Follow-up login and navigation happen only when the
									// application supplies a main activity class.
									if(mainActivityClass != null){
										String userId = (String) respondData.getData();
										// Stores the new identity and password in the auto-login
										// manager so the main activity starts already logged in,
										// then restores the per-user database and data.
										AutoLoginManager mAutoLoginManager = AutoLoginManager.getInstance(getApplicationContext());
										mAutoLoginManager.setUserId(userId);
										mAutoLoginManager.setUserAccount(userAccount);
										mAutoLoginManager.setUserName(userName);
										mAutoLoginManager.setUserPassword(password);
										mAutoLoginManager.setUserType(userType);
										mAutoLoginManager.setUserLoginAccount(userAccount);
										mAutoLoginManager.restoreDbName();
										mAutoLoginManager.restoreHeyGoingData();
										
										// Reopens the long connection for the new user id before
										// the other activities are closed.
										new LoginManager(getApplicationContext()).restoreLongConnector(userId,false);
										((BaseApplication)getApplication()).finishAllActivities(BaseRegisterActivity.this);
										
										// The main activity is started before this one finishes,
										// because finishAllActivities is told to spare this
										// activity.
										startActivity(new Intent(activity, mainActivityClass));
										
										finish();
									}
								}else{
									mCustomNavigationView.setLeftLittleProgressLayoutVisibility(View.GONE);
									mUserNameEdit.setEnabled(true);
									mPasswordEdit.setEnabled(true);
									mRePasswordEdit.setEnabled(true);
									mMobileEdit.setEnabled(true);
									mCheckCodeEdit.setEnabled(true);
									mGetCheckCodeTv.setEnabled(true);
									mRegisterButton.setEnabled(true);
									mAgreeCheckbox.setEnabled(true);
									mRegisterProtocalTv.setEnabled(true);
									
									// A null response becomes -1, which falls to the generic
									// failure message.
									int respondCode = respondData != null ? respondData.getRespondCode() : -1;
									// 3045 and 3027 both report an existing mobile, but only 3045
									// formats the number into its message; 3028 reports an
									// existing account.
									if(respondCode == 3045){//手机号码已注册
										CustomToast.showShortText(activity, String.format(getString(R.string.smart_bra_biz_register_failed_to_register_while_mobile_exists), mobile));
									}else if(respondCode == 3027){
										CustomToast.showShortText(activity, getString(R.string.smart_bra_biz_register_mobile_is_exists));
									}else if(respondCode == 3028){
										CustomToast.showShortText(activity, getString(R.string.smart_bra_biz_register_user_account_is_exists));
									}else{
										CustomToast.showShortText(activity, getString(R.string.smart_bra_biz_register_failed_to_register));
									}
								}
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * 检查注册Button
	 * @return
	 */
	private boolean checkRegisterButton(){
		// Checks run in order: the shared fields, then a non-blank check code, then the agreement
		// box. The first failure shows its toast, and false is returned.
		boolean isLegal = false;
		if(checkInner()){
			String checkCode = mCheckCodeEdit.getText().toString();
			if(!Util.isNullOrEmpty(checkCode) && !Util.isNullOrEmpty(checkCode.trim())){//验证码
				if(!mAgreeCheckbox.isChecked()){
					CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_register_check_box_is_not_choosed));
				}else{
					isLegal = true;
				}
			}else{
				CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_register_check_code_is_illegal));
			}
		}
		return isLegal;
	}
	
	/**
	 * 检查内部条件
	 * @return
	 */
	private boolean checkInner(){
		// Nested checks, run in this order: account, password, re-entered password, whether the
		// two passwords match, and mobile. Each field must be non-blank after trimming and pass
		// its RegisterManager or Util rule. Only the first failure is reported, so a bad password
		// with a bad mobile shows only the password message.
		boolean isLegal = false;
		String userAccount = mUserNameEdit.getText().toString();
		if(!Util.isNullOrEmpty(userAccount) && !Util.isNullOrEmpty(userAccount.trim())){//用户名
			if(RegisterManager.isAccountLegal(userAccount)){
				String password = mPasswordEdit.getText().toString();
				if(!Util.isNullOrEmpty(password) && !Util.isNullOrEmpty(password.trim())){//密码
					if(RegisterManager.isPasswordLegal(password)){
						String reEnterPassword = mRePasswordEdit.getText().toString();
						if(!Util.isNullOrEmpty(reEnterPassword) && !Util.isNullOrEmpty(reEnterPassword.trim())){//密码
							if(RegisterManager.isPasswordLegal(reEnterPassword)){
								// Compared as exact strings, so passwords differing only in
								// surrounding spaces fail here even though each passed its own
								// check.
								if(reEnterPassword.equals(password)){//判断两次输入的密码是否相同
									String mobile = mMobileEdit.getText().toString();
									if(!Util.isNullOrEmpty(mobile) && !Util.isNullOrEmpty(mobile.trim())){//手机号
										if(Util.isMobile(mobile)){
											isLegal = true;
										}else{
											CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_register_user_mobile_is_illegal));
										}
									}else{
										CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_register_user_mobile_is_empty));
									}
								}else{//两次输入的密码不相同
									CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_register_user_password_and_ensure_password_is_not_equals));
								}
							}else{//密码不符合可设置密码规则
								CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_register_user_password_is_illegal_re_tip));
							}
						}else{
							CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_register_user_ensure_password_is_illegal));
						}
					}else{//密码不符合可设置密码规则
						CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_register_user_password_is_illegal_re_tip));
					}
				}else{
					CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_register_user_password_is_illegal));
				}
			}else{
				CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_register_user_account_is_illegal));
			}
		}else{
			CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_register_user_account_is_illegal));
		}
		return isLegal;
	}

    /**
     * 性别选择事件
     */
    private void handlerGenderEvent(){
        // Gender cannot be chosen while a third-party binding is stored in the auto-login manager.
        if(AutoLoginManager.getInstance(this).getThirdBind() != null){
        	CustomToast.showShortText(this, getString(R.string.smart_bra_biz_user_modify_third_user_cannot_modify_gender));
            return;
        }

        Resources res = getResources();
        // Dismisses any earlier dialog so only one gender dialog is ever shown.
        if(mGenderAlertDialog != null){
        	mGenderAlertDialog.dismiss();
        	mGenderAlertDialog = null;
        }

        //当前为男时选中第1项，否则选中第0项
        int selectItemPosition = mGenderContentTv.getText().toString().equalsIgnoreCase(res.getString(R.string.smart_bra_biz_user_gender_male)) ? 1 : 0;
        String[] items = res.getStringArray(R.array.smart_bra_biz_user_gender_array);
        AlertWhiteListDialog.Builder builder = new AlertWhiteListDialog.Builder(this);
        builder.setTitle(res.getString(R.string.smart_bra_biz_user_sex));
        builder.setAdapterMode(AlertWhiteListDialog.Builder.SINGLE_CHOICE_ADAPTER_MODE).setCheckBoxDrawableResId(R.drawable.smart_bra_biz_selector_checkbox_gender_bg).setSingleChoiceItems(items, selectItemPosition, new DialogInterface.OnClickListener() {
        	@Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 writes the female string and any other index the male string, matching
                // the preselection where male is position 1.
                mGenderContentTv.setText(which == 0 ? getString(R.string.smart_bra_biz_user_gender_female) : getString(R.string.smart_bra_biz_user_gender_male));
                dialog.dismiss();
            }
        });

        mGenderAlertDialog = builder.create();
        mGenderAlertDialog.setCanceledOnTouchOutside(true);
        mGenderAlertDialog.show();
    }
    
    /**
     * Receives every click that onClick does not handle itself.
     */
    public abstract void onClickListener(View v);
    
    /**
     * Synchronized on the activity, matching the blocks in reset and onDestroy. Both pool tasks
     * share one worker until it is stopped and cleared.
     */
    private synchronized RegisterWorker obtainRegisterWorker(){
    	if(mRegisterWorker == null){
    		mRegisterWorker = new RegisterWorker(getApplicationContext());
    	}
    	return mRegisterWorker;
    }
    
    /**
     * 接收计时消息的Handler
     */
    private static class LoadDataHandler extends Handler {
    	private final WeakReference<BaseRegisterActivity> mTarget;
    	
    	public LoadDataHandler(BaseRegisterActivity fragment){
    		mTarget = new WeakReference<BaseRegisterActivity>(fragment);
    	}
    	
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		BaseRegisterActivity activity = mTarget.get();
    		// Ignores messages that arrive after the activity has been collected or has started
    		// finishing.
    		if(activity != null && !activity.isFinishing()){
        		switch (msg.what) {
    			// Countdown finished: re-enables the link with the re-get text, sets tag "2" and
    			// hides the progress indicator left visible by getCheckCode.
    			case 1001://计时结束，可重新获取验证码
    				activity.mGetCheckCodeTv.setText(R.string.smart_bra_biz_register_click_to_re_get_check_code);
    				activity.mGetCheckCodeTv.setEnabled(true);
    				activity.mGetCheckCodeTv.setTag("2");//1表示文字为 获取验证码 2表示文字为重新获取验证码
    				activity.mCustomNavigationView.setLeftLittleProgressLayoutVisibility(View.GONE);
    				break;
    			case 1000://更新倒计时
    				// msg.obj is shown as-is through String.valueOf, so whoever sends what 1000
    				// decides the countdown text.
    				activity.mGetCheckCodeTv.setText(String.valueOf(msg.obj));
    				break;
    			default:
    				break;
    			}
    		}
    	}
    }
}
