/*
 * Base for loggers that echo to logcat and append to files. start resolves the log directory under
 * the app data directory and creates it, print writes to logcat, and dump appends text to a
 * per-module, per-day file. Subclasses supply save and decide when to print or dump; dump fails
 * until start has succeeded.
 */
package com.selvolor.common.log;

import android.content.Context;
import android.util.Log;

import com.selvolor.common.app.Consts;
import com.selvolor.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志记录器基类，日志文件写在应用数据目录的 log 子目录下，每个模块每天一个文件
 */
abstract class AbstractLogger {

    private final String mModuleName;
    private File mLogDir;

    protected AbstractLogger(String moduleName) {
        mModuleName = moduleName;
    }

    protected boolean start(Context context) {
        mLogDir = new File(FileUtil.getAppPersistentDataDirectory(context), "log");
        // True when the directory already exists or was just created; on false, dump stays
        // unusable because it keeps throwing.
        return mLogDir.isDirectory() || mLogDir.mkdirs();
    }

    /**
     * The log directory is kept, so a final dump after stop still reaches the file.
     */
    protected void stop() {
    }

    protected abstract void save(LogLevel level, String tag, String msg);

    protected boolean isDebug() {
        return Consts.DEBUG;
    }

    protected boolean checkTag(String tag) {
        return tag != null && tag.length() > 0;
    }

    protected void print(LogLevel level, String tag, String msg) {
        Log.println(level.getValue(), tag, msg);
    }

    /**
     * 追加写入日志文件
     */
    protected void dump(String msg) throws IOException {
        if (mLogDir == null) {
            throw new IOException("Logger is not started.");
        }
        // A new formatter is built on each call because SimpleDateFormat is not safe to share
        // across threads; file names look like module_yyyyMMdd.log.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Writer writer = new OutputStreamWriter(new FileOutputStream(
                new File(mLogDir, mModuleName + "_" + day + ".log"), true), "UTF-8");
        try {
            writer.write(msg);
        } finally {
            writer.close();
        }
    }
}
