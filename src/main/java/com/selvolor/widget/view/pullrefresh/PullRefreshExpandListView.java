/*
 * Wraps an ExpandableListView child with a pull-down refresh header, which is inflated as child 0
 * and hidden by a negative top margin. onLayout finds the list and makes this view its touch
 * listener, and onTouch moves the header by a third of the drag while switching between pull and
 * release states. On release a worker thread slides the header to margin 0, posting each step to
 * RefreshHandler, then calls the listener. refreshComplete starts another thread that slides the
 * header back out, and its last handler message sets DONE.
 */
package com.selvolor.widget.view.pullrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvolor.widget.R;

import java.lang.ref.WeakReference;

/**
 * @Description: 下拉刷新扩展-自定义容器类
 * 
 */
public class PullRefreshExpandListView extends LinearLayout implements View.OnTouchListener {
	public static final String TAG 									= "PullRefreshLayoutExpandView";
																	
	// 下拉刷新状态
	public static final int PULL_TO_REFRESH 						= 0;
	public static final int RELEASE_TO_REFRESH 						= 1;
	public static final int REFRESHING 								= 2;
	public static final int DONE 									= 3;

	// 界面刷新处理句柄码常量定义
	private static final int HANDLER_REFRESHING 					= 0; // 执行刷新等待
	private static final int HANDLER_HIDE_HEAD_BEFORE 				= 1; // 头view隐藏之前
	private static final int HANDLER_HIDE_HEAD_ON 					= 2; // 头view隐藏之中
	private static final int HANDLER_HIDE_HEAD_END 					= 3; // 头view隐藏结束

	/**
	 * Drag divisor: the header moves one pixel per three pixels of finger travel.
	 */
	private static final int RATIO 									= 3;
	
	/**
	 * Added to topMargin every 10 ms by both animation threads; being negative, it slides the
	 * header upward by 20 px per step.
	 */
	public static final int SCROLL_SPEED 							= -20;

	// 对需要判断滚动到顶部的ListView的引用
	private ExpandableListView 										mExpandableListView;

	// 刷新回调接口
	private OnExpandViewPullDownListener							mOnExpandViewPullDownListener;

	// 变量定义
	private View 													mHeadView;
	private RefreshHandler 											mRefreshHandler;
	private ImageView 												mArrowImageView;
	private ProgressBar												mLittleProgressBar;
	private TextView 												mTipsTextview;
	private MarginLayoutParams 										mHeaderLayoutParams;

	private float 													mActionDownY;
	/**
	 * Holds the negated header height, e.g. -150 for a 150 px header, which is the top margin that
	 * just hides it.
	 */
	private int 													mHeadViewHeight;
	private int														mTouchSlop;
	private int 													mCurrentStatus 				= DONE;
	/**
	 * Compared with mCurrentStatus in updateHeaderView so the header texts and arrow animation
	 * change only on a status transition.
	 */
	private int 													mLastStatus 				= mCurrentStatus;
	private boolean 												mEnableToPull;

	private boolean 												mLoaded;

	public PullRefreshExpandListView(Context context) {
		super(context);
		// 确保在UI编辑界面上，也可依旧预览（检测并隐藏）
		if (!isInEditMode()) {
			initHeaderView(context);
		}
	}

