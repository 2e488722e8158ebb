/*
 * Stores event classifications in the T_Classification table, keyed by the integer value of each
 * classification's EventType. Every write goes through replaceInner inside a transaction, and
 * every read goes through getInner, which turns the stored value back into an EventType. Each
 * public method calls close() in a finally block after its work.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.Classification;
import com.smart.bra.business.enums.EventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClassificationDbHelper
    extends BaseDbHelper
{
    
    public static final String TABLE_CLASSIFICATION = "T_Classification";
    
    public static final String CLF_ID = "Clf_ID";
    
    public static final String CLF_NAME = "Clf_Name";
    
    public static final String CLF_COVER_URL = "Clf_Cover_Url";
    
    public static final String IS_ENABLED = "Is_Enabled";
    
    public ClassificationDbHelper(Context context)
    {
        super(context);
    }
    
    /**
     * Returns the row ID from SQLiteDatabase.replace, or -1 when that call reports an error.
     */
    public long replace(Classification classification)
    {
        long result = -1;
        
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        
        try
        {
            result = this.replaceInner(db, classification);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
            this.close();
        }
        
        return result;
    }
    
    /**
     * Writes all classifications in one transaction and returns how many writes gave a positive
     * row ID, for example 2 of 3 if one returns -1. Null or empty input returns 0 without opening
     * the database.
     */
    public int replace(Collection<Classification> classifications)
    {
        int result = 0;
        if (null == classifications || classifications.isEmpty())
        {
            return result;
        }
        
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        
        try
        {
            for (Classification classification : classifications)
            {
                result += this.replaceInner(db, classification) > 0 ? 1 : 0;
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
            this.close();
        }
        
        return result;
    }
    
    /**
     * A List argument binds to this overload rather than the Collection one at compile time; the
     * behavior is the same.
     */
    public int replace(List<Classification> classifications)
    {
        int result = 0;
        if (null == classifications || classifications.isEmpty())
        {
            return result;
        }
        
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        
        try
        {
            for (Classification classification : classifications)
            {
                result += this.replaceInner(db, classification) > 0 ? 1 : 0;
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
            this.close();
        }
        
        return result;
    }
    
    /**
     * Returns only the rows whose Is_Enabled is 1, in ascending Clf_ID order, and an empty list if
     * none exist.
     */
    public List<Classification> getAll()
    {
        List<Classification> classifications = new ArrayList<Classification>();
        SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
        Cursor cur = null;
        
        try
        {
            String sql =
                "SELECT " + CLF_ID + ", " + CLF_NAME + ", " + CLF_COVER_URL
                    + ", " + IS_ENABLED + " " + "FROM " + TABLE_CLASSIFICATION + " " + "WHERE "
                    + IS_ENABLED + " = 1 " + "ORDER BY " + CLF_ID + " ASC ";
            cur = db.rawQuery(sql, null);
            if (null != cur)
            {
                while (cur.moveToNext())
                {
                    classifications.add(this.getInner(cur));
                }
            }
            return classifications;
        }
        finally
        {
            if (null != cur)
            {
                cur.close();
            }
            this.close();
        }
    }
    
    public int delete(int clfId)
    {
        return this.delete(CLF_ID + " = ?", new String[] {String.valueOf(clfId)});
    }
    
    /**
     * Deletes matching rows inside a transaction and returns the number removed. A null
     * whereClause deletes every row.
     */
    public int delete(String whereClause, String whereArgs[])
    {
        int result = 0;
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        
        try
        {
            result = db.delete(TABLE_CLASSIFICATION, whereClause, whereArgs);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
            this.close();
        }
        
        return result;
    }
    
    /**
     * The EventType value serves as Clf_ID, so writing two classifications with the same event
     * type leaves a single row if Clf_ID is the table's key.
     */
    private long replaceInner(SQLiteDatabase db, Classification classification)
    {
        ContentValues cv = new ContentValues();
        cv.put(CLF_ID, classification.getEventType().value());
        cv.put(CLF_NAME, classification.getName());
        cv.put(CLF_COVER_URL, classification.getCoverUrl());
        cv.put(IS_ENABLED, classification.isEnable());
        
        return db.replace(TABLE_CLASSIFICATION, null, cv);
    }
    
    /**
     * Rebuilds the EventType from the stored integer with EventType.valueOf, and sets enabled only
     * when Is_Enabled reads back as "1".
     */
    private Classification getInner(Cursor cur)
    {
        Classification classification = new Classification();
        classification.setEventType(EventType.valueOf(cur.getInt(cur.getColumnIndex(CLF_ID))));
        classification.setName(cur.getString(cur.getColumnIndex(CLF_NAME)));
        classification.setCoverUrl(cur.getString(cur.getColumnIndex(CLF_COVER_URL)));
        classification.setEnable("1".equalsIgnoreCase(
            cur.getString(cur.getColumnIndex(IS_ENABLED))));
        
        return classification;
    }
    
}
