/*
 * Runs a forgot-password form: the user asks for a check code for a mobile number, then submits
 * the code with a new password entered twice. Each server call runs on a RegisterWorker in the
 * ThreadPool and posts its result back to the UI thread. Inputs stay disabled and a progress
 * indicator stays shown until a call fails. After a code is sent, TimerThread counts down through
 * LoadDataHandler: message 1000 updates the label and 1001 re-enables it. The get-code label's tag
 * is "1" before any countdown has finished and "2" after, and a failed request picks the label
 * text from it. The right navigation button resets the whole form, and subclasses handle clicks on
 * any other view.
 */
package com.smart.bra.business.owner.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.util.TextUtils;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.R;
import com.smart.bra.business.user.RegisterManager;
import com.smart.bra.business.user.async.TimerThread;
import com.smart.bra.business.user.worker.register.RegisterWorker;

import java.lang.ref.WeakReference;

public abstract class BaseForgetPasswordActivity extends BaseActivity implements View.OnClickListener,
        CustomNavigationView.OnNavigationLeftImageViewListener, CustomNavigationView.OnNavigationRightButtonListener {

    /**
     * The countdown length passed to TimerThread; the comment in getCheckCode calls it 59 seconds.
     */
    private static final int TIME_OUT_ABOUT_GET_CHECK_CODE = 59;

    private CustomNavigationView mCustomNavigationView;
    private EditText mMobileEdit;
    private EditText mCheckCodeEdit;
    private TextView mGetCheckCodeTv;
    private EditText mPasswordEdit;
    private EditText mRePasswordEdit;
    private Button mSubmitButton;

    /**
     * Shared with TimerThread so countdown messages reach the UI thread.
     */
    private LoadDataHandler mLoadDataHandler;

    /**
     * Every request, reset and onDestroy stops and drops the previous worker, so this field refers
     * to at most one live worker.
     */
    private RegisterWorker mRegisterWorker;

    private TimerThread mTimerThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_biz_forget_password_layout);

        // The views are found first because showViews and addListeners use the fields.
        findViewById();
        initParams();
        showViews();
        addListeners();
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mMobileEdit = (EditText) findViewById(R.id.mobile_edit);
        mCheckCodeEdit = (EditText) findViewById(R.id.check_code_edit);
        mGetCheckCodeTv = (TextView) findViewById(R.id.get_check_code_tv);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        mRePasswordEdit = (EditText) findViewById(R.id.re_password_edit);
        mSubmitButton = (Button) findViewById(R.id.submit_button);
    }

    private void initParams() {
        mLoadDataHandler = new LoadDataHandler(this);
    }

    /**
     * Interrupts any running countdown before starting a new one, so two timers never write to the
     * label together.
     */
    private void startTimerThread() {
        if (mTimerThread != null) {
            mTimerThread.interrupt();
            mTimerThread = null;
        }
        mTimerThread = new TimerThread(this, TIME_OUT_ABOUT_GET_CHECK_CODE, mLoadDataHandler);
        mTimerThread.start();
    }

    private void showViews() {
        mCustomNavigationView.setRightButtonTextSize(16);
        // "1" means no countdown has finished yet; the 1001 message sets "2".
        mGetCheckCodeTv.setTag("1");
    }

    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mCustomNavigationView.setOnNavigationRightButtonListener(this);

        mGetCheckCodeTv.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
    }

    @Override
    protected boolean isCheckUser() {
        return false;
    }

    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    @Override
    public void onRightButton(View v) {
        reset();
    }

    @Override
    public void onClick(View v) {
        // Only the get-code label and the submit button are handled here; clicks from any other
        // view go to the subclass.
        int viewId = v.getId();
        if (viewId == R.id.get_check_code_tv) {
            getCheckCode();
        } else if (viewId == R.id.submit_button) {
            submit();
        } else {
            onClickListener(v);
        }
    }

    /**
     * When the request succeeds, the progress indicator stays visible and the label stays
     * disabled. Only the countdown's 1001 message hides the indicator and re-enables the label, so
     * one code request locks the button for the whole countdown.
     */
    private void getCheckCode() {
        if (!checkGetCodeInner()) {
            return;
        }
        mCustomNavigationView.setLeftLittleProgressLayoutVisibility(View.VISIBLE);
        mMobileEdit.setEnabled(false);
        mGetCheckCodeTv.setEnabled(false);

        // Any earlier worker is stopped before a new one is created here on the UI thread.
        if (mRegisterWorker != null) {
            mRegisterWorker.stop();
            mRegisterWorker = null;
        }
        final RegisterWorker worker = new RegisterWorker(getApplicationContext());
        mRegisterWorker = worker;

        ThreadPool.queueWork(new Runnable() {
            @Override
            public void run() {
                // The task uses the captured local worker, so a later replacement of
                // mRegisterWorker does not change which worker this call runs on. Response code 0
                // counts as success; any other code counts as failure.
                int respondCode = (Integer) worker.invoke(
                        new Command((byte) 3, (short) 1), mMobileEdit
                                .getText().toString(), "1", false);
                final boolean result = respondCode == 0 ? true : false;
                final Activity activity = BaseForgetPasswordActivity.this;
                // If the activity is finishing, the result is dropped and no view is touched.
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMobileEdit.setEnabled(true);
                            if (result) {
                                // 等待接收验证码的状态时，获取验证码按钮 禁用，倒计时改为59秒
                                CustomToast.showShortText(activity,
                                        getString(R.string.smart_bra_biz_register_waitting_check_code));
                                startTimerThread();
                            } else {
                                mCustomNavigationView.setLeftLittleProgressLayoutVisibility(View.GONE);
                                mGetCheckCodeTv.setEnabled(true);
                                // With tag "2" (an earlier countdown has finished), a failure
                                // shows the re-get text; otherwise it shows the first-time text.
                                String tag = (String) mGetCheckCodeTv.getTag();
                                if ("2".equalsIgnoreCase(tag)) {
                                    mGetCheckCodeTv
                                            .setText(R.string.smart_bra_biz_forget_password_click_to_re_get_check_code);
                                } else {
                                    mGetCheckCodeTv.setText(R.string.smart_bra_biz_forget_password_click_to_get_check_code);
                                }
                                CustomToast.showShortText(activity,
                                        getString(R.string.smart_bra_biz_register_get_check_code_error_retry_again));
                            }
                        }
                    });
                }
            };
        });
    }

    /**
     * Every input is locked before the request. On success the screen closes. On failure, or on a
     * null response, every input is unlocked for another try.
     */
    private void submit() {
        if (!checkSubmitInner()) {
            return;
        }
        mCustomNavigationView.setLeftLittleProgressLayoutVisibility(View.VISIBLE);
        mMobileEdit.setEnabled(false);
        mCheckCodeEdit.setEnabled(false);
        mGetCheckCodeTv.setEnabled(false);
        mPasswordEdit.setEnabled(false);
        mRePasswordEdit.setEnabled(false);
        mSubmitButton.setEnabled(false);

        // The text is read here on the UI thread, so the pool task works on fixed copies and never
        // reads the views itself.
        final String mobile = mMobileEdit.getText().toString();
        final String checkCode = mCheckCodeEdit.getText().toString();
        final String password = mPasswordEdit.getText().toString();

        if (mRegisterWorker != null) {
            mRegisterWorker.stop();
            mRegisterWorker = null;
        }
        final RegisterWorker worker = new RegisterWorker(getApplicationContext());
        mRegisterWorker = worker;

        ThreadPool.queueWork(new Runnable() {
            @Override
            public void run() {
                final RespondData.Two<String, String> respondData = (RespondData.Two<String, String>) worker.invoke(
                        new Command((byte) 3, (short) 3), mobile,
                        checkCode, password);

                final Activity activity = BaseForgetPasswordActivity.this;
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null response is treated as a failure, the same as a non-zero
                            // code.
                            if (respondData != null && respondData.getRespondCode() == 0) {
                                CustomToast.showShortText(activity,
                                        getString(R.string.smart_bra_biz_forget_password_modify_success));
                                finish();
                            } else {
                                CustomToast.showShortText(activity,
                                        getString(R.string.smart_bra_biz_forget_password_modify_failed));
                                mCustomNavigationView.setLeftLittleProgressLayoutVisibility(View.GONE);
                                mMobileEdit.setEnabled(true);
                                mCheckCodeEdit.setEnabled(true);
                                mGetCheckCodeTv.setEnabled(true);
                                mPasswordEdit.setEnabled(true);
                                mRePasswordEdit.setEnabled(true);
                                mSubmitButton.setEnabled(true);
                            }
                        }
                    });
                }
            };
        });
    }

    /**
     * Does nothing while the progress indicator is visible. That covers any running request and,
     * after a code was sent, the whole countdown until 1001 hides it.
     */
    private void reset() {
        if (mCustomNavigationView.getLeftLittleProgressLayout().getVisibility() == View.VISIBLE) {
            return;
        }

        mCustomNavigationView.setLeftLittleProgressLayoutVisibility(View.GONE);
        mMobileEdit.setEnabled(true);
        mCheckCodeEdit.setEnabled(true);
        mGetCheckCodeTv.setEnabled(true);
        mPasswordEdit.setEnabled(true);
        mRePasswordEdit.setEnabled(true);
        mSubmitButton.setEnabled(true);
        mGetCheckCodeTv.setEnabled(true);
        // Returns the label to the first-time state, so the next failure shows the first-time
        // text.
        mGetCheckCodeTv.setTag("1");
        mGetCheckCodeTv.setText(R.string.smart_bra_biz_forget_password_click_to_get_check_code);

        TextUtils.clearText(mMobileEdit);
        TextUtils.clearText(mCheckCodeEdit);
        TextUtils.clearText(mPasswordEdit);
        TextUtils.clearText(mRePasswordEdit);
        // The worker and timer are stopped after the fields are cleared, so no later result or
        // tick finds the old request alive.
        if (mRegisterWorker != null) {
            mRegisterWorker.stop();
            mRegisterWorker = null;
        }
        if (mTimerThread != null) {
            mTimerThread.interrupt();
            mTimerThread = null;
        }
    }

    /**
     * Stops the worker and the countdown so neither keeps running for a destroyed screen. The
     * handler's weak reference also drops any message that was already queued.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRegisterWorker != null) {
            mRegisterWorker.stop();
            mRegisterWorker = null;
        }
        if (mTimerThread != null) {
            mTimerThread.interrupt();
            mTimerThread = null;
        }
    }

    /**
     * Shows one toast for the first failed rule. For example, "   " trims to empty and gets the
     * empty-mobile toast, and it is never passed to isMobile.
     */
    private boolean checkGetCodeInner() {
        boolean result = false;
        String mobile = mMobileEdit.getText().toString();
        if (Util.isNullOrEmpty(mobile) || Util.isNullOrEmpty(mobile.trim())) {
            CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_register_user_mobile_is_empty));
        } else if (!Util.isMobile(mobile)) {
            CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_register_user_mobile_is_illegal));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Checks in this order: mobile, password not blank, password legal, confirmation not blank,
     * confirmation legal, the two are equal, check code not blank. It stops with one toast at the
     * first failure. For example, "abc123" and "abc124" that both pass isPasswordLegal get the
     * not-equal toast.
     */
    private boolean checkSubmitInner() {
        boolean result = false;
        if (checkGetCodeInner()) {
            String pwd = mPasswordEdit.getText().toString();
            if (Util.isNullOrEmpty(pwd) || Util.isNullOrEmpty(pwd.trim())) {
                CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_register_user_password_is_illegal));
            } else if (!RegisterManager.isPasswordLegal(pwd)) {
                CustomToast.showShortText(getApplicationContext(),
                        getString(R.string.smart_bra_biz_register_user_password_is_illegal_re_tip));
            } else {
                String rePwd = mRePasswordEdit.getText().toString();
                if (Util.isNullOrEmpty(rePwd) || Util.isNullOrEmpty(rePwd.trim())) {
                    CustomToast.showShortText(getApplicationContext(),
                            getString(R.string.smart_bra_biz_register_user_ensure_password_is_illegal));
                } else if (!RegisterManager.isPasswordLegal(rePwd)) {
                    CustomToast.showShortText(getApplicationContext(),
                            getString(R.string.smart_bra_biz_register_user_password_is_illegal_re_tip));
                } else if (!rePwd.equals(pwd)) {
                    CustomToast.showShortText(getApplicationContext(),
                            getString(R.string.smart_bra_biz_register_user_password_and_ensure_password_is_not_equals));
                } else {
                    String checkCode = mCheckCodeEdit.getText().toString();
                    if (Util.isNullOrEmpty(checkCode) || Util.isNullOrEmpty(checkCode.trim())) {
                        CustomToast.showShortText(getApplicationContext(),
                                getString(R.string.smart_bra_biz_register_check_code_is_illegal));
                    } else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Receives clicks from any view other than the get-code label and the submit button.
     */
    public abstract void onClickListener(View v);

    /**
     * Keeps the activity only weakly, so a countdown thread that outlives the screen can't hold
     * it. Messages that arrive after the activity is finishing are ignored.
     */
    private static class LoadDataHandler extends Handler {

        private final WeakReference<BaseForgetPasswordActivity> mTarget;

        public LoadDataHandler(BaseForgetPasswordActivity activity) {
            mTarget = new WeakReference<BaseForgetPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BaseForgetPasswordActivity activity = mTarget.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                // countdown tick: msg.obj carries the remaining seconds
                case 1000: {
                    activity.mGetCheckCodeTv.setText(String.valueOf(msg.obj));
                    break;
                }
                // countdown finished
                case 1001: {
                    activity.mGetCheckCodeTv.setText(R.string.smart_bra_biz_forget_password_click_to_re_get_check_code);
                    activity.mGetCheckCodeTv.setEnabled(true);
                    // After this, a later failed code request shows the re-get text.
                    activity.mGetCheckCodeTv.setTag("2");
                    activity.mCustomNavigationView.setLeftLittleProgressLayoutVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
