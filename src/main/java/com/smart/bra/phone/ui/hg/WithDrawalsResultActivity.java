/*
 * Shows the outcome of a withdrawal attempt, taken from the "RESULT" int extra, and returns the
 * user to MerchantActivity. The return happens when the back text is tapped, or on its own five
 * seconds after the screen is built. onCreate runs in a fixed order: read the extra, look up the
 * views, fill them, then attach the click listener, because showViews needs the views found first.
 * The automatic return is a delayed runnable posted on a Handler and removed again in onDestroy.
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

public class WithDrawalsResultActivity extends BaseActivity implements View.OnClickListener {

    private CustomNavigationView mCustomNavigationView;
    private ImageView mWithDrawalsResultIv;
    private TextView mWithDrawalsResultTv;
    private TextView mBackToWithDrawalsTv;
    /**
     * Created in showViews on the UI thread and kept as a field so that onDestroy can cancel the
     * pending runnable.
     */
    private Handler mHandler;
    private CustomRunnable mCustomRunnable;

    // -1: unknown, 0: failed, anything else: success
    private int mWithDrawalsResult = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hg_uws_phone_with_drawals_success_layout);

        getIntents();

        findViewById();

        showViews();

        addListeners();
    }

    private void getIntents() {
        // A missing extra comes back as -1 and is rejected with an exception, so the screen never
        // shows an undecided state. 0 picks the failed title, image and text, and any other value,
        // for example 1, picks the success ones.
        mWithDrawalsResult = getIntent().getIntExtra("RESULT", -1);
        if (mWithDrawalsResult == -1) {
            throw new IllegalArgumentException(
                "mWithDrawalsResult is wrong, mWithDrawalsResult: " + mWithDrawalsResult);
        }
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mWithDrawalsResultIv = (ImageView) findViewById(R.id.with_drawals_result_iv);
        mWithDrawalsResultTv = (TextView) findViewById(R.id.with_drawals_result_tv);
        mBackToWithDrawalsTv = (TextView) findViewById(R.id.back_to_with_drawals_tv);
    }

    private void showViews() {
        mHandler = new Handler();
        mCustomRunnable = new CustomRunnable(this);

        mCustomNavigationView.setCenterTextViewContent(mWithDrawalsResult == 0
                ? getString(R.string.smart_bra_biz_nav_title_verification_failed) : getString(
                R.string.smart_bra_biz_nav_title_verification_success));

        mWithDrawalsResultIv.setImageResource(mWithDrawalsResult == 0 ?
                R.drawable.smart_bra_biz_with_drawals_failed_bg : R.drawable.smart_bra_biz_with_drawals_success_bg);

        mWithDrawalsResultTv.setText(mWithDrawalsResult == 0 ?
                R.string.smart_bra_biz_with_drawals_failed : R.string.smart_bra_biz_with_drawals_success);

        // The 5000 ms delay starts here. If the user taps back sooner, finish() makes the runnable
        // skip through its isFinishing check, and onDestroy removes it.
        mHandler.postDelayed(mCustomRunnable, 5000);
    }

    private void addListeners() {
        mBackToWithDrawalsTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_to_with_drawals_tv) {
            startWithDrawalsActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            // Without this removal the runnable could still start MerchantActivity after this
            // screen has been destroyed.
            mHandler.removeCallbacks(mCustomRunnable);
        }
    }

    private void startWithDrawalsActivity() {
        Intent intent = new Intent(this, MerchantActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if MerchantActivity is already in the back stack, the
        // activities above it are cleared instead of a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    private class CustomRunnable implements Runnable {
        /**
         * The activity is reached through a weak reference, and run does nothing once that
         * reference is cleared.
         */
        private final WeakReference<WithDrawalsResultActivity> mTarget;

        public CustomRunnable(WithDrawalsResultActivity activity) {
            this.mTarget = new WeakReference<WithDrawalsResultActivity>(activity);
        }

        @Override
        public void run() {
            Activity activity = mTarget.get();
            // Skips the navigation when the activity is already finishing, for example after a tap
            // on back has already called finish().
            if (activity != null && !activity.isFinishing()) {
                startWithDrawalsActivity();
            }
        }
    }

}
