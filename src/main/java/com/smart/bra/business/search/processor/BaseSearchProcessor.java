package com.smart.bra.business.search.processor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selvolor.common.core.Action;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;

/**
 * Abstract base for one kind of search screen. The host forwards lifecycle, click, list and result
 * callbacks to it. Every non-abstract hook here does nothing, so subclasses override only what
 * they use.
 */
public abstract class BaseSearchProcessor {

    public static final String TYPE = "TYPE";

    public abstract int getContentViewId();

    /**
     * The default discards the action. A subclass that reports selections must override this and
     * keep the action itself.
     */
    public void setAction(Action.Three<Object, Object, Integer> action) {
    }

    /**
     * Background color of the footer view. Subclasses override this method to
     * use another color.
     *
     * @return the footer background color
     */
    public int getFootViewBackgroundColor() {
        // Subclasses that return super get -1.
        return -1;
    }

    public abstract void init();

    public abstract void setRootView(View view);

    public abstract Activity getActivity();

    public abstract BaseAdapter getAdapter();

    public abstract PullRefreshView getPullRefreshView();

    public abstract ListView getListView();

    /**
     * Indicates whether this processor forces the soft keyboard to pop up in the life cycle of {@link Activity};
     * the default implementation does not force it.
     *
     * @return true to force the soft keyboard to show
     */
    protected boolean isForcedShowSoftInput() {
        return false;
    }

    public void onStart() {
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public abstract void onClick(View view);

    /**
     * Triggers a search for the server or local data.
     *
     * @param isClickToQueryGroups
     */
    public abstract void search(boolean isClickToQueryGroups);

    public void onRefresh() {
    }

    public void onLoadMore() {
    }

    public void onResult(int action, int requestCode, Intent intent) {
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * FLAG_* values go in the third argument of the action set through setAction, so the receiver
     * can tell which kind of selection was made.
     */
    public static final int FLAG_START_EVENT_DETAIL_UI = 0;

    public static final int FLAG_SELECTED_MATERIAL = 1;

    /**
     * Does not specify
     */
    public static final int TYPE_ILLEGAL = -1;

    /**
     * Start event retrieval UI
     */
    public static final int TYPE_START_SEARCH_EVENT_UI = 0;

    /**
     * Start food material retrieval UI
     */
    public static final int TYPE_START_SEARCH_FOOD_METERIAL_UI = 1;

}
