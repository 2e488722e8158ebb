package com.smart.bra.business.view;

import android.widget.PopupWindow;

/**
 * Share menu of the event detail screen. Sharing itself goes through ShareUtil.
 */
public class SharePopupWindow extends PopupWindow {
}
