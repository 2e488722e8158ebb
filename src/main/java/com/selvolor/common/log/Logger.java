/*
 * Static logging entry point. start installs a SystemLogger for a module once that logger's start
 * succeeds, and every v/d/i/w/e overload funnels into save. save hands the finished message to the
 * installed logger or, when none is installed, to logcat at the matching priority. stop detaches
 * the logger, so later calls go to logcat again.
 */
package com.selvolor.common.log;

import android.content.Context;
import android.util.Log;

/**
 * 日志门面。start 之前及 stop 之后直接输出到 logcat
 */
public class Logger {

    private static volatile AbstractLogger sLogger;

    public static synchronized void start(Context context, String moduleName) {
        // A second start while a logger is installed does nothing; a failed start leaves none
        // installed, so a later call can retry.
        if (sLogger == null) {
            AbstractLogger logger = new SystemLogger(moduleName);
            if (logger.start(context)) {
                sLogger = logger;
            }
        }
    }

    public static synchronized void stop() {
        if (sLogger != null) {
            sLogger.stop();
            sLogger = null;
        }
    }

    public static void v(String tag, String msg) {
        save(LogLevel.V, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        save(LogLevel.V, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        save(LogLevel.D, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        save(LogLevel.D, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        save(LogLevel.I, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        save(LogLevel.I, tag, msg, tr);
    }

    public static void i(String tag, Throwable tr) {
        save(LogLevel.I, tag, null, tr);
    }

    public static void w(String tag, String msg) {
        save(LogLevel.W, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        save(LogLevel.W, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        save(LogLevel.E, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        save(LogLevel.E, tag, msg, tr);
    }

    public static void e(String tag, Throwable tr) {
        save(LogLevel.E, tag, null, tr);
    }

    private static void save(LogLevel level, String tag, String msg, Throwable tr) {
        if (tr != null) {
            // Message and stack trace are joined by a newline: "x" with an exception gives "x\n"
            // plus the trace, and no message gives the trace alone.
            msg = (msg == null ? "" : msg + '\n') + Log.getStackTraceString(tr);
        } else if (msg == null) {
            msg = "null";
        }
        // The field is read once, so a concurrent stop cannot null it between the check and the
        // call.
        AbstractLogger logger = sLogger;
        if (logger != null) {
            logger.save(level, tag, msg);
        } else {
            Log.println(level.getValue(), tag, msg);
        }
    }
}
