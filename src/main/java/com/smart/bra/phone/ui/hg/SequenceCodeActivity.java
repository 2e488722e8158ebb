/*
 * Submits a verification code typed by the user and shows the outcome on a separate screen. The
 * verify button reads the input and rejects an empty code with a toast. Otherwise it shows a
 * non-cancelable progress dialog, disables the button and runs an OrderPayWorker call on the
 * shared ThreadPool. The boolean result is passed back on the UI thread to
 * VerificationResultActivity as 1 or 0. The worker is kept in a field so a newer request or
 * onDestroy can stop it.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.merchant.worker.OrderPayWorker;
import com.smart.bra.phone.R;

/**
 * 输入核销码界面
 */
public class SequenceCodeActivity extends BaseActivity implements View.OnClickListener,
        CustomNavigationView.OnNavigationLeftImageViewListener {

    private CustomNavigationView mCustomNavigationView;
    private EditText mInputEdit;
    private Button mVerificationButton;

    /**
     * The worker for the latest submission. It is stopped and replaced on each new submission and
     * stopped in onDestroy.
     */
    private OrderPayWorker mOrderPayWorker;
    private ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hg_uws_phone_sequence_code_layout);
        findViewById();
        showViews();
        addListeners();
    }

    /**
     * 从XML中寻找控件
     */
    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);

        mInputEdit = (EditText)findViewById(R.id.input_edit);
        mVerificationButton = (Button) findViewById(R.id.verification_button);
    }

    /**
     * UI赋值方法调用
     */
    private void showViews() {
        initProgressDialog();
    }

    private void initProgressDialog() {
        mProgressDialog = ProgressDialog.createProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * View点击事件
     */
    private void addListeners(){
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mVerificationButton.setOnClickListener(this);
    }

    /**
     * View 点击方法
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.verification_button){ // 核销
            submitVerificationToServer(mInputEdit.getText().toString());
        }
    }

    /**
     * 提交给服务器
     */
    private void submitVerificationToServer(final String orderSequence){
        // An empty code never reaches the worker; only a toast is shown.
        if(Util.isNullOrEmpty(orderSequence)){
            CustomToast.showShortText(this, getString(R.string.smart_bra_biz_verification_code_is_empty));
        } else {
            mProgressDialog.show();
            // The button stays disabled until the result is posted back, so repeated taps cannot
            // queue overlapping submissions.
            mVerificationButton.setEnabled(false);
            if (null != mOrderPayWorker) {
                // An earlier worker is stopped before a new one is created.
                mOrderPayWorker.stop();
                mOrderPayWorker = null;
            }
            // Created and stored in the field on the UI thread, so onDestroy can stop it.
            final OrderPayWorker worker = new OrderPayWorker(getApplicationContext());
            mOrderPayWorker = worker;
            ThreadPool.queueWork(new Runnable() {
                @Override
                public void run() {
                    // Runs on a ThreadPool thread and uses the local worker reference, so it keeps
                    // the worker it started with even if the field is later replaced.
                    final boolean result = (Boolean) worker.invoke(new Command((byte) 7, (short) 2), orderSequence);
                    // Once the activity is finishing, no UI update or navigation happens.
                    if (SequenceCodeActivity.this != null && !SequenceCodeActivity.this.isFinishing()) {
                        SequenceCodeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialog.dismissProgressDialog(mProgressDialog);
                                mVerificationButton.setEnabled(true);
                                Intent intent = new Intent(SequenceCodeActivity.this, VerificationResultActivity.class);
                                // The result screen receives 1 for success and 0 for failure under
                                // the "RESULT" extra. This screen stays open behind it.
                                intent.putExtra("RESULT",result ? 1 : 0);
                                SequenceCodeActivity.this.startActivity(intent);
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * 左边返回键监听
     * @param v View
     */
    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog and stopping the worker here keep neither alive after the activity
        // is gone.
        ProgressDialog.dismissProgressDialog(mProgressDialog);
        if (null != mOrderPayWorker) {
            mOrderPayWorker.stop();
            mOrderPayWorker = null;
        }
    }
}
