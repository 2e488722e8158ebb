/*
 * Each constant carries its android.util.Log priority, which getValue hands to Log.println when a
 * message goes to logcat.
 */
package com.selvolor.common.log;

import android.util.Log;

/**
 * 日志级别。名称即 logcat 的优先级字母，值即 android.util.Log 的优先级
 */
public enum LogLevel {
    V(Log.VERBOSE),
    D(Log.DEBUG),
    I(Log.INFO),
    W(Log.WARN),
    E(Log.ERROR);

    private int mValue;

    LogLevel(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
