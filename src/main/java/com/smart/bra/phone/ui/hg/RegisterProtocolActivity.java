/*
 * Reuses BaseRegisterProtocolActivity unchanged, except that its onClickListener hook does
 * nothing.
 */
package com.smart.bra.phone.ui.hg;

import android.view.View;

import com.smart.bra.business.user.ui.BaseRegisterProtocolActivity;

public class RegisterProtocolActivity extends BaseRegisterProtocolActivity {

    @Override
    public void onClickListener(View v) {
        // do nothing
    }

}
