/*
 * Main review screen built on BaseReviewActivity, adding app-specific navigation and login gating.
 * Both navigation-bar actions open MineActivity. Event taps open EventDetailRegistrationActivity
 * with the event and a detail type. A double back press within two seconds exits the whole app.
 * Praising an event requires a non-visitor user.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.selvolor.common.enums.UserType;
import com.selvolor.widget.view.dialog.CustomToast;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.review.ui.BaseReviewActivity;
import com.smart.bra.phone.R;
import com.smart.bra.phone.util.PhoneBusiness;

public class ReviewActivity extends BaseReviewActivity {

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint.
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

    private void startMineActivity(){
        Intent intent = new Intent(this, MineActivity.class);
        startActivity(intent);
    }

    @Override
    protected void startEventDetailRegistrationActivity(Event event) {
        Intent intent = new Intent(this,EventDetailRegistrationActivity.class);
        intent.putExtra("EVENT", event);
        // The detail screen receives the event as the "EVENT" extra together with a detail type of
        // 1.
        intent.putExtra("EVENT_DTAIL_TYPE", 1);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // A press more than 2000 ms after the last hint shows the hint again and restarts the
            // window. A press within the window exits the application.
            if((System.currentTimeMillis() - mExitTime) > 2000){
                CustomToast.makeText(getApplicationContext(), R.string.smart_bra_biz_back_again_to_exit_app, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                getBaseApplication().exit();
            }
            // Consumes the back key, so the default finish never runs for this screen.
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean hasAuthBeforePraiseEvent(){
        boolean isAuth = true;
        UserType userType = getUserType();
        // Visitors are sent to login and the praise is refused; all other user types may praise.
        if(userType == UserType.Visitor){
            PhoneBusiness.startLoginActivity(this,true);
            isAuth = false;
        }
        return isAuth;
    }
}
