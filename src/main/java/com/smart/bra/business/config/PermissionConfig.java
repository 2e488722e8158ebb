/*
 * Stores whether the work calendar may be viewed, as one boolean in a private preferences file.
 * The lazily created singleton reads the flag once on construction and afterwards answers from
 * memory. The setter and clear change the memory copy and storage together, so the two never drift
 * apart within one run.
 */
package com.smart.bra.business.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 权限配置
 */
public class PermissionConfig {

    private static final String SP_NAME = "CK_PermissionConfig";

    private static final String KEY_CAN_VIEW_WORK_CALENDAR = "CanViewWorkCalendar";

    /**
     * In-memory copy of the stored permission; it stays false until a true value is loaded or set.
     */
    private boolean mCanViewWorkCalendar = false;

    private Context mContext = null;

    private static volatile PermissionConfig mInstance;

    public static PermissionConfig getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PermissionConfig.class) {
                if (mInstance == null) {
                    mInstance = new PermissionConfig(context);
                }
            }
        }
        return mInstance;
    }

    private PermissionConfig(Context context) {
        mContext = context.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A missing key loads as false, so access is off until it is granted.
        mCanViewWorkCalendar = sp.getBoolean(KEY_CAN_VIEW_WORK_CALENDAR, false);
    }

    /**
     * Deletes the key rather than writing false; the next load still reads false through the
     * default.
     */
    public void clear() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(KEY_CAN_VIEW_WORK_CALENDAR);
        editor.commit();
        mCanViewWorkCalendar = false;
    }

    public boolean canViewWorkCalendar() {
        return mCanViewWorkCalendar;
    }

    public void setCanViewWorkCalendar(boolean canViewWorkCalendar) {
        // Memory is updated before the synchronous commit, so the getter reflects the change at
        // once.
        mCanViewWorkCalendar = canViewWorkCalendar;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_CAN_VIEW_WORK_CALENDAR, canViewWorkCalendar);
        editor.commit();
    }
}
