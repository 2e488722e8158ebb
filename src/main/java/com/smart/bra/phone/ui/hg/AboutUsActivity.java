/*
 * Phone version of the shared about-us screen. This subclass ignores view clicks.
 */
package com.smart.bra.phone.ui.hg;

import android.view.View;

import com.smart.bra.business.user.ui.BaseAboutUsActivity;

public class AboutUsActivity extends BaseAboutUsActivity {

	@Override
	public void onClickListener(View view) {
	}

}
