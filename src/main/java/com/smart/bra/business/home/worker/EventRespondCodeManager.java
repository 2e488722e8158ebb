/*
 * Maps an event respond code to a localized message from the app resources: zero gives the success
 * text, one specific negative code the network text, and every other code the failure text.
 */
package com.smart.bra.business.home.worker;

import android.content.Context;
import android.content.res.Resources;

import com.smart.bra.business.R;

public class EventRespondCodeManager {

    public static String getRespondContent(Context ctx, int errorCode) {
        String respondContent = null;
        Resources res = ctx.getResources();
        switch(errorCode) {
            case 0 :
                respondContent = res.getString(R.string.smart_bra_biz_event_respond_content_Operator_success);
                break;
            // 网络不可用
            case -2147483639 :
                respondContent = res.getString(R.string.smart_bra_biz_event_respond_content_network_un_available);
                break;
            default :
                // Any code not listed, positive or negative, lands here, for example 7 or -1.
                respondContent = res.getString(R.string.smart_bra_biz_event_respond_content_operator_failed);
                break;
        }
        return respondContent;
    }
}
