/*
 * Stores the IDs of concerned users in the T_Concerned_User table of the local SQLite database,
 * and reads full user records for those IDs by joining with T_User. Writes go through replaceInner
 * inside a transaction. Reads map each cursor row to a User through getInner. Every public method
 * gets its database from getDbHelper() and calls close() in a finally block, so close() runs even
 * when the query or write throws. Only the ID lives in this table; profile fields come from T_User
 * rows whose Is_Enabled is 1.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvolor.common.enums.UserType;
import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.enums.RegisterType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注圈用户数据库辅助类
 */
public class ConcernedUserDbHelper extends BaseDbHelper {

    /**
     * This table holds only concerned-user IDs; every write and count here targets it, and reads
     * that need profile data join it to T_User.
     */
    public static final String TABLE_CONCERNED_USER = "T_Concerned_User";
    
    public static final String USER_ID = "User_ID";

    public ConcernedUserDbHelper(Context context) {
        super(context);
    }

    /**
     * 保存关注圈用户
     * @param userId 用户ID
     * @return 保存状态
     */
    public long replace(String userId) {
        // Holds the row ID returned by SQLiteDatabase.replace, which is -1 when the write fails,
        // so a positive result means a row was written.
        long rt = 0;
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            rt = replaceInner(db, userId);
            // Marking success before endTransaction commits the write; if replaceInner throws,
            // this line is skipped and endTransaction rolls the write back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // close() comes from the base class and runs after endTransaction on both the normal
            // path and the exception path.
            close();
        }
        return rt;
    }

    /**
     * 保存多个关注圈用户
     * @param userIds 用户ID集合
     * @return 保存成功数量
     */
    public int replace(Collection<String> userIds) {
        int rt = 0;
        // A null or empty collection returns 0 without opening the database.
        if (null != userIds && !userIds.isEmpty()) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                for (String userId: userIds) {
                    // A failed row makes replace return -1, which is not counted and does not stop
                    // the loop, and the transaction still commits the rows that succeeded; for
                    // example, three IDs where the second fails return 2.
                    long ret = replaceInner(db, userId);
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
     * 保存多个关注圈用户
     * @param userIds 用户ID集合
     * @return 保存成功数量
     */
    public int replace(List<String> userIds) {
        // Same steps as the Collection overload; Java picks this one for arguments typed as List
        // because it is the more specific match.
        int rt = 0;
        if (null != userIds && !userIds.isEmpty()) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                for (String userId: userIds) {
                    long ret = replaceInner(db, userId);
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
     * 保存多个关注圈用户
     * @param users 关注圈用户集合
     * @return 保存成功数量
     */
    public int replaceConcernedUsers(Collection<User> users) {
        int rt = 0;
        if (null != users && !users.isEmpty()) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                for (User user: users) {
                    // A null element in users makes getUserId() throw, so the transaction ends
                    // without being marked successful and none of the batch is committed.
                    long ret = replaceInner(db, user.getUserId());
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
     * 保存多个关注圈用户
     * @param users 关注圈用户集合
     * @return 保存成功数量
     */
    public int replaceConcernedUsers(List<User> users) {
        // Same as the Collection overload above; chosen for arguments typed as List.
        int rt = 0;
        if (null != users && !users.isEmpty()) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                for (User user: users) {
                    long ret = replaceInner(db, user.getUserId());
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
     * 判断用户是否存在
     * @param userId 用户ID
     * @return 是否存在对应用户
     */
    public boolean contains(String userId) {
        boolean result = false;
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        try {
            // This read opens no transaction; close() still runs afterwards even if containsInner
            // throws.
            result = containsInner(db, userId);
        } finally {
            close();
        }
        return result;
    }

    private boolean containsInner(SQLiteDatabase db, String userId) {
        boolean result = false;
        Cursor cur = null;
        try {
            // COUNT returns one row even when nothing matches, so an absent ID reads as 0 and
            // gives false, while any positive count gives true.
            String sql = "SELECT COUNT ( " + USER_ID
                       + " ) FROM " + TABLE_CONCERNED_USER
                       + " WHERE " + USER_ID + " = ? ";
            cur = db.rawQuery(sql, new String[] { userId });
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
     * 获取关注圈用户数量
     * @return 返回关注圈用户数量
     */
    public int getCount() {
        int rt = 0;
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cur = null;
        try {
            // Counts non-null User_ID values in the concerned table alone, without the T_User
            // join. IDs with no enabled T_User row are therefore counted here even though
            // getConcernedUsers leaves them out.
            String sql = "SELECT COUNT ( " + USER_ID
                       + " ) FROM " + TABLE_CONCERNED_USER;
            cur = db.rawQuery(sql, null);
            if (null == cur || cur.getCount() < 1) {
                return rt;
            }
            if (cur.moveToFirst()) {
                rt = cur.getInt(0);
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
     * 获取关注圈用户
     * @param userId 用户ID
     * @return 关注圈用户
     */
    public User getConcernedUser(String userId) {
        User rt = null;
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cur = null;
        try {
            // getInner reads these columns back by name, so every name it looks up must appear in
            // this SELECT.
            String sql = "SELECT T1.User_ID, T1.User_Account"
                       + ", T1.User_Type, T1.User_Name"
                       + ", T1.Nick_Name, T1.Real_Name"
                       + ", T1.Register_Type, T1.Is_Enabled"
                       + ", T1.User_Name_Pinyin, T1.Nick_Name_Pinyin"
                       + ", T1.Real_Name_Pinyin, T1.Gender"
                       + ", T1.Height, T1.Weight"
                       + ", T1.Birthday, T1.Head_Photo"
                       + ", T1.Signature, T1.Remarks"
                       + ", T1.Mobile, T1.Email"
                       + ", T1.Bind_Mobile, T1.Bind_Email"
                       + ", T1.Bind_WeiChat, T1.Bind_Weibo"
                       + ", T1.Bind_QQ, T1.Bind_WeiChat_OpenID"
                       + ", T1.Bind_Weibo_OpenID, T1.Bind_QQ_OpenID"
                       + ", T1.Last_Updated_Time, T1.Last_Pulled_Time"
                       + " FROM T_User"
                       + " AS T1 INNER JOIN " + TABLE_CONCERNED_USER + " AS T2 ON T1.User_ID"
                       + " = T2." + USER_ID
                       + " WHERE T1.Is_Enabled = 1"
                       + " AND T2." + USER_ID + " = ? ";
            // Because of the inner join and the Is_Enabled = 1 filter, the result is null for an
            // ID that is stored here but has no T_User row, or whose user is disabled.
            cur = db.rawQuery(sql, new String[] {userId});
            if (null == cur || cur.getCount() < 1) {
                return rt;
            }

            if (cur.moveToFirst()) {
                rt = getInner(cur);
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
     * 查询关注圈用户列表
     * @param position 列表位置
     * @param length 列表长度
     * @return 返回用户列表
     */
    public Map<String, User> getConcernedUsers(int position, int length) {
        // LinkedHashMap keeps the query's order, newest Last_Pulled_Time first, keyed by user ID.
        Map<String, User> rt = new LinkedHashMap<String, User>();
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cur = null;
        try {
            String sql = "SELECT T1.User_ID, T1.User_Account"
                       + ", T1.User_Type, T1.User_Name"
                       + ", T1.Nick_Name, T1.Real_Name"
                       + ", T1.Register_Type, T1.Is_Enabled"
                       + ", T1.User_Name_Pinyin, T1.Nick_Name_Pinyin"
                       + ", T1.Real_Name_Pinyin, T1.Gender"
                       + ", T1.Height, T1.Weight"
                       + ", T1.Birthday, T1.Head_Photo"
                       + ", T1.Signature, T1.Remarks"
                       + ", T1.Mobile, T1.Email"
                       + ", T1.Bind_Mobile, T1.Bind_Email"
                       + ", T1.Bind_WeiChat, T1.Bind_Weibo"
                       + ", T1.Bind_QQ, T1.Bind_WeiChat_OpenID"
                       + ", T1.Bind_Weibo_OpenID, T1.Bind_QQ_OpenID"
                       + ", T1.Last_Updated_Time, T1.Last_Pulled_Time"
                       + " FROM T_User"
                       + " AS T1 INNER JOIN " + TABLE_CONCERNED_USER + " AS T2 ON T1.User_ID"
                       + " = T2." + USER_ID
                       + " WHERE T1.Is_Enabled = 1"
                       + " ORDER BY T1.Last_Pulled_Time DESC LIMIT ?, ?";
            // LIMIT ?, ? is SQLite's offset-then-count form: position 20 and length 10 return the
            // 21st to 30th rows.
            cur = db.rawQuery(sql, new String[] {String.valueOf(position), String.valueOf(length)});
            if (null == cur) {
                return rt;
            }
            while (cur.moveToNext()) {
                User user = getInner(cur);
                // If the same ID comes back twice, put replaces the value but the key keeps its
                // first position.
                rt.put(user.getUserId(), user);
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
     * 删除用户
     * @param userId 用户ID
     * @return 删除状态
     */
    public int delete(String userId) {
        // Builds a parameterised clause on User_ID and reuses the general delete, so the
        // transaction and close() handling live in one place.
        return delete(USER_ID + " = ?", new String[] { userId });
    }

    /**
     * 删除用户
     * @param whereClause 用户过滤条件
     * @param whereArgs 过滤值集合
     * @return 删除用户数量
     */
    public int delete(String whereClause, String[] whereArgs) {
        int rt = 0;
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            // Returns the number of rows removed; a null whereClause removes every row of the
            // table.
            rt = db.delete(TABLE_CONCERNED_USER, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
        return rt;
    }

    /**
     * Writes only the ID column and runs on the caller's open database and transaction. replace
     * removes any row that conflicts on a unique key before inserting, then returns the new row
     * ID, or -1 on error.
     */
    private long replaceInner(SQLiteDatabase db, String userId) {
        ContentValues cv = new ContentValues();
        cv.put(USER_ID, userId);
        return db.replace(TABLE_CONCERNED_USER, null, cv);
    }

    /**
     * Maps the current cursor row by column name, so column order in the SELECT does not matter
     * but every name read here must be selected. Is_Enabled becomes true only for the stored value
     * 1. The two enum fields are built from their stored integers.
     */
    private User getInner(Cursor cur) {

        User user = new User();
        user.setUserId(cur.getString(cur.getColumnIndex("User_ID")));
        user.setUserAccount(cur.getString(cur.getColumnIndex("User_Account")));
        user.setUserType(UserType.valueOf(cur.getInt(cur.getColumnIndex("User_Type"))));
        user.setUserName(cur.getString(cur.getColumnIndex("User_Name")));
        user.setNickName(cur.getString(cur.getColumnIndex("Nick_Name")));
        user.setRealName(cur.getString(cur.getColumnIndex("Real_Name")));
        user.setRegisterType(RegisterType.valueOf(cur.getInt(cur.getColumnIndex("Register_Type"))));
        user.setEnabled(1 == cur.getInt(cur.getColumnIndex("Is_Enabled")));
        user.setUserNamePinyin(cur.getString(cur.getColumnIndex("User_Name_Pinyin")));
        user.setNickNamePinyin(cur.getString(cur.getColumnIndex("Nick_Name_Pinyin")));
        user.setRealNamePinyin(cur.getString(cur.getColumnIndex("Real_Name_Pinyin")));
        user.setGender(cur.getInt(cur.getColumnIndex("Gender")));
        user.setHeight(cur.getDouble(cur.getColumnIndex("Height")));
        user.setWeight(cur.getDouble(cur.getColumnIndex("Weight")));
        user.setBirthday(cur.getLong(cur.getColumnIndex("Birthday")));
        user.setHeadPhoto(cur.getString(cur.getColumnIndex("Head_Photo")));
        user.setSignature(cur.getString(cur.getColumnIndex("Signature")));
        user.setRemarks(cur.getString(cur.getColumnIndex("Remarks")));
        user.setMobile(cur.getString(cur.getColumnIndex("Mobile")));
        user.setEmail(cur.getString(cur.getColumnIndex("Email")));
        user.setBindMobile(cur.getString(cur.getColumnIndex("Bind_Mobile")));
        user.setBindEmail(cur.getString(cur.getColumnIndex("Bind_Email")));
        user.setBindWeiChat(cur.getString(cur.getColumnIndex("Bind_WeiChat")));
        user.setBindWeibo(cur.getString(cur.getColumnIndex("Bind_Weibo")));
        user.setBindQQ(cur.getString(cur.getColumnIndex("Bind_QQ")));
        user.setBindWeiChatOpenId(cur.getString(cur.getColumnIndex("Bind_WeiChat_OpenID")));
        user.setBindWeiboOpenId(cur.getString(cur.getColumnIndex("Bind_Weibo_OpenID")));
        user.setBindQQOpenId(cur.getString(cur.getColumnIndex("Bind_QQ_OpenID")));
        user.setLastUpdatedTime(cur.getLong(cur.getColumnIndex("Last_Updated_Time")));
        user.setLastPulledTime(cur.getLong(cur.getColumnIndex("Last_Pulled_Time")));
        return user;
    }

}
