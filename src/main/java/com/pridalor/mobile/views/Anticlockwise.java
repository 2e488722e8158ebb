/*
 * Counts down on top of Chronometer's clock: initTime stores and shows the total seconds, reStart
 * sets the base to now and starts ticking, and each tick works out the remaining seconds from that
 * base and overwrites the text.
 */
package com.pridalor.mobile.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * Countdown shown as mm:ss. reStart counts down from the time set by initTime; at zero it stops
 * and tells the OnTimeCompleteListener.
 */
public class Anticlockwise extends Chronometer implements Chronometer.OnChronometerTickListener {

	public interface OnTimeCompleteListener {
		void onTimeComplete();
	}

	private long mTotalSeconds;
	private OnTimeCompleteListener mListener;

	public Anticlockwise(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnChronometerTickListener(this);
	}

	public void initTime(int minutes, int seconds) {
		mTotalSeconds = minutes * 60 + seconds;
		showSeconds(mTotalSeconds);
	}

	public void reStart() {
		setBase(SystemClock.elapsedRealtime());
		start();
	}

	public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
		mListener = listener;
	}

	@Override
	public void onChronometerTick(Chronometer chronometer) {
		// Elapsed time is counted in whole seconds from the base. For example, initTime(1, 30)
		// gives 90, and after 95 s left is -5, which is shown as 00:00 just before the countdown
		// stops.
		long left = mTotalSeconds - (SystemClock.elapsedRealtime() - getBase()) / 1000;
		showSeconds(Math.max(left, 0));
		if (left <= 0) {
			stop();
			if (mListener != null) {
				mListener.onTimeComplete();
			}
		}
	}

	private void showSeconds(long seconds) {
		setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
	}
}
