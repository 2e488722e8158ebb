/*
 * Null-tolerant helpers that format and parse dates through a caller-supplied DateFormat, plus
 * timestamp parsing that tries the storage pattern first and then the java.sql.Timestamp form.
 */
package com.selvolor.common.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * The format timestamps are stored in, e.g. by UserExpandDbHelper.
     */
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSSSS";

    public static String formatDate(Date date, DateFormat format) {
        return date == null ? null : format.format(date);
    }

    public static String formatTimestamp(Timestamp timestamp, DateFormat format) {
        // This works because Timestamp is a Date; a null timestamp gives null.
        return formatDate(timestamp, format);
    }

    /**
     * 解析失败返回 null
     */
    public static Date parseDate(String text, DateFormat format) {
        if (text == null) {
            return null;
        }
        try {
            // A ParseException becomes null below, so callers cannot tell bad text from null text.
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 读 "yyyy-MM-dd HH:mm:ss.SSSSSS"，其次读 java.sql.Timestamp 格式；为空或解析失败返回 null
     */
    public static Timestamp parseTimestamp(String text) {
        if (Util.isNullOrEmpty(text)) {
            return null;
        }
        Date date = parseDate(text, new SimpleDateFormat(TIMESTAMP_FORMAT));
        if (date != null) {
            return new Timestamp(date.getTime());
        }
        // Fallback for the yyyy-[m]m-[d]d hh:mm:ss[.f...] form; text that matches neither format
        // gives null.
        try {
            return Timestamp.valueOf(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
