/*
 * Converts dp to pixels by screen density, rounding to the nearest pixel: 3 dp at density 1.5
 * gives 5.
 */
package com.selvolor.common.util;

import android.content.Context;

public class DimensConvert {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
