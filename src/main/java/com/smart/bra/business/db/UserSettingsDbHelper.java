/*
 * Stores and reads one row of per-user settings (sound, vibration and screenshot flags) in
 * T_User_Settings through the shared SQLite helper from BaseDbHelper. Writes go through replace,
 * which wraps replaceInner in a transaction. Reads go through getUserSettings, which maps a single
 * cursor row with getUserSettingsInner. Flags are stored as the integers 1 and 0 and turned back
 * into booleans on read. Every public method calls close in its finally block, so no handle is
 * kept between calls.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.UserSettings;

public class UserSettingsDbHelper extends BaseDbHelper{

    public static final String TABLE_USER_SETTINGS = "T_User_Settings";

	public static final String USER_ID = "User_ID";

	public static final String SOUND_ENABLE = "Sound_Enable";

	public static final String VIBRATION_ENABLE = "Vibration_Enable";

	public static final String SCREENSHOT_ENABLE = "ScreenShot_Enable";

	public UserSettingsDbHelper(final Context context) {
        super(context);
    }
	
	/**
	 * Returns the row ID from SQLiteDatabase.replace, or -1 if the insert failed. A row that
	 * conflicts on a unique or primary key is removed before the new one is inserted. The
	 * transaction is marked successful only after replaceInner returns, so an exception rolls it
	 * back.
	 */
	public long replace(final UserSettings userSettings) {
        final SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            final long newRowId;
            newRowId = this.replaceInner(db, userSettings);
            db.setTransactionSuccessful();
            return newRowId;
        } finally {
            db.endTransaction();
            this.close();
        }
    }

    /**
     * Returns null both when userId has no row and when more than one row matches, because exactly
     * one row is required.
     */
    public UserSettings getUserSettings(final String userId) {
        UserSettings userSettingsInfo = null;
        final SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
        Cursor cur = null;
        try {
        	final String[] columns = { USER_ID, SOUND_ENABLE, VIBRATION_ENABLE, SCREENSHOT_ENABLE };
            final String where = USER_ID + " =? ";
            final String[] whereArgs = { userId };
            cur = db.query(TABLE_USER_SETTINGS, columns, where, whereArgs, null, null, null);
            if (cur != null && cur.getCount() == 1 && cur.moveToFirst()) {
                userSettingsInfo = this.getUserSettingsInner(cur);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
            this.close();
        }
        return userSettingsInfo;
    }

    /**
     * Deletes in its own transaction and returns the number of rows removed. A null whereClause
     * removes every row of the table.
     */
    public int delete(final String whereClause, final String[] whereArgs) {
        final SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            final int count = db.delete(TABLE_USER_SETTINGS, whereClause, whereArgs);
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
            this.close();
        }
    }
	 
	/**
	 * Writes each flag as 1 or 0. For example, sound on and vibration off gives Sound_Enable=1 and
	 * Vibration_Enable=0.
	 */
	@SuppressWarnings("SameParameterValue")
    private long replaceInner(final SQLiteDatabase db, final UserSettings userSettings) {
        final ContentValues cv = new ContentValues();
        cv.put(USER_ID, userSettings.getUserId());
        cv.put(SOUND_ENABLE, userSettings.isSoundEnable() ? 1 : 0);
        cv.put(VIBRATION_ENABLE, userSettings.isVibrationEnable() ? 1 : 0);
        cv.put(SCREENSHOT_ENABLE, userSettings.isScreenshotEnable() ? 1 : 0);
        return db.replace(TABLE_USER_SETTINGS, null, cv);
    }
	
	/**
	 * Columns are looked up by name, so their order in the query does not matter. Any non-zero
	 * stored value reads back as true, so 2 also means enabled.
	 */
	private UserSettings getUserSettingsInner(final Cursor cur) {
		final UserSettings userSetting = new UserSettings();
		userSetting.setUserId(cur.getString(cur.getColumnIndex(USER_ID)));

		userSetting.setSoundEnable(cur.getInt(cur.getColumnIndex(SOUND_ENABLE)) == 0 ?
                false : true);
		userSetting.setVibrationEnable(cur.getInt(cur.getColumnIndex(VIBRATION_ENABLE)) == 0 ?
                false : true);
		userSetting.setScreenshotEnable(cur.getInt(cur.getColumnIndex(SCREENSHOT_ENABLE)) == 0 ?
                false : true);
		return userSetting;
	}
}
