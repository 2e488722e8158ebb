/*
 * Adds a pull-down header to a ListView and moves it through four states (pull, release,
 * refreshing, done) from onTouchEvent. Every touch is first offered to the OnScrollOverListener,
 * and a true return consumes it. While the list is at its top, downward moves raise the header's
 * top margin from minus its height towards zero and beyond. Releasing past zero enters REFRESHING
 * and sets sCanRefresh. Callers end a refresh with onRefreshComplete, which records the time and
 * hides the header again.
 */
package com.selvolor.widget.view.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvolor.widget.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down refresh header. Touch moves go first to the OnScrollOverListener;
 * pulling down at the top drags the header, and pulling up at the bottom is reported to it.
 */
public class ScrollOverListView extends ListView {
	/**
	 * Header states; mState starts at DONE, with the header hidden.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	/** The header follows a third of the finger's travel. */
	private static final int RATIO = 3;

	/**
	 * Set when a pull is released past the header height; PullRefreshView reads and clears it
	 * on release to start the refresh.
	 */
	public static boolean sCanRefresh;

	/** Whether pulling down may show the refresh header. */
	public boolean mCanRefresh = true;

	private LinearLayout mHeadView;
	private LinearLayout mHeadContentLayout;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	/**
	 * Natural height of the header content; a top margin of minus this value hides it completely.
	 */
	private int mHeadContentHeight;
	private int mState = DONE;
	private int mLastY;
	/**
	 * Raw Y at which the current pull began; set on the move that leaves DONE.
	 */
	private int mPullStartY;
	private int mBottomPosition;
	private OnScrollOverListener mOnScrollOverListener;

