/*
 * Reuses the shared password screen; its onClickListener is empty, so clicks passed to it have no
 * effect here.
 */
package com.smart.bra.phone.ui.asld;

import android.view.View;

import com.smart.bra.business.owner.ui.BaseModifyPasswordActivity;

public class ModifyPasswordActivity extends BaseModifyPasswordActivity
{

    @Override
    public void onClickListener(View v)
    {

    }
}
