/*
 * Phone discovery home that opens the city switch, search and classification screens. It also
 * takes over the back key: one press only shows a toast, and a second press within two seconds
 * exits the whole application. mExitTime carries the time of the last warning from one key event
 * to the next.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;
import android.view.KeyEvent;

import com.selvolor.widget.view.dialog.CustomToast;
import com.smart.bra.business.discovery.ui.BaseDiscoveryActivity;
import com.smart.bra.business.entity.Classification;
import com.smart.bra.business.enums.EventType;
import com.smart.bra.phone.R;
import com.smart.bra.phone.ui.asld.PhoneSearchFragmentActivity;

public class DiscoveryActivity extends BaseDiscoveryActivity {

    /**
     * Time in milliseconds of the last back-key warning. Because it starts at 0, the first press
     * always lands in the warning branch.
     */
    private long mExitTime = 0;

    @Override
    protected void startCitySwitchActivity() {
        Intent intent = new Intent(DiscoveryActivity.this, CitySwitchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void startSearchEventUi() {
        Intent intent = new Intent();
        intent.putExtra("TYPE", 0);
        // Discovery search is unfiltered, so EventType.Default's value is sent where
        // ClassificationActivity sends a specific type.
        intent.putExtra("EVENT_TYPE", EventType.Default.value());
        intent.setClass(DiscoveryActivity.this, PhoneSearchFragmentActivity.class);
        startActivity(intent);
    }

    @Override
    protected void startClassificationActivity(Classification selectedItem) {
        Intent intent = new Intent();
        intent.putExtra("CLASSIFICATION", selectedItem);
        intent.setClass(DiscoveryActivity.this, ClassificationActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back pressed twice within 2 seconds exits the app
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a warning at t=10000 followed by a press at t=11500 gives 1500, which is
            // not above 2000, so the app exits. A press at t=12500 gives 2500, so the warning
            // shows again and the timer restarts.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                CustomToast.makeText(getApplicationContext(), R.string.smart_bra_biz_back_again_to_exit_app, 0).show();
                mExitTime = System.currentTimeMillis();
            } else {
                getBaseApplication().exit();
            }
            // Back is consumed in both branches, so it never reaches the superclass handler.
            result = true;
        } else {
            // Keys other than a back key-down go to the superclass as usual.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
