/*
 * Reuses the inherited protocol screen and leaves onClickListener empty, so clicks routed there do
 * nothing.
 */
package com.smart.bra.phone.ui.hg;

import android.view.View;

import com.smart.bra.business.user.ui.BaseUserAlipayProtocolActivity;

public class UserAlipayProtocolActivity extends BaseUserAlipayProtocolActivity {

    @Override
    public void onClickListener(View v) {
    }

}
