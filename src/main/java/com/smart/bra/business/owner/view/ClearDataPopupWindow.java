/*
 * Shows a confirm-or-cancel popup for clearing data. It is built from an inflated layout, fills
 * the window width, wraps its height and takes focus. A click on the confirm text goes only to the
 * caller's listener, so that listener must call dismiss itself if the popup should close. The
 * cancel text closes the popup, and so does any touch released above the pop_layout view.
 */
package com.smart.bra.business.owner.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smart.bra.business.R;

public class ClearDataPopupWindow extends PopupWindow {

    public ClearDataPopupWindow(Context mContext, View.OnClickListener clickListeners) {
        super(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View clearDataPopupWindow = inflater.inflate(
                R.layout.smart_bra_biz_clear_data_popup_window_layout, null);
        // The confirm view only forwards clicks, while the cancel view below always dismisses.
        TextView clearDataTv = (TextView) clearDataPopupWindow.findViewById(R.id.ensure_clear_data_tv);
        TextView cancelTv = (TextView) clearDataPopupWindow.findViewById(R.id.cancel);
        // 设置按钮事件
        clearDataTv.setOnClickListener(clickListeners);
        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        // 设置弹出窗体的View
        this.setContentView(clearDataPopupWindow);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // As an ARGB int, -0x50000000 equals 0xB0000000, which is black with alpha 0xB0 (about 69%
        // opaque). It dims whatever lies behind the popup.
        ColorDrawable dw = new ColorDrawable(-0x50000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 判断触屏位置，如果在选择框外面则销毁弹出框
        clearDataPopupWindow.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getTop is pop_layout's offset inside its parent, and the touch y is relative to
                // the root view. For example, with a top of 600px, releasing at y=400 dismisses
                // the popup and releasing at y=700 does not.
                int height = clearDataPopupWindow.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch event on the root view, not just the ones
                // that lead to a dismiss.
                return true;
            }
        });

    }

}
