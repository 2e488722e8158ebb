/*
 * Shows a full-screen popup with a logout row and a quit row, both wired to the same caller
 * listener. A finger lifted anywhere on the root view dismisses it.
 */
package com.smart.bra.business.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.smart.bra.business.R;

/**
 * logout module.
 * 
 */
public class LogoutPopupWindow extends PopupWindow {

    public LogoutPopupWindow(Context context, View.OnClickListener clickListeners) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View logoutPopupWindow = inflater.inflate(
                R.layout.smart_bra_biz_user_logout_popup_window_layout,
                null);
        RelativeLayout logoutLayout = (RelativeLayout) logoutPopupWindow.findViewById(R.id.popupwindow_logout_layout);
        RelativeLayout quitLayout = (RelativeLayout) logoutPopupWindow.findViewById(R.id.popupwindow_quit_layout);
        this.setContentView(logoutPopupWindow);
        // Both rows share one listener, so the caller must tell them apart by the clicked view.
        logoutLayout.setOnClickListener(clickListeners);
        quitLayout.setOnClickListener(clickListeners);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full height lets the translucent background and the root touch listener cover the whole
        // screen.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        logoutPopupWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // There is no position check here, unlike the photo popup: any release that
                // reaches the root dismisses. Taps handled by the rows themselves do not reach it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });
    }
}
