/*
 * Full-screen popup with a dimmed backdrop that offers two tappable rows, each with an icon whose
 * red or blue variant is chosen from the current theme type when the popup is built. Both rows
 * report to the single click listener passed in, so the caller must tell them apart by view id. A
 * finger release anywhere on the popup's root view dismisses it, and showAsDropDown applies a fade
 * animation style just before showing.
 */
package com.smart.bra.business.healthy.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selvolor.common.enums.NavigationBackgroundColorType;
import com.smart.bra.business.R;
import com.smart.bra.business.owner.ThemeConfig;

public class HealthyWatchPopupWindow extends PopupWindow {

    public HealthyWatchPopupWindow(Context context, View.OnClickListener clickListeners) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View healthyWatchPopupWindow = inflater.inflate(R.layout.smart_bra_biz_healthy_watch_popup_window_layout, null);
        // 引用窗口界面控件
        RelativeLayout buyBuyBuyLayout = (RelativeLayout) healthyWatchPopupWindow.findViewById(R.id.popupwindow_buy_buy_buy_layout);
        ImageView buyBuyBuyIv = (ImageView) healthyWatchPopupWindow.findViewById(R.id.buy_buy_buy_iv);
        RelativeLayout heartExponentLayout = (RelativeLayout) healthyWatchPopupWindow.findViewById(R.id.popupwindow_heart_exponent_layout);
        ImageView heartExponentIv = (ImageView) healthyWatchPopupWindow.findViewById(R.id.heart_exponent_iv);

        setContentView(healthyWatchPopupWindow);

        // Any theme type other than this red one falls back to the blue icons.
        if (ThemeConfig.getInstance(context).getThemeType() == NavigationBackgroundColorType.OUSANDAIV_RED) {
            buyBuyBuyIv.setImageResource(R.drawable.smart_bra_biz_health_buy_buy_buy_red_icon);
            heartExponentIv.setImageResource(R.drawable.smart_bra_biz_health_exponent_red_icon);
        } else {
            buyBuyBuyIv.setImageResource(R.drawable.smart_bra_biz_health_buy_buy_buy_blue_icon);
            heartExponentIv.setImageResource(R.drawable.smart_bra_biz_health_exponent_blue_icon);
        }

        buyBuyBuyLayout.setOnClickListener(clickListeners);

        heartExponentLayout.setOnClickListener(clickListeners);

        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // ColorDrawable takes an ARGB value, so this is a partly transparent black shown behind
        // the content across the whole window.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        // 点击窗口任意位置松开时关闭弹窗，并消费该触摸事件
        healthyWatchPopupWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                // 当手指松开
                if (action == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                // Returning true consumes every touch that reaches the root, so the root keeps
                // getting the event sequence through to ACTION_UP; touches consumed by the two
                // clickable rows do not reach it.
                return true;
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // The style is set before super shows the window, because PopupWindow applies an animation
        // style set while the window is already showing only on a later show or update.
        onBeforeShowAtLocation();

        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void onBeforeShowAtLocation() {
        setAnimationStyle(R.style.prhh_widget_center_fade_in_and_center_shrink_out_style);
    }

}
