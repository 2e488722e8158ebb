package com.selvolor.common.util;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * @param isStart true 返回当天 00:00:00.000，false 返回当天 23:59:59.999
     */
    public static Date getDate(Date date, boolean isStart) {
        // Keeps the date's day in the default time zone and overwrites only the time fields, so
        // 14:25 becomes 00:00:00.000 or 23:59:59.999 of that day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, isStart ? 0 : 23);
        calendar.set(Calendar.MINUTE, isStart ? 0 : 59);
        calendar.set(Calendar.SECOND, isStart ? 0 : 59);
        calendar.set(Calendar.MILLISECOND, isStart ? 0 : 999);
        return calendar.getTime();
    }
}
