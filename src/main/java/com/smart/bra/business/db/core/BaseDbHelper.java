/*
 * Base for table helpers that share the application's single SQLiteOpenHelper. The database name
 * is captured at construction. Every later access through getDbHelper or the database getters
 * first compares it with the application's current name. A mismatch, like an empty name at
 * construction, is reported only by logging a DatabaseChangedException. Nothing is thrown, so the
 * call carries on with the helper it already holds.
 */
package com.smart.bra.business.db.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;

public abstract class BaseDbHelper {

    private final String mDbName;
    private final BaseMainApplication mApp;
    private final SQLiteOpenHelper mDbHelper;

    protected BaseDbHelper(final Context context) {
        // The application object must be a BaseMainApplication, or this cast raises a
        // ClassCastException.
        this.mApp = (BaseMainApplication) context.getApplicationContext();
        final String dbName = this.mApp.getDbName();
        if (Util.isNullOrEmpty(dbName)) {
            this.throwException("The database name is null or empty.");
        }
        this.mDbName = dbName;
        this.mDbHelper = this.mApp.getSQLiteHelper();
    }

    protected Context getContext() {
        return this.mApp;
    }

    protected SQLiteOpenHelper getDbHelper() {
        this.check();
        return this.mDbHelper;
    }

    protected SQLiteDatabase getWritableDatabase() {
        this.check();
        return this.mDbHelper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase() {
        this.check();
        return this.mDbHelper.getReadableDatabase();
    }

    /**
     * Closes the shared helper itself, not just one database handle. Any failure is logged and
     * swallowed.
     */
    protected void close() {
        try {
            this.mDbHelper.close();
        } catch (final Exception e) {
            Logger.e(this.getClass().getName(), "Failed to close.", e);
        }
    }

    private void check() {
        final String newDbName = this.mApp.getDbName();
        // Case is ignored, so a name that changes only in letter case passes the check.
        if (!Util.equalsIgnoreCase(this.mDbName, newDbName)) {
            this.throwException("The database changed, old db name: " + this.mDbName + ", new db name: " + newDbName);
        }
    }

    /**
     * The exception is created only so it can be logged with its stack trace; it is never thrown.
     */
    private void throwException(final String message) {
        final DatabaseChangedException ex = new DatabaseChangedException(message);
        Logger.e(this.getClass().getName(), ex);
    }
}
