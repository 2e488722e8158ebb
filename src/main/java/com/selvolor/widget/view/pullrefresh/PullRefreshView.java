/*
 * Wraps a ScrollOverListView and a clickable "load more" footer in a vertical LinearLayout, and
 * turns the list's scroll-over and touch callbacks into refresh and load-more calls on an
 * OnPullDownListener. The public request and completion methods only post messages to mUIHandler,
 * whose handleMessage updates the list or the footer, so callers may use them from a worker
 * thread. mIsFetchMoreing is set when a load starts, from a footer tap or a bottom overscroll, and
 * stays set until the loadMoreComplete message is handled, which blocks overlapping loads. A
 * refresh fires on touch-up when the list's shared sCanRefresh flag is set and the finger moved at
 * least START_PULL_DEVIATION pixels.
 */
package com.selvolor.widget.view.pullrefresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.widget.R;

public class PullRefreshView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {
    /**
     * Vertical distance in raw pixels between touch-down and the current point; below it a move
     * counts as no pull, and at or above it a touch-up may refresh.
     */
    private static final int START_PULL_DEVIATION = 50;

    /**
     * Message codes for mUIHandler; the public methods send these values as the literals 3, 4, 5
     * and 7, so changing a constant here also means changing the literal in its sender.
     */
    private static final int ON_REFRESH_COMPLETE_WITH_NOTHING = 3;

    private static final int ON_REFRESH_ACTIVE_REQUEST_WITH_NOTHING = 4;

    private static final int ON_LOADMORE_COMPLETE_WITH_NOTHING = 5;

    private static final int ON_REFRESH_COMPLETE_WITH_MESSAGE = 7;

    private Context mContext;

    private Resources mResources;

    /**
     * Raw screen Y of the last touch-down, the reference point for both the move threshold and the
     * refresh decision on touch-up.
     */
    private float mMotionDownLastY;

    /**
     * True from the start of a load-more until loadMoreComplete is handled; it guards both the
     * footer tap and the bottom-overscroll path.
     */
    private boolean mIsFetchMoreing;

    /**
     * Set by enableAutoFetchMore; overscrolling at the bottom starts a load only while this is
     * true.
     */
    private boolean mEnableAutoFetchMore;

    private boolean mIsPullUpDone;

    private ScrollOverListView mListView;

    private RelativeLayout mFooterView;

    private TextView mFooterTextView;

    private ProgressBar mFooterLoadingProgressBar;

    private OnPullDownListener mOnPullDownListener;

