/*
 * Draws a horizontal progress bar whose percentage label rides just after the filled part. Style
 * attributes, with dp and sp defaults, are read once in the constructor. onMeasure sizes the
 * height to the taller of the text and the bars. onDraw splits the width into the filled bar, the
 * label and the remaining bar according to mProgress and mMax.
 */
package com.selvolor.widget.view.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selvolor.widget.R;

/**
 * 带百分比数字的水平进度条: 已完成段、百分比文字、未完成段
 */
public class CustomNumberProgressBar extends View {
	private int mProgress;
	private int mMax;
	private int mReachedBarColor;
	private int mUnreachedBarColor;
	private float mReachedBarHeight;
	private float mUnreachedBarHeight;
	private float mTextOffset;
	private boolean mTextVisible;
	private Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomNumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults scale with the screen: at density 2 the filled bar is 4 px, the other bar 2 px,
		// and the label offset 6 px.
		float density = getResources().getDisplayMetrics().density;
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomNumberProgressBar);
		mProgress = ta.getInt(R.styleable.CustomNumberProgressBar_custom_progress, 0);
		mMax = ta.getInt(R.styleable.CustomNumberProgressBar_custom_max, 100);
		mReachedBarColor = ta.getColor(R.styleable.CustomNumberProgressBar_custom_progress_reached_color, 0xFF3498DB);
		mUnreachedBarColor = ta.getColor(R.styleable.CustomNumberProgressBar_custom_progress_unreached_color, 0xFFCCCCCC);
		mReachedBarHeight = ta.getDimension(R.styleable.CustomNumberProgressBar_custom_progress_reached_bar_height, 2 * density);
		mUnreachedBarHeight = ta.getDimension(R.styleable.CustomNumberProgressBar_custom_progress_unreached_bar_height, density);
		mTextOffset = ta.getDimension(R.styleable.CustomNumberProgressBar_custom_progress_text_offset, 3 * density);
		mTextPaint.setTextSize(ta.getDimension(R.styleable.CustomNumberProgressBar_custom_progress_text_size, 12 * scaledDensity));
		mTextPaint.setColor(ta.getColor(R.styleable.CustomNumberProgressBar_custom_progress_text_color, 0xFF3498DB));
		// 0 = visible, 1 = invisible
		mTextVisible = ta.getInt(R.styleable.CustomNumberProgressBar_custom_progress_text_visibility, 0) == 0;
		ta.recycle();
	}

	/**
	 * May be called from any thread; values outside 0..max are ignored.
	 */
	public void setProgress(int progress) {
		if (progress >= 0 && progress <= mMax) {
			mProgress = progress;
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float contentHeight = Math.max(mTextPaint.descent() - mTextPaint.ascent(), Math.max(mReachedBarHeight, mUnreachedBarHeight));
		// Height is the taller of the text and the bars plus vertical padding, limited by the
		// parent spec. Width takes the full spec size.
		int height = (int) contentHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The percent is an integer division, so mMax must be non-zero: 50 of 200 gives 25%, and 1
		// of 3 gives 33%.
		String text = mProgress * 100 / mMax + "%";
		float textSpace = mTextVisible ? mTextPaint.measureText(text) + 2 * mTextOffset : 0;
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// The label space is taken out before scaling, so the label never passes the right edge.
		// For example, with width 300, no padding, a 30 px label and offset 6, the space is 42,
		// and 50% puts the filled end at 129, the label at 135, and the rest of the bar from 171.
		float reachedEnd = left + (right - left - textSpace) * mProgress / mMax;

		mBarPaint.setColor(mReachedBarColor);
		canvas.drawRect(left, centerY - mReachedBarHeight / 2, reachedEnd, centerY + mReachedBarHeight / 2, mBarPaint);
		if (mTextVisible) {
			// Subtracting half of ascent plus descent centers the glyphs on the bar line, because
			// ascent is negative.
			canvas.drawText(text, reachedEnd + mTextOffset, centerY - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
		}
		// At full progress the label reaches the right edge, and no remaining bar is drawn.
		if (reachedEnd + textSpace < right) {
			mBarPaint.setColor(mUnreachedBarColor);
			canvas.drawRect(reachedEnd + textSpace, centerY - mUnreachedBarHeight / 2, right, centerY + mUnreachedBarHeight / 2, mBarPaint);
		}
	}
}
