/*
 * Keeps a set of event ids in one of seven tables, chosen once in the constructor from a
 * SuccessfulPeriodType, so that callers can record ids, check whether an id is present and remove
 * ids. Each row holds only the Event_ID column. Every public method gets the database from
 * getDbHelper() and calls close() in a finally block. Writes run inside a transaction that is
 * marked successful only after all of their statements finish, so an exception part way through
 * leaves the table as it was.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.SuccessfulPeriodType;

import java.util.Collection;
import java.util.List;

public class EventIDDbHelper extends BaseDbHelper {

    public static final String TABLE_EVENT_REVIEW = "T_Event_Review";
    public static final String TABLE_EVENT_HOME_PAGE = "T_Event_Home_Page";
    public static final String TABLE_EVENT_COLLECTION = "T_Event_Collection";
    public static final String TABLE_EVENT_JOINED = "T_Event_Joined";
    public static final String TABLE_EVENT_UN_JOINED = "T_Event_Un_Joined";
    public static final String TABLE_EVENT_MERCHANT_PUBLISH = "T_Event_Merchant_Publish";
    public static final String TABLE_EVENT_MERCHANT_PUBLISH_REVIEW = "T_Event_Merchant_Publish_Review";

    public static final String EVENT_ID = "Event_ID";

    /**
     * Fixed for the object's lifetime; every query and write in this class targets this table
     * only.
     */
    private final String mTableName;

    public EventIDDbHelper(Context context, SuccessfulPeriodType successfulPeriodType) {
        super(context);

        // A null type throws NullPointerException here, because a switch on a null enum does. The
        // default branch catches any enum value that has no case below.
        switch (successfulPeriodType) {
            case EventReview:
                mTableName = TABLE_EVENT_REVIEW;
                break;
            case EventHomePage:
                mTableName = TABLE_EVENT_HOME_PAGE;
                break;
            case EventCollection:
                mTableName = TABLE_EVENT_COLLECTION;
                break;
            case EventJoined:
                mTableName = TABLE_EVENT_JOINED;
                break;
            case EventUnJoined:
                mTableName = TABLE_EVENT_UN_JOINED;
                break;
            case EventMerchantPublish:
                mTableName = TABLE_EVENT_MERCHANT_PUBLISH;
                break;
            case EventMerchantPublishReview:
                mTableName = TABLE_EVENT_MERCHANT_PUBLISH_REVIEW;
                break;
            default:
                throw new IllegalArgumentException("successfulPeriodType is wrong, successfulPeriodType: "
                        + successfulPeriodType);
        }
    }

    /**
     * Returns the row id from SQLiteDatabase.replace, or -1 if the row could not be written.
     */
    public long replace(Event event) {
        final SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            final long result = replaceInner(db, event);

            db.setTransactionSuccessful();

            return result;
        } finally {
            db.endTransaction();
            close();
        }
    }

    /**
     * Returns how many events were written, not a row id. For example, 3 events where one replace
     * returns -1 give 2. A null or empty collection returns 0 without opening the database.
     */
    public int replace(Collection<Event> events) {
        if (events != null && !events.isEmpty()) {
            int resultNumber = 0;

            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                for (Event event : events) {
                    // A row id of 0 or -1 is not counted, so the total can be lower than the
                    // number of events.
                    resultNumber += replaceInner(db, event) > 0 ? 1 : 0;
                }

                db.setTransactionSuccessful();

                return resultNumber;
            } finally {
                db.endTransaction();
                close();
            }
        } else {
            return 0;
        }
    }

    /**
     * A List argument binds to this overload at compile time rather than the Collection one; the
     * counting is the same.
     */
    public int replace(List<Event> events) {
        if (events != null && !events.isEmpty()) {
            int resultNumber = 0;

            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                for (Event event : events) {
                    resultNumber += replaceInner(db, event) > 0 ? 1 : 0;
                }

                db.setTransactionSuccessful();

                return resultNumber;
            } finally {
                db.endTransaction();
                close();
            }
        } else {
            return 0;
        }
    }

    public boolean contains(String eventId) {
        final SQLiteDatabase db = getDbHelper().getReadableDatabase();

        try {
            return containsInner(db, eventId);
        } finally {
            close();
        }
    }

    private boolean containsInner(final SQLiteDatabase db, String eventId) {
        Cursor cur = null;

        try {
            // COUNT always yields exactly one row, so the checks below only guard against an
            // unexpected cursor.
            final String sql = "SELECT COUNT ( " + EVENT_ID + " ) FROM " + mTableName + " WHERE " + EVENT_ID + " = ? ";
            cur = db.rawQuery(sql, new String[]{
                    eventId,
            });

            if (cur == null || cur.getCount() != 1) {
                return false;
            }

            if (!cur.moveToFirst()) {
                return false;
            }

            return cur.getInt(0) > 0;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    public int delete(String eventId) {
        return delete(EVENT_ID + " = ?", new String[]{
                eventId,
        });
    }

    /**
     * The ids are written into the SQL as quoted literals rather than bound as ?, so the final
     * delete passes null whereArgs.
     */
    public int delete(Collection<String> eventIds) {
        if (eventIds != null && !eventIds.isEmpty()) {
            final StringBuilder sBuilder = new StringBuilder();

            for (String eventId : eventIds) {
                // sqlEscapeString wraps each value in single quotes and doubles any inner quote,
                // so "b'c" becomes 'b''c'. A null id becomes the text 'null' through
                // String.valueOf.
                sBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(eventId))).append(",");
            }

            // The collection is non-empty, so at least one trailing comma is always present and is
            // stripped here. For example, ids a and b give 'a','b'.
            if (sBuilder.length() > 0) {
                sBuilder.deleteCharAt(sBuilder.length() - 1);
            }

            return delete(EVENT_ID + " IN ( " + sBuilder.toString() + " ) ", null);
        } else {
            return 0;
        }
    }

    public int delete(String[] eventIds) {
        if (eventIds != null && eventIds.length != 0) {
            final StringBuilder sBuilder = new StringBuilder();

            for (String eventId : eventIds) {
                sBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(eventId))).append(",");
            }

            if (sBuilder.length() > 0) {
                sBuilder.deleteCharAt(sBuilder.length() - 1);
            }

            return delete(EVENT_ID + " IN ( " + sBuilder.toString() + " ) ", null);
        } else {
            return 0;
        }
    }

    /**
     * Returns the number of rows removed. The other delete overloads all end up here.
     */
    public int delete(String whereClause, String[] whereArgs) {
        final SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            final int result = db.delete(mTableName, whereClause, whereArgs);

            db.setTransactionSuccessful();

            return result;
        } finally {
            db.endTransaction();
            close();
        }
    }

    private long replaceInner(final SQLiteDatabase db, Event event) {
        final ContentValues cv = new ContentValues();

        cv.put(EVENT_ID, event.getEventId());

        // The row holds only the id column, so replacing an id that is already stored leaves a
        // single row for it.
        return db.replace(mTableName, null, cv);
    }
}
