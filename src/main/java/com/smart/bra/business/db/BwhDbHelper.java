/*
 * Keeps body-measurement records (Bwh) in one SQLite table, each identified by a string ID, and
 * reads them back newest first. Writes go through replace, which relies on SQLite's
 * insert-or-replace, and through delete. Each write runs inside a transaction that is rolled back
 * unless it reaches setTransactionSuccessful. Reads select nine columns and map each row with
 * getInner. The paged reads return a LinkedHashMap keyed by ID, so the query order is kept. Each
 * public method that opens the database takes it from getDbHelper() and calls close() in a finally
 * block.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.Bwh;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 三围操作数据库
 */

public class BwhDbHelper extends BaseDbHelper
{
    /** 三围表 */
    public static final String TABLE_BWH = "T_BWH";
    
    /** 三围ID */
    public static final String BWH_ID = "Bwh_ID";
    
    /** 三围 - 胸点 */
    public static final String BWH_BUST_POINT = "Bwh_Bust_Point";
    
    /** 三围 - 下胸围 */
    public static final String BWH_UNDER_BUST = "Bwh_Under_Bust";
    
    /** 三围 - 腰围 */
    public static final String BWH_WAIST = "Bwh_Waist";
    
    /** 三围 - 臀围 */
    public static final String BWH_HIPS = "Bwh_Hips";
    
    /** 三围 - 罩杯 */
    public static final String BWH_CUP = "Bwh_Cup";
    
    /** 三围推荐词 */
    public static final String BWH_RECM_REMARKS = "Bwh_Recm_Remarks";
    
    /** 三围推荐URL */
    public static final String BWH_RECM_URL = "Bwh_Recm_Url";
    
    /** 三围创建时间 */
    public static final String BWH_CREATE_TIME = "Bwh_Create_Time";
    
    /**
     * Only hands the context to the parent class, which supplies the getDbHelper() and close()
     * used by every method here.
     */
    public BwhDbHelper(Context context)
    {
        super(context);
    }
    
    /**
     * 替换（新增、如果已存在则删除原数据后再新增）
     * 
     * @Param bwh
     * @return 替换后的行ID，失败返回-1
     */
    public long replace(Bwh bwh)
    {
        // Holds the row ID that replaceInner returns, not a row count. -1 means SQLite failed the
        // replace.
        long affectedRows;
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try
        {
            // A failed replace does not throw; it returns -1, and the transaction is still marked
            // successful and committed.
            affectedRows = replaceInner(db, bwh);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
            close();
        }
        return affectedRows;
    }
    
