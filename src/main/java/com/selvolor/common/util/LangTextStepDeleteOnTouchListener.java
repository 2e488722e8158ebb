/*
 * Turns a press on a view into a repeating action whose pace speeds up the longer the press lasts.
 * onTouch sends each action code to onTouchChange. A DOWN starts a MiusThread that sleeps and
 * posts message 1 to a TimeHandler, which runs the action on the handler's thread. An UP, or an
 * end of press seen by the default branch, clears the shared volatile flag, fires the action once
 * more and interrupts the thread. setMode must be called before the first touch, and setInterval
 * only after setMode(Custom).
 */
package com.selvolor.common.util;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.selvolor.common.core.Action;
import com.selvolor.common.enums.MiusSpeed;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class LangTextStepDeleteOnTouchListener implements View.OnTouchListener {

    private static final int FAST = 0;
    private static final int MIDDLE = 1;
    private static final int SLOW = 2;

    /**
     * RATE/10 (10) divides the start delay to give the floor delay, and RATE/5 (20) is the number
     * of speed-up steps.
     */
    private static final int RATE = 100;
    private Action.Void mAction;
    /**
     * Written on the touch thread and read by the MiusThread loop, so volatile makes a stop seen
     * there.
     */
    private volatile boolean mIsOnLongClick = false;

    private MiusThread mMiusThread;
    private TimeHandler mTimeHandler;

    private MiusSpeed mMiuSpeed = MiusSpeed.Unknow;

    /**
     * Action codes seen since the latest DOWN, which the default branch checks to decide whether a
     * press ended.
     */
    private Set<Integer> mActionSets = new HashSet<>();
    /**
     * Start delay in ms; calcSleepTime and setInterval add to it, so repeated calls pile up rather
     * than reset.
     */
    private int mSleepTime = 200;
    private int mfinalSpeed = FAST;

    private static final int CUSTOM_INTERVAL = 100;

    public LangTextStepDeleteOnTouchListener(Action.Void action) {
        this.mAction = action;
        this.mTimeHandler = new TimeHandler(this);
    }

    public void stop() {
        mIsOnLongClick = false;
        stopThreadInner();
    }

    public void setMode(MiusSpeed mode) {
        mMiuSpeed = mode;
        calcSleepTime(mMiuSpeed);
    }

    /**
     * Example: setMode(Custom) gives 200 + 100 = 300, then setInterval(50) gives 350 ms and a
     * floor of 35.
     */
    public void setInterval(int longmsUnit) {
        if (mMiuSpeed == null || mMiuSpeed != MiusSpeed.Custom) {
            throw new IllegalStateException("Please invoke setMode(MiusSpeed.Custom) method before.");
        }
        mSleepTime += longmsUnit;
        mfinalSpeed = mSleepTime / (RATE / 10);
    }

    /**
     * Example: on a fresh listener, Middle gives 200 + 100 = 300 ms and a floor of 300 / 10 = 30.
     */
    private void calcSleepTime(MiusSpeed mode) {
        switch (mode) {
            case Unknow:
                throw new IllegalStateException("Please choose mode from MiusSpeed enums.");
            case Fast:
                mSleepTime += 0;
                break;
            case Middle:
                mSleepTime += CUSTOM_INTERVAL;
                break;
            case Slow:
                mSleepTime += CUSTOM_INTERVAL * 2;
                break;
            case Custom:
                mSleepTime += CUSTOM_INTERVAL;
                break;
            default:
                throw new IllegalStateException("Please choose mode from MiusSpeed enums.");
        }
        mfinalSpeed = mSleepTime / (RATE / 10);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onTouchChange(event.getAction());
        // Returning true consumes the DOWN, so the view keeps sending the MOVE and UP events this
        // logic needs.
        return true;
    }

    // The action values 0, 1 and 2 are MotionEvent's DOWN, UP and MOVE
    private void onTouchChange(int event) {
        if (mMiuSpeed == null || mMiuSpeed == MiusSpeed.Unknow) {
            throw new IllegalStateException("Please invoke setMode method before.");
        }

        switch (event) {
            case FAST:
                mActionSets.clear();
                mActionSets.add(event);
                stopThreadInner();
                // The flag is set before start, or the new thread's loop could see false and exit
                // at once.
                mIsOnLongClick = true;
                mMiusThread = new MiusThread();
                mMiusThread.start();
                break;
            case MIDDLE:
                mActionSets.add(event);
                actionUpOperation();
                break;
            case SLOW:
                mActionSets.add(event);
                break;
            default:
                // Other actions end the press only if DOWN and MOVE were seen without UP; a cancel
                // always stops the repeat.
                if (mActionSets.contains(FAST) && mActionSets.contains(SLOW) && !mActionSets.contains(MIDDLE)) {
                    actionUpOperation();
                } else if (event == MotionEvent.ACTION_CANCEL) {
                    stop();
                    mActionSets.clear();
                }
                break;
        }
    }

    private void actionUpOperation() {
        // Clearing the flag first ends the loop; the extra action is sent only if a repeat was
        // running, so a stray UP fires nothing.
        boolean tempStatus = mIsOnLongClick;
        mIsOnLongClick = false;
        if (tempStatus) {
            mTimeHandler.obtainMessage(1).sendToTarget();
        }
        stopThreadInner();
        mActionSets.clear();
    }

    private void stopThreadInner() {
        if (mMiusThread != null) {
            // Interrupting wakes the thread from sleep, and its catch returns.
            mMiusThread.interrupt();
            mMiusThread = null;
        }
    }


    private class MiusThread extends Thread {
        @Override
        public void run() {
            super.run();
            int i = 0;
            // Example: for 300 ms with a floor of 30, rate is 270 / 20 = 13.
            int rate = (mSleepTime - mfinalSpeed) / (RATE / 5);

            while (mIsOnLongClick) {
                if (i < RATE / 5) {
                    i++;
                }

                try {
                    // With rate 13 the sleeps run 287, 274, … and reach 300 − 260 = 40 ms at i =
                    // 20, then stay there.
                    Thread.sleep(mSleepTime - (rate * i));
                    mTimeHandler.obtainMessage(1).sendToTarget();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    static private class TimeHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding the listener; the handler posts to
         * the looper of the thread that built the listener.
         */
        private final WeakReference<LangTextStepDeleteOnTouchListener> mTarget;

        public TimeHandler(LangTextStepDeleteOnTouchListener customMiusOnTouchListener) {
            mTarget = new WeakReference<>(customMiusOnTouchListener);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    final LangTextStepDeleteOnTouchListener customMiusOnTouchListener = mTarget.get();
                    if (customMiusOnTouchListener != null && customMiusOnTouchListener.mAction != null) {
                        customMiusOnTouchListener.mAction.invoke();
                    }
                    break;
            }
        }
    }


}
