/*
 * Keeps province records in the T_Province SQLite table. replace writes one province or a list in
 * a transaction, contains and getProvince look a province up by id, and delete removes rows by id
 * or by any where clause. Writes pass through replaceInner and reads through getInner. Each public
 * method that opens a database calls close() in a finally block.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.Province;

import java.util.List;

public class ProvinceDbHelper extends BaseDbHelper {

    /** 表名称：T_Province */
    public static final String TABLE_PROVINCE = "T_Province";

    /**
     * These names build the SQL and are also used by getInner to look up cursor columns, so both
     * must stay in step with the table.
     */
    public static final String PROVINCE_ID               = "Province_ID";
    public static final String PROVINCE                  = "Province";
    public static final String PROVINCE_CAPITAL          = "Province_Capital";
    public static final String PROVINCE_ABBREVIATION     = "Province_Abbreviation"; //省的名称拼音简写
    public static final String PROVINCE_FULL_NAME        = "Province_Full_Name";
    public static final String PROVINCE_SHORT_NAME       = "Province_Short_Name";
    public static final String PROVINCE_FIRST_NAME       = "Province_First_Name";

    public ProvinceDbHelper(Context context) {
        super(context);
    }

    /**
     * 保存或者更新指定的省记录到数据库中
     * 
     * @param province
     *            省记录
     * @return 保存或更新的行ID
     */
    public long replace(Province province) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        db.beginTransaction();

        try {
            // If replaceInner throws, the transaction ends without being marked successful and is
            // rolled back. A -1 from SQLiteDatabase.replace is returned to the caller unchanged.
            long rowID = replaceInner(db, province);

            db.setTransactionSuccessful();

            return rowID;
        } finally {
            db.endTransaction();
            close();
        }
    }

    /**
     * 保存或者更新指定的省集合到数据库
     * 
     * @param provinces
     *            省的集合
     * @return 保存或者更新成功的记录条数
     */
    public int replace(List<Province> provinces) {
        // 记录有效性检查
        if (null == provinces || provinces.isEmpty()) {
            // A null or empty list returns 0 without opening the database.
            return 0;
        }

        int count = 0;

        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        // The whole list shares one transaction. Rows that replace rejects are skipped in the
        // count, so 34 provinces with one failure give 33, while an exception rolls back all of
        // them.
        db.beginTransaction();

        try {
            for (Province province : provinces) {
                long rowID = replaceInner(db, province);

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
     * 判断指定ID的省是否存在
     * 
     * @param provinceId
     *            省的ID
     * @return true表示已存在。否则表示不存在。
     */
    public boolean contains(String provinceId) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        try {
            // containsInner leaves closing to this method, which calls close() after the query
            // finishes.
            return containsInner(db, provinceId);
        } finally {
            close();
        }
    }

    /** 判断记录是否存在 */
    private boolean containsInner(SQLiteDatabase db, String provinceId) {
        // 执行查询操作
        Cursor cur = null;

        try {
            String sql = "SELECT COUNT ( " //
                         + PROVINCE_ID //
                         + " ) FROM " //
                         + TABLE_PROVINCE //
                         + " WHERE " //
                         + PROVINCE_ID //
                         + " = ? ";

            cur = db.rawQuery(sql, new String[]{ provinceId });

            // COUNT returns a single row, and a value above zero means the id exists.
            if (null != cur && 1 == cur.getCount() && cur.moveToFirst()) {
                return cur.getInt(0) > 0;
            }
        } finally {
            if (null != cur) {
                cur.close();
            }
        }

        return false;
    }

    /**
     * 查询指定ID的省
     * 
     * @param provinceId
     *            省ID
     * @return 省
     */
    public Province getProvince(String provinceId) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        // 执行查询操作
        Cursor cur = null;

        try {
            String sql = "SELECT " //
                         + PROVINCE_ID //
                         + ", " //
                         + PROVINCE
                         + ", " //
                         + PROVINCE_CAPITAL
                         + ", " //
                         + PROVINCE_ABBREVIATION
                         + ", " //
                         + PROVINCE_FULL_NAME
                         + ", " //
                         + PROVINCE_SHORT_NAME
                         + ", " //
                         + PROVINCE_FIRST_NAME
                         + " FROM " //
                         + TABLE_PROVINCE //
                         + " WHERE " //
                         + PROVINCE_ID //
                         + " = ? ";

            cur = db.rawQuery(sql, new String[]{ provinceId });

            // Exactly one matching row is required; zero rows or several rows give null.
            if (null != cur && 1 == cur.getCount() && cur.moveToFirst()) {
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
     * 删除指定ID的省记录
     * 
     * @param provinceId
     *            省ID
     * @return 被删除的条数。
     */
    public int delete(String provinceId) {
        // Delegates to the where-clause delete with an id equality clause.
        return delete(PROVINCE_ID + " = ?", new String[]{ provinceId });
    }

    /**
     * 删除指定条件的省记录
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
            // A null whereClause deletes every province row; the return value is the number of
            // rows removed.
            int delete = db.delete(TABLE_PROVINCE, whereClause, whereArgs);

            db.setTransactionSuccessful();

            return delete;
        } finally {
            db.endTransaction();

            close();
        }
    }

    /** 更新记录的实际逻辑 */
    private long replaceInner(SQLiteDatabase db, Province province) {
        ContentValues cv = new ContentValues();

        cv.put(PROVINCE_ID, province.getProvinceId());
        cv.put(PROVINCE, province.getProvince());
        cv.put(PROVINCE_CAPITAL, province.getProvinceCapital());
        cv.put(PROVINCE_ABBREVIATION, province.getProvinceAbbreviation());
        cv.put(PROVINCE_FULL_NAME, province.getProvinceFullName());
        cv.put(PROVINCE_SHORT_NAME, province.getProvinceShortName());
        cv.put(PROVINCE_FIRST_NAME, province.getProvinceFirstName());

        // INSERT OR REPLACE replaces a row that clashes with an existing unique or primary key,
        // and -1 signals an error. This runs inside the caller's transaction.
        return db.replace(TABLE_PROVINCE, null, cv);
    }

    /** 读取记录的实际逻辑 */
    private Province getInner(Cursor cur) {
        Province province = new Province();

        // The id is read as a string and parsed, so a non-numeric or null value throws
        // NumberFormatException. The caller's finally block still closes the cursor.
        province.setProvinceId(Integer.parseInt(cur.getString(cur.getColumnIndex(PROVINCE_ID))));
        province.setProvince(cur.getString(cur.getColumnIndex(PROVINCE)));
        province.setProvinceCapital(cur.getString(cur.getColumnIndex(PROVINCE_CAPITAL)));
        province.setProvinceAbbreviation(cur.getString(cur.getColumnIndex(PROVINCE_ABBREVIATION)));
        province.setProvinceFullName(cur.getString(cur.getColumnIndex(PROVINCE_FULL_NAME)));
        province.setProvinceShortName(cur.getString(cur.getColumnIndex(PROVINCE_SHORT_NAME)));
        province.setProvinceFirstName(cur.getString(cur.getColumnIndex(PROVINCE_FIRST_NAME)));

        return province;
    }
}
