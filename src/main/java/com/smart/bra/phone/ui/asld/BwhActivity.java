/*
 * Supplies the base BWH screen with the step that opens AddBwhActivity for a result, using request
 * code 0.
 */
package com.smart.bra.phone.ui.asld;

import android.content.Intent;

import com.smart.bra.business.owner.ui.BaseBwhActivity;

public class BwhActivity extends BaseBwhActivity {

    @Override
    protected void startAddBwhActivity() {
        startActivityForResult(new Intent(this, AddBwhActivity.class), 0);
    }
}
