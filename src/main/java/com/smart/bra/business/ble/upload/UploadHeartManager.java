/*
 * Queues heart-upload jobs and runs them one at a time on a single background thread, which is
 * created lazily. Each uploadHearts call adds one UploadHeartRunnable, wakes the worker, and
 * starts the thread if none exists. mUploadHeartLock guards the queue, the current job and the
 * thread reference. The worker loop only runs while mRunning is true, so start() must be called
 * before uploadHearts. stop() empties the queue, stops the current job and drops the thread, so a
 * later uploadHearts builds a new one.
 */
package com.smart.bra.business.ble.upload;

import android.content.Context;

import com.smart.bra.business.app.BaseMainApplication;

import java.util.ArrayList;

public class UploadHeartManager {

    private BaseMainApplication mApp;
    /**
     * The worker thread reads this flag outside the lock, so it is volatile.
     */
    private volatile boolean mRunning = false;

    private UploadHeartRunnable mCurrentUploadHeartRunnable;

    private ArrayList<UploadHeartRunnable> mUploadHeartRunnableList;

    private Thread mUploadHeartThread;

    // 单例模式
    private static volatile UploadHeartManager mInstance = null;

    /**
     * A zero-length array used only as the monitor for wait and notify.
     */
    private final byte[] mUploadHeartLock = new byte[0];

    private UploadHeartManager(Context context) {
        mUploadHeartRunnableList = new ArrayList<UploadHeartRunnable>();
        // The cast requires the application context to be a BaseMainApplication; getInstance
        // always passes getApplicationContext().
        mApp = (BaseMainApplication) context;
    }

    public static UploadHeartManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (UploadHeartManager.class) {
                if (mInstance == null) {
                    mInstance = new UploadHeartManager(context.getApplicationContext());
                }
            }
        }

        return mInstance;
    }

    public void start() {
        mRunning = true;
    }

    public void stop() {
        mRunning = false;
        // The thread reference is cleared under the lock, so an old worker that re-enters the lock
        // sees it has been replaced and exits.
        synchronized (mUploadHeartLock) {
            mUploadHeartRunnableList.clear();

            if (null != mCurrentUploadHeartRunnable) {
                mCurrentUploadHeartRunnable.stop();
                mCurrentUploadHeartRunnable = null;
            }

            if (null != mUploadHeartThread) {
                // The interrupt wakes a worker blocked in wait. Because mRunning is already false,
                // the worker then leaves its loop.
                mUploadHeartThread.interrupt();
                mUploadHeartThread = null;
            }
        }
    }

    public void uploadHearts(String currentUserId) {
        synchronized (mUploadHeartLock) {
            UploadHeartRunnable runnable = new UploadHeartRunnable(mApp);
            runnable.setParams(currentUserId);
            mUploadHeartRunnableList.add(runnable);
            // Wakes a waiting worker so the new job is picked up without waiting for another call.
            mUploadHeartLock.notify();

            if (null == mUploadHeartThread) {
                mUploadHeartThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (mRunning) {
                            UploadHeartRunnable runnable = null;
                            synchronized (mUploadHeartLock) {
                                // Makes a thread that was replaced after stop() quit instead of
                                // competing with the new worker.
                                if (mUploadHeartThread != Thread.currentThread()) {
                                    break;
                                }
                                if (!mUploadHeartRunnableList.isEmpty()) {
                                    runnable = mUploadHeartRunnableList.remove(0);
                                    mCurrentUploadHeartRunnable = runnable;
                                }
                                else {
                                    mCurrentUploadHeartRunnable = null;
                                    try {
                                        // wait releases the lock, so uploadHearts and stop can run
                                        // while the worker is idle. Any wake-up just re-checks the
                                        // queue.
                                        mUploadHeartLock.wait();
                                    } catch (InterruptedException e) {
                                        // An interrupt while still running is ignored, and the
                                        // loop continues.
                                        if (!mRunning) {
                                            break;
                                        }
                                    }
                                }
                            }

                            // The job runs outside the lock, so enqueueing and stop() are not
                            // blocked during an upload.
                            if (null != runnable) {
                                runnable.start();
                            }
                        }
                    }
                }, "Upload_Heart_Thread");
                mUploadHeartThread.start();
            }
        }
    }
}
