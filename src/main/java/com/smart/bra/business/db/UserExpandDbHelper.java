/*
 * Keeps one row of per-user sync state in T_User_Expand: the last selected company ID and four
 * pull times. Public methods get the database, run their work, with writes inside a transaction,
 * and call close() in a finally block. replace writes the whole row through replaceInner, which
 * turns the four timestamps into strings; get reads it back through getInner, which parses them
 * again, so the two must stay in step. update takes raw ContentValues, and delete takes either an
 * ID or a free where clause.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvolor.common.util.DateUtil;
import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.UserExpand;

import java.text.SimpleDateFormat;

/**
 * 用户扩展-数据库管理
 * @ClassName: UserExpandDbHelper
 */
public class UserExpandDbHelper extends BaseDbHelper
{

	public static final String TABLE_USER_EXPAND = "T_User_Expand";

	public static final String USER_ID = "User_ID";																	//String		用户 ID
	public static final String SELECTED_COMPANY_ID = "Selected_Company_ID"; 										//String		用户最后一次选中的企业ID
	public static final String LAST_PULLED_COMPANIES_TIME = "Last_Pulled_Companies_Time"; 							//String		联系人企业上次被拉取时间
	public static final String LAST_PULLED_FRIEND_GROUP_MEMBERS_TIME = "Last_Pulled_Friend_Group_Members_Time"; 	//String		朋友圈成员上次被拉取时间
	public static final String LAST_PULLED_MESSAGES_TIME = "Last_Pulled_Messages_Time"; 							//String		消息上次被拉取时间
	public static final String LAST_PULLED_NOTICES_TIME = "Last_Pulled_Notices_Time"; 								//String		通知上次被拉取时间

	/**
	 * 构造函数
	 * @param context
	 */
	public UserExpandDbHelper(Context context){
		super(context);
	}

	/**
	 * 添加或替换用户扩展信息
	 * @param userExpand
	 * @return long
	 */
	public long replace(UserExpand userExpand){
		// Returns the row ID from db.replace, or -1 on error; the transaction commits only when
		// replaceInner returns without throwing.
		long rowId = -1;
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try{
			rowId = replaceInner(db, userExpand);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
		return rowId;
	}

	/**
	 * 修改用户扩展信息
	 * @param userId
	 * @param cv
	 * @return int
	 */
	public int update(String userId, ContentValues cv){
		// Keys in cv must be this table's column constants; a pull time put here should be a
		// string in the form replaceInner writes, so that getInner can parse it back.
		int count = -1;
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try{
			count = db.update(TABLE_USER_EXPAND, cv, USER_ID+" = ? ", new String[]{userId});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
		return count;
	}

	/**
	 * 获取用户扩展信息
	 * @param userId
	 * @return UserExpand
	 */
	public UserExpand get(String userId){
		UserExpand userExpandInfo = null;
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;

		try{
			String[] columns = new String[]{
					USER_ID,
					SELECTED_COMPANY_ID,
					LAST_PULLED_COMPANIES_TIME,
					LAST_PULLED_FRIEND_GROUP_MEMBERS_TIME,
					LAST_PULLED_MESSAGES_TIME,
					LAST_PULLED_NOTICES_TIME
			};

			// Matches on User_ID with no ordering or limit.
			cur = db.query(TABLE_USER_EXPAND, columns, USER_ID+"=?", new String[]{ userId }, null, null, null);
			// Only exactly one matching row yields a result; zero rows, or several, return null.
			if(null != cur && 1 == cur.getCount() && cur.moveToFirst()){
				userExpandInfo = getInner(cur);
			}
		} finally {
			if(null != cur){
				cur.close();
			}
			close();
		}

		return userExpandInfo;
	}

	/**
	 * 删除用户扩展信息
	 * @param userId
	 * @return int
	 */
	public int delete(String userId){
		// Deletes by ID through the general overload below.
		return delete(USER_ID+"=?", new String[]{ userId });
	}

	/**
	 * 删除用户扩展信息
	 * @param whereClause
	 * @param whereArgs
	 * @return int
	 */
	public int delete(String whereClause, String[] whereArgs){
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		// A null whereClause removes every row of the table; the returned value is the deleted-row
		// count.
		int rowId = -1;
		db.beginTransaction();
		try{
			rowId = db.delete(TABLE_USER_EXPAND, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
		return rowId;
	}

	/**
	 * Writes the user ID, the selected company and the four pull times.
	 */
	private long replaceInner(SQLiteDatabase db, UserExpand userExpand){
		ContentValues cv = new ContentValues();
		cv.put(USER_ID, userExpand.getUserId());
		cv.put(SELECTED_COMPANY_ID, userExpand.getSelectedCompanyId());
		// Each time is stored as text, with a fresh SimpleDateFormat built per field. Its pattern
		// has to be one that DateUtil.parseTimestamp, which takes no pattern, can read back in
		// getInner.
		cv.put(LAST_PULLED_COMPANIES_TIME, DateUtil.formatTimestamp(userExpand.getLastPulledCompaniesTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS")));
		cv.put(LAST_PULLED_FRIEND_GROUP_MEMBERS_TIME, DateUtil.formatTimestamp(userExpand.getLastPulledFriendGroupMembersTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS")));
		cv.put(LAST_PULLED_MESSAGES_TIME, DateUtil.formatTimestamp(userExpand.getLastPulledMessagesTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS")));
		cv.put(LAST_PULLED_NOTICES_TIME, DateUtil.formatTimestamp(userExpand.getLastPulledNoticesTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS")));
		// INSERT OR REPLACE overwrites every column, so a null field here clears the stored value.
		return db.replace(TABLE_USER_EXPAND, null, cv);
	}

	/**
	 * Looks columns up by name. The four stored time strings are turned back into timestamps
	 * through DateUtil.parseTimestamp.
	 */
	private UserExpand getInner(Cursor cur){
		// The returned object holds only the six columns selected in get.
		UserExpand userExpand = new UserExpand();
		userExpand.setUserId(cur.getString(cur.getColumnIndex(USER_ID)));
		userExpand.setSelectedCompanyId(cur.getString(cur.getColumnIndex(SELECTED_COMPANY_ID)));
		userExpand.setLastPulledCompaniesTime(DateUtil.parseTimestamp(cur.getString(cur.getColumnIndex(LAST_PULLED_COMPANIES_TIME))));
		userExpand.setLastPulledFriendGroupMembersTime(DateUtil.parseTimestamp(cur.getString(cur.getColumnIndex(LAST_PULLED_FRIEND_GROUP_MEMBERS_TIME))));
		userExpand.setLastPulledMessagesTime(DateUtil.parseTimestamp(cur.getString(cur.getColumnIndex(LAST_PULLED_MESSAGES_TIME))));
		userExpand.setLastPulledNoticesTime(DateUtil.parseTimestamp(cur.getString(cur.getColumnIndex(LAST_PULLED_NOTICES_TIME))));
		return userExpand;
	}

}
