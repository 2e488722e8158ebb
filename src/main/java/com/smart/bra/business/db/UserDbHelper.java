/*
 * Stores and reads user profiles in the T_User table, one row per User_ID. Every public method
 * gets the database from the base helper, does its work, and calls close() in a finally block, so
 * each call stands alone and nothing is held open between calls. Writes run inside a transaction:
 * the replace overloads go through replaceUserInner, which writes every column, while the
 * User-based update overloads go through updateUserInner, which writes only non-null fields. Reads
 * filter on Is_Enabled = 1 and rebuild User objects through getUserInner, so a disabled row is
 * invisible to contains, getUser and getUsers but can still be updated or deleted.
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
 * 用户-数据库管理
 * @ClassName: UserDbHelper
 */
public class UserDbHelper extends BaseDbHelper
{
	public static final String TABLE_USER = "T_User";

	public static final String USER_ID = "User_ID";																	//String		ID
	public static final String USER_ACCOUNT = "User_Account"; 														//String		用户手机号码、邮箱或自定义
	public static final String USER_TYPE = "User_Type";																//Integer		用户类型
	public static final String USER_NAME = "User_Name";																//String		用户自定义用户名
	public static final String NICK_NAME = "Nick_Name";																//String		用户自定义昵称
	public static final String REAL_NAME = "Real_Name";																//String		实名
	public static final String REGISTER_TYPE = "Register_Type";														//Integer		注册类型
	public static final String IS_ENABLED = "Is_Enabled";															//Integer		0=未启用，1=已启用
	public static final String USER_NAME_PINYIN = "User_Name_Pinyin";												//String		用户名拼音
	public static final String NICK_NAME_PINYIN = "Nick_Name_Pinyin";												//String		昵称拼音
	public static final String REAL_NAME_PINYIN = "Real_Name_Pinyin";												//String		实名拼音
	public static final String GENDER = "Gender";																	//Integer		性别
	public static final String HEIGHT = "Height";																	//Double		身高
	public static final String WEIGHT = "Weight";																	//Double		体重
	public static final String BIRTHDAY = "Birthday";																//Long			生日
	public static final String HEAD_PHOTO = "Head_Photo";															//String		头像
	public static final String SIGNATURE = "Signature";																//String		用户签名
	public static final String REMARKS = "Remarks";																	//String		备注
	public static final String MOBILE = "Mobile";																	//String		手机号码
	public static final String EMAIL = "Email";																		//String		电子邮箱
	public static final String BIND_MOBILE = "Bind_Mobile";															//String		已绑定的手机号码
	public static final String BIND_EMAIL = "Bind_Email";															//String		已绑定的邮箱
	public static final String BIND_WEICHAT = "Bind_WeiChat";														//String		已绑定的微信
	public static final String BIND_WEIBO = "Bind_Weibo";															//String		已绑定的微博
	public static final String BIND_QQ = "Bind_QQ";																	//String		已绑定的 QQ
	public static final String BIND_WEICHAT_OPEN_ID = "Bind_WeiChat_OpenID";										//String		微信 OpenID
	public static final String BIND_WEIBO_OPEN_ID = "Bind_Weibo_OpenID";											//String		微博 OpenID
	public static final String BIND_QQ_OPEN_ID = "Bind_QQ_OpenID";													//String		QQ OpenID
	public static final String LAST_UPDATED_TIME = "Last_Updated_Time";												//Long			最后更新时间
	public static final String LAST_PULLED_TIME = "Last_Pulled_Time";												//Long			用户信息上次被拉取时间

	/**
	 * 构造函数
	 * @param context
	 */
	public UserDbHelper(Context context){
		super(context);
	}

	/**
	 * 添加或替换用户信息
	 * @param user
	 * @return long
	 */
	public long replace(User user){
		// db.replace returns the new row ID, or -1 when SQLite reports an error; this -1 is only
		// the starting value and is overwritten whenever replaceUserInner returns normally.
		long rowId = -1;
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try{
			rowId = replaceUserInner(db, user);
			// Marking success before endTransaction is what commits the write; if replaceUserInner
			// throws, this line is skipped and endTransaction rolls the write back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// close() runs last, after the transaction has ended, on both the normal and the
			// exception path.
			close();
		}
		return rowId;
	}