    /**
     * 替换（新增、如果已存在则删除原数据后再新增）
     * 
     * @Param bwhs
     * @return 返回替换成功的条数
     */
    public int replace(Collection<Bwh> bwhs)
    {
        // Counts only items whose replace returned a positive ID. For example, three items with
        // one failure give 2.
        int affectedRows = 0;
        // Null or empty input returns 0 without opening the database.
        if (bwhs == null || bwhs.isEmpty())
        {
            return affectedRows;
        }
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try
        {
            // All items share one transaction and are committed together. A failed item adds 0 to
            // the count but does not stop the loop.
            for (Bwh bwh : bwhs)
            {
                long id = replaceInner(db, bwh);
                affectedRows += id > 0 ? 1 : 0;
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
            close();
        }
        return affectedRows;
    }
    
    /**
     * 替换（新增、如果已存在则删除原数据后再新增）
     * 
     * @Param bwhs
     * @return 返回替换成功的条数
     */
    public int replace(List<Bwh> bwhs)
    {
        // Same steps as the Collection overload. A call with a List argument binds here because
        // List is the more specific type.
        int affectedRows = 0;
        if (bwhs == null || bwhs.isEmpty())
        {
            return affectedRows;
        }
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try
        {
            for (Bwh bwh : bwhs)
            {
                long id = replaceInner(db, bwh);
                affectedRows += id > 0 ? 1 : 0;
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
            close();
        }
        return affectedRows;
    }
    
    /**
     * 判断三围信息是否已经存在
     * 
     * @Param bwhId 三围ID
     * @return 如果存在则返回true
     */
    public boolean contains(String bwhId)
    {
        boolean contains;
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        try
        {
            // containsInner closes only its own cursor and leaves the close() call to this method.
            contains = containsInner(db, bwhId);
        }
        finally
        {
            close();
        }
        return contains;
    }
    
    /**
     * 根据ID获取数据库内对应bwh信息
     * 
     * @Param bwhId
     * @return bwh信息
     */
    public Bwh getBwh(String bwhId)
    {
        Bwh bwh = null;
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try
        {
            StringBuilder querySql = new StringBuilder();
            querySql.append("SELECT ");
            querySql.append(BWH_ID).append(", ").append(BWH_BUST_POINT).append(", ");
            querySql.append(BWH_UNDER_BUST).append(", ").append(BWH_WAIST).append(", ");
            querySql.append(BWH_HIPS).append(", ").append(BWH_CUP).append(", ");
            querySql.append(BWH_RECM_REMARKS).append(", ").append(BWH_RECM_URL).append(", ");
            querySql.append(BWH_CREATE_TIME);
            querySql.append(" FROM ").append(TABLE_BWH);
            querySql.append(" WHERE ").append(BWH_ID).append(" = ? ");
            // bwhId is bound as the argument for the single placeholder.
            cursor = db.rawQuery(querySql.toString(), new String[] { bwhId });
            // getCount() >= 1 means several matching rows still produce a result, built from the
            // first row only.
            if (cursor != null && cursor.getCount() >= 1 && cursor.moveToFirst())
            {
                bwh = getInner(cursor);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            close();
        }
        return bwh;
    }
    
    /**
     * 按创建时间倒序分页获取三围信息
     * 
     * @Param startIndex 起始位置
     * @Param maxNum 最大获取条数
     * @return 返回三围信息
     */
    public Map<String, Bwh> getBwhs(int startIndex, int maxNum)
    {
        // The LinkedHashMap keeps rows in the query's newest-first order. A repeated ID overwrites
        // the earlier value but keeps its first position, so the map can hold fewer entries than
        // rows read.
        Map<String, Bwh> bwhs = new LinkedHashMap<String, Bwh>();
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try
        {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT ");
            sqlBuilder.append(BWH_ID).append(", ").append(BWH_BUST_POINT).append(", ");
            sqlBuilder.append(BWH_UNDER_BUST).append(", ").append(BWH_WAIST).append(", ");
            sqlBuilder.append(BWH_HIPS).append(", ").append(BWH_CUP).append(", ");
            sqlBuilder.append(BWH_RECM_REMARKS).append(", ").append(BWH_RECM_URL).append(", ");
            sqlBuilder.append(BWH_CREATE_TIME);
            sqlBuilder.append(" FROM ").append(TABLE_BWH);
            sqlBuilder.append(" ORDER BY ").append(BWH_CREATE_TIME).append(" DESC");
            // LIMIT ?, ? takes the offset and then the count. For example, startIndex 0 and maxNum
            // 20 ask for the 20 newest records, and startIndex 20 asks for the next 20.
            sqlBuilder.append(" LIMIT ?, ?");
            cursor = db.rawQuery(sqlBuilder.toString(),
                                 new String[] { String.valueOf(startIndex),
                                     String.valueOf(maxNum) });
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    Bwh bwh = getInner(cursor);
                    // The key comes from the row's own ID, so callers can look up a record by ID
                    // while iterating in date order.
                    bwhs.put(bwh.getBwhId(), bwh);
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            close();
        }
        return bwhs;
    }
    
    /**
     * 按创建时间倒序分页获取三围信息
     * 
     * @Param startIndex 起始位置
     * @Param maxNum 最大获取条数
     * @Param dateTime 创建时间上限，为null时不限制
     * @return 返回三围信息
     */
    public Map<String, Bwh> getBwhs(int startIndex, int maxNum, Long dateTime)
    {
        Map<String, Bwh> bwhs = new LinkedHashMap<String, Bwh>();
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try
        {
            // With no time bound, this runs the same query as getBwhs(startIndex, maxNum). With a
            // bound, only rows created at or before dateTime are paged.
            if (dateTime == null)
            {
                StringBuilder querySql = new StringBuilder();
                querySql.append("SELECT ");
                querySql.append(BWH_ID).append(", ").append(BWH_BUST_POINT).append(", ");
                querySql.append(BWH_UNDER_BUST).append(", ").append(BWH_WAIST).append(", ");
                querySql.append(BWH_HIPS).append(", ").append(BWH_CUP).append(", ");
                querySql.append(BWH_RECM_REMARKS).append(", ").append(BWH_RECM_URL).append(", ");
                querySql.append(BWH_CREATE_TIME);
                querySql.append(" FROM ").append(TABLE_BWH);
                querySql.append(" ORDER BY ").append(BWH_CREATE_TIME).append(" DESC");
                querySql.append(" LIMIT ?, ?");
                cursor = db.rawQuery(querySql.toString(),
                                     new String[] { String.valueOf(startIndex),
                                         String.valueOf(maxNum) });
            }
            else
            {
                StringBuilder querySql = new StringBuilder();
                querySql.append("SELECT ");
                querySql.append(BWH_ID).append(", ").append(BWH_BUST_POINT).append(", ");
                querySql.append(BWH_UNDER_BUST).append(", ").append(BWH_WAIST).append(", ");
                querySql.append(BWH_HIPS).append(", ").append(BWH_CUP).append(", ");
                querySql.append(BWH_RECM_REMARKS).append(", ").append(BWH_RECM_URL).append(", ");
                querySql.append(BWH_CREATE_TIME);
                querySql.append(" FROM ").append(TABLE_BWH);
                querySql.append(" WHERE ").append(BWH_CREATE_TIME).append(" <= ? ");
                querySql.append(" ORDER BY ").append(BWH_CREATE_TIME).append(" DESC");
                querySql.append(" LIMIT ?, ?");
                // The bind order follows the placeholders: dateTime first, then the offset, then
                // the count.
                cursor = db.rawQuery(querySql.toString(),
                                     new String[] { String.valueOf(dateTime),
                                         String.valueOf(startIndex),
                                         String.valueOf(maxNum) });
            }
            // Both branches leave their cursor in the same variable, so one loop and one finally
            // block serve either query.
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    Bwh bwh = getInner(cursor);
                    bwhs.put(bwh.getBwhId(), bwh);
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            close();
        }
        return bwhs;
    }
    
    /**
     * 删除三围信息
     * 
     * @Param bwhId 三围ID
     * @return 返回删除数量
     */
    public int delete(String bwhId)
    {
        // Removes every row carrying this ID. The result is 0 when none matches.
        return delete("Bwh_ID = ?", new String[] { bwhId });
    }
    
    /**
     * 删除一条或多条数据库内的数据
     * 
     * @Param whereClause 条件语句
     * @Param whereArgs 条件语句内的?字符串数组
     * @return 返回成功删除数量
     */
    public int delete(String whereClause, String[] whereArgs)
    {
        int affectedRows;
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try
        {
            // A null whereClause deletes every row in the table. The result is the number of rows
            // removed.
            affectedRows = db.delete(TABLE_BWH, whereClause, whereArgs);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
            close();
        }
        return affectedRows;
    }
    
    /**
     * Asks SQLite for a count instead of fetching rows. Expects the caller to own the database and
     * to call close().
     */
    private boolean containsInner(SQLiteDatabase db, String bwhId)
    {
        boolean contains = false;
        Cursor cursor = null;
        try
        {
            StringBuilder querySql = new StringBuilder();
            querySql.append("SELECT COUNT ( ").append(BWH_ID).append(" ) ");
            querySql.append(" FROM ").append(TABLE_BWH);
            querySql.append(" WHERE ").append(BWH_ID).append(" = ? ");
            cursor = db.rawQuery(querySql.toString(), new String[] { bwhId });
            // The count query returns one row. If the cursor is null or empty, contains stays
            // false.
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst())
            {
                // Any count above 0 means the ID is present. A count of 2 or more also returns
                // true.
                contains = cursor.getInt(0) > 0;
            }
        }
        finally
        {
            // Only the cursor is closed here; close() stays with the public caller.
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return contains;
    }
    
    /**
     * Copies every field of bwh into a column, nulls included, and returns the row ID or -1.
     */
    private long replaceInner(SQLiteDatabase db, Bwh bwh)
    {
        ContentValues cv = new ContentValues();
        cv.put(BWH_ID, bwh.getBwhId());
        cv.put(BWH_BUST_POINT, bwh.getBustPoint());
        cv.put(BWH_UNDER_BUST, bwh.getUnderBust());
        cv.put(BWH_WAIST, bwh.getWaist());
        cv.put(BWH_HIPS, bwh.getHips());
        cv.put(BWH_CUP, bwh.getCup());
        cv.put(BWH_RECM_REMARKS, bwh.getRecommendRemarks());
        cv.put(BWH_RECM_URL, bwh.getRecommendUrl());
        cv.put(BWH_CREATE_TIME, bwh.getCreateTime());
        
        // Insert-or-replace deletes any row that breaks a uniqueness constraint before inserting.
        // The old values are therefore all overwritten, not merged, and fields left null in bwh
        // become NULL.
        long id = db.replace(TABLE_BWH, null, cv);
        return id;
    }
    
    /**
     * Reads columns by name, so the SELECT must list all nine columns, as getBwh and both getBwhs
     * overloads do.
     */
    private Bwh getInner(Cursor cursor)
    {
        Bwh bwh = new Bwh();
        bwh.setBwhId(cursor.getString(cursor.getColumnIndex(BWH_ID)));
        // The four measurements are read as doubles, the cup and recommendation fields as strings,
        // and the creation time as a long.
        bwh.setBustPoint(cursor.getDouble(cursor.getColumnIndex(BWH_BUST_POINT)));
        bwh.setUnderBust(cursor.getDouble(cursor.getColumnIndex(BWH_UNDER_BUST)));
        bwh.setWaist(cursor.getDouble(cursor.getColumnIndex(BWH_WAIST)));
        bwh.setHips(cursor.getDouble(cursor.getColumnIndex(BWH_HIPS)));
        bwh.setCup(cursor.getString(cursor.getColumnIndex(BWH_CUP)));
        bwh.setRecommendRemarks(cursor.getString(cursor.getColumnIndex(BWH_RECM_REMARKS)));
        bwh.setRecommendUrl(cursor.getString(cursor.getColumnIndex(BWH_RECM_URL)));
        bwh.setCreateTime(cursor.getLong(cursor.getColumnIndex(BWH_CREATE_TIME)));
        return bwh;
    }
}
