/*
 * Stores pending Brooch upload targets in one SQLite table and reads them back as UploadingTarget
 * objects, each identified by an ID the database assigns on insert. Writes go through insert,
 * update and delete. Each write runs in its own transaction, so a change that never reaches
 * setTransactionSuccessful is rolled back. Reads select the same four columns and turn every row
 * into an object through getInner. Content is stored as the string BASE64Util.encrypt produces and
 * turned back into bytes with BASE64Util.decrypt, so writers and readers must both use that pair.
 * Each public method that opens the database takes it from getDbHelper() and calls close() in a
 * finally block, so no cursor or transaction outlives one call.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvolor.common.cipher.base64.BASE64Util;
import com.selvolor.common.util.Util;
import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.UploadingTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上传Brooch操作目标获取
 * 
 * <p>
 * 本操作类获取到数据为待上传的Brooch操作目标信息
 */
public class BroochToBeUploadDbHelper extends BaseDbHelper
{
    /** 表 - 待上传Brooch */
    public static final String TABLE_BROOCH_TO_BE_UPLOAD = "T_Brooch_To_Be_Upload";
    
    /** 字段 - Id */
    public static final String ID = "ID";
    
    /** 字段 - MAC地址 */
    public static final String MAC_ADDRESS = "Mac_Address";
    
    /** 字段 - 数据 */
    public static final String CONTENT = "Content";
    
    /** 字段 - 创建时间 */
    public static final String CREATE_TIME = "Create_Time";
    
    /**
     * 构造函数
     * 
     * @Param context
     */
    public BroochToBeUploadDbHelper(Context context)
    {
        // Only hands the context to the parent class, which provides the getDbHelper() and close()
        // that every method here calls.
        super(context);
    }
    
    /**
     * 新增
     * 
     * <p>
     * 插入失败时抛出RuntimeException
     * 
     * @Param uploadingTarget
     * @return 待上传ID
     */
    public long insert(UploadingTarget uploadingTarget)
    {
        // Assigned only inside the try block; if insertInner throws, the exception leaves the
        // method and nothing is returned.
        long id;
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        // Without reaching setTransactionSuccessful, endTransaction rolls the new row back.
        db.beginTransaction();
        try
        {
            // insertInner throws RuntimeException when SQLite reports -1, and writes the new ID
            // back into uploadingTarget.
            id = insertInner(db, uploadingTarget);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
            // close() comes after endTransaction, so the transaction is always ended first,
            // whether the insert succeeded or failed.
            close();
        }
        return id;
    }
    
