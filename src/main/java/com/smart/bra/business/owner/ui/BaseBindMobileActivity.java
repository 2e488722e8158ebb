/*
 * Screen for binding a mobile number to the current user: the field starts with the user's bound
 * number, a check code is requested, and then the number and code are submitted. Both server calls
 * run on ThreadPool through lazily created workers and report back with runOnUiThread, while a
 * non-cancelable progress dialog stays up. After a code request succeeds, a TimerThread sends
 * countdown messages to LoadDataHandler, which updates the get-code text and re-enables it when
 * the countdown ends. onDestroy dismisses the dialog and stops both workers.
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
import com.selvolor.common.util.TextUtils;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.R;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.user.async.TimerThread;
import com.smart.bra.business.user.worker.register.RegisterWorker;
import com.smart.bra.business.user.worker.user.UserWorker;

import java.lang.ref.WeakReference;

public class BaseBindMobileActivity extends BaseActivity implements
        CustomNavigationView.OnNavigationLeftImageViewListener, View.OnClickListener {

    /**
     * Countdown length handed to TimerThread after a code is sent; the get-code text stays
     * disabled until the handler receives the end message.
     */
    private static final int TIME_OUT_ABOUT_GET_CHECK_CODE = 59;

    private TimerThread mTimerThread;

    private ProgressDialog mProgressDialog;

    private CustomNavigationView mCustomNavigationView;
    private EditText mUserInfoModifiEdit;
    private TextView mGetCheckCodeTv;
    private EditText mCheckCodeEdit;
    private Button mBindButton;

    /**
     * Receives TimerThread messages; the class is static and holds the activity weakly, so queued
     * messages do not keep the activity alive.
     */
    private LoadDataHandler mLoadDataHandler;

    private RegisterWorker mRegisterWorker;
    private UserWorker mUserWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_biz_bind_mobile_layout);

        // Order matters: views must be found before showViews fills the field and addListeners
        // attaches the click handlers.
        initParams();
        findViewById();
        showViews();
        addListeners();
    }

    private void initParams() {
        mLoadDataHandler = new LoadDataHandler(this);
    }

    /**
     * Interrupts any running countdown before starting a new one, so an older timer is asked to
     * stop before the new one posts to the same handler.
     */
    private void startTimerThread() {
        if (mTimerThread != null) {
            mTimerThread.interrupt();
            mTimerThread = null;
        }

        mTimerThread = new TimerThread(this, TIME_OUT_ABOUT_GET_CHECK_CODE, mLoadDataHandler);
        mTimerThread.start();
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mUserInfoModifiEdit = (EditText) findViewById(R.id.user_info_modifi_edit);
        mCheckCodeEdit = (EditText) findViewById(R.id.check_code_edit);
        mGetCheckCodeTv = (TextView) findViewById(R.id.get_check_code_tv);
        mBindButton = (Button) findViewById(R.id.bind_button);
    }

    private void showViews() {
        initProgressDialog();
        String initContent = getInitContent();
        mUserInfoModifiEdit.setText(initContent);
        TextUtils.setSelectionLast(mUserInfoModifiEdit);
    }

    private void initProgressDialog() {
        mProgressDialog = ProgressDialog.createProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mGetCheckCodeTv.setOnClickListener(this);
        mBindButton.setOnClickListener(this);
    }

    /**
     * The prefill comes from the cached user record for getUserId_2(), so an already bound number
     * appears ready for editing.
     */
    private String getInitContent() {
        User user = MobileManager.getInstance(this).getUser(getUserId_2());
        return user.getBindMobile();
    }

    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.get_check_code_tv) {
            getCheckCode();
        } else if (id == R.id.bind_button) {
            submit();
        }
    }

    private void submit() {
        submitBindMobileToServer();
    }

    private void getCheckCode() {

        boolean result = checkInner();

        if (!result) {
            return;
        }

        // Disabled before the request so repeated taps cannot queue a second one; it is re-enabled
        // only in the failure branch below or by the countdown end message.
        mGetCheckCodeTv.setEnabled(false);
        mProgressDialog.show();

        ThreadPool.queueWork(new Runnable() {
            @Override
            public void run() {
                RegisterWorker worker;
                // Creation and reading happen under the activity's lock, the same lock onDestroy
                // takes to stop and clear the worker, so the two do not interleave.
                synchronized (BaseBindMobileActivity.this) {
                    if (mRegisterWorker == null) {
                        mRegisterWorker = new RegisterWorker(getApplicationContext());
                    }
                    worker = mRegisterWorker;
                }
                // The boxed result is unboxed directly; 0 means success and any other code is
                // treated as failure.
                int errorCode = (Integer) worker.invoke(new Command((byte) 3,
                        (short) 1), mUserInfoModifiEdit.getText().toString(),
                        "1",
                        false);

                final boolean result = errorCode == 0 ? true : false;

                final Activity activity = BaseBindMobileActivity.this;

                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ProgressDialog.dismissProgressDialog(mProgressDialog);
                            if (result) {
                                CustomToast.showShortText(activity,
                                        getString(R.string.smart_bra_biz_user_modify_waitting_check_code));
                                startTimerThread();
                            } else {
                                mGetCheckCodeTv.setEnabled(true);

                                // Tag "2" is set by LoadDataHandler when a countdown finishes, so
                                // after a failed retry the text offers to get the code again
                                // rather than to get it.
                                String tag = (String) mGetCheckCodeTv.getTag();
                                if ("2".equalsIgnoreCase(tag)) {
                                    mGetCheckCodeTv.setText(R.string.smart_bra_biz_register_click_to_re_get_check_code);
                                } else {
                                    mGetCheckCodeTv.setText(R.string.smart_bra_biz_register_click_to_get_check_code);
                                }

                                CustomToast.showShortText(activity,
                                        getString(R.string.smart_bra_biz_user_modify_get_check_code_error_retry_again));
                            }
                        }
                    });
                }
            }
        });
    }

    private void submitBindMobileToServer() {

        boolean result = checkInner();

        if (!result) {
            return;
        }

        // Blank or whitespace-only codes such as "  " are rejected locally before any server call;
        // checkInner has already validated the number.
        String checkCode = mCheckCodeEdit.getText().toString();
        if (Util.isNullOrEmpty(checkCode) || Util.isNullOrEmpty(checkCode.trim())) {
            CustomToast.showShortText(getApplicationContext(), getString(R.string.smart_bra_biz_user_modify_check_code_is_illegal));
            return;
        }

        mProgressDialog.show();

        // Unlike mRegisterWorker, this worker is created on the UI thread before the task is
        // queued, and the task captures it in a final local.
        if (mUserWorker == null) {
            mUserWorker = new UserWorker(getApplicationContext());
        }
        final UserWorker userWorker = mUserWorker;
        ThreadPool.queueWork(new Runnable() {
            @Override
            public void run() {
                final int errorCode = (Integer) userWorker.invoke(new Command((byte) 2,
                        (short) 11),
                        mUserInfoModifiEdit.getText().toString(),
                        mCheckCodeEdit.getText().toString()
                );

                final Activity activity = BaseBindMobileActivity.this;

                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // On success the dialog is left showing and finish() runs, and
                            // onDestroy dismisses it; the failure branches dismiss it here so the
                            // user can try again.
                            if (errorCode == 0) {
                                CustomToast.showShortText(activity,
                                        getString(R.string.smart_bra_biz_user_modify_bind_mobile_success));
                                finish();
                            } else if (errorCode == 3045) {
                                // 该手机号已被绑定
                                CustomToast.showShortText(activity,
                                        getString(R.string.smart_bra_biz_user_modify_bind_mobile_is_allready_exists));
                                ProgressDialog.dismissProgressDialog(mProgressDialog);
                            } else {
                                CustomToast.showShortText(activity,
                                        getString(R.string.smart_bra_biz_user_modify_bind_mobile_failed));
                                ProgressDialog.dismissProgressDialog(mProgressDialog);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks the number field: blank or whitespace-only input shows the empty message, otherwise
     * Util.isMobile decides; each failure shows its own toast and returns false.
     */
    private boolean checkInner() {
        boolean result = false;
        String info = mUserInfoModifiEdit.getText().toString();
        if (Util.isNullOrEmpty(info) || Util.isNullOrEmpty(info.trim())) {
            CustomToast.showShortText(this, getString(R.string.smart_bra_biz_user_modify_bind_mobile_is_empty));
            result = false;
        } else if (!Util.isMobile(info)) {
            CustomToast.showShortText(this, getString(R.string.smart_bra_biz_user_modify_user_mobile_is_illegal));
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ProgressDialog.dismissProgressDialog(mProgressDialog);
        mProgressDialog = null;

        // Takes the same lock as the get-code task, so this null check and stop do not interleave
        // with that task's lazy creation.
        synchronized (this) {
            if (mRegisterWorker != null) {
                mRegisterWorker.stop();
                mRegisterWorker = null;
            }
        }

        // Results of tasks still running after this are not shown, because each task checks
        // isFinishing before posting to the UI thread.
        if (mUserWorker != null) {
            mUserWorker.stop();
            mUserWorker = null;
        }
    }

    private static class LoadDataHandler extends Handler {

        private final WeakReference<BaseBindMobileActivity> mTarget;

        public LoadDataHandler(BaseBindMobileActivity activity) {
            mTarget = new WeakReference<BaseBindMobileActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages that arrive after the activity has been collected or is finishing are
            // dropped, because their views are no longer shown.
            final BaseBindMobileActivity activity = mTarget.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                // 倒计时剩余秒数
                case 1000:
                    // The text is String.valueOf(msg.obj), so whatever value the timer sends is
                    // shown directly while the text stays disabled.
                    activity.mGetCheckCodeTv.setText(String.valueOf(msg.obj));
                    break;
                // 倒计时结束
                case 1001:
                    activity.mGetCheckCodeTv.setText(R.string.smart_bra_biz_register_click_to_re_get_check_code);
                    activity.mGetCheckCodeTv.setEnabled(true);
                    // Tag "2" records that a code was already requested; getCheckCode's failure
                    // branch reads it back to choose the get-again text.
                    activity.mGetCheckCodeTv.setTag("2");
                    activity.mCustomNavigationView.setLeftLittleProgressLayoutVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
