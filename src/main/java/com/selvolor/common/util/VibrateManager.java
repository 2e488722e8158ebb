/*
 * Wraps the system Vibrator. It plays a pattern, then a VibrateThread cancels the vibration once
 * the pattern's total length has passed. Each call to vibrate replaces the pending thread, so only
 * the latest request can stop the vibrator.
 */
package com.selvolor.common.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrateManager {
    private Vibrator mVibrator;
    private VibrateThread mVibrateThread;

    public VibrateManager(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * @param pattern  震动数组
     * @param isRepeat 是否需要循环震动
     */
    public void vibrate(long[] pattern, boolean isRepeat, boolean vibrate) {
        if (pattern == null || pattern.length == 0) {
            cancel(0);
            return;
        }

        long delayTime = 0;
        // The sum of all entries is one pass of the pattern: {0, 100, 200} gives 300 ms.
        for (long vl : pattern) {
            delayTime += vl;
        }

        if (vibrate) {
            // Repeat index 1 loops from the second entry, but the cancel timer still stops it
            // after one pass of delayTime.
            mVibrator.vibrate(pattern, isRepeat ? 1 : -1);
            cancel(delayTime);
        } else {
            // new long[1] is a single zero entry, so nothing audible plays, and an immediate
            // cancel follows.
            mVibrator.vibrate(new long[1], -1);
            cancel(0);
        }
    }

    /**
     * Interrupting the old thread stops its pending cancel, so it cannot cut short the vibration
     * that replaced it.
     */
    private void cancel(long delayTime) {
        if (mVibrateThread != null) {
            mVibrateThread.interrupt();
            mVibrateThread = null;
        }

        mVibrateThread = new VibrateThread(delayTime);
        mVibrateThread.start();
    }

    private class VibrateThread extends Thread {
        private long mDelayTime;

        public VibrateThread(long delayTime) {
            mDelayTime = delayTime;
            setName("Vibrate_Thread");
        }

        @Override
        public void run() {
            super.run();

            // A delay of 0 cancels immediately. An interrupted sleep returns without cancelling,
            // since a newer vibration has taken over.
            if (mDelayTime != 0) {
                try {
                    sleep(mDelayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
            mVibrator.cancel();
        }
    }

}
