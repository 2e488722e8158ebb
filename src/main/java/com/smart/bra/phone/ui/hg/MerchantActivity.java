/*
 * Merchant menu with four rows, each opening its own screen: event release, release review,
 * sequence code verification and withdrawals. A back arrow finishes the menu. onCreate inflates
 * the layout, binds the views, then registers this activity as click listener for every row and
 * for the navigation bar. onClick dispatches on the clicked view's id to one handler per row, and
 * each handler starts its activity with an intent that carries no extras.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.phone.R;

public class MerchantActivity extends BaseActivity implements View.OnClickListener,
        CustomNavigationView.OnNavigationLeftImageViewListener {

    private CustomNavigationView mCustomNavigationView;
    private RelativeLayout       mReleaseEventLayout;
    private RelativeLayout       mReleaseEventAndReviewLayout;
    private RelativeLayout       mSequenceCodeVerificationLayout;
    private RelativeLayout       mWithDrawalsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.hg_uws_phone_merchant_layout);

        findViewById();

        showViews();

        addListeners();
    }

    private void findViewById() {

        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);

        mReleaseEventLayout = (RelativeLayout) findViewById(R.id.release_event_layout);

        mReleaseEventAndReviewLayout = (RelativeLayout) findViewById(R.id.release_event_and_review_layout);

        mSequenceCodeVerificationLayout = (RelativeLayout) findViewById(R.id.sequence_code_verification_layout);

        mWithDrawalsLayout = (RelativeLayout) findViewById(R.id.with_drawals_layout);

    }

    private void showViews() {

    }

    /**
     * Must run after findViewById, because the listeners are set on the fields it assigns.
     */
    private void addListeners() {

        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);

        mReleaseEventLayout.setOnClickListener(this);

        mReleaseEventAndReviewLayout.setOnClickListener(this);

        mSequenceCodeVerificationLayout.setOnClickListener(this);

        mWithDrawalsLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Only the four rows registered in addListeners reach here; any other id falls through
        // with no action.
        int viewId = v.getId();
        if (viewId == R.id.release_event_layout) {

            handlerReleaseEventEvent();

        } else if (viewId == R.id.release_event_and_review_layout) {

            handlerReleaseEventAndReviewEvent();

        } else if (viewId == R.id.sequence_code_verification_layout) {

            handlerSequenceCodeVerificationEvent();

        } else if (viewId == R.id.with_drawals_layout) {

            handlerWithDrawalsEvent();

        }
    }

    /**
     * The back arrow closes the menu.
     */
    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    private void handlerReleaseEventEvent() {
        Intent intent = new Intent(this, MerchantReleaseEventActivity.class);
        
        startActivity(intent);
    }

    private void handlerReleaseEventAndReviewEvent() {
        Intent intent = new Intent(this, MerchantReleaseEventReviewActivity.class);
        
        startActivity(intent);
    }

    private void handlerSequenceCodeVerificationEvent() {
        Intent intent = new Intent(this, SequenceCodeActivity.class);

        startActivity(intent);
    }

    private void handlerWithDrawalsEvent() {
        Intent intent = new Intent(this, WithDrawalsActivity.class);

        startActivity(intent);
    }

}
