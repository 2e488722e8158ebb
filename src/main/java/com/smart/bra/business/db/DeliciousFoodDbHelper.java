/*
 * Stores recipe records in the T_Delicious_Food table of the local SQLite database and reads them
 * back as DeliciousFood objects. Writes go through replaceInner inside a transaction. Reads are
 * mapped by getInner, which also fills derived fields: it passes each food to the cover-URL helper
 * together with the food URL prefix from ServerConfig, and it parses the stored material text.
 * Every public method gets its database from getDbHelper() and calls close() in a finally block,
 * so close() runs even when the query or write throws. getSumCalories adds up calorie values over
 * a time range without building any objects.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.owner.OusandaivBusiness;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 美味菜谱数据库辅助类
 */
public class DeliciousFoodDbHelper extends BaseDbHelper {

    public static final String TABLE_DELICIOUS_FOOD = "T_Delicious_Food";
    
    public static final String FOOD_ID = "Food_ID";

    public static final String FOOD_TITLE = "Food_Title";
    
    public static final String FOOD_SUBTITLE = "Food_SubTitle";
    
    public static final String FOOD_CONTENT = "Food_Content";
    
    public static final String FOOD_COVER_MD5 = "Food_Cover_MD5";
    
    /**
     * The per-recipe calorie value written by replaceInner and summed by getSumCalories.
     */
    public static final String FOOD_SUMCALORIE = "Food_SumCalorie";
    
    /**
     * Holds the raw material text; getInner parses it into the material field each time a row is
     * read.
     */
    public static final String FOOD_MATERIAL = "Food_Material";

    public static final String FOOD_TIP_CONTENT = "Food_Tip_Content";
    
    /**
     * Drives both the newest-first order of getDeliciousFoods and the half-open range in
     * getSumCalories.
     */
    public static final String FOOD_CREATE_TIME = "Food_Create_Time";
    
    public DeliciousFoodDbHelper(Context context) {
        super(context);
    }

    /**
     * 保存美味食谱
     * @param deliciousFood 美味食谱对象
     * @return 保存状态
     */
    public long replace(DeliciousFood deliciousFood) {
        // Returns the row ID from replace, or -1 if the write failed. A null deliciousFood makes
        // replaceInner throw, and the transaction is rolled back.
        long rt = 0;
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            rt = replaceInner(db, deliciousFood);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
        return rt;
    }

    /**
     * 保存多个美味食谱
     * @param deliciousFoods 美味食谱对象集合
     * @return 保存成功数量
     */
    public int replace(Collection<DeliciousFood> deliciousFoods) {
        int rt = 0;
        // Null or empty input returns 0 without opening the database. A row whose replace returns
        // -1 is not counted and does not stop the others; for example, five foods with one failure
        // return 4.
        if (null != deliciousFoods && !deliciousFoods.isEmpty()) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                for (DeliciousFood deliciousFood: deliciousFoods) {
                    long ret = replaceInner(db, deliciousFood);
                    if (0 < ret) {
                        rt++;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                close();
            }
        }
        return rt;
    }

    /**
     * 保存多个美味食谱
     * @param deliciousFoods 美味食谱对象集合
     * @return 保存成功数量
     */
    public int replace(List<DeliciousFood> deliciousFoods) {
        // Same steps as the Collection overload; chosen for arguments typed as List.
        int rt = 0;
        if (null != deliciousFoods && !deliciousFoods.isEmpty()) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                for (DeliciousFood deliciousFood: deliciousFoods) {
                    long ret = replaceInner(db, deliciousFood);
                    if (0 < ret) {
                        rt++;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                close();
            }
        }
        return rt;
    }

    /**
     * 判断美味食谱是否存在
     * @param foodId 美味食谱ID
     * @return 是否存在对应美味食谱
     */
    public boolean contains(String foodId) {
        boolean result = false;
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        try {
            result = containsInner(db, foodId);
        } finally {
            close();
        }
        return result;
    }

