/*
 * Shows a full-width popup whose height fits its content, with a confirm and a cancel text view
 * over a translucent dark background. The caller's listener handles confirm. Cancel, or a finger
 * lifted above the pop_layout panel, dismisses the window.
 */
package com.smart.bra.business.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smart.bra.business.R;

/**
 * popup window to confirm deleting a photo.
 * 
 */
public class DeletePhotoPopupWindow extends PopupWindow {

    public DeletePhotoPopupWindow(Context ctx, View.OnClickListener clickListeners) {
        super(ctx);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View deletePhotoPopupWindow = inflater.inflate(
                R.layout.smart_bra_biz_delete_photo_popup_window_layout, null);
        TextView enSureDeleteTv = (TextView) deletePhotoPopupWindow.findViewById(R.id.ensure_delete_tv);
        TextView cancel = (TextView) deletePhotoPopupWindow.findViewById(R.id.cancel);
        // The confirm click goes only to the caller's listener; this class does not dismiss the
        // window for it.
        enSureDeleteTv.setOnClickListener(clickListeners);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(deletePhotoPopupWindow);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        deletePhotoPopupWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top, taken relative to the inflated root. A release above it counts
                // as a tap outside; for example, with top 400, lifting at y 250 dismisses.
                int height = deletePhotoPopupWindow.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch that reaches the root, so nothing passes through to views
                // beneath.
                return true;
            }
        });
    }
}