    /**
     * Starts a load-more when the footer is tapped, but only if no load is running; the footer
     * keeps the loading text and spinner until loadMoreComplete resets them.
     */
    private View.OnClickListener clickListeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mIsFetchMoreing) {
                mIsFetchMoreing = true;
                mFooterTextView.setText(mResources.getString(R.string.prhh_widget_pullrefresh_loading_more));
                mFooterLoadingProgressBar.setVisibility(View.VISIBLE);
                mOnPullDownListener.onLoadMore();
            }

        }
    };

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * created the view, normally the UI thread; this is what lets the notify methods be called off
     * that thread.
     */
    private Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_REFRESH_COMPLETE_WITH_NOTHING:
                    mListView.onRefreshComplete();
                    break;

                case ON_REFRESH_ACTIVE_REQUEST_WITH_NOTHING:
                    mListView.onRefreshRequest();
                    break;

                // Ends the loading state so the next tap or overscroll can start another load, and
                // restores the tap prompt.
                case ON_LOADMORE_COMPLETE_WITH_NOTHING:
                    mIsFetchMoreing = false;
                    mFooterTextView.setText(mResources.getString(R.string.prhh_widget_pullrefresh_click_to_load_more));
                    mFooterLoadingProgressBar.setVisibility(View.GONE);
                    break;

                case ON_REFRESH_COMPLETE_WITH_MESSAGE:
                    // msg.obj is the object passed to refreshCompleteWithMessage, which may be
                    // null.
                    mListView.onRefreshComplete(msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mResources = mContext.getResources();
        // In the layout editor no child views are built, so mListView, mFooterView and its parts
        // stay null and the methods that use them cannot run there.
        if (!isInEditMode()) {
            initHeaderViewAndFooterViewAndListView(mContext);
        }

    }

    public PullRefreshView(Context context) {
        super(context);
        mContext = context;
        mResources = mContext.getResources();
        if (!isInEditMode()) {
            initHeaderViewAndFooterViewAndListView(mContext);
        }

    }

    /**
     * 通知加载更多完成
     */
    public void loadMoreComplete() {
        this.mUIHandler.sendEmptyMessage(5);
    }

    /**
     * 启动刷新
     */
    public void refreshRequest() {
        this.mUIHandler.sendEmptyMessage(4);
    }

    /**
     * 通知刷新完成
     */
    public void refreshComplete() {
        this.mUIHandler.sendEmptyMessage(3);
    }

    /**
     * 完成刷新，返回刷新消息
     */
    public void refreshCompleteWithMessage(Object message) {
        // obtainMessage takes a pooled Message holding code 7 and the object, and sendToTarget
        // queues it on mUIHandler.
        this.mUIHandler.obtainMessage(7, message).sendToTarget();
    }

    /**
     * 设置下拉刷新监听
     */
    public void setOnPullDownListener(OnPullDownListener listener) {
        // The listener must not be null, because its colour is read at once and its callbacks are
        // later called without a check. The footer background is set only here.
        this.mOnPullDownListener = listener;
        this.mFooterView.setBackgroundColor(this.mOnPullDownListener.getFootViewBackgroundColor());
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * 获取头部布局
     */
    public LinearLayout getHeadView() {
        return this.mListView.getHeadView();
    }

    /**
     * 自动获取更多
     * 
     * @param enable
     *            是否开启
     * @param index
     *            设定自动获取的下标
     */
    public void enableAutoFetchMore(boolean enable, int index) {
        // Enabling only passes the index to the list and leaves the footer as it is. Disabling
        // shows the footer with the tap prompt when the items overflow the screen, and hides it
        // with empty text when they all fit.
        if (enable) {
            this.mListView.setBottomPosition(index);
        } else {
            if (this.isFillScreenItem()) {
                this.mFooterView.setVisibility(View.VISIBLE);
                this.mFooterTextView.setText(this.mResources.getString(R.string.prhh_widget_pullrefresh_click_to_load_more));
            } else {
                this.mFooterTextView.setText("");
                this.mFooterView.setVisibility(View.GONE);
            }
        }

        this.mEnableAutoFetchMore = enable;
    }

    private void initHeaderViewAndFooterViewAndListView(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);

        // Inflated without a parent and attached to the list as a footer at the end of this
        // method.
        this.mFooterView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.prhh_widget_pull_down_footer, null);
        this.mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
        this.mFooterLoadingProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);
        this.mFooterView.setOnClickListener(clickListeners);

        mListView = new ScrollOverListView(context);
        mListView.setOnScrollOverListener(this);
        // A cache colour hint of 0, which is transparent, and a null divider remove the list's
        // default cache colour and its separator lines.
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        this.addView(mListView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        // A no-op default, so callbacks fired before setOnPullDownListener do nothing instead of
        // failing.
        this.mOnPullDownListener = new OnPullDownListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public int getFootViewBackgroundColor() {
                return Color.WHITE;
            }
        };

        mListView.addFooterView(mFooterView);
    }

    private boolean isFillScreenItem() {
        int firstVisiblePosition = this.mListView.getFirstVisiblePosition();
        int lastVisiblePostion = this.mListView.getLastVisiblePosition();

        int visibleItemCount = lastVisiblePostion - firstVisiblePosition + 1;
        int totalItemCount = this.mListView.getCount();// 总项数，包含不可见项

        // getCount includes the footer. With first 0, last 9 and count 15, 10 < 15 gives true.
        // With all rows and the footer on screen, first 0, last 8 and count 9 give 9 < 9, which is
        // false.
        return visibleItemCount < totalItemCount;
    }

    /**
     * 刷新View实现回调接口
     */
    public interface OnPullDownListener {
        /**
         * 下拉刷新回调
         */
        public void onRefresh();

        /**
         * 上拉加载更多回调
         */
        public void onLoadMore();

        /**
         * Foot view的背景色
         * 
         * @return Foot view的背景色
         */
        public int getFootViewBackgroundColor();
    }


    @Override
    public boolean onListViewTopAndPullDown(int delta) {
        // A pull at the top is never handled here; returning false leaves it to the list.
        return false;
    }


    @Override
    public boolean onListViewBottomAndPullUp(int delta) {
        boolean result = false;

        // Starts an automatic load only when auto fetch is enabled, no load is running and the
        // list overflows the screen; in all other cases it returns false.
        if (this.mEnableAutoFetchMore && !this.mIsFetchMoreing) {
            // 检查屏幕是否已占满
            if (this.isFillScreenItem()) {
                // 触发自动获取状态
                this.mIsFetchMoreing = true;

                // The footer and its text are both made visible because setHideFooter hides them
                // separately.
                this.mFooterView.setVisibility(View.VISIBLE);
                this.mFooterTextView.setVisibility(View.VISIBLE);
                this.mFooterTextView.setText(this.mResources.getString(R.string.prhh_widget_pullrefresh_loading_more));
                this.mFooterLoadingProgressBar.setVisibility(View.VISIBLE);
                this.mOnPullDownListener.onLoadMore();

                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean onMotionDown(MotionEvent ev) {

        // Each new touch clears the pull-up state and records the start Y for onMotionMove and
        // onMotionUp.
        this.mIsPullUpDone = false;

        this.mMotionDownLastY = ev.getRawY();

        return false;
    }

    @Override
    public boolean onMotionMove(MotionEvent ev, int delta) {
        // While mIsPullUpDone is set this returns true. Otherwise, with touch-down at Y 300, a
        // move to 330 differs by 30 and returns true, and a move to 360 differs by 60 and returns
        // false; the difference is truncated to int before the comparison.
        return this.mIsPullUpDone ? true : (int) Math.abs(ev.getRawY() - this.mMotionDownLastY) < START_PULL_DEVIATION;
    }

    @Override
    public boolean onMotionUp(MotionEvent ev) {

        // sCanRefresh is a static field of ScrollOverListView, shared by every instance. It is
        // cleared before the distance check, so a short release still uses it up and cannot cause
        // a refresh on a later touch.
        if (ScrollOverListView.sCanRefresh) {
            ScrollOverListView.sCanRefresh = false;

            if ((int) Math.abs(ev.getRawY() - this.mMotionDownLastY) >= START_PULL_DEVIATION) {
                this.mOnPullDownListener.onRefresh();
            }
        }

        // Always false, so the list still processes the touch-up.
        return false;
    }

    /**
     * 将HeaderView设置隐藏
     */
    public void setHideHeader() {
        // Only sets the list's mCanRefresh field; the header view itself is not changed here.
        this.mListView.mCanRefresh = false;
    }

    /**
     * 将HeaderView设置显示
     */
    public void setShowHeader() {
        this.mListView.mCanRefresh = true;
    }

    /**
     * 将FooterView设置隐藏
     */
    public void setHideFooter() {
        // The index is used only when enabling, so 1 has no effect here. Disabling may show the
        // footer, so it runs before the footer is hidden.
        this.enableAutoFetchMore(false, 1);
        this.mFooterView.setVisibility(View.GONE);
        this.mFooterTextView.setVisibility(View.GONE);
        this.mFooterView.setOnClickListener(null);
    }

    /**
     * 将FooterView设置显示
     */
    public void setShowFooter() {
        // Visibility is restored first, then auto fetch is enabled with bottom position 1, and
        // last the tap listener removed by setHideFooter is attached again.
        this.mFooterView.setVisibility(View.VISIBLE);
        this.mFooterTextView.setVisibility(View.VISIBLE);
        this.enableAutoFetchMore(true, 1);
        this.mFooterView.setOnClickListener(clickListeners);
    }

}