    private boolean containsInner(SQLiteDatabase db, String deliciousFoodId) {
        boolean result = false;
        Cursor cur = null;
        try {
            // COUNT returns one row even with no match, so an absent ID reads as 0 and gives
            // false.
            String sql = "SELECT COUNT ( " + FOOD_ID
                       + " ) FROM " + TABLE_DELICIOUS_FOOD
                       + " WHERE " + FOOD_ID + " = ? ";
            cur = db.rawQuery(sql, new String[] { deliciousFoodId });
            if (null == cur || cur.getCount() != 1) {
                return result;
            }
            if (!cur.moveToFirst()) {
                return result;
            }
            int count = cur.getInt(0);
            result = (0 < count);
        } finally {
            if (null != cur) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * 获取时间段内食谱热量总值
     * @param startTime 起始时间（含）
     * @param endTime 结束时间（不含）
     * @return 总热量
     */
    public Double getSumCalories(Long startTime, Long endTime) {
        Double sumCalories = 0.0;
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cur = null;
        try {
            // The range is half-open: with startTime 1000 and endTime 2000, a row created at 1000
            // is summed and one created at 2000 is not. In SQL, SUM over no rows is NULL.
            String sql = "SELECT SUM ( " + FOOD_SUMCALORIE
                       + " ) FROM " + TABLE_DELICIOUS_FOOD
                       + " WHERE " + FOOD_CREATE_TIME + " >= ? AND " + FOOD_CREATE_TIME
                       + " < ? ";
            cur = db.rawQuery(sql, new String[] {
                String.valueOf(startTime),
                String.valueOf(endTime)
            });
            // The sum stays 0.0 unless the single aggregate row can be read.
            if (null != cur && cur.getCount() == 1) {
                if (cur.moveToFirst()) {
                    sumCalories = cur.getDouble(0);
                }
            }
        } finally {
            if (null != cur) {
                cur.close();
            }
            close();
        }
        return sumCalories;
    }

    /**
     * 获取美味食谱的内容
     * @param foodId 美味食谱ID
     * @return 返回美味食谱
     */
    public DeliciousFood getDeliciousFood(String foodId) {
        DeliciousFood rt = null;
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cur = null;
        try {
            String sql = "SELECT " + FOOD_ID
                       + ", " + FOOD_TITLE
                       + ", " + FOOD_SUBTITLE
                       + ", " + FOOD_CONTENT
                       + ", " + FOOD_COVER_MD5
                       + ", " + FOOD_SUMCALORIE
                       + ", " + FOOD_MATERIAL
                       + ", " + FOOD_TIP_CONTENT
                       + ", " + FOOD_CREATE_TIME
                       + " FROM " + TABLE_DELICIOUS_FOOD
                       + " WHERE " + FOOD_ID + " = ? ";
            cur = db.rawQuery(sql, new String[] {foodId});
            // The prefix is fetched before the cursor check, so ServerConfig is consulted even
            // when no row matches; getInner passes it on for the cover URL.
            String httpPrefix = ServerConfig.getInstance(getContext()).getFoodUrl();
            if (null == cur || cur.getCount() < 1) {
                return rt;
            }

            if (cur.moveToFirst()) {
                rt = getInner(cur, httpPrefix);
            }
        } finally {
            if (null != cur) {
                cur.close();
            }
            close();
        }
        return rt;
    }

    /**
     * 查询美味食谱列表
     * @param position 列表位置
     * @param length 列表长度
     * @return 返回美味食谱列表
     */
    public Map<String, DeliciousFood> getDeliciousFoods(int position, int length) {
        Map<String, DeliciousFood> rt = new LinkedHashMap<String, DeliciousFood>();
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cur = null;
        try {
            String sql = "SELECT " + FOOD_ID
                       + ", " + FOOD_TITLE
                       + ", " + FOOD_SUBTITLE
                       + ", " + FOOD_CONTENT
                       + ", " + FOOD_COVER_MD5
                       + ", " + FOOD_SUMCALORIE
                       + ", " + FOOD_MATERIAL
                       + ", " + FOOD_TIP_CONTENT
                       + ", " + FOOD_CREATE_TIME
                       + " FROM " + TABLE_DELICIOUS_FOOD
                       + " ORDER BY " + FOOD_CREATE_TIME + " DESC LIMIT ?, ?";
            // Rows come newest Food_Create_Time first, and LIMIT ?, ? is offset then count, so
            // position 0 and length 10 give the ten newest recipes.
            cur = db.rawQuery(sql, new String[] {String.valueOf(position), String.valueOf(length)});
            if (null == cur) {
                return rt;
            }
            // Fetched once for the whole page and shared by every row.
            String httpPrefix = ServerConfig.getInstance(getContext()).getFoodUrl();
            while (cur.moveToNext()) {
                DeliciousFood deliciousFood = getInner(cur, httpPrefix);
                // LinkedHashMap keeps the query order; a repeated Food_ID replaces the earlier
                // value but keeps its original position.
                rt.put(deliciousFood.getFoodId(), deliciousFood);
            }
        } finally {
            if (null != cur) {
                cur.close();
            }
            close();
        }
        return rt;
    }

    /**
     * 删除美味食谱
     * @param foodId 美味食谱ID
     * @return 删除美味食谱数量
     */
    public int delete(String foodId) {
        // Delegates to the general delete so the transaction and close() handling stay in one
        // place.
        return delete(FOOD_ID + " = ?", new String[] { foodId });
    }

    /**
     * 删除美味食谱
     * @param whereClause 美味食谱过滤条件
     * @param whereArgs 过滤值集合
     * @return 删除美味食谱数量
     */
    public int delete(String whereClause, String[] whereArgs) {
        int rt = 0;
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            // A null whereClause removes every recipe; the return value is the number of rows
            // deleted.
            rt = db.delete(TABLE_DELICIOUS_FOOD, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
        return rt;
    }

    /**
     * Stores the material in its text form from getFoodMaterialText rather than the parsed value,
     * and getInner parses it back on read. Returns the row ID, or -1 on error.
     */
    private long replaceInner(SQLiteDatabase db, DeliciousFood deliciousFood) {
        ContentValues cv = new ContentValues();
        cv.put(FOOD_ID, deliciousFood.getFoodId());
        cv.put(FOOD_TITLE, deliciousFood.getFoodTitle());
        cv.put(FOOD_SUBTITLE, deliciousFood.getFoodSubTitle());
        cv.put(FOOD_CONTENT, deliciousFood.getFoodContent());
        cv.put(FOOD_COVER_MD5, deliciousFood.getFoodCoverMD5());
        cv.put(FOOD_SUMCALORIE, deliciousFood.getFoodSumCalorie());
        cv.put(FOOD_MATERIAL, deliciousFood.getFoodMaterialText());
        cv.put(FOOD_TIP_CONTENT, deliciousFood.getFoodTipContent());
        cv.put(FOOD_CREATE_TIME, deliciousFood.getFoodCreateTime());
        return db.replace(TABLE_DELICIOUS_FOOD, null, cv);
    }

    private DeliciousFood getInner(Cursor cur, String httpPrefix) {
        DeliciousFood deliciousFood = new DeliciousFood();
        deliciousFood.setFoodId(cur.getString(cur.getColumnIndex(FOOD_ID)));
        deliciousFood.setFoodTitle(cur.getString(cur.getColumnIndex(FOOD_TITLE)));
        deliciousFood.setFoodSubTitle(cur.getString(cur.getColumnIndex(FOOD_SUBTITLE)));
        deliciousFood.setFoodContent(cur.getString(cur.getColumnIndex(FOOD_CONTENT)));
        deliciousFood.setFoodCoverMD5(cur.getString(cur.getColumnIndex(FOOD_COVER_MD5)));
        // Called only after the cover MD5 is set, so initCoverUrl receives the food with that
        // field already filled, along with the prefix.
        OusandaivBusiness.initCoverUrl(httpPrefix, deliciousFood);
        deliciousFood.setFoodSumCalorie(cur.getDouble(cur.getColumnIndex(FOOD_SUMCALORIE)));
        String foodMaterialText = cur.getString(cur.getColumnIndex(FOOD_MATERIAL));
        // Both the parsed material and the raw text are set before
        // convertSimpleCombineMaterialName runs, so it receives the food with both fields filled.
        deliciousFood.setFoodMaterial(OusandaivBusiness.parseFoodMaterialText(foodMaterialText));
        deliciousFood.setFoodMaterialText(foodMaterialText);
        OusandaivBusiness.convertSimpleCombineMaterialName(deliciousFood);
        deliciousFood.setFoodTipContent(cur.getString(cur.getColumnIndex(FOOD_TIP_CONTENT)));
        deliciousFood.setFoodCreateTime(cur.getLong(cur.getColumnIndex(FOOD_CREATE_TIME)));
        return deliciousFood;
    }

}
