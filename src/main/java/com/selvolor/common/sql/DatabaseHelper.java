/*
 * Gives the app one shared SQLiteHelper whose creator and updater come from the application
 * object, which must be a BaseApplication or the cast throws ClassCastException. dispose() closes
 * the database and clears the cached instance, so the next getInstance() builds a new one.
 */
package com.selvolor.common.sql;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.selvolor.common.app.BaseApplication;

public class DatabaseHelper extends SQLiteHelper {
    private static volatile DatabaseHelper mSingleton = null;

    private DatabaseHelper(Context context) {
        super(context, null,
                ((BaseApplication) context.getApplicationContext()).getSQLiteCreator(),
                ((BaseApplication) context.getApplicationContext()).getSQLiteUpdater());
    }

    @TargetApi(MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING)
    private DatabaseHelper(Context context, boolean writeAheadLoggingEnabled) {
        super(context, null,
                ((BaseApplication) context.getApplicationContext()).getSQLiteCreator(),
                ((BaseApplication) context.getApplicationContext()).getSQLiteUpdater(),
                writeAheadLoggingEnabled);
    }

    @Override
    public synchronized void dispose() {
        super.dispose();
        // Clearing the cache after closing keeps getInstance() from returning a helper whose
        // database is closed.
        mSingleton = null;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (mSingleton == null) {
            // The threshold is Integer.MAX_VALUE, so this branch runs only if SDK_INT equals
            // Integer.MAX_VALUE; otherwise the plain constructor is cached and returned.
            if (Build.VERSION.SDK_INT >= MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING) {
                return new DatabaseHelper(context, true);
            } else {
                mSingleton = new DatabaseHelper(context);
            }
        }
        return mSingleton;
    }
}
