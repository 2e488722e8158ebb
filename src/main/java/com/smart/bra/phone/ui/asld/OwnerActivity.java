/*
 * Phone-side owner screen that supplies concrete destinations for the base class's start hooks.
 * Each hook opens one activity with an explicit intent, and the battery hook passes the percent
 * string along as an extra. The back key is intercepted so that one press only shows a toast, and
 * a second press within two seconds exits the whole application.
 */
package com.smart.bra.phone.ui.asld;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selvolor.widget.view.dialog.CustomToast;
import com.smart.bra.business.owner.ui.BaseOwnerActivity;
import com.smart.bra.phone.R;

/**
 * <p>
 * 我的界面
 * </p>
 * 
 */
public class OwnerActivity extends BaseOwnerActivity {

    /**
     * Time in milliseconds of the last back press that showed the toast. It starts at zero, so the
     * first press always falls outside the two-second window.
     */
    private long mExitTime = 0;

    @Override
    protected void startMineAttentionActivity() {
        Intent myAttentionIntent = new Intent(this, MineAttentionActivity.class);
        startActivity(myAttentionIntent);
    }

    @Override
    protected void startBroochElectricActivity(String percent) {

        Intent broochElectricIntent = new Intent(this, BroochElectricActivity.class);
        // The receiving screen must read the percent under this same BATTERY_PERCENT key.
        broochElectricIntent.putExtra("BATTERY_PERCENT", percent);
        startActivity(broochElectricIntent);

    }

    @Override
    protected void startBwhActivity() {
        Intent broochAdvertisementSettingIntent = new Intent(this, BwhActivity.class);
        startActivity(broochAdvertisementSettingIntent);
    }

    @Override
    protected void startSettingActivity() {
        Intent settingIntent = new Intent(this, SettingActivity.class);
        startActivity(settingIntent);
    }

    @Override
    protected void startUserSettingActivity() {
        Intent userSettingIntent = new Intent(this, UserSettingActivity.class);
        startActivity(userSettingIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: a toast is shown at t, then the next press comes at t+1500, a difference of
            // 1500 ≤ 2000, so the app exits. If the next press comes at t+2500, the toast shows
            // again and the window restarts from that press.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                CustomToast.makeText(getApplicationContext(),
                        R.string.smart_bra_biz_back_again_to_exit_app, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                getBaseApplication().exit();
            }
            // Returning true consumes the back key, so the default handling never finishes this
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
