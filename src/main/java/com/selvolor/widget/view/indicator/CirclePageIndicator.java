/*
 * Draws one circle per page of a bound ViewPager in a horizontal or vertical row, with a filled
 * circle marking the current page. The indicator registers itself as the pager's page change
 * listener. The scroll callbacks update mCurrentPage, mPageOffset and mScrollState, forward each
 * event to the optional outer listener, and request a redraw. onDraw reads those fields to place
 * the fill: it either slides with the swipe offset or, in snap mode, jumps to mSnapPage. Colours,
 * sizes and flags come from XML attributes, with library resource values as fallbacks.
 */
package com.selvolor.widget.view.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selvolor.widget.R;

/**
 * 圆点页面指示器: 每页一个圆圈, 当前页的圆点实心填充, 随ViewPager滑动移动
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private float mRadius;
	private Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Page the fill is drawn at while sliding; every scroll callback and setCurrentItem update it.
	 */
	private int mCurrentPage;
	/**
	 * Page the fill sits on in snap mode; only onPageSelected sets it.
	 */
	private int mSnapPage;
	/**
	 * Fraction of the way from mCurrentPage to the next page, as reported by onPageScrolled.
	 */
	private float mPageOffset;
	private int mScrollState;
	/**
	 * Compared with LinearLayout.HORIZONTAL; any other value lays the circles out vertically.
	 */
	private int mOrientation;
	private boolean mCentered;
	private boolean mSnap;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		// Each attribute falls back to a library resource value when the layout omits it; the
		// array is recycled once all values are read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
		mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered, res.getBoolean(R.bool.prhh_widget_default_circle_indicator_centered));
		mOrientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, res.getInteger(R.integer.prhh_widget_default_circle_indicator_orientation));
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, res.getColor(R.color.prhh_widget_default_circle_indicator_page_color)));
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, res.getColor(R.color.prhh_widget_default_circle_indicator_stroke_color)));
		mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, res.getDimension(R.dimen.prhh_widget_default_circle_indicator_stroke_width)));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, res.getColor(R.color.prhh_widget_default_circle_indicator_fill_color)));
		mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius, res.getDimension(R.dimen.prhh_widget_default_circle_indicator_radius));
		mSnap = a.getBoolean(R.styleable.CirclePageIndicator_snap, res.getBoolean(R.bool.prhh_widget_default_circle_indicator_snap));
		a.recycle();
	}

	private int getPageCount() {
		// A missing pager or adapter counts as zero pages, so onDraw draws nothing.
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
		// The long axis is the one the circles run along; the short axis only sets their shared
		// centre line.
		int longSize = horizontal ? getWidth() : getHeight();
		int longPaddingBefore = horizontal ? getPaddingLeft() : getPaddingTop();
		int longPaddingAfter = horizontal ? getPaddingRight() : getPaddingBottom();
		int shortPaddingBefore = horizontal ? getPaddingTop() : getPaddingLeft();

		// Circle centres are three radii apart: one diameter plus a gap of one radius.
		float threeRadius = mRadius * 3;
		float shortOffset = shortPaddingBefore + mRadius;
		float longOffset = longPaddingBefore + mRadius;
		if (mCentered) {
			// Shifts the row so it is centred in the padded length. Example: radius 10, 3 pages,
			// width 200, no padding: 10 + 100 - 45 puts the first centre at 65, then 95 and 125.
			longOffset += (longSize - longPaddingBefore - longPaddingAfter) / 2f - count * threeRadius / 2f;
		}
		float pageFillRadius = mRadius;
		// The stroke straddles mRadius, so shrinking the page fill by half the stroke width keeps
		// it inside the ring; radius 10 with stroke 2 gives a fill of radius 9 under a ring from 9
		// to 11.
		if (mPaintStroke.getStrokeWidth() > 0) {
			pageFillRadius -= mPaintStroke.getStrokeWidth() / 2f;
		}
		for (int i = 0; i < count; i++) {
			float drawLong = longOffset + i * threeRadius;
			float x = horizontal ? drawLong : shortOffset;
			float y = horizontal ? shortOffset : drawLong;
			canvas.drawCircle(x, y, pageFillRadius, mPaintPageFill);
			// The ring is drawn only when a positive stroke width shrank the fill.
			if (pageFillRadius != mRadius) {
				canvas.drawCircle(x, y, mRadius, mPaintStroke);
			}
		}
		// Without snap the fill slides with the swipe: page 1 at offset 0.5 lands 1.5 spacings
		// from the first centre, halfway between the second and third circles.
		float fillLong = longOffset + (mSnap ? mSnapPage : mCurrentPage + mPageOffset) * threeRadius;
		canvas.drawCircle(horizontal ? fillLong : shortOffset, horizontal ? shortOffset : fillLong, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// The long size is count diameters plus count - 1 one-radius gaps, plus 1 px; 3 pages of
		// radius 10 need 81 px.
		int longSize = (int) (2 * count * mRadius + (count - 1) * mRadius + 1);
		int shortSize = (int) (2 * mRadius + 1);
		if (mOrientation == LinearLayout.HORIZONTAL) {
			// resolveSize applies the parent's measure spec, so an exact or at-most size can
			// override the computed one.
			setMeasuredDimension(resolveSize(longSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(shortSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		} else {
			setMeasuredDimension(resolveSize(shortSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(longSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, so the listener is not registered twice and
		// no relayout is requested.
		if (mViewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// This takes the pager's single page change listener slot, so callers who need page events
		// must use setOnPageChangeListener here, which the callbacks below forward to.
		mViewPager.setOnPageChangeListener(this);
		// The measured size depends on the page count, so layout is requested before the redraw.
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// setViewPager must have been called first; otherwise this throws.
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Call this after the adapter's count changes, because the measured size depends on it.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Every scroll frame moves the sliding fill; in snap mode onDraw ignores these values.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Without snap, a selection that arrives mid-scroll is left to onPageScrolled; it is
		// applied directly only when the pager is idle, as after a programmatic jump.
		if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mSnapPage = position;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
