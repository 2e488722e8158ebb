/*
 * Adds one process-wide millisecond offset to the device clock to estimate the server time.
 */
package com.selvolor.common.util;

import java.sql.Timestamp;

public class ServerTimeUtil {

    // 服务器时间与现在时间的差值 服务器时间= System.currentTimeMillis()+mInterval
    private static long mInterval = 0;

    public static void setInterval(long interval) {
        mInterval = interval;
    }

    public static Timestamp getServerTime() {
        return new Timestamp(System.currentTimeMillis() + mInterval);
    }
}
