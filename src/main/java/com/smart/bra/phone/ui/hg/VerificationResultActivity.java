/*
 * Shows the outcome of a verification given as the int RESULT extra: 0 picks the failure title,
 * image and text, and any other value picks the success ones. The screen returns to
 * MerchantActivity either when the back text is tapped or when a runnable, posted in showViews,
 * fires five seconds later. onDestroy removes that runnable so it cannot fire afterwards.
 */
package com.smart.bra.phone.ui.hg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.phone.R;

import java.lang.ref.WeakReference;

public class VerificationResultActivity extends BaseActivity implements View.OnClickListener {

    private CustomNavigationView mCustomNavigationView;
    private ImageView mVerificationResultIv;
    private TextView mVerificationResultTv;
    private TextView mBackToUiTv;

    /**
     * -1 marks an absent extra and getIntents rejects it, so from then on the value is 0 for
     * failure or anything else for success.
     */
    private int mVerificationResult = -1;

    private Handler mHandler;
    private CustomRunnable mCustomRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hg_uws_phone_verification_layout);

        this.getIntents();
        this.findViewById();
        this.showViews();
        this.addListeners();
    }

    private void getIntents() {
        mVerificationResult = this.getIntent().getIntExtra("RESULT", -1);
        if (mVerificationResult == -1) {
            throw new IllegalArgumentException("mVerificationResult is wrong, mVerificationResult: " + mVerificationResult);
        }
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) this.findViewById(R.id.custom_navigation_layout);
        mVerificationResultIv = (ImageView) this.findViewById(R.id.verification_result_iv);
        mVerificationResultTv = (TextView) this.findViewById(R.id.verification_result_tv);
        mBackToUiTv = (TextView) this.findViewById(R.id.back_to_ui_tv);
    }

    private void showViews() {
        // The Handler is created here on the UI thread, so the delayed runnable runs there too.
        mHandler = new Handler();
        mCustomRunnable = new CustomRunnable(this);

        mCustomNavigationView.setCenterTextViewContent((mVerificationResult == 0) ? this
                .getString(R.string.smart_bra_biz_nav_title_verification_failed) : this
                .getString(R.string.smart_bra_biz_nav_title_verification_success));

        mVerificationResultIv
                .setImageResource((mVerificationResult == 0) ? R.drawable.smart_bra_biz_with_drawals_failed_bg : R.drawable.smart_bra_biz_with_drawals_success_bg);
        mVerificationResultTv.setText((mVerificationResult == 0) ? R.string.smart_bra_biz_verification_not_exists : R.string.smart_bra_biz_verification_success);

        // 5000 ms: without a tap, the screen leaves by itself after five seconds.
        mHandler.postDelayed(mCustomRunnable, 5000);
    }

    private void addListeners() {
        mBackToUiTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_to_ui_tv) {
            this.startMerchantActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacks(mCustomRunnable);
        }
    }

    private void startMerchantActivity() {
        Intent intent = new Intent(this, MerchantActivity.class);
        // CLEAR_TOP removes activities above an existing MerchantActivity in the task, and finish
        // closes this one, so pressing back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);

        this.finish();
    }

    /**
     * Holds the activity weakly and skips the jump once it is finishing, so a tap that already
     * left the screen is not followed by a second MerchantActivity launch.
     */
    private class CustomRunnable implements Runnable {
        private final WeakReference<VerificationResultActivity> mTarget;

        public CustomRunnable(final VerificationResultActivity activity) {
            mTarget = new WeakReference<VerificationResultActivity>(activity);
        }

        @Override
        public void run() {
            final Activity activity = mTarget.get();
            if ((activity != null) && !activity.isFinishing()) {
                VerificationResultActivity.this.startMerchantActivity();
            }
        }
    }

}
