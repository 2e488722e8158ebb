/*
 * Stores and reads heart-rate records in the T_Heart_Rate SQLite table, one row per record with an
 * id, an integer content value, a brooch MAC and a creation time. Writes go through replaceInner
 * inside a transaction, and every read turns cursor rows back into HeartRate objects through
 * getInner. Each public method that opens a database calls close() in a finally block. The two
 * window queries that depend on the newest time call getLatestHeartRateTime first; it closes its
 * own database before the main query opens another. Range queries return LinkedHashMaps keyed by
 * record id, newest first.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvolor.common.util.Util;
import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.HeartRate;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeartRateDbHelper extends BaseDbHelper {

    /** 表名称：T_Heart_Rate */
    public static final String TABLE_HEART_RATE = "T_Heart_Rate";

    /**
     * Every query builds its SQL from these column names, and getInner looks up cursor columns by
     * the same names, so renaming one changes both the SQL and the reads.
     */
    public static final String HR_ID          = "HR_ID";
    public static final String HR_CONTENT     = "HR_Content";
    public static final String HR_BROOCH_MAC  = "HR_Brooch_Mac";
    public static final String HR_CREATE_TIME = "HR_Create_Time";

    public HeartRateDbHelper(Context context) {
        super(context);
    }

    /**
     * 保存或者更新指定的心跳记录到数据库中
     * 
     * @param HeartRate
     *            心跳记录
     * @return 保存或更新的行ID
     */
    public long replace(HeartRate HeartRate) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        // The single write runs in a transaction: if replaceInner throws, endTransaction runs
        // without setTransactionSuccessful and the write is rolled back; otherwise it commits.
        db.beginTransaction();

        try {
            long rowID = replaceInner(db, HeartRate);

            db.setTransactionSuccessful();

            // The row ID comes from SQLiteDatabase.replace and is -1 when the insert failed; the
            // finally block still ends the transaction and closes before the value reaches the
            // caller.
            return rowID;
        } finally {
            db.endTransaction();
            close();
        }
    }

    /**
     * 保存或者更新指定的心跳记录集合到数据库
     * 
     * @param HeartRates
     *            心跳记录的集合
     * @return 保存或者更新成功的记录条数
     */
    public int replace(Collection<HeartRate> HeartRates) {
        // 记录有效性检查
        if (null == HeartRates || HeartRates.isEmpty()) {
            // Null or empty input returns 0 without opening the database.
            return 0;
        }

        int count = 0;

        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        // One transaction covers the whole batch. A row that SQLiteDatabase.replace rejects
        // returns -1 and is only left out of the count, but an exception, such as one from a null
        // element, rolls back every row in the batch.
        db.beginTransaction();

        try {
            for (HeartRate HeartRate : HeartRates) {
                long rowID = replaceInner(db, HeartRate);

                // Only positive row IDs are counted, so three records where one fails with -1 give
                // a result of 2.
                if (rowID > 0) {
                    count++;
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }

        return count;
    }

    /**
     * 保存或者更新指定的心跳记录集合到数据库
     * 
     * @param HeartRates
     *            心跳记录的集合
     * @return 保存或者更新成功的记录条数
     */
    public int replace(List<HeartRate> HeartRates) {
        // 记录有效性检查
        if (null == HeartRates || HeartRates.isEmpty()) {
            return 0;
        }

        int count = 0;

        // Same logic as the Collection overload. A List argument binds to this overload because
        // List is the more specific type; other collections, such as a Set, go to the Collection
        // version.
        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        db.beginTransaction();

        try {
            for (HeartRate HeartRate : HeartRates) {
                long rowID = replaceInner(db, HeartRate);

                if (rowID > 0) {
                    count++;
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }

        return count;
    }

    /**
     * 判断指定ID的心跳记录是否存在
     * 
     * @param HeartRateId
     *            心跳记录编号
     * @return true表示已存在。否则表示不存在。
     */
    public boolean contains(String HeartRateId) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        try {
            // containsInner does not close anything, so the close() here runs only after its query
            // and cursor are finished.
            return containsInner(db, HeartRateId);
        } finally {
            close();
        }
    }

    /** 判断记录是否存在 */
    private boolean containsInner(SQLiteDatabase db, String HeartRateId) {
        // 执行查询操作
        Cursor cur = null;

        try {
            String sql = "SELECT COUNT ( " //
                         + HR_ID //
                         + " ) FROM " //
                         + TABLE_HEART_RATE //
                         + " WHERE " //
                         + HR_ID //
                         + " = ? ";

            cur = db.rawQuery(sql, new String[]{ HeartRateId });

            // COUNT yields exactly one row, so a single row is required, and a value above zero
            // means at least one row has this id.
            if (null != cur && 1 == cur.getCount() && cur.moveToFirst()) {
                return cur.getInt(0) > 0;
            }
        } finally {
            if (null != cur) {
                cur.close();
            }
        }

        // Reached when the cursor is null or has no first row.
        return false;
    }

    /**
     * 查询指定ID的心跳记录
     * 
     * @param HeartRateId
     *            心跳记录ID
     * @return 心跳记录
     */
    public HeartRate getHeartRate(String HeartRateId) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        // 执行查询操作
        Cursor cur = null;

        try {
            String sql = "SELECT " //
                         + HR_ID //
                         + ", " //
                         + HR_CONTENT
                         + ", " //
                         + HR_BROOCH_MAC
                         + ", " //
                         + HR_CREATE_TIME
                         + " FROM " //
                         + TABLE_HEART_RATE //
                         + " WHERE " //
                         + HR_ID //
                         + " = ? ";

            cur = db.rawQuery(sql, new String[]{ HeartRateId });

            // 如果返回0行的话，说明没有任何数据
            if (null != cur && cur.getCount() >= 1 && cur.moveToFirst()) {
                // If several rows share the id, only the first one in query order is mapped.
                return getInner(cur);
            }
        } finally {
            if (null != cur) {
                cur.close();
            }

            close();
        }

        return null;
    }

    /**
     * 获取最新的心跳时间
     * @param broochMac 胸针mac地址
     * @return 最新的心跳时间，没有记录时为0
     */
    public Long getLatestHeartRateTime(String broochMac){
        // A null or empty MAC returns 0 without opening the database, the same value returned when
        // the brooch has no rows.
        if(Util.isNullOrEmpty(broochMac)){
            return 0L;
        }        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        // 执行查询操作
        Cursor cur = null;

        try {
            // Sorting by creation time descending and taking one row at offset 0 yields this
            // brooch's newest time.
            String sql = "SELECT " //
                         + HR_CREATE_TIME //
                         + " FROM " //
                         + TABLE_HEART_RATE //
                         + " WHERE " //
                         + HR_BROOCH_MAC //
                         + " = ? " //
            		     + " ORDER BY "
	            		 + HR_CREATE_TIME
						 + " DESC "
						 + " LIMIT 0, 1";
            cur = db.rawQuery(sql, new String[]{broochMac });
            if (null != cur && cur.getCount() >= 1 && cur.moveToFirst()) {
                return cur.getLong(0);
            }
        } finally {
            if (null != cur) {
                cur.close();
            }

            close();
        }
    	return 0L;
    }
    
    /**
     * 获取最新心跳记录的胸针mac地址
     * 
     * @return 胸针mac地址，没有记录时为null
     */
    public String getLatestBroochMac() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        // 执行查询操作
        Cursor cur = null;

        try {
            // There is no WHERE clause, so the MAC comes from the newest row across every brooch
            // in the table.
            String sql = "SELECT " //
                         + HR_BROOCH_MAC //
                         + " FROM " //
                         + TABLE_HEART_RATE //
            		     + " ORDER BY "
	            		 + HR_CREATE_TIME
						 + " DESC "
						 + " LIMIT 0, 1";
            // The SQL has no placeholders, so selectionArgs is null.
            cur = db.rawQuery(sql, null);
            if (null != cur && cur.getCount() >= 1 && cur.moveToFirst()) {
                return cur.getString(0);
            }
        } finally {
            if (null != cur) {
                cur.close();
            }

            close();
        }
      	return null;
    }
    
    /**
     * 获取所有的心跳记录集合
     * 
     * @param position 开始位置
     * @param length 长度
     * @return 心跳记录集合
     */
    public Map<String, HeartRate> getHeartRates(int position, int length) {
        // The LinkedHashMap keeps the query's newest-first order. A duplicate id would overwrite
        // the earlier value but keep its position.
        Map<String, HeartRate> HeartRates = new LinkedHashMap<String, HeartRate>();

        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        // 执行查询操作
        Cursor cur = null;

        try {
            // LIMIT offset, count skips position rows and returns at most length rows; for
            // example, position 20 and length 10 give the 21st to 30th newest records.
            String sql = "SELECT " //
                         + HR_ID //
                         + ", " //
                         + HR_CONTENT
                         + ", " //
                         + HR_BROOCH_MAC
                         + ", " //
                         + HR_CREATE_TIME
                         + " FROM " //
                         + TABLE_HEART_RATE //
        		         + " ORDER BY " //
        		         + HR_CREATE_TIME //
        		         + " DESC " //
        		         + " LIMIT ?, ?";

            // Both numbers are bound as strings through rawQuery's String[] arguments.
            cur = db.rawQuery(sql, new String[]{String.valueOf(position), String.valueOf(length) });

            if (null != cur ) {
            	 while (cur.moveToNext()) {
            		 HeartRate HeartRate = getInner(cur);
            		 HeartRates.put(HeartRate.getId(), HeartRate);
                 }
            	 
            	 return HeartRates;
            }
        } finally {
            if (null != cur) {
                cur.close();
            }

            close();
        }

        return HeartRates;
    }
    
    
    /**
     * 获取所有的心跳记录集合
     * @param broochMac 胸针mac地址
     * @param position 开始位置
     * @param length 长度
     * @return 心跳记录集合
     */
    public Map<String, HeartRate> getHeartRates(String broochMac, int position, int length) {
        Map<String, HeartRate> HeartRates = new LinkedHashMap<String, HeartRate>();
        
        // A null or empty MAC gives an empty map without running a query.
        if(Util.isNullOrEmpty(broochMac)){
        	return HeartRates;
        }

        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        // 执行查询操作
        Cursor cur = null;

        try {
            // Uses the same paging as getHeartRates(int, int) but for one brooch only; arguments
            // bind in placeholder order: MAC, offset, count.
            String sql = "SELECT " //
                         + HR_ID //
                         + ", " //
                         + HR_CONTENT
                         + ", " //
                         + HR_BROOCH_MAC
                         + ", " //
                         + HR_CREATE_TIME
                         + " FROM " //
                         + TABLE_HEART_RATE //
            		     + " WHERE " //
            		     + HR_BROOCH_MAC //
            		     + " = ? " 
        		         + " ORDER BY " //
        		         + HR_CREATE_TIME //
        		         + " DESC " //
        		         + " LIMIT ?, ?";

            cur = db.rawQuery(sql, new String[]{broochMac, String.valueOf(position), String.valueOf(length) });

            if (null != cur ) {
            	 while (cur.moveToNext()) {
            		 HeartRate HeartRate = getInner(cur);
            		 HeartRates.put(HeartRate.getId(), HeartRate);
                 }
            }
        } finally {
            if (null != cur) {
                cur.close();
            }

            close();
        }

        return HeartRates;
    }

    
    /**
     * 获取所有的心跳记录集合
     * 
     * @param broochMac 胸针mac地址
     * @param limitTime 限制时间
     * @return 心跳记录集合
     */
    public Map<String, HeartRate> getHeartRates(String broochMac, Long limitTime) {
        Map<String, HeartRate> HeartRates = new LinkedHashMap<String, HeartRate>();

        // A missing MAC or a null or zero window returns an empty map.
        if(Util.isNullOrEmpty(broochMac) || null == limitTime || 0 == limitTime){
        	return HeartRates;
        }
        // The window is anchored to this brooch's newest record, not to the current clock. This
        // call opens and closes its own database before the query below opens one again.
        Long latestTime = getLatestHeartRateTime(broochMac);
        // A value of 0 here means the brooch has no rows.
        if(null == latestTime || 0 == latestTime){
        	return HeartRates;
        }
        // Rows whose create time is at or after latest minus limitTime are kept; for example,
        // latest 10000 and limitTime 3600 select times from 6400 up to 10000 inclusive.
        Long oldTime = latestTime - limitTime;
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        // 执行查询操作
        Cursor cur = null;

        try {
            String sql = "SELECT " //
                         + HR_ID //
                         + ", " //
                         + HR_CONTENT
                         + ", " //
                         + HR_BROOCH_MAC
                         + ", " //
                         + HR_CREATE_TIME
                         + " FROM " //
                         + TABLE_HEART_RATE //
            		     + " WHERE " //
            		     + HR_BROOCH_MAC //
            		     + " = ? " 
            		     + " AND " //
            		     + HR_CREATE_TIME //
            		     + " >= ? " 
        		         + " ORDER BY " //
        		         + HR_CREATE_TIME //
        		         + " DESC ";

            cur = db.rawQuery(sql, new String[]{broochMac, String.valueOf(oldTime) });

            if (null != cur ) {
            	 while (cur.moveToNext()) {
            		 HeartRate HeartRate = getInner(cur);
            		 HeartRates.put(HeartRate.getId(), HeartRate);
                 }
            }
        } finally {
            if (null != cur) {
                cur.close();
            }

            close();
        }

        return HeartRates;
    }
    
    /**
     * 获取所有的心跳记录集合
     * 
     * @param broochMac 胸针mac地址
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @return 心跳记录集合
     */
    public Map<String, HeartRate> getPeriodHeartRates(String broochMac, Long startTime, Long endTime) {
        Map<String, HeartRate> HeartRates = new LinkedHashMap<String, HeartRate>();

        // A missing MAC, or a null or zero bound, returns an empty map.
        if(Util.isNullOrEmpty(broochMac) || null == startTime || 0 == startTime || null == endTime || 0 == endTime){
        	return HeartRates;
        }
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        // 执行查询操作
        Cursor cur = null;

        try {
            // The range is half-open: startTime is included and endTime is excluded. If startTime
            // is not below endTime, no row matches.
            String sql = "SELECT " //
                         + HR_ID //
                         + ", " //
                         + HR_CONTENT
                         + ", " //
                         + HR_BROOCH_MAC
                         + ", " //
                         + HR_CREATE_TIME
                         + " FROM " //
                         + TABLE_HEART_RATE //
            		     + " WHERE " //
            		     + HR_BROOCH_MAC //
            		     + " = ? " 
            		     + " AND " //
            		     + HR_CREATE_TIME //
            		     + " < ? " 
            		     + " AND " //
            		     + HR_CREATE_TIME //
            		     + " >= ? "
        		         + " ORDER BY " //
        		         + HR_CREATE_TIME //
        		         + " DESC ";

            // endTime is bound first because its placeholder comes first in the SQL.
            cur = db.rawQuery(sql, new String[]{broochMac, String.valueOf(endTime), String.valueOf(startTime)});

            if (null != cur ) {
            	 while (cur.moveToNext()) {
            		 HeartRate HeartRate = getInner(cur);
            		 HeartRates.put(HeartRate.getId(), HeartRate);
                 }
            }
        } finally {
            if (null != cur) {
                cur.close();
            }

            close();
        }

        return HeartRates;
    }
    
    /**
     * 获取所有的心跳记录集合(指定时间之前的dayCount天)
     * 
     * @param broochMac 胸针mac地址
     * @param specifyTime 指定时间
     * @param dayCount 天数
     * @return 心跳记录集合
     */
    public Map<String, HeartRate> getHeartRates(String broochMac, Long specifyTime, int dayCount) {
        Map<String, HeartRate> HeartRates = new LinkedHashMap<String, HeartRate>();

        // A missing MAC, a non-positive dayCount or a null or zero specifyTime returns an empty
        // map.
        if(Util.isNullOrEmpty(broochMac) || dayCount <= 0 || null == specifyTime || 0 == specifyTime){
        	return HeartRates;
        }
        // specifyTime % 86400 is the offset into its 86400-unit day, so subtracting it aligns to
        // that day's start, and (dayCount - 1) more days reach further back. The 86400L literal
        // keeps the product in long arithmetic, so a large dayCount cannot overflow int. Example:
        // specifyTime 200000 and dayCount 2 give 200000 - (27200 + 86400) = 86400.
        Long oldTime = specifyTime - ((specifyTime % 86400) + (dayCount - 1) * 86400L);
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        // 执行查询操作
        Cursor cur = null;

        try {
            String sql = "SELECT " //
                         + HR_ID //
                         + ", " //
                         + HR_CONTENT
                         + ", " //
                         + HR_BROOCH_MAC
                         + ", " //
                         + HR_CREATE_TIME
                         + " FROM " //
                         + TABLE_HEART_RATE //
            		     + " WHERE " //
            		     + HR_BROOCH_MAC //
            		     + " = ? " 
            		     + " AND " //
            		     + HR_CREATE_TIME //
            		     + " < ? "
            		     + " AND " //
            		     + HR_CREATE_TIME //
            		     + " >= ? "
        		         + " ORDER BY " //
        		         + HR_CREATE_TIME //
        		         + " DESC ";

            // The window is [oldTime, specifyTime), so a record exactly at specifyTime is
            // excluded. Arguments bind in the order of the < then >= placeholders.
            cur = db.rawQuery(sql, new String[]{broochMac, String.valueOf(specifyTime), String.valueOf(oldTime) });

            if (null != cur ) {
            	 while (cur.moveToNext()) {
            		 HeartRate HeartRate = getInner(cur);
            		 HeartRates.put(HeartRate.getId(), HeartRate);
                 }
            }
        } finally {
            if (null != cur) {
                cur.close();
            }

            close();
        }

        return HeartRates;
    }
    
    /**
     * 获取所有的心跳记录集合(最近dayCount天)
     * 
     * @param broochMac 胸针mac地址
     * @param dayCount 天数
     * @return 心跳记录集合
     */
    public Map<String, HeartRate> getHeartRates(String broochMac, int dayCount) {
        Map<String, HeartRate> HeartRates = new LinkedHashMap<String, HeartRate>();

        if(Util.isNullOrEmpty(broochMac) || dayCount <= 0){
        	return HeartRates;
        }
        // The anchor is the brooch's newest record time; the lookup closes its database before
        // this method opens one.
        Long latestTime = getLatestHeartRateTime(broochMac);
        if(null == latestTime || 0 == latestTime){
        	return HeartRates;
        }
        
        // Uses the same day alignment as the specifyTime overload; for example, latest 200000 and
        // dayCount 1 give 200000 - 27200 = 172800, the start of the newest record's day.
        Long oldTime = latestTime - (latestTime % 86400 + (dayCount - 1) * 86400L);
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        
        // 执行查询操作
        Cursor cur = null;
        
        try {
        	// Only a lower bound is used, so the newest record itself is included.
        	String sql = "SELECT " //
        			+ HR_ID //
                    + ", " //
                    + HR_CONTENT
                    + ", " //
                    + HR_BROOCH_MAC
                    + ", " //
                    + HR_CREATE_TIME
                    + " FROM " //
                    + TABLE_HEART_RATE //
                    + " WHERE " //
                    + HR_BROOCH_MAC //
                    + " = ? " 
                    + " AND " //
                    + HR_CREATE_TIME //
                    + " >= ? " 
                    + " ORDER BY " //
                    + HR_CREATE_TIME //
                    + " DESC "
                    ;
            
            cur = db.rawQuery(sql, new String[]{broochMac, String.valueOf(oldTime) });
            
            if (null != cur ) {
            	while (cur.moveToNext()) {
            		HeartRate HeartRate = getInner(cur);
            		HeartRates.put(HeartRate.getId(), HeartRate);
            	}
            }
        } finally {
            if (null != cur) {
                cur.close();
            }
            
            close();
        }
        
        return HeartRates;
    }

    /**
     * 删除指定ID的心跳记录
     * 
     * @param HeartRateId
     *            心跳记录ID
     * @return 被删除的条数。
     */
    public int delete(String HeartRateId) {
        // Builds an id equality clause and reuses the general delete, so transaction and close
        // handling live in one place.
        return delete(HR_ID + " = ?", new String[]{ HeartRateId });
    }

    /**
     * 删除指定条件的心跳记录
     * 
     * @param whereClause
     *            where子句
     * @param whereArgs
     *            args参数
     * @return 被删除的条数
     */
    public int delete(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        db.beginTransaction();

        try {
            // SQLiteDatabase.delete returns the number of rows removed; a null whereClause removes
            // every row in the table.
            int delete = db.delete(TABLE_HEART_RATE, whereClause, whereArgs);

            db.setTransactionSuccessful();

            return delete;
        } finally {
            db.endTransaction();

            close();
        }
    }

    /** 更新记录的实际逻辑 */
    private long replaceInner(SQLiteDatabase db, HeartRate HeartRate) {
        // Works inside the caller's db and transaction and opens, commits and closes nothing
        // itself. SQLiteDatabase.replace issues INSERT OR REPLACE, so a row that clashes with an
        // existing unique or primary key is replaced, and -1 comes back on error.
        ContentValues cv = new ContentValues();

        cv.put(HR_ID, HeartRate.getId());
        cv.put(HR_CONTENT, HeartRate.getContent());
        cv.put(HR_BROOCH_MAC, HeartRate.getBroochMac());
        cv.put(HR_CREATE_TIME, HeartRate.getCreateTime());

        return db.replace(TABLE_HEART_RATE, null, cv);
    }

    /** 读取记录的实际逻辑 */
    private HeartRate getInner(Cursor cur) {
        // Columns are looked up by name, so the order of the select list does not matter. The
        // cursor must include all four columns and be positioned on a row; content is read as an
        // int and create time as a long.
        HeartRate HeartRate = new HeartRate();

        HeartRate.setId(cur.getString(cur.getColumnIndex(HR_ID)));
        HeartRate.setContent(cur.getInt(cur.getColumnIndex(HR_CONTENT)));
        HeartRate.setBroochMac(cur.getString(cur.getColumnIndex(HR_BROOCH_MAC)));
        HeartRate.setCreateTime(cur.getLong(cur.getColumnIndex(HR_CREATE_TIME)));

        return HeartRate;
    }
}