	public PullRefreshExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 确保在UI编辑界面上，也可依旧预览（检测并隐藏）
		if (!isInEditMode()) {
			initHeaderView(context);
		}
	}

	public PullRefreshExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 确保在UI编辑界面上，也可依旧预览（检测并隐藏）
		if (!isInEditMode()) {
			initHeaderView(context);
		}
	}

	/**
	 * 在这里初始化头布局，继续把此类xml作为子类添加入layout中
	 * 只改动最上部的下拉刷新头
	 * @param context
	 */
	private void initHeaderView(Context context) {
		// The handler uses the constructing thread's looper; the worker threads post every margin
		// and text change through it.
		mRefreshHandler = new RefreshHandler(this);

		mHeadView = LayoutInflater.from(context).inflate(R.layout.prhh_widget_pull_down_head, null);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mTipsTextview = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);

		mLittleProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);

		// 增加一个头布局控件
		this.addView(mHeadView, 0);

		// 确保进入界面时，头不可见
		setHeadViewDefaultLocation();
	}

	/**
	 * Returns true, consuming the list's touch event, only while the header is in a pull or
	 * release state; otherwise the list scrolls normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 实现实时检测触摸，滚动到顶部下拉刷新的实现
		boolean result = false;
		// Runs on every event so pulling is allowed only at the list's top; on first becoming
		// allowed it resets the start Y.
		setIsAbleToPull(event);

		if (mEnableToPull) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mActionDownY = event.getRawY();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					float moveY = event.getRawY();
					int distance = (int) (moveY - mActionDownY);
					if (distance <= 0 && mHeaderLayoutParams.topMargin <= mHeadViewHeight) {
						return result;
					}
					if (distance < mTouchSlop) {
						return result;
					}
					// While refreshing the header is not moved and, since the status check below
					// fails, the event passes on to the list.
					if (mCurrentStatus != REFRESHING) {
						// The status is chosen from the margin set by the previous move, so it
						// lags one event. Example: header 150 px, drag 600 px gives 600/3 - 150 =
						// 50, so the next move is RELEASE_TO_REFRESH.
						if (mHeaderLayoutParams.topMargin > 0) {
							mCurrentStatus = RELEASE_TO_REFRESH;
						} else {
							mCurrentStatus = PULL_TO_REFRESH;
						}
						mHeaderLayoutParams.topMargin = (distance / RATIO) + mHeadViewHeight;
						mHeadView.setLayoutParams(mHeaderLayoutParams);
					}
					break;
				}
				// Any other action, such as ACTION_UP or ACTION_CANCEL, ends the drag: release
				// state starts the refresh slide, pull state slides the header back out.
				default: {
					if (mCurrentStatus == RELEASE_TO_REFRESH) {
						new RefreshingThread().start();
					} else if (mCurrentStatus == PULL_TO_REFRESH) {
						new HideHeaderThread().start();
					}
				}
			}
			// 只有在状态恰当，可执行刷新或隐藏头动作时，才需要改变可否滚动状态
			if (mCurrentStatus == PULL_TO_REFRESH || mCurrentStatus == RELEASE_TO_REFRESH) {
				// 更新头布局状态
				updateHeaderView();
				// Clearing pressed and focus state keeps the list from highlighting a row under
				// the finger while the header is dragged.
				mExpandableListView.setPressed(false);
				mExpandableListView.setFocusable(false);
				mExpandableListView.setFocusableInTouchMode(false);
				mLastStatus = mCurrentStatus;
				result = true;
			}
		}
		return result;
	}

	// 根据当前状态，改变头的图片，文字等内容
	private void updateHeaderView() {
		// Does nothing unless the status differs from the one recorded at the last handled move,
		// so the arrow rotation plays once per transition.
		if (mLastStatus != mCurrentStatus) {
			if (mCurrentStatus == PULL_TO_REFRESH) {
				mLittleProgressBar.setVisibility(View.GONE);
				mTipsTextview.setText(getResources().getString(R.string.prhh_widget_pullrefresh_pull_to_refresh));
				mArrowImageView.setVisibility(View.VISIBLE);
				rotateArrow();
			} else if (mCurrentStatus == RELEASE_TO_REFRESH) {
				mLittleProgressBar.setVisibility(View.GONE);
				mTipsTextview.setText(getResources().getString(R.string.prhh_widget_pullrefresh_release_refresh));
				mArrowImageView.setVisibility(View.VISIBLE);
				rotateArrow();
			} else if (mCurrentStatus == REFRESHING) {
				mTipsTextview.setText(getResources().getString(R.string.prhh_widget_pullrefresh_refreshing));
				mArrowImageView.clearAnimation();
				mArrowImageView.setVisibility(View.INVISIBLE);
				mLittleProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Rotates about the arrow's centre, 0 to 180 degrees for release and 180 to 360 for pull;
	 * fill-after keeps the final angle.
	 */
	private void rotateArrow() {
		float pivotX = mArrowImageView.getWidth() / 2f;
		float pivotY = mArrowImageView.getHeight() / 2f;
		float fromDegrees = 0f;
		float toDegrees = 0f;

		if (mCurrentStatus == PULL_TO_REFRESH) {
			fromDegrees = 180f;
			toDegrees = 360f;
		} else if (mCurrentStatus == RELEASE_TO_REFRESH) {
			fromDegrees = 0f;
			toDegrees = 180f;
		}

		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);
		mArrowImageView.startAnimation(animation);
	}

	/**
	 * 是否可以拉动
	 */
	private void setIsAbleToPull(MotionEvent event) {
		// Pulling is allowed when the first adapter position is showing with its top flush at 0,
		// or when the list has no children at all.
		View firstChild = mExpandableListView.getChildAt(0);
		if (firstChild != null) {
			int firstVisiblePos = mExpandableListView.getFirstVisiblePosition();
			if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
				if (!mEnableToPull) {
					mActionDownY = event.getRawY();
				}
				mEnableToPull = true;
			} else {
				mEnableToPull = false;
			}
		} else {
			mEnableToPull = true;
		}
	}

	public void setOnExpandViewPullDownListener(OnExpandViewPullDownListener listener) {
		mOnExpandViewPullDownListener = listener;
	}

	/**
	 * 下拉刷新监听接口
	 */
	public interface OnExpandViewPullDownListener {
		void onRefresh();
	}

	/**
	 * Header height is known only after layout, so the hidden margin is set here and again 10 ms
	 * later, and the list child is looked up.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 确保只执行一次
		if (changed && !mLoaded) {
			setHeadViewDefaultLocation();
			mRefreshHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setHeadViewDefaultLocation();
				}
			}, 10);
			
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View childView = getChildAt(i);
				// The first ExpandableListView child found gets this view as its touch listener;
				// any later such child is ignored.
				if (childView != null && childView instanceof ExpandableListView) {
					mExpandableListView = (ExpandableListView) childView;
					mExpandableListView.setOnTouchListener(this);
					mLoaded = true;
					return;
				}
			}
		}
	}

	/**
	 * 使头离开屏幕的距离处于默认高度
	 */
	private void setHeadViewDefaultLocation() {
		// Reads the measured height; before measurement it is 0 and the header stays visible,
		// which is why onLayout calls this again.
		mHeadViewHeight = -mHeadView.getHeight();
		mHeaderLayoutParams = (MarginLayoutParams) mHeadView.getLayoutParams();
		mHeaderLayoutParams.topMargin = mHeadViewHeight;
		mHeadView.setLayoutParams(mHeaderLayoutParams);
	}

	/**
	 * For the listener to call when its refresh ends; DONE is set at once, so touches no longer
	 * move the header.
	 */
	public void refreshComplete() {
		mCurrentStatus = DONE;
		new HideHeaderThread().start();
	}
	
	public void refreshCompleteWithMessage(Object message) {
		mCurrentStatus = DONE;
		new HideHeaderThread(message).start();
	}

	/**
	 * Slides the header from its current margin down to 0 in 20 px steps every 10 ms, then marks
	 * REFRESHING.
	 */
	private class RefreshingThread extends Thread {

		public RefreshingThread() {
			super();
		}

		@Override
		public void run() {
			super.run();
			
			int topMargin = mHeaderLayoutParams.topMargin;
			while (true) {
				topMargin += SCROLL_SPEED;
				// Example: from margin 50 it posts 30 and 10, then -10 is clamped to 0 and the
				// loop ends; that 0 is posted after the status change below.
				if (topMargin <= 0) {
					topMargin = 0;
					break;
				}
				mRefreshHandler.obtainMessage(HANDLER_REFRESHING, topMargin).sendToTarget();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// Set before posting 0 so that handling that message runs updateHeaderView in
			// REFRESHING state, hiding the arrow and showing the progress bar.
			mCurrentStatus = REFRESHING;
			mRefreshHandler.obtainMessage(HANDLER_REFRESHING, 0).sendToTarget();
			// 执行刷新动作
			if (mOnExpandViewPullDownListener != null) {
				// onRefresh runs on this worker thread, not the UI thread, so the listener must
				// post any view changes itself.
				mOnExpandViewPullDownListener.onRefresh();
			}
		}
	}

	/**
	 * Slides the header from its current margin up to mHeadViewHeight in 20 px steps, after
	 * showing the optional message for 200 ms.
	 */
	private class HideHeaderThread extends Thread {
		private Object mMessage;

		public HideHeaderThread() {
			super();
		}

		public HideHeaderThread(Object message) {
			super();
			mMessage = message;
		}

		@Override
		public void run() {
			super.run();
			
			if (mMessage != null) {
				mRefreshHandler.obtainMessage(HANDLER_HIDE_HEAD_BEFORE, mMessage).sendToTarget();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			int topMargin = mHeaderLayoutParams.topMargin;
			while (true) {
				topMargin += SCROLL_SPEED;
				if (topMargin <= mHeadViewHeight) {
					topMargin = mHeadViewHeight;
					break;
				}
				mRefreshHandler.obtainMessage(HANDLER_HIDE_HEAD_ON, topMargin).sendToTarget();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// This last message also sets DONE on the UI thread.
			mRefreshHandler.obtainMessage(HANDLER_HIDE_HEAD_END, topMargin).sendToTarget();
		}
	}

	// 静态Handler类，防止内存泄露
	private static class RefreshHandler extends Handler {
		
		/**
		 * A weak reference lets the view be collected while messages are pending; messages that
		 * arrive after that are dropped.
		 */
		private final WeakReference<PullRefreshExpandListView> mTarget;

		public RefreshHandler(PullRefreshExpandListView expandListView) {
			mTarget =  new WeakReference<PullRefreshExpandListView>(expandListView);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			PullRefreshExpandListView expandListView = mTarget.get();
			if(expandListView != null) {
				switch (msg.what) {
					case HANDLER_REFRESHING: {							// 刷新等待
						expandListView.updateHeaderView();
						expandListView.mHeaderLayoutParams.topMargin = (Integer) msg.obj;
						expandListView.mHeadView.setLayoutParams(expandListView.mHeaderLayoutParams);
						break;
					}
					case HANDLER_HIDE_HEAD_ON: {						// 头隐藏中
						expandListView.mHeaderLayoutParams.topMargin = (Integer) msg.obj;
						expandListView.mHeadView.setLayoutParams(expandListView.mHeaderLayoutParams);
						break;
					}
					case HANDLER_HIDE_HEAD_BEFORE: {					// 头隐藏之前
						expandListView.mLittleProgressBar.setVisibility(View.GONE);
						expandListView.mTipsTextview.setText(String.valueOf(msg.obj));
						expandListView.mTipsTextview.invalidate();
						
						int topMargin = expandListView.mHeaderLayoutParams.topMargin;
						expandListView.mHeaderLayoutParams.topMargin = topMargin;
						expandListView.mHeadView.setLayoutParams(expandListView.mHeaderLayoutParams);
						break;
					}
					case HANDLER_HIDE_HEAD_END: {						// 头隐藏完成
						expandListView.mHeaderLayoutParams.topMargin = (Integer) msg.obj;
						expandListView.mHeadView.setLayoutParams(expandListView.mHeaderLayoutParams);
						expandListView.mCurrentStatus = DONE;
						break;
					}
				}
			}
		}
	}
}