    /**
     * 更新
     * 
     * <p>
     * 根据待上传ID执行更新
     * 
     * @Param uploadingTarget
     * @return 更新行数
     */
    public int update(UploadingTarget uploadingTarget)
    {
        int affectedRows;
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try
        {
            // Only the non-null fields are written, and the row is matched by the target's own ID.
            // A result of 0 means no row had that ID.
            affectedRows = updateInner(db, uploadingTarget);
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
     * 更新
     * 
     * <p>
     * 更新指定ID的待上传Brooch操作目标
     * 
     * @Param id 待上传ID
     * @Param cv 待更新值
     * @return 更新行数
     */
    public int update(long id, ContentValues cv)
    {
        int affectedRows;
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try
        {
            // cv is written unchanged, so its keys must be this table's column names. A CONTENT
            // value must already be encoded with BASE64Util.encrypt, because getInner decodes that
            // column on every read. The id is bound as a string: id 7 is matched through ID=? with
            // the argument "7".
            affectedRows = db.update(TABLE_BROOCH_TO_BE_UPLOAD,
                                     cv,
                                     ID + "=?",
                                     new String[] { String.valueOf(id) });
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
     * 获取
     * 
     * <p>
     * 根据id获取一条待上传Brooch操作目标
     * 
     * @Param id ID
     * @return 待上传Brooch操作目标
     */
    public UploadingTarget get(long id)
    {
        // Stays null when no row matches and also when more than one row does.
        UploadingTarget uploadingTarget = null;
        String[] columns;
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try
        {
            columns = new String[] { ID, MAC_ADDRESS, CONTENT, CREATE_TIME };
            cursor = db.query(TABLE_BROOCH_TO_BE_UPLOAD,
                              columns,
                              ID + " = ?",
                              new String[] { String.valueOf(id) },
                              null,
                              null,
                              null,
                              null);
            // getCount() == 1 accepts only an exact single match and rejects both a missing ID and
            // a duplicated one.
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst())
            {
                uploadingTarget = getInner(cursor);
            }
        }
        finally
        {
            // The cursor is closed before close() is called, on the success path and the exception
            // path alike.
            if (cursor != null)
            {
                cursor.close();
            }
            close();
        }
        return uploadingTarget;
    }
    
    /**
     * 分页获取记录
     * <p>
     * 无记录时返回size为0的list，不会返回null
     * 
     * @Param startIndex 起始位置
     * @Param maxNum 最大获取条数
     * @return 待上传Brooch操作目标列表
     */
    public List<UploadingTarget> getRecords(long startIndex, int maxNum)
    {
        // Created before the query runs, so an empty result comes back as an empty list and never
        // as null.
        List<UploadingTarget> records = new ArrayList<UploadingTarget>();
        String[] columns;
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try
        {
            columns = new String[] { ID, MAC_ADDRESS, CONTENT, CREATE_TIME };
            // The limit string uses SQLite's "offset, count" form. For example, startIndex 20 and
            // maxNum 10 return the 21st to 30th rows in ascending ID order.
            cursor = db.query(TABLE_BROOCH_TO_BE_UPLOAD,
                              columns,
                              null,
                              null,
                              null,
                              null,
                              ID + " ASC",
                              String.valueOf(startIndex) + ", " + String.valueOf(maxNum));
            if (cursor != null)
            {
                // moveToNext starts before the first row, so the loop visits every row and simply
                // does nothing for an empty result.
                while (cursor.moveToNext())
                {
                    UploadingTarget record = getInner(cursor);
                    records.add(record);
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
        return records;
    }
    
    /**
     * 获取指定MAC地址的全部待上传信息
     * <p>
     * 无记录时返回size为0的list，不会返回null
     * 
     * @Param macAddress MAC地址
     * @return 待上传Brooch操作目标列表
     */
    public List<UploadingTarget> getUploadingTargets(String macAddress)
    {
        List<UploadingTarget> records = new ArrayList<UploadingTarget>();
        // A null or empty address returns the empty list without touching the database.
        if (Util.isNullOrEmpty(macAddress))
        {
            return records;
        }
        
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append(ID);
            sql.append(", ");
            sql.append(MAC_ADDRESS);
            sql.append(", ");
            sql.append(CONTENT);
            sql.append(", ");
            sql.append(CREATE_TIME);
            sql.append(" FROM ").append(TABLE_BROOCH_TO_BE_UPLOAD);
            sql.append(" WHERE ");
            sql.append(MAC_ADDRESS);
            sql.append(" = ? ");
            // This query orders by creation time rather than by ID, unlike getRecords, so the rows
            // for this address come out oldest first.
            sql.append(" ORDER BY ");
            sql.append(CREATE_TIME);
            sql.append(" ASC");
            // The address is passed as a bound argument rather than concatenated, so its text
            // never becomes part of the SQL.
            cursor = db.rawQuery(sql.toString(), new String[] { macAddress });
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    UploadingTarget record = getInner(cursor);
                    records.add(record);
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
        return records;
    }
    
    /**
     * 获取全部待上传信息
     * <p>
     * 无记录时返回size为0的list，不会返回null
     * 
     * @return 待上传Brooch操作目标列表
     */
    public List<UploadingTarget> getAll()
    {
        List<UploadingTarget> records = new ArrayList<UploadingTarget>();
        
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ")
               .append(ID)
               .append(", ")
               .append(MAC_ADDRESS)
               .append(", ")
               .append(CONTENT)
               .append(", ")
               .append(CREATE_TIME)
               .append(" FROM ")
               .append(TABLE_BROOCH_TO_BE_UPLOAD)
               .append(" ORDER BY ")
               .append(CREATE_TIME)
               .append(" ASC");
            // There is no WHERE clause and no limit, so every pending row is read into memory at
            // once, oldest first.
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    UploadingTarget record = getInner(cursor);
                    records.add(record);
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
        return records;
    }
    
    /**
     * 删除
     * 
     * <p>
     * 根据待上传ID删除一条记录
     * 
     * @Param id 待上传ID
     * @return 删除数量
     */
    public int delete(long id)
    {
        // Deletes by the ID column. Returns 0 when no row has that ID.
        return delete(ID + "=?", new String[] { String.valueOf(id) });
    }
    
    /**
     * 删除
     * 
     * <p>
     * 删除一条或多条待上传数据
     * 
     * @return 总计删除成功多少条
     */
    public int delete(String whereClause, String[] whereArgs)
    {
        int affectedRows;
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try
        {
            // A null whereClause makes SQLite delete every row in the table. The result is the
            // number of rows removed.
            affectedRows = db.delete(TABLE_BROOCH_TO_BE_UPLOAD, whereClause, whereArgs);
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
     * 从数据库查询的结果中获取待上传Brooch操作目标
     * 
     * @Param cursor 数据库结果集
     * @return 待上传Brooch操作目标
     */
    private UploadingTarget getInner(Cursor cursor)
    {
        // Columns are looked up by name, so the query must select ID, MAC_ADDRESS, CONTENT and
        // CREATE_TIME. Every caller in this class does.
        UploadingTarget uploadingTarget = new UploadingTarget();
        uploadingTarget.setId(cursor.getLong(cursor.getColumnIndex(ID)));
        uploadingTarget.setMacAddress(cursor.getString(cursor.getColumnIndex(MAC_ADDRESS)));
        // Turns the stored text back into bytes, reversing the BASE64Util.encrypt done in
        // insertInner and updateInner.
        uploadingTarget.setContent(BASE64Util.decrypt(cursor.getString(cursor.getColumnIndex(CONTENT))));
        uploadingTarget.setCreateTime(cursor.getLong(cursor.getColumnIndex(CREATE_TIME)));
        return uploadingTarget;
    }
    
    /**
     * 对待上传Brooch操作目标进行更新
     * 
     * <p>
     * 仅限于非null值才被更新，更新根据待上传ID进行
     * 
     * @Param db 数据库
     * @Param uploadingTarget 待上传Brooch操作目标
     * @return 返回更新行数
     */
    private int updateInner(SQLiteDatabase db, UploadingTarget uploadingTarget)
    {
        // If every field is null, cv stays empty, and Android's update rejects empty values with
        // IllegalArgumentException.
        ContentValues cv = new ContentValues();
        
        // 仅限于非null值才被更新
        String macAddress = uploadingTarget.getMacAddress();
        if (macAddress != null)
        {
            cv.put(MAC_ADDRESS, macAddress);
        }
        // Encoded the same way as in insertInner, so getInner can decode the column after an
        // update.
        byte[] content = uploadingTarget.getContent();
        if (content != null)
        {
            cv.put(CONTENT, BASE64Util.encrypt(content));
        }
        // Declared as Long rather than long, so an unset time can be told apart from a real one
        // and skipped.
        Long createTime = uploadingTarget.getCreateTime();
        if (createTime != null)
        {
            cv.put(CREATE_TIME, createTime);
        }
        
        // The WHERE clause uses getId(), so the target must carry an ID obtained from insert or
        // from a read.
        return db.update(TABLE_BROOCH_TO_BE_UPLOAD,
                         cv,
                         ID + " = ?",
                         new String[] { String.valueOf(uploadingTarget.getId()) });
    }
    
    /**
     * 插入待上传Brooch操作目标数据
     * 
     * @Param db 数据库
     * @return 返回新插入行的ID
     */
    private long insertInner(SQLiteDatabase db, UploadingTarget uploadingTarget)
    {
        ContentValues cv = new ContentValues();
        // Unlike updateInner, this method stores null fields as NULL instead of skipping them.
        cv.put(MAC_ADDRESS, uploadingTarget.getMacAddress());
        // 与读取时的BASE64解码对应
        byte[] content = uploadingTarget.getContent();
        cv.put(CONTENT, content == null ? null : BASE64Util.encrypt(content));
        cv.put(CREATE_TIME, uploadingTarget.getCreateTime());
        
        // SQLite assigns the ID. insert reports a failure by returning -1 rather than by throwing.
        long id = db.insert(TABLE_BROOCH_TO_BE_UPLOAD, null, cv);
        if (id == -1)
        {
            throw new RuntimeException(BroochToBeUploadDbHelper.class.getSimpleName()
                                       + " insert data error");
        }
        // The caller's object receives its new ID, so it can be passed straight to update or
        // delete afterwards.
        uploadingTarget.setId(id);
        return id;
    }
}
