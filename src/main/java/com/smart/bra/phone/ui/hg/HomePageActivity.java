/*
 * Home screen that sends both left navigation controls to MineActivity and opens event details
 * with detail type 0. It requires two back presses within two seconds to exit the app.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.selvolor.widget.view.dialog.CustomToast;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.home.ui.BaseHomePageActivity;
import com.smart.bra.phone.R;

public class HomePageActivity extends BaseHomePageActivity {
    
    /**
     * Time in ms of the last back press that showed the exit toast; 0 means no press yet.
     */
    private long mExitTime = 0;
    
    @Override
    public void onLeftImageView(View v) {
        startMineActivity();
    }
    
    @Override
    public void onLeftTextView(View v) {
        startMineActivity();
    }
    
    private void startMineActivity() {
        Intent intent = new Intent(this, MineActivity.class);
        startActivity(intent);
    }
    
    
    @Override
    protected void startEventDetailRegistrationActivity(Event event) {
        Intent intent = new Intent(this, EventDetailRegistrationActivity.class);
        
        intent.putExtra("EVENT", event);
        intent.putExtra("EVENT_DTAIL_TYPE", 0);
        
        startActivity(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // With mExitTime at 0, a press at 10,000 ms is more than 2,000 ms later, so it toasts
            // and stores 10,000. A press at 12,000 is exactly 2,000 ms later, which is not
            // strictly greater, so it exits.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                
                CustomToast.makeText(getApplicationContext(), R.string.smart_bra_biz_back_again_to_exit_app, Toast.LENGTH_SHORT).show();
                
                mExitTime = System.currentTimeMillis();
                
            } else {                
                getBaseApplication().exit();
            }            
            
            // Returning true consumes the key, so the default back handling never closes just this
            // screen.
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
