/*
 * Upgrade step for version 1. It makes no change to the database and returns its own version
 * number from onUpgrade.
 */
package com.smart.bra.business.db.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selvolor.common.sql.SQLiteUpdater;

public class DatabaseUpdater001 extends SQLiteUpdater {

    public DatabaseUpdater001(final Context context) {
        super(context);
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public int onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        return this.getVersion();
    }
}
