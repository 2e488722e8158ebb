/*
 * Draws a vertical index strip of 27 labels, "#" then A to Z, and reports which label a finger is
 * over. onDraw splits the view height into equal rows and paints each label, choosing colors by
 * whether a gesture is active and which index is focused. dispatchTouchEvent handles every event
 * itself: it maps the touch y to a row, reports each newly reached row to the listener, shows the
 * pressed background on down and restores the normal one when the gesture ends. mActionSets and
 * mFocusedIndex carry the gesture state between the touch handling and the drawing.
 */
package com.selvolor.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.widget.R;
import com.selvolor.widget.util.ImageUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 自固定义字母列表
 */
public class CustomLettersListView extends View {

    /**
     * Receives each newly focused label; while it is null, touches neither report anything nor
     * move the focus.
     */
    private OnLetterChangedListener mOnLetterChangedListener;
    private static final String[] LETTERS_CONTENT = new String[]{"#", "A", "B", "C", "D",
            "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private static final int LETTERS_LENGTH = LETTERS_CONTENT.length;

    /**
     * Row currently under the finger, or -1 when none; every path that ends a gesture resets it to
     * -1.
     */
    private int mFocusedIndex = -1;
    private Paint mPaint = new Paint();

    /**
     * Action codes seen in the current gesture, cleared on down and when the gesture ends; onDraw
     * treats a non-empty set as the strip being touched.
     */
    private Set<Integer> mActionSets = new HashSet<Integer>();

    /**
     * 未被触摸状态下字母的默认颜色
     */
    private static final String LETTER_UNTOUCHED_NORMAL_COLOR = "#574D4D";
    /**
     * 被触摸时，其余未被选中字母的颜色
     */
    private static final String LETTER_TOUCHED_NORMAL_COLOR = "#FFFFFF";
    /**
     * 被触摸时，选中的字母的颜色
     */
    private static final String LETTER_TOUCHED_FOCUSED_COLOR = "#3399ff";

    private int mLetterUnTouchedNormalColor;
    private int mLetterTouchedNormalColor;
    private int mLetterTouchedFocusedColor;
    /**
     * Base text size in pixels, before init scales it.
     */
    private int mLetterTextSize = 20;

    public CustomLettersListView(Context context) {
        super(context);
        init(context);
    }

    public CustomLettersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomLettersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Scales the size by the square root of the application's dynamic scale and truncates to
        // int, so a scale of 4 turns 20 into 40. The application context must be a
        // BaseApplication, or this cast throws ClassCastException.
        mLetterTextSize = (int) (mLetterTextSize * Math.sqrt(((BaseApplication)context.getApplicationContext()).getDynamicScale()));
        mLetterUnTouchedNormalColor = Color.parseColor(LETTER_UNTOUCHED_NORMAL_COLOR);
        mLetterTouchedNormalColor = Color.parseColor(LETTER_TOUCHED_NORMAL_COLOR);
        mLetterTouchedFocusedColor = Color.parseColor(LETTER_TOUCHED_FOCUSED_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获取当前视图的高度
        int viewHeight = getHeight();
        //获取当前视图的宽度
        int viewWidth = getWidth();

        boolean isTouchedLetterView = !mActionSets.isEmpty();

        //计算每个字母占据的高度
        int singleHeight = viewHeight / LETTERS_LENGTH;

        // Row height comes from integer division, so any remainder stays unused at the bottom: a
        // 550 px view gives 20 px rows and 10 spare pixels.
        for (int i = 0; i < LETTERS_LENGTH; i++) {
            // Paint settings are applied again on every pass because the reset at the end of the
            // loop clears them.
            mPaint.setColor(isTouchedLetterView ? mLetterTouchedNormalColor : mLetterUnTouchedNormalColor);
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setTextSize(mLetterTextSize);
            mPaint.setAntiAlias(true);

            // The focused label is highlighted only while touched; otherwise it keeps the
            // untouched color like the rest.
            if (i == mFocusedIndex) {
                mPaint.setColor(isTouchedLetterView ? mLetterTouchedFocusedColor : mLetterUnTouchedNormalColor);
            }
            // Centers the text horizontally at half the view width minus half the measured text
            // width.
            float newPointX = viewWidth / 2 - mPaint.measureText(LETTERS_CONTENT[i]) / 2;
            // The baseline sits at the bottom of row i: with 20 px rows, "#" lands at 20 and "Z"
            // (i = 26) at 540.
            float newPointY = singleHeight * i + singleHeight;
            //画出相对应的字母
            canvas.drawText(LETTERS_CONTENT[i], newPointX, newPointY, mPaint);
            mPaint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int actionValue = event.getAction();
        final float y = event.getY();
        final int oldIndex = mFocusedIndex;
        final OnLetterChangedListener onLetterChangedListener = mOnLetterChangedListener;
        // Maps y to a row by its share of the height: in a 540 px view, y = 110 gives 110 / 540 *
        // 27 = 5.5, truncated to 5, which is "E". Indexes outside 0..26 are filtered out below.
        final int currentFocusedIndex = (int) (y / getHeight() * LETTERS_LENGTH);
        switch (actionValue) {
            case MotionEvent.ACTION_DOWN:
                // A down starts a fresh gesture, so codes from any earlier gesture are dropped
                // first.
                mActionSets.clear();
                mActionSets.add(actionValue);
                ImageUtil.setBackground(this, getResources().getDrawable(R.drawable.prhh_widget_custom_letters_listview_pressed_bg));
                // Only a move to a different row within range, with a listener set, reports the
                // label, stores the focus and redraws; further events over the same row do
                // nothing.
                if (oldIndex != currentFocusedIndex && null != onLetterChangedListener && 0 <= currentFocusedIndex && currentFocusedIndex < LETTERS_LENGTH) {
                    onLetterChangedListener.onLetterChangedListener(LETTERS_CONTENT[currentFocusedIndex]);
                    mFocusedIndex = currentFocusedIndex;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mActionSets.add(actionValue);
                if (oldIndex != currentFocusedIndex && null != onLetterChangedListener && 0 <= currentFocusedIndex && currentFocusedIndex < LETTERS_LENGTH) {
                    onLetterChangedListener.onLetterChangedListener(LETTERS_CONTENT[currentFocusedIndex]);
                    mFocusedIndex = currentFocusedIndex;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                mActionSets.add(actionValue);
                actionUpOperation();
                break;
            default:
                // Cancel ends the gesture after a down with no up; other actions end it only if it
                // had both a down and a move but no up.
                if (mActionSets.contains(MotionEvent.ACTION_DOWN)
                        && (mActionSets.contains(MotionEvent.ACTION_MOVE) || actionValue == MotionEvent.ACTION_CANCEL)
                        && !mActionSets.contains(MotionEvent.ACTION_UP)) {
                    actionUpOperation();
                }
                break;
        }
        // Returning true claims every event, so this view keeps receiving the rest of each
        // gesture.
        return true;
    }

    /**
     * Ends a gesture: clearing the focus and the recorded actions makes onDraw return every label
     * to the untouched color, and the normal background replaces the pressed one.
     */
    private void actionUpOperation() {
        mFocusedIndex = -1;
        mActionSets.clear();
        ImageUtil.setBackground(this, getResources().getDrawable(R.drawable.prhh_widget_custom_letters_listview_normal_bg));
        invalidate();
    }

    /**
     * Only delegates; dispatchTouchEvent above handles events without calling super, so this
     * view's own dispatch does not reach this method.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 设置SideBar的点击事件监听
     */
    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.mOnLetterChangedListener = onLetterChangedListener;
    }

    /**
     * 点击事件接口
     */
    public interface OnLetterChangedListener {
        /**
         * 点击回调触发
         */
        void onLetterChangedListener(String letterText);
    }
}
