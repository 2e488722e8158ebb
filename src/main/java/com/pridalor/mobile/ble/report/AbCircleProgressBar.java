/*
 * Draws a ring progress bar: a light grey full ring with a coloured arc that starts at twelve
 * o'clock and sweeps clockwise by progress over max. The setters store a value and invalidate, and
 * onDraw reads it. setProgress also reports to an optional listener.
 */
package com.pridalor.mobile.ble.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress bar: a grey ring with an arc for progress out of max. The arc's colour tells the
 * heart rate band given to set_color_copies: blue below 60, green up to 100, red above.
 */
public class AbCircleProgressBar extends View {

	public interface AbOnProgressListener {
		void onProgress(int progress);

		void onComplete();
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mMax = 100;
	private int mProgress;
	private int mArcColor = Color.GREEN;
	private AbOnProgressListener mListener;

	public AbCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void set_color_copies(int heartRate) {
		// A rate of 59 gives blue, 60 and 100 give green, and 101 gives red.
		mArcColor = heartRate < 60 ? Color.BLUE : heartRate <= 100 ? Color.GREEN : Color.RED;
		invalidate();
	}

	public void setMax(int max) {
		mMax = max;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
		if (mListener != null) {
			mListener.onProgress(progress);
			// onComplete fires on every call at or above max, not only the first.
			if (progress >= mMax) {
				mListener.onComplete();
			}
		}
	}

	public void reset() {
		mProgress = 0;
		invalidate();
	}

	public void setAbOnProgressListener(AbOnProgressListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// The stroke is a twelfth of the shorter side, and the oval is inset by it; a 120 px view
		// gets a 10 px stroke on an oval from 10 to 110.
		float stroke = size / 12;
		mPaint.setStrokeWidth(stroke);
		mOval.set(stroke, stroke, size - stroke, size - stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(mArcColor);
		// 360f makes the product a float before dividing, so progress 25 of max 100 sweeps 90
		// degrees instead of truncating to 0.
		canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
	}
}
