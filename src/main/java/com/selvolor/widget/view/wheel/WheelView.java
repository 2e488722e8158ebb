/*
 * Draws a vertical list of adapter strings around a highlighted centre row and lets the user drag
 * or fling through it. Drags reach doScroll directly through the GestureDetector. Flings and final
 * alignment run through the Scroller, and computeScroll turns its movement into further doScroll
 * deltas. doScroll adds up a pixel offset and turns each whole item height into a selection change
 * through setCurrentItem, which notifies the changing listeners. When the scroller stops, or the
 * finger lifts without a fling, justify scrolls the leftover offset to the nearest row.
 */
package com.selvolor.widget.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.selvolor.widget.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件: 上下拖动或快速滑动选择适配器中的条目, 停下时对齐到中间条目
 *
 */
public class WheelView extends View {
	/** 文字大小(px), 测量与绘制时读取 */
	public static int TEXT_SIZE = 24;

	private static final int VISIBLE_ITEMS = 5;
	private static final int CENTER_TEXT_COLOR = 0xFF222222;
	private static final int ITEMS_TEXT_COLOR = 0xFF999999;
	private static final int JUSTIFY_DURATION = 300;

	private BaseWheelAdapter mAdapter;
	private int mCurrentItem;
	private boolean mCyclic;
	private String mLabel;
	/**
	 * Pixels the items are shifted from their rest position; positive moves them down.
	 */
	private int mScrollingOffset;
	/**
	 * Scroller Y already passed to doScroll; reset to 0 whenever a fling or justify starts the
	 * scroller from 0.
	 */
	private int mLastScrollY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable mCenterDrawable;
	private Scroller mScroller;
	private GestureDetector mGestureDetector;
	/**
	 * Listeners are called in the order they were added, on every selection change, including
	 * changes caused by dragging.
	 */
	private List<OnWheelChangedListener> mChangingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.prhh_widget_shape_wheel_bg);
		mCenterDrawable = getResources().getDrawable(R.drawable.prhh_widget_shape_wheel_val);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling or justify in progress so the finger takes over.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous Y minus the current Y, so negating it makes a downward
				// drag positive, matching mScrollingOffset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastScrollY = 0;
				// The fling starts at 0 with bounds as wide as an int allows, so only the
				// scroller's friction ends it.
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(BaseWheelAdapter adapter) {
		mAdapter = adapter;
		// A shorter list (e.g. 30 days after 31) keeps the selection on its last item.
		if (mCurrentItem >= adapter.getItemsCount()) {
			mCurrentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		mScrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Out-of-range indexes wrap when cyclic and are ignored otherwise. A change is reported to the
	 * changing listeners.
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// Wraps in either direction: with 5 items, -1 becomes 4 and 7 becomes 2.
			index = (index % count + count) % count;
		}
		// Listeners fire only for a real change, and they run before the redraw.
		if (index != mCurrentItem) {
			int oldValue = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, oldValue, index);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	/**
	 * 设置中间条目后面显示的标签, 如"年"
	 */
	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private int getItemHeight() {
		// Each row is twice the text size: 48 px at the default 24.
		return TEXT_SIZE * 2;
	}

	private String getItemText(int index) {
		int count = mAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return null;
			}
			index = (index % count + count) % count;
		}
		return mAdapter.getItem(index);
	}

	/**
	 * Every full item height of offset moves the selection one item. Past either end of a
	 * non-cyclic list the wheel stops there.
	 */
	private void doScroll(int delta) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		mScrollingOffset += delta;
		int itemHeight = getItemHeight();
		// Integer division truncates toward zero, so the leftover offset stays within one item
		// height of 0. Example with item height 48: an offset of 100 gives position current - 2
		// and leaves an offset of 4.
		int count = mScrollingOffset / itemHeight;
		int position = mCurrentItem - count;
		if (mCyclic || (position >= 0 && position < mAdapter.getItemsCount())) {
			mScrollingOffset -= count * itemHeight;
		} else {
			// A non-cyclic wheel pinned at an end drops the offset and stops the scroller, so a
			// fling does not keep pushing against the end.
			position = position < 0 ? 0 : mAdapter.getItemsCount() - 1;
			mScrollingOffset = 0;
			mScroller.forceFinished(true);
		}
		setCurrentItem(position);
		invalidate();
	}

	/**
	 * Scrolls the rest of the way to the nearest item.
	 */
	private void justify() {
		int itemHeight = getItemHeight();
		int offset = mScrollingOffset;
		if (offset == 0) {
			return;
		}
		// Past half an item, the wheel finishes the move to the next row; otherwise it returns.
		// With item height 48, an offset of 30 scrolls 18 more, which doScroll turns into one item
		// change; an offset of 10 scrolls -10 back.
		int distance = offset > itemHeight / 2 ? itemHeight - offset : (offset < -itemHeight / 2 ? -itemHeight - offset : -offset);
		mLastScrollY = 0;
		// The scroller starts from 0 to match the mLastScrollY reset above, so computeScroll
		// passes on only the difference.
		mScroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called by the framework while drawing. Each step passes the scroller's movement since
		// the last step to doScroll and requests another frame until the scroller finishes.
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			doScroll(y - mLastScrollY);
			mLastScrollY = y;
			// A finished fling always ends in justify. A finished justify leaves the offset at 0,
			// so the next justify returns at once.
			if (mScroller.isFinished()) {
				justify();
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an adapter, touches are still consumed but do nothing.
		if (mAdapter == null) {
			return true;
		}
		// The detector sees the event first, so a fling has already started the scroller when the
		// check below runs, and justify waits for the fling to end.
		mGestureDetector.onTouchEvent(event);
		// A release without a fling snaps to the nearest item at once.
		if (event.getAction() == MotionEvent.ACTION_UP && mScroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mPaint.setTextSize(TEXT_SIZE);
		// The width fits the longest item, plus two characters per label character, plus two
		// spare, all in widths of "0": a maximum length of 4 and a one-character label give 8.
		int length = (mAdapter == null ? 0 : mAdapter.getMaximumLength()) + (mLabel == null ? 0 : mLabel.length() * 2) + 2;
		int width = (int) (mPaint.measureText("0") * length) + getPaddingLeft() + getPaddingRight();
		// The height shows five rows: 240 px at the default text size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		mCenterDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		mCenterDrawable.draw(canvas);

		mPaint.setTextSize(TEXT_SIZE);
		// ascent is negative and descent positive, so subtracting their mean centres the glyphs on
		// centerY, shifted by the drag offset.
		float baseline = centerY + mScrollingOffset - (mPaint.ascent() + mPaint.descent()) / 2;
		// One extra row is drawn beyond each half of the view so rows that are partly scrolled in
		// still appear: a height of 240 with rows of 48 gives i from -3 to 3.
		int half = getHeight() / itemHeight / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(mCurrentItem + i);
			// Null means there is no item at that position, which happens past either end of a
			// non-cyclic list.
			if (text == null) {
				continue;
			}
			if (i == 0 && mLabel != null) {
				text += mLabel;
			}
			mPaint.setColor(i == 0 ? CENTER_TEXT_COLOR : ITEMS_TEXT_COLOR);
			canvas.drawText(text, getWidth() / 2f, baseline + i * itemHeight, mPaint);
		}
	}
}
