/*
 * Implements an on/off switch drawn from bitmaps: a background chosen by the state, with a slider
 * bitmap drawn on top at a horizontal offset. A tap toggles the state through onClick. A drag
 * moves the slider with the finger, and on release the state is set by which side of the midpoint
 * the slider is on, then the slider snaps to that end. Both paths report the new state to the
 * listener. The touch and click handlers share mIsMoving, which keeps a drag from also counting as
 * a click, and mSlideViewLeft, which is clamped to the track after every touch event.
 */
package com.selvolor.widget.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvolor.widget.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 开关滑动按钮
 */
public class CustomButton extends View implements View.OnClickListener {

    /**
     * Current switch state; it selects the background and, through refreshView, the end the slider
     * rests at.
     */
    private boolean mIsEnable = false;
    /**
     * Set once a drag passes 5 px; while set, click toggles and setStatus are ignored.
     */
    private boolean mIsMoving = false;

    private OnToggleButtonListener mOnToggleButtonListener;

    private int mEnableViewBackgroundId;
    private int mDisableViewBackgroundId;
    private int mSlideViewId;

    /**
     * Slider travel (track width minus slider width) and half of it, the snap threshold; both
     * start at -1 so that initView computes them.
     */
    private int mMaxMovingDistance = -1;
    private int mMaxSpacingDistance = -1;
    /**
     * Down x anchors the 5 px drag threshold; the last move x gives the per-event delta.
     */
    private int mActionDownX;
    private int mActionMoveX;
    private int mTempX;

    /**
     * Slider x offset in pixels, kept within 0..mMaxSpacingDistance.
     */
    private float mSlideViewLeft;

    private Bitmap mSlideViewBitmap;
    private Bitmap mEnableViewBackgroundBitmap;
    private Bitmap mDisableViewBackgroundBitmap;

    private Paint mPaint;

