/*
 * Phone registration screen: its click hook opens the registration protocol screen when the
 * protocol text view is tapped and does nothing for any other view.
 */
package com.smart.bra.phone.ui.asld;

import android.content.Intent;
import android.view.View;

import com.smart.bra.business.owner.ui.BaseRegisterActivity;
import com.smart.bra.phone.R;
import com.smart.bra.phone.ui.hg.RegisterProtocolActivity;

/**
 * <p>
 * 用户注册界面（PHONE版）
 * </p>
 * 
 */
public class RegisterActivity extends BaseRegisterActivity {

    @Override
    public void onClickListener(View v) {
        if (v.getId() == R.id.register_protocal_textview) {
            Intent registerProtocalIntent = new Intent();
            registerProtocalIntent.setClass(this, RegisterProtocolActivity.class);
            startActivity(registerProtocalIntent);
        }
    }

}
