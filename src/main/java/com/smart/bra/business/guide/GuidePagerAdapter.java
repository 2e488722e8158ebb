/*
 * Pages through a list of ready-made views. instantiateItem attaches the view for a position and
 * returns that view as its key, destroyItem detaches it, and isViewFromObject matches by identity.
 */
package com.smart.bra.business.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面的滚动适配器，每一页是一个View。
 */
public class GuidePagerAdapter extends PagerAdapter {

    private List<View> mViews = new ArrayList<View>();

    public void setData(List<View> views) {
        // Keeps the caller's list itself, not a copy, so later edits to it change the pages. Null
        // becomes an empty list.
        mViews = views == null ? new ArrayList<View>() : views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so its page must have been removed by destroyItem
        // before the same position is instantiated again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
