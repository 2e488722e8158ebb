/*
 * Feedback screen built on BaseFeedBackActivity; its onClickListener hook has an empty body, so
 * clicks routed there do nothing.
 */
package com.smart.bra.phone.ui.hg;

import android.view.View;

import com.smart.bra.business.user.ui.BaseFeedBackActivity;

public class FeedBackActivity extends BaseFeedBackActivity {
    
	@Override
	public void onClickListener(View v){
	}
	

}
