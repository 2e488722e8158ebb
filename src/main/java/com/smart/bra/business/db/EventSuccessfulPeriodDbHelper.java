/*
 * Stores time periods per city, each with an ID, a City_ID and local start and end times, in one
 * of seven tables chosen once from a SuccessfulPeriodType. Writes go through replaceInner. It
 * inserts a period with id 0 and writes the new row id back into the object, or overwrites the row
 * when the id is already set. Reads select the same four columns and build objects through
 * getEventSuccessfulPeriodInner, which looks each column up by name. The reads answer which
 * periods end latest or start earliest for a city, which single period reaches past a given time,
 * and which period contains a time. Every public method calls close() in a finally block.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.EventSuccessfulPeriod;
import com.smart.bra.business.enums.SuccessfulPeriodType;

import java.util.ArrayList;
import java.util.List;

public class EventSuccessfulPeriodDbHelper extends BaseDbHelper {
    public static final String TABLE_EVENT_REVIEW_SUCCESSFUL_PERIOD =
            "T_Event_Review_Successful_Period";
    public static final String TABLE_EVENT_HOME_PAGE_SUCCESSFUL_PERIOD =
            "T_Event_Home_Page_Successful_Period";
    public static final String TABLE_EVENT_COLLECTION_SUCCESSFUL_PERIOD =
            "T_Event_Collection_Successful_Period";
    public static final String TABLE_EVENT_JOINED_SUCCESSFUL_PERIOD =
            "T_Event_Joined_Successful_Period";
    public static final String TABLE_EVENT_UN_JOINED_SUCCESSFUL_PERIOD =
            "T_Event_Un_Joined_Successful_Period";
    public static final String TABLE_EVENT_MERCHANT_PUBLISH_SUCCESSFUL_PERIOD =
            "T_Event_Merchant_Publish_Successful_Period";
    public static final String TABLE_EVENT_MERCHANT_PUBLISH_REVIEW_SUCCESSFUL_PERIOD =
            "T_Event_Merchant_Publish_Review_Successful_Period";

    public static final String ID = "ID";
    public static final String CITY_ID = "City_ID";
    public static final String LOCAL_START_TIME = "Local_Start_Time";
    public static final String LOCAL_END_TIME = "Local_End_Time";

    /**
     * Fixed for the object's lifetime; every query and write in this class uses this table only.
     */
    private final String mTableName;

    public EventSuccessfulPeriodDbHelper(Context context,
            SuccessfulPeriodType successfulPeriodType) {
        super(context);

        // A null type throws NullPointerException, because a switch on a null enum does; an enum
        // value with no case below throws IllegalArgumentException.
        switch (successfulPeriodType) {
            case EventReview:
                mTableName = TABLE_EVENT_REVIEW_SUCCESSFUL_PERIOD;
                break;
            case EventHomePage:
                mTableName = TABLE_EVENT_HOME_PAGE_SUCCESSFUL_PERIOD;
                break;
            case EventCollection:
                mTableName = TABLE_EVENT_COLLECTION_SUCCESSFUL_PERIOD;
                break;
            case EventJoined:
                mTableName = TABLE_EVENT_JOINED_SUCCESSFUL_PERIOD;
                break;
            case EventUnJoined:
                mTableName = TABLE_EVENT_UN_JOINED_SUCCESSFUL_PERIOD;
                break;
            case EventMerchantPublish:
                mTableName = TABLE_EVENT_MERCHANT_PUBLISH_SUCCESSFUL_PERIOD;
                break;
            case EventMerchantPublishReview:
                mTableName = TABLE_EVENT_MERCHANT_PUBLISH_REVIEW_SUCCESSFUL_PERIOD;
                break;
            default:
                throw new IllegalArgumentException("successfulPeriodType is wrong, successfulPeriodType: "
                        + successfulPeriodType);
        }
    }

    /**
     * Runs replaceInner in a transaction. For a new period, the object's id is set as a side
     * effect. An insert failure throws and the transaction is rolled back.
     */
    public long replace(EventSuccessfulPeriod chatMsgSuccessfulPeriod) {
        final SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            final long result = replaceInner(db, chatMsgSuccessfulPeriod);

            db.setTransactionSuccessful();

            return result;
        } finally {
            db.endTransaction();
            close();
        }
    }

    /**
     * Returns null unless exactly one row has this ID.
     */
    public EventSuccessfulPeriod getChatMsgSuccessfulPeriod(long id) {
        EventSuccessfulPeriod chatMsgSuccessfulPeriod = null;
        Cursor cur = null;

        final SQLiteDatabase db = getDbHelper().getReadableDatabase();
        try {
            final String sql = "SELECT " + ID + "," + CITY_ID + "," + LOCAL_START_TIME + ","
                    + LOCAL_END_TIME + " FROM " + mTableName + " WHERE " + ID + " = ?";
            cur = db.rawQuery(sql, new String[] {
                    String.valueOf(id)
            });

            if (cur != null && cur.getCount() == 1 && cur.moveToFirst()) {
                chatMsgSuccessfulPeriod = getEventSuccessfulPeriodInner(cur);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
            close();
        }

        return chatMsgSuccessfulPeriod;
    }

    /**
     * With a null time, returns the period with the greatest end time for the city. Otherwise,
     * returns the one with the greatest end time strictly before time. For example, end times 100,
     * 200 and 300 with time 250 give the period ending at 200.
     */
    public EventSuccessfulPeriod getLatestEventSuccessfulPeriod(int cityId, Long time) {
        EventSuccessfulPeriod chatMsgSuccessfulPeriod = null;
        Cursor cur = null;

        final SQLiteDatabase db = getDbHelper().getReadableDatabase();
        try {
            String sql;

            if (time == null) {
                sql = "SELECT " + ID + "," + CITY_ID + "," + LOCAL_START_TIME + "," + LOCAL_END_TIME
                        + " FROM " + mTableName + " WHERE " + CITY_ID + " = ? "
                        + " ORDER BY " + LOCAL_END_TIME + " DESC " + "LIMIT 0, 1";
                cur = db.rawQuery(sql, new String[] {
                        String.valueOf(cityId)
                });
            } else {
                sql = "SELECT " + ID + "," + CITY_ID + "," + LOCAL_START_TIME + "," + LOCAL_END_TIME
                        + " FROM " + mTableName + " WHERE " + CITY_ID + " = ? "
                        + " AND " + LOCAL_END_TIME + " < ? " + "ORDER BY " + LOCAL_END_TIME
                        + " DESC LIMIT 0, 1";
                cur = db.rawQuery(sql, new String[] {
                        String.valueOf(cityId), String.valueOf(time)
                });
            }

            if (cur != null && cur.getCount() == 1 && cur.moveToFirst()) {
                chatMsgSuccessfulPeriod = getEventSuccessfulPeriodInner(cur);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
            close();
        }

        return chatMsgSuccessfulPeriod;
    }

    /**
     * Returns at most two periods for the city, ordered by end time descending and then by start
     * time ascending. With a time set, periods are filtered on start time, not end time. For
     * example, periods [10,50], [60,120] and [130,200] with time 130 yield [60,120] and then
     * [10,50].
     */
    public List<EventSuccessfulPeriod> getLatestEventSuccessfulPeriods(int cityId, Long time) {
        Cursor cur = null;

        final List<EventSuccessfulPeriod> chatMsgPeriods = new ArrayList<EventSuccessfulPeriod>();
        final SQLiteDatabase db = getDbHelper().getReadableDatabase();
        try {
            String sql;

            if (time == null) {
                sql = "SELECT " + ID + "," + CITY_ID + "," + LOCAL_START_TIME + "," + LOCAL_END_TIME
                        + " FROM " + mTableName + " WHERE " + CITY_ID + " = ? "
                        + " ORDER BY " + LOCAL_END_TIME + " DESC , " + LOCAL_START_TIME + " ASC "
                        + "LIMIT 0, 2";
                cur = db.rawQuery(sql, new String[] {
                        String.valueOf(cityId)
                });
            } else {
                sql = "SELECT " + ID + "," + CITY_ID + "," + LOCAL_START_TIME + "," + LOCAL_END_TIME
                        + " FROM " + mTableName + " WHERE " + CITY_ID + " = ? "
                        + " AND " + LOCAL_START_TIME + " < ? " + "ORDER BY " + LOCAL_END_TIME
                        + " DESC , " + LOCAL_START_TIME + " ASC LIMIT 0, 2";
                cur = db.rawQuery(sql, new String[] {
                        String.valueOf(cityId), String.valueOf(time)
                });
            }

            if (cur != null) {
                while (cur.moveToNext()) {
                    chatMsgPeriods.add(getEventSuccessfulPeriodInner(cur));
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
            close();
        }

        return chatMsgPeriods;
    }

    /**
     * Returns at most two periods for the city, earliest start first. Ties on start time are
     * broken differently in the two branches: end time descending without a time, and ascending
     * with one. An empty list is returned when nothing matches.
     */
    public List<EventSuccessfulPeriod> getOldestEventSuccessfulPeriods(int cityId, Long time) {
        Cursor cur = null;

        final List<EventSuccessfulPeriod> chatMsgPeriods = new ArrayList<EventSuccessfulPeriod>();
        final SQLiteDatabase db = getDbHelper().getReadableDatabase();
        try {
            String sql;
            if (time == null) {
                sql = "SELECT " + ID + "," + CITY_ID + "," + LOCAL_START_TIME + "," + LOCAL_END_TIME
                        + " FROM " + mTableName + " WHERE " + CITY_ID + " = ? "
                        + " ORDER BY " + LOCAL_START_TIME + " ASC , " + LOCAL_END_TIME + " DESC "
                        + "LIMIT 0, 2";
                cur = db.rawQuery(sql, new String[] {
                        String.valueOf(cityId)
                });
            } else {
                sql = "SELECT " + ID + "," + CITY_ID + "," + LOCAL_START_TIME + "," + LOCAL_END_TIME
                        + " FROM " + mTableName + " WHERE " + CITY_ID + " = ? "
                        + " AND " + LOCAL_START_TIME + " < ? " + " ORDER BY " + LOCAL_START_TIME
                        + " ASC , " + LOCAL_END_TIME + " ASC LIMIT 0, 2";
                cur = db.rawQuery(sql, new String[] {
                        String.valueOf(cityId), String.valueOf(time)
                });
            }

            if (cur != null) {
                while (cur.moveToNext()) {
                    chatMsgPeriods.add(getEventSuccessfulPeriodInner(cur));
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
            close();
        }

        return chatMsgPeriods;
    }

    /**
     * 查询该城市中 Local_End_Time 不小于参数 time 的 EventSuccessfulPeriod，
     * 仅当恰好存在一个时返回该对象，否则返回 null。
     *
     * @param time 用于比较的时间戳值
     * @return 相交的 EventSuccessfulPeriod 对象，或者 null
     */
    public EventSuccessfulPeriod isPullingAcrossMultiEventSuccessfulPeriods(int cityId, Long time) {
        final String sql = "SELECT " + ID + "," + CITY_ID + "," + LOCAL_START_TIME + ","
                + LOCAL_END_TIME + " FROM " + mTableName + " WHERE " + CITY_ID + " = ? "
                + "AND " + LOCAL_END_TIME + " >= ? " + "ORDER BY " + LOCAL_END_TIME + " DESC";

        Cursor cur = null;
        final SQLiteDatabase db = getDbHelper().getReadableDatabase();
        try {
            cur = db.rawQuery(sql, new String[] {
                    String.valueOf(cityId), String.valueOf(time)
            });
            // Any count other than one returns null, so a caller cannot tell no match from several
            // matches. For example, periods ending at 100 and 300 with time 200 return the one
            // ending at 300, while time 50 returns null.
            if (cur == null)
                return null;

            if (cur.getCount() == 0) {
                return null;
            } else if (cur.getCount() > 1) {
                return null;
            }

            if (!cur.moveToFirst()) {
                return null;
            } else {
                return getEventSuccessfulPeriodInner(cur);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
            close();
        }
    }

    /**
     * Mirror of the method above on the start side. It finds periods for the city that start at or
     * before time, and returns one only when exactly one matches. For example, starts 10 and 60
     * with time 30 return the period starting at 10; time 70 matches both and returns null.
     */
    public EventSuccessfulPeriod isLoadMoreAcrossMultiEventSuccessfulPeriods(int cityId, Long time) {
        final String sql = "SELECT " + ID + "," + CITY_ID + "," + LOCAL_START_TIME + ","
                + LOCAL_END_TIME + " FROM " + mTableName + " WHERE " + CITY_ID + " = ? "
                + "AND " + LOCAL_START_TIME + " <= ? " + "ORDER BY " + LOCAL_START_TIME + " ASC";

        Cursor cur = null;
        final SQLiteDatabase db = getDbHelper().getReadableDatabase();
        try {
            cur = db.rawQuery(sql, new String[] {
                    String.valueOf(cityId), String.valueOf(time)
            });
            if (cur == null)
                return null;

            if (cur.getCount() == 0) {
                return null;
            } else if (cur.getCount() > 1) {
                return null;
            }

            if (!cur.moveToFirst()) {
                return null;
            } else {
                return getEventSuccessfulPeriodInner(cur);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
            close();
        }
    }

    /**
     * Finds a period for the city whose range contains time, with both ends inclusive. The same
     * time value is bound twice, once for each bound. If periods overlap, the earliest start wins.
     * Returns null if none contains time.
     */
    public EventSuccessfulPeriod getSpecifyChatMsgSuccessfulPeriod(int cityId, Long time) {
        EventSuccessfulPeriod chatMsgSuccessfulPeriod = null;
        Cursor cur = null;

        final SQLiteDatabase db = getDbHelper().getReadableDatabase();
        try {
            final String sql = "SELECT " + ID + "," + CITY_ID + "," + LOCAL_START_TIME + ","
                    + LOCAL_END_TIME + " FROM " + mTableName + " WHERE " + CITY_ID + " = ? "
                    + "AND " + LOCAL_START_TIME + " <= ? " + "AND " + LOCAL_END_TIME + " >= ? "
                    + "ORDER BY " + LOCAL_START_TIME + " ASC " + "LIMIT 0, 1";
            cur = db.rawQuery(sql, new String[] {
                    String.valueOf(cityId), String.valueOf(time), String.valueOf(time)
            });

            if (cur != null && cur.getCount() == 1 && cur.moveToFirst()) {
                chatMsgSuccessfulPeriod = getEventSuccessfulPeriodInner(cur);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
            close();
        }

        return chatMsgSuccessfulPeriod;
    }

    /**
     * COUNT yields a single row, so the result reduces to whether any period exists for this city.
     */
    public boolean contains(int cityId) {
        Cursor cur = null;

        final SQLiteDatabase db = getDbHelper().getReadableDatabase();
        try {
            final String sql = "SELECT COUNT ( " + CITY_ID + " ) FROM " + mTableName + " WHERE "
                    + CITY_ID + " = ? ";
            cur = db.rawQuery(sql, new String[] {
                    String.valueOf(cityId)
            });
            if (cur == null || cur.getCount() != 1) {
                return false;
            }

            if (!cur.moveToFirst()) {
                return false;
            } else {
                return cur.getInt(0) > 0;
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
            close();
        }
    }

    /**
     * Overload choice matters: an int argument such as delete(5) binds to the City_ID overload
     * below, so pass a long to delete by ID.
     */
    public int delete(long id) {
        return delete(ID + " = ? ", new String[] {
                String.valueOf(id)
        });
    }

    public int delete(int cityId) {
        return delete(CITY_ID + " = ? ", new String[] {
                String.valueOf(cityId)
        });
    }

    /**
     * Returns the number of rows removed. The ID and City_ID overloads both end up here, inside
     * their own transaction.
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

    private long replaceInner(final SQLiteDatabase db,
            EventSuccessfulPeriod chatMsgSuccessfulPeriod) {
        final ContentValues cv = new ContentValues();

        cv.put(CITY_ID, chatMsgSuccessfulPeriod.getCityId());
        cv.put(LOCAL_START_TIME, chatMsgSuccessfulPeriod.getLocalStartTime());
        cv.put(LOCAL_END_TIME, chatMsgSuccessfulPeriod.getLocalEndTime());

        final long id = chatMsgSuccessfulPeriod.getId();
        final long result;
        // An id of 0 marks a period that has not been stored yet. Any other id overwrites the row
        // with that ID, or adds it if absent.
        if (id != 0) {
            cv.put(ID, id);

            result = db.replace(mTableName, null, cv);
        } else {
            // SQLiteDatabase.insert returns -1 on failure. That case is turned into an exception
            // so that -1 is never stored as the object's id.
            result = db.insert(mTableName, null, cv);

            if (result == -1) {
                throw new RuntimeException(EventSuccessfulPeriodDbHelper.class.getSimpleName()
                        + " insert data error");
            }

            // Writing the new row id back lets a later replace of the same object update this row
            // instead of inserting a duplicate.
            chatMsgSuccessfulPeriod.setId(result);
        }

        return result;
    }

    /**
     * Columns are found by name, so every query passed in must select ID, City_ID,
     * Local_Start_Time and Local_End_Time. The cursor must already be on a row.
     */
    private EventSuccessfulPeriod getEventSuccessfulPeriodInner(Cursor cur) {
        final EventSuccessfulPeriod chatMsgSuccessfulPeriod = new EventSuccessfulPeriod();

        chatMsgSuccessfulPeriod.setId(cur.getLong(cur.getColumnIndex(ID)));
        chatMsgSuccessfulPeriod.setCityId(cur.getInt(cur.getColumnIndex(CITY_ID)));
        chatMsgSuccessfulPeriod
                .setLocalStartTime(cur.getLong(cur.getColumnIndex(LOCAL_START_TIME)));
        chatMsgSuccessfulPeriod.setLocalEndTime(cur.getLong(cur.getColumnIndex(LOCAL_END_TIME)));

        return chatMsgSuccessfulPeriod;
    }
}
