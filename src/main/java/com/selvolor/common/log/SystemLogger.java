/*
 * Collects the device log for one module. save prints each entry that passes the debug, level and
 * tag checks. A background thread started by start copies the main logcat buffer every ten
 * seconds, hands the text to the inherited dump(String) and then clears logcat. save and the
 * periodic dump share one lock, so a print never runs between reading and clearing the buffer.
 * stop ends the thread and runs one last dump, so lines written since the previous pass are still
 * read.
 */
package com.selvolor.common.log;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

class SystemLogger extends AbstractLogger {

    private static final String TAG = SystemLogger.class.getName();

    private static final String LOG_THREAD_NAME = "SystemLogger.Thread";
    /**
     * Sleep between passes of the log thread, in milliseconds: 10 * 1000 gives ten seconds.
     */
    private static final int LOG_THREAD_INTERVAL = 10 * 1000;

    private static final Format mLogFormat = Format.THREADTIME;
    private static final Buffer mLogBuffer = Buffer.MAIN;

    /**
     * Set by start and cleared by stop. It is volatile because the log thread reads it in its loop
     * condition while other threads change it.
     */
    private volatile boolean mIsRunning = false;
    /**
     * Guards both the print in save and the whole read-then-clear sequence in dump.
     */
    private Lock mLock = new ReentrantLock();

    private Pattern mFilterPattern = null;
    /**
     * Holds the current log thread. The loop compares itself with this field, so a thread that
     * stop has cleared or a restart has replaced exits on its next check.
     */
    private volatile Thread mLogThread;

    protected SystemLogger(String moduleName) {
        super(moduleName);

        mIsRunning = false;
        // empty filter spec: no line filtering is applied
        final String filterSpec = "";
        // A non-empty spec becomes a case-insensitive pattern with any text before and after it.
        // find then keeps every line that contains a match of the spec, read as a regex.
        if (filterSpec != null && !filterSpec.equals("")) {
            mFilterPattern = Pattern.compile("^([\\s\\S]*)" + filterSpec + "([\\s\\S]*)$",
                    Pattern.CASE_INSENSITIVE);
        }
    }

    @Override
    protected boolean start(Context context) {
        boolean result = true;
        // A second start while already running does nothing and reports success.
        if (!mIsRunning) {
            // Set before super.start so the flag is already true when the thread begins. If
            // super.start fails, the flag is reset below and no thread is created.
            mIsRunning = true;
            result = super.start(context);
            if (result) {
                mLogThread = new Thread(LOG_THREAD_NAME) {
                    @Override
                    public void run() {
                        super.run();
                        // Reused across passes; dump empties it before each read.
                        StringBuilder stringBuilder = new StringBuilder();
                        // The loop ends once stop clears the flag or the field no longer points at
                        // this thread. An interrupt during sleep is logged, and the loop then
                        // re-checks these conditions.
                        while (mIsRunning && mLogThread == this && !isInterrupted()) {
                            dump(stringBuilder);
                            try {
                                Thread.sleep(LOG_THREAD_INTERVAL);
                            } catch (InterruptedException e) {
                                //此异常可忽略
                                Log.v(TAG, "Log thread is interrupted.", e);
                            }
                        }
                    }
                };
                mLogThread.start();
            } else {
                mIsRunning = false;
            }
        }
        return result;
    }

    @Override
    protected void stop() {
        super.stop();

        // Cleared before the interrupt so the woken thread sees false and leaves its loop.
        mIsRunning = false;
        if (mLogThread != null) {
            mLogThread.interrupt();
            mLogThread = null;
        }
        // A final dump with a fresh builder, run on the caller's thread after the log thread has
        // been told to stop.
        dump((StringBuilder) null);
    }

    @Override
    protected void save(LogLevel level, String tag, String msg) {
        // In debug mode every entry is printed regardless of state, level or tag. Otherwise the
        // logger must be running, the level must be at least LogConfig.LOWEST_LEVEL, and checkTag
        // must accept the tag.
        if (isDebug() //调试状态直接输出
                || (mIsRunning
                && level.getValue() >= LogConfig.LOWEST_LEVEL.getValue()
                && checkTag(tag))) {
            mLock.lock();
            try {
                print(level, tag, msg);
            } finally {
                mLock.unlock();
            }
        }
    }

    protected void clearLog() {
        Process process = null;
        try {
            process = Runtime.getRuntime()
                    .exec(new String[]{"logcat", "-c"});
            // Waits for logcat -c to finish before returning. An interrupt is logged and the
            // thread's interrupt flag is restored.
            process.waitFor();
        } catch (IOException e) {
            Log.e(TAG, "Failed to clear log.", e);
        } catch (InterruptedException e) {
            Log.e(TAG, "Failed to clear log.", e);
            Thread.currentThread().interrupt();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private void dump(StringBuilder stringBuilder) {
        // stop passes null, so a new builder is made here; the thread passes its own builder,
        // which is emptied first.
        if (stringBuilder == null) {
            stringBuilder = new StringBuilder();
        } else {
            stringBuilder.delete(0, stringBuilder.length());
        }

        BufferedReader reader = null; //lint:suppress AvoidAssignmentCheck
        Process process = null;
        // Held through the read and through the clearLog in finally, so nothing printed by save
        // falls between them and is wiped unread.
        mLock.lock();
        try {
            // logcat -d prints the current buffer and exits. -v and -b select the threadtime
            // format and the main buffer, and the last argument sets the minimum level for all
            // tags.
            process = Runtime.getRuntime()
                    .exec(new String[]{"logcat", "-d",
                            "-v", mLogFormat.getValue(),
                            "-b", mLogBuffer.getValue(),
                            "*:" + LogConfig.LOWEST_LEVEL});
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"), 1024);
            String lineString;
            if (mFilterPattern != null) {
                while ((lineString = reader.readLine()) != null) {
                    if (mFilterPattern.matcher(lineString).find()) {
                        stringBuilder.append(lineString).append('\n');
                    }
                }
            } else {
                while ((lineString = reader.readLine()) != null) {
                    stringBuilder.append(lineString).append('\n');
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to read log.", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close stream.", e);
                }
            }
            if (process != null) {
                process.destroy();
            }
            // Clears logcat even when reading failed, so each later pass sees only lines written
            // after this one.
            clearLog();
            mLock.unlock();
        }

        int length = stringBuilder.length();
        if (length > 0) {
            String msg = stringBuilder.toString();
            try {
                // If the inherited dump(String) throws, the collected text is written to logcat
                // with Log.i so it is still recorded.
                dump(msg);
            } catch (IOException e) {
                Log.i(TAG, msg);
                Log.e(TAG, "Failed to dump msg.", e);
            }
            stringBuilder.delete(0, length);
        }
    }

    /**
     * Names of logcat buffers passed with -b; getValue returns the exact argument text.
     */
    enum Buffer {
        MAIN("main"),
        EVENTS("events"),
        RADIO("radio");

        private String mValue;

        private Buffer(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Output formats passed with -v; getValue returns the exact argument text.
     */
    enum Format {
        BRIEF("brief"),
        PROCESS("process"),
        TAG("tag"),
        THREAD("thread"),
        TIME("time"),
        THREADTIME("threadtime"),
        LONG("long"),
        RAW("raw");

        private String mValue;

        private Format(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
