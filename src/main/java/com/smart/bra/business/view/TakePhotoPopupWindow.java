/*
 * Popup inflated from a layout. The take-photo and choose-photo rows pass their clicks to the
 * caller's listener, while cancel and a tap above pop_layout close the window from inside. The
 * window spans the full width and sits on a translucent dark background.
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
 * popup window to choose taking a photo or picking one from the gallery.
 * 
 */
public class TakePhotoPopupWindow extends PopupWindow {

    /**
     * Take photo and choose photo call the caller's listener, which must dismiss the window.
     * Cancel dismisses it here.
     */
    public TakePhotoPopupWindow(Context ctx, View.OnClickListener clickListeners) {
        super(ctx);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View takePhotoPopupWindow = inflater.inflate(
                R.layout.smart_bra_biz_take_photo_popup_window_layout, null);
        takePhotoPopupWindow.findViewById(R.id.take_photo_tv).setOnClickListener(clickListeners);
        takePhotoPopupWindow.findViewById(R.id.choose_photo_tv).setOnClickListener(clickListeners);
        TextView cancel = (TextView) takePhotoPopupWindow.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(takePhotoPopupWindow);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input and touches instead of the screen behind it.
        this.setFocusable(true);
        // 0xb0000000 is black with alpha 0xb0, which is 176 of 255, and it dims whatever lies
        // behind the popup.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        takePhotoPopupWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger above pop_layout dismisses the popup.
                int height = takePhotoPopupWindow.findViewById(R.id.pop_layout).getTop();
                // Only the finger lift counts, not the press. Example: if pop_layout's top is at
                // 600, an up event at y 450 dismisses the popup and one at y 700 does not.
                if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
                    dismiss();
                }
                // Returning true consumes every touch on the root view, including those that do
                // not dismiss.
                return true;
            }
        });
    }
}
