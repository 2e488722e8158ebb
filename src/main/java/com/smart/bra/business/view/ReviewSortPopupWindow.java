package com.smart.bra.business.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.smart.bra.business.R;

/**
 * Sort menu with two rows, by time and by praise count. Both rows share one listener, so the
 * caller tells them apart by view id.
 */
public class ReviewSortPopupWindow extends PopupWindow {

    public ReviewSortPopupWindow(Context context, View.OnClickListener clickListener) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.smart_bra_biz_review_sort_popup_window_layout, null);
        contentView.findViewById(R.id.popupwindow_sort_by_time_layout).setOnClickListener(clickListener);
        contentView.findViewById(R.id.popupwindow_sort_by_praise_layout).setOnClickListener(clickListener);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));
    }
}
