/*
 * Lets a list inside a ScrollView show every item. The height spec becomes AT_MOST with the
 * largest size a spec can hold, whose top two bits carry the mode.
 */
package com.selvolor.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView: 放在ScrollView中时按全部内容的高度测量
 */
public class ScrollDisableListView extends ListView {

    public ScrollDisableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
