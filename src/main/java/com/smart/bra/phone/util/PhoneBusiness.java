/*
 * Opens the login screen with "LAUNCHER_TYPE" set to 1, optionally showing a please-login toast
 * first.
 */
package com.smart.bra.phone.util;

import android.app.Activity;
import android.content.Intent;

import com.selvolor.common.util.Util;
import com.selvolor.widget.view.dialog.CustomToast;
import com.smart.bra.phone.R;
import com.smart.bra.phone.ui.asld.LoginActivity;

public class PhoneBusiness {

    public static void startLoginActivity(Activity activity, boolean isNeedToast) {
        // Called off the UI thread, it does nothing, giving neither a login screen nor an error.
        if (Util.isUiThread()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("LAUNCHER_TYPE", 1);

            if (isNeedToast) {
                CustomToast.showShortText(activity,
                        activity.getString(R.string.smart_bra_biz_event_detail_please_login_first));
            }

            activity.startActivity(intent);
        }
    }

}
