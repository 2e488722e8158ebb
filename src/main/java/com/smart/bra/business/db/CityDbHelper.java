/*
 * Reads and writes city rows in the T_City table of the SQLite database obtained through
 * getDbHelper(), converting between rows and City objects. Writes go through replaceInner inside a
 * transaction, so a batch commits as one unit and is rolled back if an exception escapes before
 * setTransactionSuccessful. Reads go through getCityInner, and the list queries also join
 * T_Province and use getProvinceCityInner to add that province's fields. Each public method calls
 * close() in a finally block, so it runs even when the query or write throws.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.City;

import java.util.ArrayList;
import java.util.List;

public class CityDbHelper
    extends BaseDbHelper
{
    
    public static final String TABLE_CITY = "T_City";
    
    public static final String CITY_ID = "City_ID";
    
    public static final String PROVINCE_ID = "Province_ID";
    
    public static final String CITY = "City";
    
    public static final String IS_CAPITAL = "Is_Capital";
    
    public static final String CITY_LONGITUDE = "City_Longitude";
    
    public static final String CITY_LATITUDE = "City_Latitude";
    
    public static final String CITY_FULL_NAME = "City_Full_Name";
    
    public static final String CITY_SHORT_NAME = "City_Short_Name";
    
    public static final String CITY_FIRST_NAME = "City_First_Name";
    
    public CityDbHelper(Context context)
    {
        super(context);
    }
    
    /**
     * Returns the row ID from SQLiteDatabase.replace, or -1 when that call reports an error, which
     * it does by returning -1 rather than throwing, so the transaction is still committed.
     */
    public long replace(City city)
    {
        long result = -1;
        
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        
        try
        {
            result = this.replaceInner(db, city);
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
     * Writes every city in one transaction and returns how many writes gave a positive row ID. A
     * null or empty list returns 0 without opening the database.
     */
    public int replace(List<City> citys)
    {
        int result = 0;
        if (null == citys || citys.isEmpty())
        {
            return result;
        }
        
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        
        try
        {
            for (City city : citys)
            {
                // For example, with three cities where one replace returns -1, the count is 2 and
                // the other two rows are still committed.
                result += this.replaceInner(db, city) > 0 ? 1 : 0;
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
     * Opens a readable database and delegates to containsInner, which does not close anything
     * itself; this method calls close() afterwards.
     */
    public boolean contains(String cityId)
    {
        SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
        
        try
        {
            return this.containsInner(db, cityId);
        }
        finally
        {
            this.close();
        }
    }
    
    private boolean containsInner(SQLiteDatabase db, String cityId)
    {
        Cursor cur = null;
        
        try
        {
            String sql =
                "SELECT COUNT ( " + CityDbHelper.CITY_ID + " ) "
                    + "FROM " + CityDbHelper.TABLE_CITY + " "
                    + "WHERE " + CityDbHelper.CITY_ID + " = ? ";
            cur = db.rawQuery(sql, new String[] {cityId});
            // COUNT always yields exactly one row, so this guard only fails on an unexpected
            // cursor; the method then answers false, as it does for a count of 0.
            if (null != cur && 1 == cur.getCount() && cur.moveToFirst())
            {
                return 0 < cur.getInt(0);
            }
            return false;
        }
        finally
        {
            if (null != cur)
            {
                cur.close();
            }
        }
    }
    
    /**
     * Counts the rows with a non-null City_ID and returns 0 if the cursor does not hold exactly
     * one row.
     */
    public int getCityCount()
    {
        int result = 0;
        SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
        Cursor cur = null;
        
        try
        {
            String sql =
                "SELECT COUNT ( " + CityDbHelper.CITY_ID + " ) "
                    + "FROM " + CityDbHelper.TABLE_CITY;
            cur = db.rawQuery(sql, null);
            if (null != cur && 1 == cur.getCount() && cur.moveToFirst())
            {
                result = cur.getInt(0);
            }
        }
        finally
        {
            if (null != cur)
            {
                cur.close();
            }
            this.close();
        }
        
        return result;
    }
    
    /**
     * Returns null when no row matches the ID, or when more than one matches, because of the
     * getCount check.
     */
    public City getCity(String cityId)
    {
        City city = null;
        SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
        Cursor cur = null;
        
        try
        {
            String sql =
                "SELECT " + CityDbHelper.CITY_ID + ", " + CityDbHelper.PROVINCE_ID + ", "
                    + CityDbHelper.CITY + ", " + CityDbHelper.IS_CAPITAL + ", "
                    + CityDbHelper.CITY_LONGITUDE + ", " + CityDbHelper.CITY_LATITUDE + ", "
                    + CityDbHelper.CITY_FULL_NAME + ", " + CityDbHelper.CITY_SHORT_NAME + ", "
                    + CityDbHelper.CITY_FIRST_NAME + " "
                    + "FROM " + CityDbHelper.TABLE_CITY + " "
                    + "WHERE " + CityDbHelper.CITY_ID + " = ? ";
            cur = db.rawQuery(sql, new String[] {cityId});
            if (null != cur && 1 == cur.getCount() && cur.moveToFirst())
            {
                city = this.getCityInner(cur);
            }
        }
        finally
        {
            if (null != cur)
            {
                cur.close();
            }
            this.close();
        }
        
        return city;
    }
    
    /**
     * Returns capital cities, those whose Is_Capital is 1, with their province details, sorted by
     * City_First_Name. The inner join drops any city whose Province_ID has no matching T_Province
     * row.
     */
    public List<City> getCapitalCitys()
    {
        List<City> citys = new ArrayList<City>();
        SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
        Cursor cur = null;
        
        try
        {
            // SQLite names result columns without the T1./T2. prefixes, so the bare-name lookups
            // in getCityInner and getProvinceCityInner still find these columns.
            String sql =
                "SELECT T1." + CITY_ID + ", T1." + PROVINCE_ID + ", T1." + CITY + ", " + "T1."
                    + IS_CAPITAL + ", T1." + CITY_LONGITUDE + ", T1." + CITY_LATITUDE + ", T1."
                    + CITY_FULL_NAME + ", T1." + CITY_SHORT_NAME + ", T1." + CITY_FIRST_NAME
                    + ", " + "T2.Province, T2."
                    + "Province_Capital, T2."
                    + "Province_Abbreviation, T2."
                    + "Province_Full_Name, T2."
                    + "Province_Short_Name, T2."
                    + "Province_First_Name "
                    + "FROM " + TABLE_CITY + " AS T1 "
                    + "INNER JOIN T_Province AS T2 "
                    + "ON T1." + PROVINCE_ID + " = T2.Province_ID "
                    + "AND T1." + IS_CAPITAL + " = 1 "
                    + "ORDER BY T1." + CITY_FIRST_NAME;
            cur = db.rawQuery(sql, null);
            if (null != cur)
            {
                while (cur.moveToNext())
                {
                    citys.add(this.getProvinceCityInner(cur));
                }
            }
            return citys;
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
    
    /**
     * Returns the cities of one province with province details, sorted by City_First_Name. The ID
     * is bound as a string argument, and an empty list comes back when nothing matches.
     */
    public List<City> getCitys(int provinceId)
    {
        List<City> citys = new ArrayList<City>();
        SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
        Cursor cur = null;
        
        try
        {
            String sql =
                "SELECT T1." + CITY_ID + ", T1." + PROVINCE_ID + ", T1." + CITY + ", " + "T1."
                    + IS_CAPITAL + ", T1." + CITY_LONGITUDE + ", T1." + CITY_LATITUDE + ", T1."
                    + CITY_FULL_NAME + ", T1." + CITY_SHORT_NAME + ", T1." + CITY_FIRST_NAME
                    + ", " + "T2.Province, T2."
                    + "Province_Capital, T2."
                    + "Province_Abbreviation, T2."
                    + "Province_Full_Name, T2."
                    + "Province_Short_Name, T2."
                    + "Province_First_Name "
                    + "FROM " + TABLE_CITY + " AS T1 "
                    + "INNER JOIN T_Province AS T2 "
                    + "ON T1." + PROVINCE_ID + " = T2.Province_ID "
                    + "AND T1." + PROVINCE_ID + " = ? "
                    + "ORDER BY T1." + CITY_FIRST_NAME;
            cur = db.rawQuery(sql, new String[] {String.valueOf(provinceId)});
            if (null != cur)
            {
                while (cur.moveToNext())
                {
                    citys.add(this.getProvinceCityInner(cur));
                }
            }
            return citys;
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
    
    /**
     * Returns every city that has a matching province row, with province details, sorted by
     * City_First_Name.
     */
    public List<City> getAll()
    {
        List<City> citys = new ArrayList<City>();
        SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
        Cursor cur = null;
        
        try
        {
            String sql =
                "SELECT T1." + CITY_ID + ", T1." + PROVINCE_ID + ", T1." + CITY + ", " + "T1."
                    + IS_CAPITAL + ", T1." + CITY_LONGITUDE + ", T1." + CITY_LATITUDE + ", T1."
                    + CITY_FULL_NAME + ", T1." + CITY_SHORT_NAME + ", T1." + CITY_FIRST_NAME
                    + ", " + "T2.Province, T2."
                    + "Province_Capital, T2."
                    + "Province_Abbreviation, T2."
                    + "Province_Full_Name, T2."
                    + "Province_Short_Name, T2."
                    + "Province_First_Name "
                    + "FROM " + TABLE_CITY + " AS T1 "
                    + "INNER JOIN T_Province AS T2 "
                    + "ON T1." + PROVINCE_ID + " = T2.Province_ID "
                    + "ORDER BY T1." + CITY_FIRST_NAME;
            
            cur = db.rawQuery(sql, null);
            if (null != cur)
            {
                while (cur.moveToNext())
                {
                    citys.add(this.getProvinceCityInner(cur));
                }
            }
            return citys;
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
    
    /**
     * Deletes the row with this City_ID and returns the number of rows removed, 0 if none matched.
     */
    public int delete(String cityId)
    {
        return this.delete(CITY_ID + " = ?", new String[] {cityId});
    }
    
    /**
     * Deletes matching rows inside a transaction and returns the count from SQLiteDatabase.delete.
     * A null whereClause deletes every row in the table.
     */
    public int delete(String whereClause, String[] whereArgs)
    {
        int result = 0;
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        
        try
        {
            result = db.delete(TABLE_CITY, whereClause, whereArgs);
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
     * Builds a full row from the City, so a replace overwrites all nine columns of a conflicting
     * row rather than merging with it. The caller owns the transaction.
     */
    private long replaceInner(SQLiteDatabase db, City city)
    {
        ContentValues cv = new ContentValues();
        cv.put(CityDbHelper.CITY_ID, city.getCityId());
        cv.put(CityDbHelper.PROVINCE_ID, city.getProvinceId());
        cv.put(CityDbHelper.CITY, city.getCity());
        cv.put(CityDbHelper.IS_CAPITAL, city.isCapital());
        cv.put(CityDbHelper.CITY_LONGITUDE, city.getCityLongitude());
        cv.put(CityDbHelper.CITY_LATITUDE, city.getCityLatitude());
        cv.put(CityDbHelper.CITY_FULL_NAME, city.getCityFullName());
        cv.put(CityDbHelper.CITY_SHORT_NAME, city.getCityShortName());
        cv.put(CityDbHelper.CITY_FIRST_NAME, city.getCityFirstName());
        
        return db.replace(TABLE_CITY, null, cv);
    }
    
    /**
     * Maps the current cursor row to a City by looking up columns by name, so the column order in
     * the SELECT does not matter. The ID and coordinate columns are read as strings and parsed, so
     * a null or non-numeric value throws a NumberFormatException.
     */
    private City getCityInner(Cursor cur)
    {
        City city = new City();
        city.setCityId(Integer.parseInt(cur.getString(cur.getColumnIndex(CITY_ID))));
        city.setProvinceId(Integer.parseInt(cur.getString(cur.getColumnIndex(PROVINCE_ID))));
        city.setCity(cur.getString(cur.getColumnIndex(CITY)));
        // The capital flag is true only when the column reads back as the string "1", which is how
        // a boolean true written by replaceInner is stored.
        city.setCapital("1".equalsIgnoreCase(cur.getString(cur.getColumnIndex(IS_CAPITAL))));
        city.setCityLongitude(Double.parseDouble(cur.getString(cur.getColumnIndex(CITY_LONGITUDE))));
        city.setCityLatitude(Double.parseDouble(cur.getString(cur.getColumnIndex(CITY_LATITUDE))));
        city.setCityFullName(cur.getString(cur.getColumnIndex(CITY_FULL_NAME)));
        city.setCityShortName(cur.getString(cur.getColumnIndex(CITY_SHORT_NAME)));
        city.setCityFirstName(cur.getString(cur.getColumnIndex(CITY_FIRST_NAME)));
        
        return city;
    }
    
    /**
     * Requires a cursor from one of the T_Province joins, since it also reads the six province
     * columns on top of the city fields.
     */
    private City getProvinceCityInner(Cursor cur)
    {
        City city = this.getCityInner(cur);
        
        city.setProvince(cur.getString(cur.getColumnIndex("Province")));
        city.setProvinceCapital(cur.getString(
            cur.getColumnIndex("Province_Capital")));
        city.setProvinceAbbreviation(cur.getString(
            cur.getColumnIndex("Province_Abbreviation")));
        city.setProvinceFullName(cur.getString(
            cur.getColumnIndex("Province_Full_Name")));
        city.setProvinceShortName(cur.getString(
            cur.getColumnIndex("Province_Short_Name")));
        city.setProvinceFirstName(cur.getString(
            cur.getColumnIndex("Province_First_Name")));
        
        return city;
    }
    
}
