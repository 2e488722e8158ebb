/*
 * A horizontal pager that lays its children side by side, one view width apart, and shows screen
 * mCurScreen by scroll offset. A drag scrolls the content directly. On release, snapToScreen picks
 * the neighbour in the fling direction or the nearest screen and starts a Scroller animation that
 * computeScroll plays frame by frame. It tells both listeners when the screen index changes.
 * onInterceptTouchEvent takes the gesture from the children once it moves past the touch slop.
 */
package com.selvolor.widget.view.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * @Description: 左右滑动分屏的容器, 每个子View占一屏(如表情页)
 * 
 */
public class ScrollLayout extends ViewGroup {
	/** 快速滑动翻页的最小速度(px/s) */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mIsBeingDragged;
	private OnScreenChangeListener mOnScreenChangeListener;
	private OnScreenChangeListenerDataLoad mOnScreenChangeListenerDataLoad;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child gets the parent's own specs. The height is the tallest child's height,
			// and the width is the full spec size.
			child.measure(widthMeasureSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Re-applies the scroll after layout so the current screen stays shown after a size
		// change. For example, width 480 and screen 2 give 960.
		scrollTo(mCurScreen * width, 0);
	}

	public int getCurrentScreenIndex() {
		return mCurScreen;
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		mOnScreenChangeListener = listener;
	}

	public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad listener) {
		mOnScreenChangeListenerDataLoad = listener;
	}

	private void snapToScreen(int whichScreen) {
		// The target is clamped to existing screens, and the animation lasts 2 ms per pixel, so
		// 240 px takes 480 ms.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		// Listeners are called as soon as the target is chosen, before the animation ends, and
		// only when the index changes.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mOnScreenChangeListener != null) {
				mOnScreenChangeListener.onScreenChange(mCurScreen);
			}
			if (mOnScreenChangeListenerDataLoad != null) {
				mOnScreenChangeListenerDataLoad.onScreenDataLoadChange(mCurScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Another draw is requested until the scroller finishes, and that is what drives the
			// animation.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch during an animation is taken at once, so the user can catch the moving page.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mIsBeingDragged = true;
			}
			break;
		default:
			// Up, cancel and any other action end the drag state.
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta and scrolls toward later screens,
			// clamped between the first and the last screen.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int maxScrollX = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, maxScrollX)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// Velocity is in px per second from computeCurrentVelocity(1000). A positive value
			// means the finger moved right, which goes back one screen.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				// Rounds to the nearest screen: with width 480, scrollX 700 gives 940 / 480 = 1,
				// and scrollX 730 gives 2. The max keeps a zero width from dividing by zero.
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsBeingDragged = false;
			break;
		}
		// Returns true for every event so the rest of the gesture keeps coming here.
		return true;
	}

	/** 切换屏幕监听 */
	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	/** 切换屏幕时加载数据的监听 */
	public interface OnScreenChangeListenerDataLoad {
		void onScreenDataLoadChange(int currentIndex);
	}
}