    private Set<Integer> mActionSets = new HashSet<Integer>();

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initView, which measures the bitmaps decoded here.
        initAttributeSet(context, attrs);
        initView();
    }

    private void initAttributeSet(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.custom_button);
        int item;
        int N = ta.getIndexCount();

        try {
        // Iterates only over attributes actually set in XML, so unset ones keep their field
        // defaults.
        for (int i = 0; i < N; i++) {
            item = ta.getIndex(i);
            if (item == R.styleable.custom_button_enable_status) {
                mIsEnable = ta.getBoolean(item, false);
            } else if (item == R.styleable.custom_button_enable_background) {
                mEnableViewBackgroundId = ta.getResourceId(item, -1);
                // getResourceId returns the -1 default when no resource is given, and that case is
                // rejected here.
                if (-1 != mEnableViewBackgroundId) {
                    mEnableViewBackgroundBitmap = BitmapFactory.decodeResource(getResources(), mEnableViewBackgroundId);
                } else {
                    throw new IllegalArgumentException("Please set a enable view bitmap.");
                }
            } else if (item == R.styleable.custom_button_disable_background) {
                mDisableViewBackgroundId = ta.getResourceId(item, -1);
                if (-1 != mDisableViewBackgroundId) {
                    mDisableViewBackgroundBitmap = BitmapFactory.decodeResource(getResources(), mDisableViewBackgroundId);
                } else {
                    throw new IllegalArgumentException("Please set a disable view bitmap.");
                }
            } else if (item == R.styleable.custom_button_slide_background) {
                mSlideViewId = ta.getResourceId(item, -1);
                mSlideViewBitmap = BitmapFactory.decodeResource(getResources(), mSlideViewId);
            }
        }
        } finally {
            // Recycled in finally so the TypedArray is released even when a missing background
            // throws.
            ta.recycle();
        }
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        this.setOnClickListener(this);

        // Needs the enable background and slider bitmaps: a 100 px track with a 40 px slider gives
        // 60 px of travel and a 30 px threshold.
        if (-1 == mMaxSpacingDistance || -1 == mMaxMovingDistance) {
            mMaxSpacingDistance = mEnableViewBackgroundBitmap.getWidth() - mSlideViewBitmap.getWidth();
            mMaxMovingDistance = mMaxSpacingDistance / 2;
        }

        // Places the slider at the end that matches the initial state.
        refreshView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes the enable background's size.
        this.setMeasuredDimension(mEnableViewBackgroundBitmap.getWidth(), mEnableViewBackgroundBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mIsEnable ? mEnableViewBackgroundBitmap : mDisableViewBackgroundBitmap, 0, 0, mPaint);
        canvas.drawBitmap(mSlideViewBitmap, mSlideViewLeft, 0, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // After a drag, the parent class receives a cancel copy of the release instead, so View's
        // click handling does not run and a drag does not also toggle as a tap. super runs before
        // the switch so that mIsMoving still reflects the drag at this point.
        if (e.getAction() == MotionEvent.ACTION_UP && mIsMoving) {
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.onTouchEvent(e);
        }
        final int actionValue = e.getAction();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mActionSets.clear();
                mActionSets.add(actionValue);
                mActionDownX = mActionMoveX = (int) e.getX();
                mIsMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mActionSets.add(actionValue);
                mTempX = (int) e.getX();
                // Counts as a drag once x is more than 5 px from the down point; smaller moves
                // still shift the slider but leave the gesture a tap.
                if (Math.abs(mTempX - mActionDownX) > 5) {
                    mIsMoving = true;
                }
                // Moves by the change since the previous event: left 0, last x 10 and new x 18
                // give left 8.
                int distance = mTempX - mActionMoveX;
                mActionMoveX = mTempX;
                mSlideViewLeft = mSlideViewLeft + distance;
                break;
            case MotionEvent.ACTION_UP:
                mActionSets.add(actionValue);
                actionUpOperation();
                break;
            default:
                // Other actions, such as cancel, finish the gesture only after a down and a move
                // with no up; the drag flag is cleared in every case.
                if (mActionSets.contains(MotionEvent.ACTION_DOWN)
                        && mActionSets.contains(MotionEvent.ACTION_MOVE)
                        && !mActionSets.contains(MotionEvent.ACTION_UP)) {
                    actionUpOperation();
                }
                mIsMoving = false;
                break;
        }
        // Clamps and redraws after every event, which keeps a dragged slider on the track.
        refreshViewOnDraw();
        return true;
    }

    private void actionUpOperation() {
        // Only a drag decides the state here, since taps go through onClick. With a 30 px
        // threshold, left 31 turns on and snaps to 60, while left 30 turns off and snaps to 0. The
        // listener is called on every drag release, even when the state is unchanged.
        if (mIsMoving) {
            mIsEnable = mSlideViewLeft > mMaxMovingDistance ? true : false;
            refreshView();

            if (null != mOnToggleButtonListener){
                mOnToggleButtonListener.onToggle(mIsEnable);
            }
        }
        mIsMoving = false;
        mActionSets.clear();
    }

    private void refreshView() {
        // Snaps the slider to the end for the current state, then clamps and redraws.
        mSlideViewLeft = mIsEnable ? mMaxSpacingDistance : 0;
        refreshViewOnDraw();
    }

    private void refreshViewOnDraw() {
        // Clamps the offset to 0..mMaxSpacingDistance before redrawing.
        mSlideViewLeft = mSlideViewLeft > 0 ? mSlideViewLeft : 0;
        mSlideViewLeft = mSlideViewLeft < mMaxSpacingDistance ? mSlideViewLeft : mMaxSpacingDistance;
        invalidate();
    }

    /**
     * 设置状态
     *
     * @param isEnable true/false
     */
    public void setStatus(boolean isEnable) {
        // Ignored while a drag is in progress; unlike a click, it does not notify the listener.
        if (!mIsMoving) {
            mIsEnable = isEnable;
            refreshView();
        }
    }

    @Override
    public void onClick(View v) {
        // Skipped while mIsMoving is set, so a drag does not also toggle the switch.
        if (!mIsMoving) {
            mIsEnable = !mIsEnable;
            refreshView();

            if (null != mOnToggleButtonListener){
                mOnToggleButtonListener.onToggle(mIsEnable);
            }
        }
    }

    /**
     * 设置开关切换监听事件
     *
     * @param onToggleButtonListener 监听事件对象
     */
    public void setOnToggleButtonListener(OnToggleButtonListener onToggleButtonListener) {
        mOnToggleButtonListener = onToggleButtonListener;
    }

    public interface OnToggleButtonListener {
        /**
         * 切换模式
         *
         * @param isEnable true/false
         */
        void onToggle(boolean isEnable);
    }
}
