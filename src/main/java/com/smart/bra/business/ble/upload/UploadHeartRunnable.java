/*
 * A heart-data upload job. It repeatedly reads every pending record from BroochToBeUploadDbHelper
 * and passes each one to a new BroochWorker with command (8, 3). It does at most mCount passes and
 * ends early when the table is empty or stop() is called. start() calls run() directly, so the job
 * runs on the caller's thread.
 */
package com.smart.bra.business.ble.upload;

import android.content.Context;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.db.BroochToBeUploadDbHelper;
import com.smart.bra.business.entity.UploadingTarget;
import com.smart.bra.business.healthy.worker.BroochWorker;

import java.util.List;

/**
 * 上传心率的Runnable
 *
 */
public class UploadHeartRunnable implements Runnable {

    private static final String TAG = "UploadHeartRunnable";
    
    private BaseMainApplication mApp;
    private String mCurrentUserId;
    private volatile boolean mRunning = true;
    /**
     * Caps the number of passes. If records remain after every pass, the loop exits after 10
     * passes.
     */
    private int mCount = 10;

    public UploadHeartRunnable(Context application) {
        mApp = (BaseMainApplication) application.getApplicationContext();
    }
    
    public void setParams(String... params) {
        // Only the first argument is used, and calling this with no arguments throws. The user id
        // only appears in a log message.
        mCurrentUserId = params[0];
    }

    public void start() {
        run();
    }

    public void stop() {
        mRunning = false;
    }

    @Override
    public void run() {
        // A stop before run skips this run.

        int count = 0;
        
        while (mRunning && count < mCount) {
            // 获取所有待上传的记录
            BroochToBeUploadDbHelper db = new BroochToBeUploadDbHelper(mApp);
            List<UploadingTarget> uploadingTargets = db.getAll();

            // An empty table ends the job before the pass counter increases.
            if (uploadingTargets.isEmpty()) {
                Logger.i(TAG, "Local databases has no uploadingTargets list. CurrentUserId: " + mCurrentUserId);
                break;
            }

            ++count;

            // stop() is only checked between passes, so a pass that has started always finishes
            // all of its records.
            for (UploadingTarget uploadingTarget : uploadingTargets) {
                new BroochWorker(mApp).invoke(new Command((byte) 8, (short) 3), uploadingTarget);
            }
        }
    }
}
