/*
 * Checks for an app update on whatever thread runs it and reports the outcome to the given handler
 * as a message code. It sends 1 when the local and server version strings match. Otherwise it
 * sends 3 when check returns a file path, 2 when there is no path but the config marks the update
 * as forced or needed, and 4 otherwise. Nothing is sent if the activity is gone or finishing.
 */
package com.smart.bra.business.update;

import android.app.Activity;
import android.os.Handler;

import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.config.UpdateConfig;

import java.lang.ref.WeakReference;

public class CheckUpdateRunnable implements Runnable {
    private BaseMainApplication mApp;
    /**
     * A weak reference, so a pending check does not keep the activity reachable; run reads it once
     * at the start.
     */
    private final WeakReference<Activity> mActivityRef;
    private UpdateManager       mUpdateManager;
    private Handler             mHandler;
    private UpdateConfig        mUpdateConfig;

    public CheckUpdateRunnable(Activity activity, Handler handler) {
        this.mApp = (BaseMainApplication) activity.getApplication();
        this.mUpdateManager = UpdateManager.getInstance(activity);
        this.mUpdateConfig = UpdateConfig.getInstance(activity);

        this.mActivityRef = new WeakReference<Activity>(activity);
        this.mHandler = handler;
    }

    @Override
    public void run() {
        Activity activity = mActivityRef.get();

        if (activity != null && !activity.isFinishing()) {
            String localVersion = this.mApp.getApplicationVersionForServer();
            String serverVersion = this.mUpdateManager.getServerVersion();

            if (localVersion.equals(serverVersion)) {
                this.mHandler.sendEmptyMessage(1);
            } else {

                String upgradeApkFilePath = mUpdateManager.check();

                if (upgradeApkFilePath == null) {
                    if(this.mUpdateConfig.isForcedUpdate() || this.mUpdateConfig.isNeedUpdate()) {
                        this.mHandler.sendEmptyMessage(2);
                    }else {
                        this.mHandler.sendEmptyMessage(4);// 不用提升版本
                    }
                } else {
                    this.mHandler.sendEmptyMessage(3);// 需要提升版本
                }
            }
        }
    }
}
