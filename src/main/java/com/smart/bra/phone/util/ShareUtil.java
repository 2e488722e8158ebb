/*
 * Opens the ShareSDK one-key share panel for a title, cover image and link, and tells the caller
 * whether the panel was shown.
 */
package com.smart.bra.phone.util;

import android.app.Activity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selvolor.common.util.Util;

public class ShareUtil {

    public static boolean share(Activity activity, String title, String coverUrl, String openUrl, String siteHomeUrl) {
        boolean isSuccess = false;
        
        // Returns false without doing anything when off the UI thread or when the activity is null
        // or finishing. A true result only means the panel was opened, not that anything was
        // shared.
        if ((Util.isUiThread()) && (activity != null) && (!activity.isFinishing())) {
            ShareSDK.initSDK(activity);
            OnekeyShare oks = new OnekeyShare();
            
            oks.setTitle(title);
            oks.setSilent(true);
            
            oks.setTitleUrl(openUrl);
            
            oks.setText(title);

            oks.setImageUrl(coverUrl);

            oks.setUrl(openUrl);
            
            oks.setComment("Sample -- Comment");

            // The site name is the app's own label, read through the package manager.
            oks.setSite(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());

            oks.setSiteUrl(siteHomeUrl);

            // Execute the share
            oks.show(activity);
            
            isSuccess = true;
        }
        
        return isSuccess;
    }
    
}