	public ScrollOverListView(Context context) {
		super(context);
		mHeadView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.prhh_widget_pull_down_head, null);
		mHeadContentLayout = (LinearLayout) mHeadView.findViewById(R.id.head_contentLayout);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// measure(0, 0) is an unspecified measure, which gives the content's natural height before
		// the view has ever been laid out.
		mHeadContentLayout.measure(0, 0);
		mHeadContentHeight = mHeadContentLayout.getMeasuredHeight();
		setHeadTopMargin(-mHeadContentHeight);
		// Added as a non-selectable header with no data, placed before the list rows.
		addHeaderView(mHeadView, null, false);
	}

	public void setOnScrollOverListener(OnScrollOverListener listener) {
		mOnScrollOverListener = listener;
	}

	public LinearLayout getHeadView() {
		return mHeadView;
	}

	/**
	 * Pull-up is reported once the last visible position is within index of the end.
	 */
	public void setBottomPosition(int index) {
		mBottomPosition = index;
	}

	/** Shows the header as refreshing, without a pull. */
	public void onRefreshRequest() {
		setState(REFRESHING);
	}

	public void onRefreshComplete() {
		mLastUpdatedTextView.setText(getResources().getString(R.string.prhh_widget_pullrefresh_last_updated,
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		setState(DONE);
	}

	/** Shows the message in the header for a moment, then hides the header. */
	public void onRefreshComplete(Object msg) {
		mProgressBar.setVisibility(View.GONE);
		mTipsTextView.setText(String.valueOf(msg));
		// Hides the spinner and leaves the message visible for 500 ms, after which the normal
		// completion resets the header.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				onRefreshComplete();
			}
		}, 500);
	}

	private void setHeadTopMargin(int topMargin) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeadContentLayout.getLayoutParams();
		params.topMargin = topMargin;
		mHeadContentLayout.setLayoutParams(params);
	}

	private void setState(int state) {
		// Entering the state the view is already in is ignored, so the arrow animation does not
		// restart on every move.
		if (state == mState) {
			return;
		}
		int lastState = mState;
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.VISIBLE);
			mTipsTextView.setText(state == PULL_TO_REFRESH ? R.string.prhh_widget_pullrefresh_pull_to_refresh
					: R.string.prhh_widget_pullrefresh_release_refresh);
			// The arrow turns only between the two pull states: into RELEASE it rotates from 0 to
			// 180 degrees, back into PULL from 180 to 360, and fillAfter keeps the final angle.
			// Coming from DONE it appears unrotated.
			if (lastState == PULL_TO_REFRESH || lastState == RELEASE_TO_REFRESH) {
				RotateAnimation animation = new RotateAnimation(state == PULL_TO_REFRESH ? 180f : 0f,
						state == PULL_TO_REFRESH ? 360f : 180f, mArrowImageView.getWidth() / 2f, mArrowImageView.getHeight() / 2f);
				animation.setDuration(100);
				animation.setFillAfter(true);
				mArrowImageView.startAnimation(animation);
			}
			break;
		case REFRESHING:
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.prhh_widget_pullrefresh_refreshing);
			// A zero margin shows the whole header while refreshing.
			setHeadTopMargin(0);
			break;
		default:
			mArrowImageView.clearAnimation();
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.prhh_widget_pullrefresh_pull_to_refresh);
			setHeadTopMargin(-mHeadContentHeight);
			break;
		}
	}

	private boolean isAtTop() {
		// The list counts as at its top when row 0 is the first visible row and its top is not
		// above the list padding, or when there are no children.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Raw screen Y is used, so deltas are measured against the screen rather than against this
		// view.
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			// The listener is called here without a null check, so setOnScrollOverListener must be
			// called before touches arrive.
			if (mOnScrollOverListener.onMotionDown(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = y - mLastY;
			mLastY = y;
			if (mOnScrollOverListener.onMotionMove(ev, delta)) {
				return true;
			}
			// A pull starts only on a downward move at the top. Once a pull has started, upward
			// moves are followed too so the header can shrink. A refresh in progress blocks new
			// pulls.
			if (mCanRefresh && mState != REFRESHING && isAtTop() && (mState != DONE || delta > 0)) {
				if (mState == DONE) {
					// The pull origin is the previous Y, so the first move already counts.
					mPullStartY = y - delta;
				}
				// Example with a 60 px header: 90 px down gives -30 (PULL_TO_REFRESH), 240 px
				// gives 20 (RELEASE_TO_REFRESH), and returning to the start gives -60, which ends
				// the pull as DONE.
				int topMargin = (y - mPullStartY) / RATIO - mHeadContentHeight;
				if (topMargin <= -mHeadContentHeight) {
					setState(DONE);
				} else {
					setState(topMargin > 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					setHeadTopMargin(topMargin);
					mOnScrollOverListener.onListViewTopAndPullDown(delta);
					return true;
				}
			}
			// Pull-up is reported only on upward moves when the last visible row is within
			// mBottomPosition of the end; with 20 rows and mBottomPosition 2, that means row 18 or
			// later.
			if (delta < 0 && getLastVisiblePosition() >= getCount() - mBottomPosition
					&& mOnScrollOverListener.onListViewBottomAndPullUp(delta)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the threshold starts the refresh and sets the flag; a shorter pull
			// just collapses the header.
			if (mState == RELEASE_TO_REFRESH) {
				sCanRefresh = true;
				setState(REFRESHING);
			} else if (mState == PULL_TO_REFRESH) {
				setState(DONE);
			}
			if (mOnScrollOverListener.onMotionUp(ev)) {
				return true;
			}
			break;
		}
		// Events nobody consumed go to the normal list scrolling.
		return super.onTouchEvent(ev);
	}

	/**
	 * 滚动越界监听
	 */
	public interface OnScrollOverListener {
		/** 到达顶部后继续下拉; 返回true表示已处理 */
		boolean onListViewTopAndPullDown(int delta);

		/** 到达底部后继续上拉; 返回true表示已处理 */
		boolean onListViewBottomAndPullUp(int delta);

		/**
		 * A true return from any of these three makes onTouchEvent return at once; for a move,
		 * that skips both the header drag and the list's own scrolling.
		 */
		boolean onMotionDown(MotionEvent ev);

		boolean onMotionMove(MotionEvent ev, int delta);

		boolean onMotionUp(MotionEvent ev);
	}
}
