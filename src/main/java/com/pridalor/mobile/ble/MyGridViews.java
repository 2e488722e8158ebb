package com.pridalor.mobile.ble;

import android.content.Context;
import android.util.AttributeSet;

import com.selvolor.widget.view.ScrollDisableGridView;

/**
 * The report pages' grid: a ScrollDisableGridView, measured to its full height inside a ScrollView.
 */
public class MyGridViews extends ScrollDisableGridView {

	public MyGridViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
