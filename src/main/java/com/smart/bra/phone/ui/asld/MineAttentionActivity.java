/*
 * Supplies the screens that the shared attention list opens: tapping an attention starts
 * AttentionMemberInfoAcitivity with it as the ATTENTION extra, and adding one starts
 * AddAttentionMemberActivity with request code 0.
 */
package com.smart.bra.phone.ui.asld;

import android.content.Intent;

import com.smart.bra.business.entity.Attention;
import com.smart.bra.business.owner.ui.BaseMineAttentionActivity;

public class MineAttentionActivity extends BaseMineAttentionActivity
{

    @Override
    protected void startAttentionMemberInfoAcitivity(Attention attention)
    {
        Intent intent = new Intent(this, AttentionMemberInfoAcitivity.class);
        intent.putExtra("ATTENTION", attention);
        startActivity(intent);
    }

    @Override
    protected void startAddAttentionMemberActivity()
    {
        this.startActivityForResult(new Intent(this, AddAttentionMemberActivity.class), 0);
    }

}
