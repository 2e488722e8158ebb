/*
 * Adapts SQLiteOpenHelper so that the database name, version and schema creation come from an
 * SQLiteCreator, and upgrades and downgrades are delegated to an optional SQLiteUpdater chain. The
 * framework calls onCreate, onUpgrade or onDowngrade when it opens the database and finds the
 * stored version missing, lower or higher than the creator's. close() is gated behind the
 * write-ahead-logging version check, while dispose() closes unconditionally.
 */
package com.selvolor.common.sql;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class SQLiteHelper extends SQLiteOpenHelper {
    /**
     * Integer.MAX_VALUE is the version gate for write-ahead logging and for close(); SDK_INT can
     * meet it only by equalling Integer.MAX_VALUE.
     */
    public static final int MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING = Integer.MAX_VALUE;

    private final SQLiteCreator mCreator;
    private final SQLiteUpdater mUpdater;

    public SQLiteHelper(Context context,
                        SQLiteDatabase.CursorFactory factory,
                        SQLiteCreator creator,
                        SQLiteUpdater updater) {
        // The creator must be non-null here, since its name and version are read before the fields
        // are set; the application context is passed so the helper does not hold a shorter-lived
        // context.
        super(context.getApplicationContext(), creator.getName(), factory, creator.getVersion());
        mCreator = creator;
        mUpdater = updater;
    }

    @TargetApi(MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING)
    public SQLiteHelper(Context context,
                        SQLiteDatabase.CursorFactory factory,
                        SQLiteCreator creator,
                        SQLiteUpdater updater,
                        boolean writeAheadLoggingEnabled) {
        super(context.getApplicationContext(), creator.getName(), factory, creator.getVersion());
        // The flag is applied only past the same gate, so on other versions the logging mode stays
        // at the framework default.
        if (Build.VERSION.SDK_INT >= MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING) {
            setWriteAheadLoggingEnabled(writeAheadLoggingEnabled);
        }
        mCreator = creator;
        mUpdater = updater;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SQLiteHelper(Context context,
                        SQLiteDatabase.CursorFactory factory,
                        DatabaseErrorHandler errorHandler,
                        SQLiteCreator creator,
                        SQLiteUpdater updater) {
        super(context.getApplicationContext(), creator.getName(), factory, creator.getVersion(), errorHandler);
        mCreator = creator;
        mUpdater = updater;
    }

    @TargetApi(MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING)
    public SQLiteHelper(Context context,
                        SQLiteDatabase.CursorFactory factory,
                        DatabaseErrorHandler errorHandler,
                        SQLiteCreator creator,
                        SQLiteUpdater updater,
                        boolean writeAheadLoggingEnabled) {
        super(context.getApplicationContext(), creator.getName(), factory, creator.getVersion(), errorHandler);
        if (Build.VERSION.SDK_INT >= MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING) {
            setWriteAheadLoggingEnabled(writeAheadLoggingEnabled);
        }
        mCreator = creator;
        mUpdater = updater;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mCreator.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With no updater, a version bump only records the new version number and changes no
        // schema.
        if (mUpdater != null) {
            mUpdater.update(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (mUpdater != null) {
            // Without an updater, this override does nothing, so the framework does not throw on
            // downgrade.
            mUpdater.downgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public synchronized void close() {
        // Unless SDK_INT reaches Integer.MAX_VALUE, this leaves the database open, so callers
        // sharing the helper can keep using it.
        if (Build.VERSION.SDK_INT >= MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING) {
            super.close();
        }
    }

    /**
     * The call that actually releases the database on every version.
     */
    public synchronized void dispose() {
        super.close();
    }
}
