/*
 * Reset password screen that inherits everything and handles no extra clicks.
 */
package com.smart.bra.phone.ui.hg;

import android.view.View;

import com.smart.bra.business.user.ui.BaseResetPasswordActivity;

/**
 * 重置密码界面
 */
public class ResetPasswordActivity extends BaseResetPasswordActivity {

    @Override
    public void onClickListener(View v) {

    }
}
