/*
 * Strokes one green polyline through the public x and y arrays each time the view draws; callers
 * write the points into those arrays directly.
 */
package com.pridalor.mobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the ECG trace through the screen points (x[i], y[i]) that the healthy screen fills.
 */
public class EcgGraphicView extends View {

	public float[] x = new float[3000];
	public float[] y = new float[3000];

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public EcgGraphicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Color.rgb(0, 160, 80));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The locals make the null check and the loop use the same arrays even if the fields are
		// replaced meanwhile; py must be at least as long as px.
		float[] px = x, py = y;
		if (px == null || py == null) {
			return;
		}
		mPath.rewind();
		mPath.moveTo(px[0], py[0]);
		for (int i = 1; i < px.length; i++) {
			mPath.lineTo(px[i], py[i]);
		}
		canvas.drawPath(mPath, mPaint);
	}
}
