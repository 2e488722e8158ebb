/*
 * Calls RouteManager.link on a named background thread and tells a weakly held callback whether
 * the call returned 0.
 */
package com.smart.bra.business.user.async;

import android.content.Context;

import com.selvolor.common.core.Action;
import com.selvolor.common.log.Logger;
import com.smart.bra.business.route.RouteManager;

import java.lang.ref.WeakReference;

public class LoadRouteInfoThread extends Thread {

    private static final String TAG = "LoadRouteInfoThread";

    private Context mContext;
    /**
     * Weak reference: if the callback is collected before the thread starts, link is never called.
     */
    private WeakReference<Action.One<Boolean>> mActionRef;

    public LoadRouteInfoThread(Context context, Action.One<Boolean> action) {
        super("Load_Route_Info_Thread");

        mContext = context.getApplicationContext();
        mActionRef = new WeakReference<>(action);
    }

    @Override
    public void run() {
        Action.One<Boolean> action = mActionRef.get();

        if (action != null) {
            // Integer.MIN_VALUE stays when link throws, so an exception is reported as false, the
            // same as any non-zero code.
            int routeRespondCode = Integer.MIN_VALUE;

            try {
                routeRespondCode = new RouteManager(mContext).link();
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }

            // Read again after the blocking call, because the callback may have been collected
            // meanwhile.
            Action.One<Boolean> action2 = mActionRef.get();

            if (action2 != null) {
                action2.invoke(routeRespondCode == 0);
            }
        }
    }
}