	/**
	 * 添加或替换用户信息集合
	 * @param users
	 * @return int
	 */
	public int replace(Collection<User> users){
		// A null or empty collection returns 0 without opening the database.
		int count = 0;
		if(null != users && !users.isEmpty()){
			SQLiteDatabase db = getDbHelper().getWritableDatabase();
			db.beginTransaction();
			try{
				for(User user : users){
					// All users share one transaction, so an exception on any of them discards
					// every write. A replace that returns -1 adds nothing, so three users with one
					// failed write give 2.
					count += replaceUserInner(db, user) > 0 ? 1 : 0;
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				close();
			}
		}
		return count;
	}

	/**
	 * 添加或替换用户信息列表
	 * @param users
	 * @return int
	 */
	public int replace(List<User> users){
		// Same behaviour as the Collection overload; a List argument binds to this overload at
		// compile time.
		int count = 0;
		if(null != users && !users.isEmpty()){
			SQLiteDatabase db = getDbHelper().getWritableDatabase();
			db.beginTransaction();
			try{
				for(User user : users){
					count += replaceUserInner(db, user) > 0 ? 1 : 0;
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				close();
			}
		}
		return count;
	}

	/**
	 * 修改用户信息
	 * @param user
	 * @return int
	 */
	public int update(User user){
		// Returns the number of rows whose User_ID matches the user's ID, or 0 if there is none;
		// update never inserts a missing user.
		int count = -1;
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try{
			count = updateUserInner(db, user);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
		return count;
	}

	/**
	 * 修改用户信息
	 * @param userId
	 * @param cv
	 * @return int
	 */
	public int update(String userId, ContentValues cv){
		int count = -1;
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try{
			// The caller's ContentValues keys must be the column constants above; only those
			// columns change. Unlike the reads, this does not check Is_Enabled.
			count = db.update(TABLE_USER, cv, USER_ID+" = ? ", new String[]{userId});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
		return count;
	}

	/**
	 * 修改用户信息集合
	 * @param users
	 * @return int
	 */
	public int update(Collection<User> users){
		// Sums the rows changed per user inside one transaction: two existing users and one
		// unknown ID give 1 + 1 + 0 = 2. Null or empty input returns 0 without touching the
		// database.
		int count = 0;
		if(null != users && !users.isEmpty()){
			SQLiteDatabase db = getDbHelper().getWritableDatabase();
			db.beginTransaction();
			try{
				for(User user : users){
					count += updateUserInner(db, user);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				close();
			}
		}
		return count;
	}

	/**
	 * 修改用户信息列表
	 * @param users
	 * @return int
	 */
	public int update(List<User> users){
		// Same behaviour as the Collection overload, chosen at compile time for List arguments.
		int count = 0;
		if(null != users && !users.isEmpty()){
			SQLiteDatabase db = getDbHelper().getWritableDatabase();
			db.beginTransaction();
			try{
				for(User user : users){
					count += updateUserInner(db, user);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				close();
			}
		}
		return count;
	}

	/**
	 * 判断用户信息是否存在
	 * @param userId
	 * @return boolean
	 */
	public boolean contains(String userId){
		// close() runs in the finally block even if the query throws.
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		try{
			return containsInner(db, userId);
		} finally {
			close();
		}
	}

	/**
	 * 判断用户信息是否存在
	 * @param db
	 * @param userId
	 * @return boolean
	 */
	private boolean containsInner(SQLiteDatabase db, String userId){
		String sql = "";
		String[] args = null;
		boolean rightCount = false;
		Cursor cur = null;

		try{
			// COUNT always yields exactly one row, so the getCount() == 1 check holds for any
			// result; the value read is the number of enabled rows with this ID, and a disabled
			// user counts as absent.
			sql = "SELECT COUNT ( "+ USER_ID +" ) FROM "+ TABLE_USER +" WHERE "+ IS_ENABLED +" = 1 AND "+ USER_ID +" = ? ";
			args = new String[]{userId};
			cur = db.rawQuery(sql, args);
			if(cur != null){
				if(cur.getCount() == 1 && cur.moveToFirst()){
					rightCount = cur.getInt(0) > 0;
				}
			}
		}finally{
			if(cur != null){
				cur.close();
			}
		}

		return rightCount;
	}

	/**
	 * 获取用户信息
	 * @param userId
	 * @return User
	 */
	public User getUser(String userId){
		// Stays null when no enabled row matches userId.
		User user = null;
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;

		try{
			// Columns are listed by name; getUserInner also looks them up by name, so their order
			// here does not matter, but every column it reads must appear here.
			String sql = "SELECT "+
					USER_ID +", "+ USER_ACCOUNT +", "+ USER_TYPE +", "+ USER_NAME +", "+ NICK_NAME +", "+ REAL_NAME +", "+ REGISTER_TYPE +", "+
					IS_ENABLED +", "+ USER_NAME_PINYIN +", "+ NICK_NAME_PINYIN +", "+ REAL_NAME_PINYIN +", "+
					GENDER +", "+ HEIGHT +", "+ WEIGHT +", "+ BIRTHDAY +", "+ HEAD_PHOTO +", "+ SIGNATURE +", "+ REMARKS +", "+
					MOBILE +", "+ EMAIL +", "+ BIND_MOBILE +", "+ BIND_EMAIL +", "+ BIND_WEICHAT +", "+ BIND_WEIBO +", "+ BIND_QQ +", "+
					BIND_WEICHAT_OPEN_ID +", "+ BIND_WEIBO_OPEN_ID +", "+ BIND_QQ_OPEN_ID +", "+ LAST_UPDATED_TIME +", "+ LAST_PULLED_TIME +
					" FROM "+ TABLE_USER +" WHERE "+ IS_ENABLED +" = 1 AND "+ USER_ID + " = ? ";

			cur = db.rawQuery(sql, new String[]{userId});
			// If more than one row matched, only the first is turned into a User.
			if(cur != null && cur.getCount() >= 1 && cur.moveToFirst()){
				user = getUserInner(cur);
			}
		} finally {
			if(cur != null){
				cur.close();
			}
			close();
		}

		return user;
	}

	/**
	 * 获取指定范围的用户信息
	 * @param position
	 * @param length
	 * @return Map<String, User>
	 */
	public Map<String, User> getUsers(int position, int length){
		// LinkedHashMap keeps the query order, newest Last_Pulled_Time first, keyed by user ID.
		Map<String, User> map = new LinkedHashMap<String, User>();
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;

		try{
			String sql = "SELECT "+
					USER_ID +", "+ USER_ACCOUNT +", "+ USER_TYPE +", "+ USER_NAME +", "+ NICK_NAME +", "+ REAL_NAME +", "+ REGISTER_TYPE +", "+
					IS_ENABLED +", "+ USER_NAME_PINYIN +", "+ NICK_NAME_PINYIN +", "+ REAL_NAME_PINYIN +", "+
					GENDER +", "+ HEIGHT +", "+ WEIGHT +", "+ BIRTHDAY +", "+ HEAD_PHOTO +", "+ SIGNATURE +", "+ REMARKS +", "+
					MOBILE +", "+ EMAIL +", "+ BIND_MOBILE +", "+ BIND_EMAIL +", "+ BIND_WEICHAT +", "+ BIND_WEIBO +", "+ BIND_QQ +", "+
					BIND_WEICHAT_OPEN_ID +", "+ BIND_WEIBO_OPEN_ID +", "+ BIND_QQ_OPEN_ID +", "+ LAST_UPDATED_TIME +", "+ LAST_PULLED_TIME +
					" FROM "+ TABLE_USER +" WHERE "+ IS_ENABLED +" = 1 ORDER BY "+ LAST_PULLED_TIME +" DESC LIMIT ?, ?";

			// LIMIT ?, ? takes offset then count: position 20 and length 10 skip the first 20
			// enabled users and return at most the next 10.
			cur = db.rawQuery(sql, new String[]{String.valueOf(position), String.valueOf(length)});
			if(cur != null){
				while(cur.moveToNext()){
					User user = getUserInner(cur);
					// A repeated ID would replace the earlier value while keeping its first place
					// in the map.
					map.put(user.getUserId(), user);
				}
			}
		} finally {
			if(cur != null){
				cur.close();
			}
			close();
		}

		return map;
	}

	/**
	 * 删除用户信息
	 * @param userId
	 * @return int
	 */
	public int delete(String userId){
		// Deletes by ID regardless of Is_Enabled, through the general overload below.
		return delete(USER_ID+" = ?", new String[]{ userId });
	}

	/**
	 * 删除用户信息
	 * @param whereClause
	 * @param whereArgs
	 * @return int
	 */
	public int delete(String whereClause, String[] whereArgs){
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		// whereClause and whereArgs go straight to db.delete, so a null clause removes every row
		// of T_User; the result is the number of rows removed.
		int rowId = -1;
		db.beginTransaction();
		try{
			rowId = db.delete(TABLE_USER, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
		return rowId;
	}

	/**
	 * 添加或替换用户信息
	 * @param db
	 * @param user
	 * @return long
	 */
	private long replaceUserInner(SQLiteDatabase db, User user){
		// Fills every column, so db.replace (INSERT OR REPLACE) overwrites a whole existing row; a
		// null field stores NULL instead of keeping the old value, unlike updateUserInner.
		ContentValues cv = new ContentValues();
		cv.put(USER_ID, String.valueOf(user.getUserId()));
		cv.put(USER_ACCOUNT, user.getUserAccount());
		// getUserType() and getRegisterType() must be non-null here, since value() is called on
		// them directly.
		cv.put(USER_TYPE, user .getUserType().value());
		cv.put(USER_NAME, user.getUserName());
		cv.put(NICK_NAME, user.getNickName());
		cv.put(REAL_NAME, user.getRealName());
		cv.put(REGISTER_TYPE, user.getRegisterType().value());
		// A null enabled flag is stored as 0, so such a user is hidden from every read in this
		// class.
		cv.put(IS_ENABLED, user.isEnabled() == null ? 0 : user.isEnabled() ? 1 : 0);
		cv.put(USER_NAME_PINYIN, user.getUserNamePinyin());
		cv.put(NICK_NAME_PINYIN, user.getNickNamePinyin());
		cv.put(REAL_NAME_PINYIN, user.getRealNamePinyin());
		cv.put(GENDER, user.getGender());
		cv.put(HEIGHT, user.getHeight());
		cv.put(WEIGHT, user.getWeight());
		cv.put(BIRTHDAY, user.getBirthday());
		cv.put(HEAD_PHOTO, user.getHeadPhoto());
		cv.put(SIGNATURE, user.getSignature());
		cv.put(REMARKS, user.getRemarks());
		cv.put(MOBILE, user.getMobile());
		cv.put(EMAIL, user.getEmail());
		cv.put(BIND_MOBILE, user.getBindMobile());
		cv.put(BIND_EMAIL, user.getBindEmail());
		cv.put(BIND_WEICHAT, user.getBindWeiChat());
		cv.put(BIND_WEIBO, user.getBindWeibo());
		cv.put(BIND_QQ, user.getBindQQ());
		cv.put(BIND_WEICHAT_OPEN_ID, user.getBindWeiChatOpenId());
		cv.put(BIND_WEIBO_OPEN_ID, user.getBindWeiboOpenId());
		cv.put(BIND_QQ_OPEN_ID, user.getBindQQOpenId());
		cv.put(LAST_UPDATED_TIME, user.getLastUpdatedTime());
		cv.put(LAST_PULLED_TIME, user.getLastPulledTime());
		// Returns the row ID, or -1 when SQLite reports an error.
		return db.replace(TABLE_USER, null, cv);
	}

	/**
	 * 修改用户信息
	 * @param db
	 * @param user
	 * @return int
	 */
	private int updateUserInner(SQLiteDatabase db, User user){
		// Builds a partial update: each field is written only when non-null, so a User carrying
		// just an ID and a new nickname changes Nick_Name alone and leaves the other columns as
		// stored.
		ContentValues cv = new ContentValues();
		String userAccount = user.getUserAccount();
		if(null != userAccount) cv.put(USER_ACCOUNT, userAccount);
		UserType userType = user.getUserType();
		// UserType.Unknown is treated like null and never overwrites the stored type.
		if(null != userType && userType != UserType.Unknown) cv.put(USER_TYPE, userType.value());
		String userName = user.getUserName();
		if(null != userName) cv.put(USER_NAME, userName);
		String nickName = user.getNickName();
		if(null != nickName) cv.put(NICK_NAME, nickName);
		String realName = user.getRealName();
		if(null != realName) cv.put(REAL_NAME, realName);
		RegisterType registerType = user.getRegisterType();
		if(null != registerType) cv.put(REGISTER_TYPE, registerType.value());
		Boolean isEnabled = user.isEnabled();
		// Stored as 1 or 0 to match the Is_Enabled = 1 filter of the reads.
		if(null != isEnabled) cv.put(IS_ENABLED, isEnabled ? 1 : 0);
		String userNamePinyin = user.getUserNamePinyin();
		if(null != userNamePinyin) cv.put(USER_NAME_PINYIN, userNamePinyin);
		String nickNamePinyin = user.getNickNamePinyin();
		if(null != nickNamePinyin) cv.put(NICK_NAME_PINYIN, nickNamePinyin);
		String realNamePinyin = user.getRealNamePinyin();
		if(null != realNamePinyin) cv.put(REAL_NAME_PINYIN, realNamePinyin);
		Integer gender = user.getGender();
		if(null != gender) cv.put(GENDER, gender);
		Double height = user.getHeight();
		if(null != height) cv.put(HEIGHT, height);
		Double weight = user.getWeight();
		if(null != weight) cv.put(WEIGHT, weight);
		Long birthday = user.getBirthday();
		if(null != birthday) cv.put(BIRTHDAY, birthday);
		String headPhoto = user.getHeadPhoto();
		if(null != headPhoto) cv.put(HEAD_PHOTO, headPhoto);
		String signature = user.getSignature();
		if(null != signature) cv.put(SIGNATURE, signature);
		String remarks = user.getRemarks();
		if(null != remarks) cv.put(REMARKS, remarks);
		String mobile = user.getMobile();
		if(null != mobile) cv.put(MOBILE, mobile);
		String email = user.getEmail();
		if(null != email) cv.put(EMAIL, email);
		String bindMobile = user.getBindMobile();
		if(null != bindMobile) cv.put(BIND_MOBILE, bindMobile);
		String bindEmail = user.getBindEmail();
		if(null != bindEmail) cv.put(BIND_EMAIL, bindEmail);
		String bindWeiChat = user.getBindWeiChat();
		if(null != bindWeiChat) cv.put(BIND_WEICHAT, bindWeiChat);
		String bindWeibo = user.getBindWeibo();
		if(null != bindWeibo) cv.put(BIND_WEIBO, bindWeibo);
		String bindQQ = user.getBindQQ();
		if(null != bindQQ) cv.put(BIND_QQ, bindQQ);
		String bindWeiChatOpenId = user.getBindWeiChatOpenId();
		if(null != bindWeiChatOpenId) cv.put(BIND_WEICHAT_OPEN_ID, bindWeiChatOpenId);
		String bindWeiboOpenId = user.getBindWeiboOpenId();
		if(null != bindWeiboOpenId) cv.put(BIND_WEIBO_OPEN_ID, bindWeiboOpenId);
		String bindQQOpenId = user.getBindQQOpenId();
		if(null != bindQQOpenId) cv.put(BIND_QQ_OPEN_ID, bindQQOpenId);
		Long lastUpdatedTime = user.getLastUpdatedTime();
		if(null != lastUpdatedTime) cv.put(LAST_UPDATED_TIME, lastUpdatedTime);
		Long lastPulledTime = user.getLastPulledTime();
		if(null != lastPulledTime) cv.put(LAST_PULLED_TIME, lastPulledTime);
		// Matches on User_ID only; a user with no row gives 0 and nothing is inserted.
		return db.update(TABLE_USER, cv, USER_ID+" = ? ", new String[]{ user.getUserId() });
	}

	/**
	 * 根据游标获取用户信息
	 * @param cur
	 * @return User
	 */
	private User getUserInner(Cursor cur){
		// Reads the cursor's current row, so the caller must have positioned it first. Indices
		// come from column names, so any query feeding this must select all thirty columns listed
		// in getUser.
		User user = new User();
		user.setUserId(cur.getString(cur.getColumnIndex(USER_ID)));
		user.setUserAccount(cur.getString(cur.getColumnIndex(USER_ACCOUNT)));
		// The stored integer is mapped back through UserType.valueOf(int); RegisterType below is
		// handled the same way.
		user.setUserType(UserType.valueOf(cur.getInt(cur.getColumnIndex(USER_TYPE))));
		user.setUserName(cur.getString(cur.getColumnIndex(USER_NAME)));
		user.setNickName(cur.getString(cur.getColumnIndex(NICK_NAME)));
		user.setRealName(cur.getString(cur.getColumnIndex(REAL_NAME)));
		user.setRegisterType(RegisterType.valueOf(cur.getInt(cur.getColumnIndex(REGISTER_TYPE))));
		int isEnabled = cur.getInt(cur.getColumnIndex(IS_ENABLED));
		// Only a stored 1 counts as enabled; any other value reads as false.
		user.setEnabled(isEnabled == 1);
		user.setUserNamePinyin(cur.getString(cur.getColumnIndex(USER_NAME_PINYIN)));
		user.setNickNamePinyin(cur.getString(cur.getColumnIndex(NICK_NAME_PINYIN)));
		user.setRealNamePinyin(cur.getString(cur.getColumnIndex(REAL_NAME_PINYIN)));
		user.setGender(cur.getInt(cur.getColumnIndex(GENDER)));
		user.setHeight(cur.getDouble(cur.getColumnIndex(HEIGHT)));
		user.setWeight(cur.getDouble(cur.getColumnIndex(WEIGHT)));
		user.setBirthday(cur.getLong(cur.getColumnIndex(BIRTHDAY)));
		user.setHeadPhoto(cur.getString(cur.getColumnIndex(HEAD_PHOTO)));
		user.setSignature(cur.getString(cur.getColumnIndex(SIGNATURE)));
		user.setRemarks(cur.getString(cur.getColumnIndex(REMARKS)));
		user.setMobile(cur.getString(cur.getColumnIndex(MOBILE)));
		user.setEmail(cur.getString(cur.getColumnIndex(EMAIL)));
		user.setBindMobile(cur.getString(cur.getColumnIndex(BIND_MOBILE)));
		user.setBindEmail(cur.getString(cur.getColumnIndex(BIND_EMAIL)));
		user.setBindWeiChat(cur.getString(cur.getColumnIndex(BIND_WEICHAT)));
		user.setBindWeibo(cur.getString(cur.getColumnIndex(BIND_WEIBO)));
		user.setBindQQ(cur.getString(cur.getColumnIndex(BIND_QQ)));
		user.setBindWeiChatOpenId(cur.getString(cur.getColumnIndex(BIND_WEICHAT_OPEN_ID)));
		user.setBindWeiboOpenId(cur.getString(cur.getColumnIndex(BIND_WEIBO_OPEN_ID)));
		user.setBindQQOpenId(cur.getString(cur.getColumnIndex(BIND_QQ_OPEN_ID)));
		user.setLastUpdatedTime(cur.getLong(cur.getColumnIndex(LAST_UPDATED_TIME)));
		user.setLastPulledTime(cur.getLong(cur.getColumnIndex(LAST_PULLED_TIME)));
		return user;
	}

}
