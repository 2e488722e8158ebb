/*
 * Stores and reads activity records in the T_Event SQLite table, mapping each Event object to one
 * row through a fixed set of column-name constants. Writes go through replace, update and delete
 * overloads. Each of them gets a writable database from the inherited helper, runs its work inside
 * a transaction, and calls the inherited close() in a finally block. The collection overloads loop
 * over replaceInner or updateInner inside that single transaction. Every read keeps only rows
 * whose Is_Enabled is 1, and the list reads sort by Publish_Time newest first; getInner turns each
 * cursor row into an Event. Some reads join T_Event with one of seven per-period id tables picked
 * by getOtherSuccessfulePeriodTableName, and the multi-id deletes first clear those same periods
 * through EventIDDbHelper before removing the event rows.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.EventType;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.home.EventBusiness;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseDbHelper, whose getDbHelper(), close() and getContext() supply the database handle
 * and the context. Every public method here fetches its own handle and calls close() before it
 * returns, so no caller ever passes a database in.
 */
public class EventDbHelper extends BaseDbHelper {
	/**
	 * Table name shared by all SQL here. The period tables joined in the SuccessfulPeriodType
	 * overloads are named separately, in getOtherSuccessfulePeriodTableName.
	 */
	public static final String TABLE_EVENT = "T_Event";
	
	/**
	 * Each column-name constant below plays three roles at once: it is a piece of the SQL strings,
	 * a key of the ContentValues written by replaceInner and updateInner, and the name getInner
	 * looks up with getColumnIndex. A rename must therefore match the table schema in all three
	 * places.
	 */
	public static final String ID = "ID";
	/**
	 * Key used to find a row in update, contains, getEvent and delete. It is also the join column
	 * with the period tables and the key of the maps returned by getEvents.
	 */
	public static final String EVENT_ID = "Event_ID";
	public static final String ASSOCIATE_ID = "Associate_ID";
	public static final String EVENT_TYPE = "Event_Type";
	public static final String DATA_TYPE = "Data_Type";
	/**
	 * In the query methods a cityId of 0 drops the city filter altogether instead of matching rows
	 * whose City_ID is 0.
	 */
	public static final String CITY_ID = "City_ID";
	public static final String CITY = "City";
	public static final String ADVERTORIAL_TITLE = "Advertorial_Title";
	public static final String ADVERTORIAL_CONTENT = "Advertorial_Content";
	public static final String ADVERTORIAL_CONTENT_URL = "Advertorial_Content_Url";
	public static final String TITLE = "Title";
	public static final String SUB_TITLE = "Sub_Title";
	public static final String CONTENT = "Content";
	public static final String CONTENT_URL ="Content_Url";
	public static final String JOIN_DEADLINE_TIME = "Join_Deadline_Time";
	public static final String START_TIME = "Start_Time";
	public static final String END_TIME = "End_Time";
	public static final String ADDRESS = "Address";
	public static final String JOURNEY = "Journey";
	public static final String REMARKS = "Remarks";
	public static final String ORIGINAL_PRICE = "Original_Price";
	public static final String CURRENT_PRICE = "Current_Price";
	public static final String EVALUATION_SCORE = "Evaluation_Score";
	public static final String MAX_CAPACITY_COUNT = "Max_Capacity_Count";
	public static final String JOINED_COUNT = "Joined_Count";
	public static final String VALIDATE_COUNT = "Validate_Count";
	public static final String OPEN_URL = "Open_Url";
	public static final String COVER_URL = "Cover_Url";
	/**
	 * The Is_ flag columns are written from Boolean values, which ContentValues binds as 1 or 0.
	 * getInner turns a flag back into true only when the column text is 1.
	 */
	public static final String IS_STORE_UP = "Is_Store_Up";
	public static final String IS_PRAISED = "Is_Praised";
	public static final String IS_JOINED = "Is_Joined";
	public static final String IS_VALIDATE = "Is_Validate";
	public static final String ORDER_SEQUENCE = "Order_Sequence";
	public static final String PRAISE_COUNT = "Praise_Count";
	public static final String COMMENT_COUNT = "Comment_Count";
	public static final String BROWSE_COUNT = "Browse_Count";
	/**
	 * Sort key of every list query, newest first, and the column that the pull and load-more
	 * windows compare against.
	 */
	public static final String PUBLISH_TIME = "Publish_Time";
	public static final String PUBLISH_USER_ID = "Publish_User_ID";
	public static final String PUBLISH_USER_NAME = "Publish_User_Name";
	public static final String PUBLISH_USER_HEAD_URL = "Publish_User_Head_Url";
	/**
	 * Every read in this class keeps only rows where this is 1. The deletes remove rows outright
	 * rather than setting it to 0.
	 */
	public static final String IS_ENABLED = "Is_Enabled";
	public static final String IS_OVERDUE = "Is_OverDue";
	public static final String JOINED_TIME = "Joined_Time";
	public static final String UN_JOINED_TIME = "Un_Joined_Time";
	public static final String COLLECTION_TIME = "Collection_Time";
	/**
	 * Created_User_Name：创建者名称
	 */
	public static final String CREATED_USER_NAME = "Created_User_Name";
	public static final String CREATED_TIME = "Created_Time";
	public static final String LAST_UPDATED_BY = "Last_Updated_By";
	public static final String LAST_UPDATED_TIME = "Last_Updated_Time";

	/**
	 * The context goes to the base helper. getContext() later hands it to the EventIDDbHelper
	 * instances built during multi-id deletes.
	 */
	public EventDbHelper(Context context) {
		super(context);
	}

	/**
	 * Inserts or replaces one row and returns the row id from SQLiteDatabase.replace, which is -1
	 * when the insert fails. The transaction is still marked successful in that case, because
	 * replace reports failure by return value rather than by throwing.
	 */
	public long replace(Event event) {
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			// If replaceInner throws, for example on a null event type, setTransactionSuccessful
			// is skipped and endTransaction in the finally block rolls the write back.
			long result = replaceInner(db, event);
			db.setTransactionSuccessful();
			return result;
		} finally {
			db.endTransaction();
			// endTransaction runs before the inherited close(), so the transaction is always
			// finished first.
			close();
		}
	}
	
	/**
	 * Writes all events in one transaction and returns how many got a positive row id. A failed
	 * row makes SQLiteDatabase.replace return -1; that row counts as zero but does not stop the
	 * loop or the commit. Example: with three events where the second fails, the result is 1 + 0 +
	 * 1 = 2. Null or empty input returns 0 without opening the database.
	 */
	public int replace(Collection<Event> events) {
		if (events == null || events.isEmpty()) {
			return 0;
		}
		
		int count = 0;
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			for (Event event : events) {
				// Failure from SQLiteDatabase.replace is -1, so only ids above zero are counted.
				count += replaceInner(db, event) > 0L ? 1 : 0;
			}
			// Marked successful after the loop even if some rows failed, so all the rows that
			// succeeded are committed together.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
		
		return count;
	}
	
	/**
	 * Same body as the Collection overload. A List argument binds here because List is the more
	 * specific type, so a change to one overload must be copied to the other.
	 */
	public int replace(List<Event> events) {
		if (events == null || events.isEmpty()) {
			return 0;
		}
		
		int count = 0;
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			for (Event event : events) {
				count += replaceInner(db, event) > 0L ? 1 : 0;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
		
		return count;
	}
	
	/**
	 * Partial update of the row whose Event_ID equals event.getEventId(). Only the fields that
	 * updateInner finds non-null are written. The result is the affected row count, which is 0
	 * when no row has that id. There is no Is_Enabled filter, so disabled rows are updated too.
	 */
	public int update(Event event) {
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			int affectedRows = updateInner(db, event);
			db.setTransactionSuccessful();
			return affectedRows;
		} finally {
			db.endTransaction();
			close();
		}
	}
	
	/**
	 * Writes the caller's ContentValues as given to every row with this Event_ID, with no
	 * Is_Enabled filter. The keys must be column names from the constants above.
	 */
	public int update(String eventId, ContentValues contentValues) {
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			int affectedRows = db.update(TABLE_EVENT, contentValues, "Event_ID = ? ", 
					new String[] { eventId });
			db.setTransactionSuccessful();
			return affectedRows;
		} finally {
			db.endTransaction();
			close();
		}
	}
	
	/**
	 * Sums affected rows over all events, so the result counts rows, not events. Example: two
	 * events that each match one row give 2, and an event with no stored row adds 0. Any exception
	 * from updateInner rolls back the whole batch.
	 */
	public int update(Collection<Event> events) {
		if (events == null || events.isEmpty()) {
			return 0;
		}
		
		int count = 0;
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			for (Event event : events) {
				int affectedRows = updateInner(db, event);
				count += affectedRows;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
		
		return count;
	}
	
	/**
	 * List twin of the Collection overload above; the two bodies must stay the same.
	 */
	public int update(List<Event> events) {
		if (events == null || events.isEmpty()) {
			return 0;
		}
		
		int count = 0;
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			for (Event event : events) {
				int affectedRows = updateInner(db, event);
				count += affectedRows;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
		
		return count;
	}
	
	/**
	 * True only when an enabled row with this id exists. close() is called whether the query
	 * returns normally or throws.
	 */
	public boolean contains(String eventId) {
		// A readable handle is enough here, because containsInner only runs a SELECT.
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		try {
			return containsInner(db, eventId);
		} finally {
			close();
		}
	}

	/**
	 * COUNT returns exactly one row even when nothing matches, so the getCount check only guards
	 * against an unexpected cursor. The answer comes from the count value: 0 gives false, and two
	 * enabled rows sharing the id give true.
	 */
	private boolean containsInner(SQLiteDatabase db, String eventId) {
		Cursor cur = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT COUNT ( ");
			sql.append(EVENT_ID).append(" ) ");
			sql.append("FROM ").append(TABLE_EVENT).append(" ");
			sql.append("WHERE ").append(IS_ENABLED).append(" = 1 ");
			sql.append("AND ").append(EVENT_ID).append(" = ? ");
			cur = db.rawQuery(sql.toString(), new String[] { eventId });
			
			if (cur == null || cur.getCount() != 1) {
				return false;
			}

			if (cur.moveToFirst()) {
				return cur.getInt(0) > 0;
			} else {
				return false;
			}
		} finally {
			// Closes the cursor in the finally block on every path, including the early returns
			// above.
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * Returns the enabled row with this id as an Event, or null when none matches. If several
	 * enabled rows share the id, the first row the cursor yields is used; the query has no ORDER
	 * BY to decide which one that is.
	 */
	public Event getEvent(String eventId) {
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ");
			sql.append(ID).append(", ");
			sql.append(EVENT_ID).append(", ");
			sql.append(ASSOCIATE_ID).append(", ");
			sql.append(EVENT_TYPE).append(", ");
			sql.append(DATA_TYPE).append(", ");
			sql.append(CITY_ID).append(", ");
			sql.append(CITY).append(", ");
			sql.append(ADVERTORIAL_TITLE).append(", ");
			sql.append(ADVERTORIAL_CONTENT).append(", ");
			sql.append(ADVERTORIAL_CONTENT_URL).append(", ");
			sql.append(TITLE).append(", ");
			sql.append(SUB_TITLE).append(", ");
			sql.append(CONTENT).append(", ");
			sql.append(CONTENT_URL).append(", ");
			sql.append(JOIN_DEADLINE_TIME).append(", ");
			sql.append(START_TIME).append(", ");
			sql.append(END_TIME).append(", ");
			sql.append(ADDRESS).append(", ");
			sql.append(JOURNEY).append(", ");
			sql.append(REMARKS).append(", ");
			sql.append(ORIGINAL_PRICE).append(", ");
			sql.append(CURRENT_PRICE).append(", ");
			sql.append(EVALUATION_SCORE).append(", ");
			sql.append(MAX_CAPACITY_COUNT).append(", ");
			sql.append(JOINED_COUNT).append(", ");
			sql.append(VALIDATE_COUNT).append(", ");
			sql.append(OPEN_URL).append(", ");
			sql.append(COVER_URL).append(", ");
			sql.append(IS_STORE_UP).append(", ");
			sql.append(IS_PRAISED).append(", ");
			sql.append(IS_JOINED).append(", ");
			sql.append(IS_VALIDATE).append(", ");
			sql.append(ORDER_SEQUENCE).append(", ");
			sql.append(PRAISE_COUNT).append(", ");
			sql.append(COMMENT_COUNT).append(", ");
			sql.append(BROWSE_COUNT).append(", ");
			sql.append(PUBLISH_TIME).append(", ");
			sql.append(PUBLISH_USER_ID).append(", ");
			sql.append(PUBLISH_USER_NAME).append(", ");
			sql.append(PUBLISH_USER_HEAD_URL).append(", ");
			sql.append(IS_ENABLED).append(", ");
			sql.append(IS_OVERDUE).append(", ");
			sql.append(JOINED_TIME).append(", ");
			sql.append(UN_JOINED_TIME).append(", ");
			sql.append(COLLECTION_TIME).append(", ");
			sql.append(CREATED_USER_NAME).append(", ");
			sql.append(CREATED_TIME).append(", ");
			sql.append(LAST_UPDATED_BY).append(", ");
			sql.append(LAST_UPDATED_TIME).append(" ");
			sql.append("FROM ").append(TABLE_EVENT).append(" ");
			sql.append("WHERE ").append(IS_ENABLED).append(" = 1 ");
			sql.append("AND ").append(EVENT_ID).append(" = ? ");
			// The id is bound as a parameter, not concatenated into the SQL, so quotes inside it
			// need no escaping.
			cur = db.rawQuery(sql.toString(), new String[] { eventId });
			
			// A count below 1 means no match. The null check covers a cursor that was never
			// returned.
			if (cur == null || cur.getCount() < 1) {
				return null;
			}

			if (cur.moveToFirst()) {
				return getInner(cur);
			} 
		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}
		
		// Reached only if moveToFirst fails after a positive count.
		return null;
	}
	
	/**
	 * Returns one page of enabled events, newest Publish_Time first, keyed by event id; the
	 * LinkedHashMap keeps the query order when iterated. If two rows share an id, the later row's
	 * Event replaces the value, but the key keeps its first position.
	 */
	public Map<String, Event> getEvents(int position, int length) {
		Map<String, Event> result = new LinkedHashMap<String, Event>();
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ");
			sql.append(ID).append(", ");
			sql.append(EVENT_ID).append(", ");
			sql.append(ASSOCIATE_ID).append(", ");
			sql.append(EVENT_TYPE).append(", ");
			sql.append(DATA_TYPE).append(", ");
			sql.append(CITY_ID).append(", ");
			sql.append(CITY).append(", ");
			sql.append(ADVERTORIAL_TITLE).append(", ");
			sql.append(ADVERTORIAL_CONTENT).append(", ");
			sql.append(ADVERTORIAL_CONTENT_URL).append(", ");
			sql.append(TITLE).append(", ");
			sql.append(SUB_TITLE).append(", ");
			sql.append(CONTENT).append(", ");
			sql.append(CONTENT_URL).append(", ");
			sql.append(JOIN_DEADLINE_TIME).append(", ");
			sql.append(START_TIME).append(", ");
			sql.append(END_TIME).append(", ");
			sql.append(ADDRESS).append(", ");
			sql.append(JOURNEY).append(", ");
			sql.append(REMARKS).append(", ");
			sql.append(ORIGINAL_PRICE).append(", ");
			sql.append(CURRENT_PRICE).append(", ");
			sql.append(EVALUATION_SCORE).append(", ");
			sql.append(MAX_CAPACITY_COUNT).append(", ");
			sql.append(JOINED_COUNT).append(", ");
			sql.append(VALIDATE_COUNT).append(", ");
			sql.append(OPEN_URL).append(", ");
			sql.append(COVER_URL).append(", ");
			sql.append(IS_STORE_UP).append(", ");
			sql.append(IS_PRAISED).append(", ");
			sql.append(IS_JOINED).append(", ");
			sql.append(IS_VALIDATE).append(", ");
			sql.append(ORDER_SEQUENCE).append(", ");
			sql.append(PRAISE_COUNT).append(", ");
			sql.append(COMMENT_COUNT).append(", ");
			sql.append(BROWSE_COUNT).append(", ");
			sql.append(PUBLISH_TIME).append(", ");
			sql.append(PUBLISH_USER_ID).append(", ");
			sql.append(PUBLISH_USER_NAME).append(", ");
			sql.append(PUBLISH_USER_HEAD_URL).append(", ");
			sql.append(IS_ENABLED).append(", ");
			sql.append(IS_OVERDUE).append(", ");
			sql.append(JOINED_TIME).append(", ");
			sql.append(UN_JOINED_TIME).append(", ");
			sql.append(COLLECTION_TIME).append(", ");
			sql.append(CREATED_USER_NAME).append(", ");
			sql.append(CREATED_TIME).append(", ");
			sql.append(LAST_UPDATED_BY).append(", ");
			sql.append(LAST_UPDATED_TIME).append(" ");
			sql.append("FROM ").append(TABLE_EVENT).append(" ");
			sql.append("WHERE ").append(IS_ENABLED).append(" = 1 ");
			sql.append("ORDER BY ").append(PUBLISH_TIME).append(" DESC ");
			// SQLite reads LIMIT a, b as offset a and count b. Example: position 20 and length 10
			// return the 21st to the 30th newest rows.
			sql.append("LIMIT ?, ?");
			cur = db.rawQuery(sql.toString(), new String[] {
					String.valueOf(position), String.valueOf(length) });
			// A null cursor yields the empty map rather than null, so callers can iterate the
			// result directly.
			if (cur == null) {
				return result;
			}

			while (cur.moveToNext()) {
				Event s = getInner(cur);
				result.put(s.getEventId(), s);
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}
		
		return result;
	}
	
	/**
	 * Same kind of page as the map version, but limited to one event type and returned as a list,
	 * which keeps rows that share an id. eventType must be non-null, because its value() is read
	 * to fill the placeholder.
	 */
	public List<Event> getEvents(EventType eventType, int position, int length) {
		List<Event> result = new ArrayList<Event>();
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ");
			sql.append(ID).append(", ");
			sql.append(EVENT_ID).append(", ");
			sql.append(ASSOCIATE_ID).append(", ");
			sql.append(EVENT_TYPE).append(", ");
			sql.append(DATA_TYPE).append(", ");
			sql.append(CITY_ID).append(", ");
			sql.append(CITY).append(", ");
			sql.append(ADVERTORIAL_TITLE).append(", ");
			sql.append(ADVERTORIAL_CONTENT).append(", ");
			sql.append(ADVERTORIAL_CONTENT_URL).append(", ");
			sql.append(TITLE).append(", ");
			sql.append(SUB_TITLE).append(", ");
			sql.append(CONTENT).append(", ");
			sql.append(CONTENT_URL).append(", ");
			sql.append(JOIN_DEADLINE_TIME).append(", ");
			sql.append(START_TIME).append(", ");
			sql.append(END_TIME).append(", ");
			sql.append(ADDRESS).append(", ");
			sql.append(JOURNEY).append(", ");
			sql.append(REMARKS).append(", ");
			sql.append(ORIGINAL_PRICE).append(", ");
			sql.append(CURRENT_PRICE).append(", ");
			sql.append(EVALUATION_SCORE).append(", ");
			sql.append(MAX_CAPACITY_COUNT).append(", ");
			sql.append(JOINED_COUNT).append(", ");
			sql.append(VALIDATE_COUNT).append(", ");
			sql.append(OPEN_URL).append(", ");
			sql.append(COVER_URL).append(", ");
			sql.append(IS_STORE_UP).append(", ");
			sql.append(IS_PRAISED).append(", ");
			sql.append(IS_JOINED).append(", ");
			sql.append(IS_VALIDATE).append(", ");
			sql.append(ORDER_SEQUENCE).append(", ");
			sql.append(PRAISE_COUNT).append(", ");
			sql.append(COMMENT_COUNT).append(", ");
			sql.append(BROWSE_COUNT).append(", ");
			sql.append(PUBLISH_TIME).append(", ");
			sql.append(PUBLISH_USER_ID).append(", ");
			sql.append(PUBLISH_USER_NAME).append(", ");
			sql.append(PUBLISH_USER_HEAD_URL).append(", ");
			sql.append(IS_ENABLED).append(", ");
			sql.append(IS_OVERDUE).append(", ");
			sql.append(JOINED_TIME).append(", ");
			sql.append(UN_JOINED_TIME).append(", ");
			sql.append(COLLECTION_TIME).append(", ");
			sql.append(CREATED_USER_NAME).append(", ");
			sql.append(CREATED_TIME).append(", ");
			sql.append(LAST_UPDATED_BY).append(", ");
			sql.append(LAST_UPDATED_TIME).append(" ");
			sql.append("FROM ").append(TABLE_EVENT).append(" ");
			sql.append("WHERE ").append(IS_ENABLED).append(" = 1 ");
			sql.append("AND ").append(EVENT_TYPE).append(" = ? ");
			sql.append("ORDER BY ").append(PUBLISH_TIME).append(" DESC ");
			sql.append("LIMIT ?, ?");
			cur = db.rawQuery(sql.toString(), new String[] {
					String.valueOf(eventType.value()), String.valueOf(position), String.valueOf(length) });
			if (cur == null) {
				return result;
			}
			while (cur.moveToNext()) {
				Event s = getInner(cur);
				result.add(s);
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}
		
		return result;
	}
	
	/**
	 * Page of enabled events for one city, or for all cities when cityId is 0, keyed by event id
	 * in newest-first order.
	 */
	public Map<String, Event> getEvents(int cityId, int position, int length) {
		Map<String, Event> result = new LinkedHashMap<String, Event>();
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ");
			sql.append(ID).append(", ");
			sql.append(EVENT_ID).append(", ");
			sql.append(ASSOCIATE_ID).append(", ");
			sql.append(EVENT_TYPE).append(", ");
			sql.append(DATA_TYPE).append(", ");
			sql.append(CITY_ID).append(", ");
			sql.append(CITY).append(", ");
			sql.append(ADVERTORIAL_TITLE).append(", ");
			sql.append(ADVERTORIAL_CONTENT).append(", ");
			sql.append(ADVERTORIAL_CONTENT_URL).append(", ");
			sql.append(TITLE).append(", ");
			sql.append(SUB_TITLE).append(", ");
			sql.append(CONTENT).append(", ");
			sql.append(CONTENT_URL).append(", ");
			sql.append(JOIN_DEADLINE_TIME).append(", ");
			sql.append(START_TIME).append(", ");
			sql.append(END_TIME).append(", ");
			sql.append(ADDRESS).append(", ");
			sql.append(JOURNEY).append(", ");
			sql.append(REMARKS).append(", ");
			sql.append(ORIGINAL_PRICE).append(", ");
			sql.append(CURRENT_PRICE).append(", ");
			sql.append(EVALUATION_SCORE).append(", ");
			sql.append(MAX_CAPACITY_COUNT).append(", ");
			sql.append(JOINED_COUNT).append(", ");
			sql.append(VALIDATE_COUNT).append(", ");
			sql.append(OPEN_URL).append(", ");
			sql.append(COVER_URL).append(", ");
			sql.append(IS_STORE_UP).append(", ");
			sql.append(IS_PRAISED).append(", ");
			sql.append(IS_JOINED).append(", ");
			sql.append(IS_VALIDATE).append(", ");
			sql.append(ORDER_SEQUENCE).append(", ");
			sql.append(PRAISE_COUNT).append(", ");
			sql.append(COMMENT_COUNT).append(", ");
			sql.append(BROWSE_COUNT).append(", ");
			sql.append(PUBLISH_TIME).append(", ");
			sql.append(PUBLISH_USER_ID).append(", ");
			sql.append(PUBLISH_USER_NAME).append(", ");
			sql.append(PUBLISH_USER_HEAD_URL).append(", ");
			sql.append(IS_ENABLED).append(", ");
			sql.append(IS_OVERDUE).append(", ");
			sql.append(JOINED_TIME).append(", ");
			sql.append(UN_JOINED_TIME).append(", ");
			sql.append(COLLECTION_TIME).append(", ");
			sql.append(CREATED_USER_NAME).append(", ");
			sql.append(CREATED_TIME).append(", ");
			sql.append(LAST_UPDATED_BY).append(", ");
			sql.append(LAST_UPDATED_TIME).append(" ");
			sql.append("FROM ").append(TABLE_EVENT).append(" ");
			sql.append("WHERE ").append(IS_ENABLED).append(" = 1 ");
			// The optional city clause decides how many placeholders the SQL has, and the branch
			// below must supply a matching argument array. With cityId 0 there are two (offset,
			// count); otherwise there are three (city, offset, count).
			sql.append(cityId == 0 ? "" : " AND " + CITY_ID + " = ? ");
			sql.append("ORDER BY ").append(PUBLISH_TIME).append(" DESC ");
			sql.append("LIMIT ?, ?");
			
			if (cityId == 0) {
				// Example: cityId 0, position 0 and length 20 bind two values and return the 20
				// newest rows from any city. cityId 5 binds 5 first, then 0 and 20.
				cur = db.rawQuery(sql.toString(), new String[] { String.valueOf(position), String.valueOf(length) });
			} else {
				cur = db.rawQuery(sql.toString(), new String[] { String.valueOf(cityId), String.valueOf(position), String.valueOf(length) });
			}
			
			if (cur == null) {
				return result;
			}

			while (cur.moveToNext()) {
				Event s = getInner(cur);
				result.put(s.getEventId(), s);
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}
		
		return result;
	}
	
	/**
	 * 获取发布时间在startTime（不含）与endTime（含）之间的活动
	 */
	public List<Event> getPullingEvents(int cityId, Long startTime, Long endTime, int count) {
		// Reads at most count of the newest events in the window. The offset is fixed at 0, so
		// callers page by moving the time bounds, not the offset. Example: startTime 1000 and
		// endTime 2000 accept publish times 1001 through 2000.
		List<Event> result = new ArrayList<Event>();
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ");
			sql.append(ID).append(", ");
			sql.append(EVENT_ID).append(", ");
			sql.append(ASSOCIATE_ID).append(", ");
			sql.append(EVENT_TYPE).append(", ");
			sql.append(DATA_TYPE).append(", ");
			sql.append(CITY_ID).append(", ");
			sql.append(CITY).append(", ");
			sql.append(ADVERTORIAL_TITLE).append(", ");
			sql.append(ADVERTORIAL_CONTENT).append(", ");
			sql.append(ADVERTORIAL_CONTENT_URL).append(", ");
			sql.append(TITLE).append(", ");
			sql.append(SUB_TITLE).append(", ");
			sql.append(CONTENT).append(", ");
			sql.append(CONTENT_URL).append(", ");
			sql.append(JOIN_DEADLINE_TIME).append(", ");
			sql.append(START_TIME).append(", ");
			sql.append(END_TIME).append(", ");
			sql.append(ADDRESS).append(", ");
			sql.append(JOURNEY).append(", ");
			sql.append(REMARKS).append(", ");
			sql.append(ORIGINAL_PRICE).append(", ");
			sql.append(CURRENT_PRICE).append(", ");
			sql.append(EVALUATION_SCORE).append(", ");
			sql.append(MAX_CAPACITY_COUNT).append(", ");
			sql.append(JOINED_COUNT).append(", ");
			sql.append(VALIDATE_COUNT).append(", ");
			sql.append(OPEN_URL).append(", ");
			sql.append(COVER_URL).append(", ");
			sql.append(IS_STORE_UP).append(", ");
			sql.append(IS_PRAISED).append(", ");
			sql.append(IS_JOINED).append(", ");
			sql.append(IS_VALIDATE).append(", ");
			sql.append(ORDER_SEQUENCE).append(", ");
			sql.append(PRAISE_COUNT).append(", ");
			sql.append(COMMENT_COUNT).append(", ");
			sql.append(BROWSE_COUNT).append(", ");
			sql.append(PUBLISH_TIME).append(", ");
			sql.append(PUBLISH_USER_ID).append(", ");
			sql.append(PUBLISH_USER_NAME).append(", ");
			sql.append(PUBLISH_USER_HEAD_URL).append(", ");
			sql.append(IS_ENABLED).append(", ");
			sql.append(IS_OVERDUE).append(", ");
			sql.append(JOINED_TIME).append(", ");
			sql.append(UN_JOINED_TIME).append(", ");
			sql.append(COLLECTION_TIME).append(", ");
			sql.append(CREATED_USER_NAME).append(", ");
			sql.append(CREATED_TIME).append(", ");
			sql.append(LAST_UPDATED_BY).append(", ");
			sql.append(LAST_UPDATED_TIME).append(" ");
			sql.append("FROM ").append(TABLE_EVENT).append(" ");
			sql.append("WHERE ").append(IS_ENABLED).append(" = 1 ");
			sql.append(cityId == 0 ? "" : " AND " + CITY_ID + " = ? ");
			// Uses a strict lower bound and an inclusive upper bound. getLoadMoreEvents uses the
			// opposite pair, so a window (t0, t1] here and a window [t2, t0) there share no row.
			sql.append("AND ").append(PUBLISH_TIME).append(" > ? ");
			sql.append("AND ").append(PUBLISH_TIME).append(" <= ? ");
			sql.append("ORDER BY ").append(PUBLISH_TIME).append(" DESC ");
			sql.append("LIMIT ?, ?");
			
			// startTime and endTime are turned into text with String.valueOf, so a null bound is
			// passed as the four-letter string null rather than as SQL NULL.
			if (cityId == 0) {
				cur = db.rawQuery(sql.toString(), new String[] {
					String.valueOf(startTime),
					String.valueOf(endTime),
					String.valueOf(0),
					String.valueOf(count)
				});
			} else {
				cur = db.rawQuery(sql.toString(), new String[] {
					String.valueOf(cityId),
					String.valueOf(startTime),
					String.valueOf(endTime),
					String.valueOf(0),
					String.valueOf(count)
				});
			}
			
			if (cur == null) {
				return result;
			}

			while (cur.moveToNext()) {
				// Rows keep the newest-first order of the query. A list is used, so rows that
				// share an id are all returned.
				result.add(getInner(cur));
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}
		
		return result;
	}
	
	/**
	 * 获取加载更多区，区间由startTime与endTime决定
	 */
	public List<Event> getLoadMoreEvents(int cityId, Long startTime, Long endTime, int count) {
		// The window includes startTime and excludes endTime, the reverse of getPullingEvents.
		// Example: startTime 1000 and endTime 2000 accept publish times 1000 through 1999, newest
		// first, at most count rows starting from offset 0.
		List<Event> result = new ArrayList<Event>();
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ");
			sql.append(ID).append(", ");
			sql.append(EVENT_ID).append(", ");
			sql.append(ASSOCIATE_ID).append(", ");
			sql.append(EVENT_TYPE).append(", ");
			sql.append(DATA_TYPE).append(", ");
			sql.append(CITY_ID).append(", ");
			sql.append(CITY).append(", ");
			sql.append(ADVERTORIAL_TITLE).append(", ");
			sql.append(ADVERTORIAL_CONTENT).append(", ");
			sql.append(ADVERTORIAL_CONTENT_URL).append(", ");
			sql.append(TITLE).append(", ");
			sql.append(SUB_TITLE).append(", ");
			sql.append(CONTENT).append(", ");
			sql.append(CONTENT_URL).append(", ");
			sql.append(JOIN_DEADLINE_TIME).append(", ");
			sql.append(START_TIME).append(", ");
			sql.append(END_TIME).append(", ");
			sql.append(ADDRESS).append(", ");
			sql.append(JOURNEY).append(", ");
			sql.append(REMARKS).append(", ");
			sql.append(ORIGINAL_PRICE).append(", ");
			sql.append(CURRENT_PRICE).append(", ");
			sql.append(EVALUATION_SCORE).append(", ");
			sql.append(MAX_CAPACITY_COUNT).append(", ");
			sql.append(JOINED_COUNT).append(", ");
			sql.append(VALIDATE_COUNT).append(", ");
			sql.append(OPEN_URL).append(", ");
			sql.append(COVER_URL).append(", ");
			sql.append(IS_STORE_UP).append(", ");
			sql.append(IS_PRAISED).append(", ");
			sql.append(IS_JOINED).append(", ");
			sql.append(IS_VALIDATE).append(", ");
			sql.append(ORDER_SEQUENCE).append(", ");
			sql.append(PRAISE_COUNT).append(", ");
			sql.append(COMMENT_COUNT).append(", ");
			sql.append(BROWSE_COUNT).append(", ");
			sql.append(PUBLISH_TIME).append(", ");
			sql.append(PUBLISH_USER_ID).append(", ");
			sql.append(PUBLISH_USER_NAME).append(", ");
			sql.append(PUBLISH_USER_HEAD_URL).append(", ");
			sql.append(IS_ENABLED).append(", ");
			sql.append(IS_OVERDUE).append(", ");
			sql.append(JOINED_TIME).append(", ");
			sql.append(UN_JOINED_TIME).append(", ");
			sql.append(COLLECTION_TIME).append(", ");
			sql.append(CREATED_USER_NAME).append(", ");
			sql.append(CREATED_TIME).append(", ");
			sql.append(LAST_UPDATED_BY).append(", ");
			sql.append(LAST_UPDATED_TIME).append(" ");
			sql.append("FROM ").append(TABLE_EVENT).append(" ");
			sql.append("WHERE ").append(IS_ENABLED).append(" = 1 ");
			sql.append(cityId == 0 ? "" : " AND " + CITY_ID + " = ? ");
			// Because the upper bound is strict, a next call whose endTime is the previous
			// window's startTime does not return the same row twice.
			sql.append("AND ").append(PUBLISH_TIME).append(" >= ? ");
			sql.append("AND ").append(PUBLISH_TIME).append(" < ? ");
			sql.append("ORDER BY ").append(PUBLISH_TIME).append(" DESC ");
			sql.append("LIMIT ?, ?");
			
			if (cityId == 0) {
				cur = db.rawQuery(sql.toString(), new String[] {
					String.valueOf(startTime),
					String.valueOf(endTime),
					String.valueOf(0),
					String.valueOf(count)
				});
			} else {
				cur = db.rawQuery(sql.toString(), new String[] {
					String.valueOf(cityId),
					String.valueOf(startTime),
					String.valueOf(endTime),
					String.valueOf(0),
					String.valueOf(count)
				});
			}
			
			if (cur == null) {
				return result;
			}

			while (cur.moveToNext()) {
				result.add(getInner(cur));
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}
		
		return result;
	}
	
	/**
	 * 获取最佳时期
	 */
	public List<Event> getEvents(SuccessfulPeriodType successfulPeriodType, int cityId, int position, int length) {
		// Resolves the period table first, so an unsupported or null type fails before any
		// database is opened. The inner join keeps only events whose id appears in that table,
		// giving one result per matching period row. The enabled filter, the optional city filter
		// and the newest-first page are then applied.
		String tableName = getOtherSuccessfulePeriodTableName(successfulPeriodType);
		List<Event> result = new ArrayList<Event>();
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ");
			sql.append("T1.");
			sql.append(ID).append(", ");
			sql.append("T1.");
			sql.append(EVENT_ID).append(", ");
			sql.append("T1.");
			sql.append(ASSOCIATE_ID).append(", ");
			sql.append("T1.");
			sql.append(EVENT_TYPE).append(", ");
			sql.append("T1.");
			sql.append(DATA_TYPE).append(", ");
			sql.append("T1.");
			sql.append(CITY_ID).append(", ");
			sql.append("T1.");
			sql.append(CITY).append(", ");
			sql.append("T1.");
			sql.append(ADVERTORIAL_TITLE).append(", ");
			sql.append("T1.");
			sql.append(ADVERTORIAL_CONTENT).append(", ");
			sql.append("T1.");
			sql.append(ADVERTORIAL_CONTENT_URL).append(", ");
			sql.append("T1.");
			sql.append(TITLE).append(", ");
			sql.append("T1.");
			sql.append(SUB_TITLE).append(", ");
			sql.append("T1.");
			sql.append(CONTENT).append(", ");
			sql.append("T1.");
			sql.append(CONTENT_URL).append(", ");
			sql.append("T1.");
			sql.append(JOIN_DEADLINE_TIME).append(", ");
			sql.append("T1.");
			sql.append(START_TIME).append(", ");
			sql.append("T1.");
			sql.append(END_TIME).append(", ");
			sql.append("T1.");
			sql.append(ADDRESS).append(", ");
			sql.append("T1.");
			sql.append(JOURNEY).append(", ");
			sql.append("T1.");
			sql.append(REMARKS).append(", ");
			sql.append("T1.");
			sql.append(ORIGINAL_PRICE).append(", ");
			sql.append("T1.");
			sql.append(CURRENT_PRICE).append(", ");
			sql.append("T1.");
			sql.append(EVALUATION_SCORE).append(", ");
			sql.append("T1.");
			sql.append(MAX_CAPACITY_COUNT).append(", ");
			sql.append("T1.");
			sql.append(JOINED_COUNT).append(", ");
			sql.append("T1.");
			sql.append(VALIDATE_COUNT).append(", ");
			sql.append("T1.");
			sql.append(OPEN_URL).append(", ");
			sql.append("T1.");
			sql.append(COVER_URL).append(", ");
			sql.append("T1.");
			sql.append(IS_STORE_UP).append(", ");
			sql.append("T1.");
			sql.append(IS_PRAISED).append(", ");
			sql.append("T1.");
			sql.append(IS_JOINED).append(", ");
			sql.append("T1.");
			sql.append(IS_VALIDATE).append(", ");
			sql.append("T1.");
			sql.append(ORDER_SEQUENCE).append(", ");
			sql.append("T1.");
			sql.append(PRAISE_COUNT).append(", ");
			sql.append("T1.");
			sql.append(COMMENT_COUNT).append(", ");
			sql.append("T1.");
			sql.append(BROWSE_COUNT).append(", ");
			sql.append("T1.");
			sql.append(PUBLISH_TIME).append(", ");
			sql.append("T1.");
			sql.append(PUBLISH_USER_ID).append(", ");
			sql.append("T1.");
			sql.append(PUBLISH_USER_NAME).append(", ");
			sql.append("T1.");
			sql.append(PUBLISH_USER_HEAD_URL).append(", ");
			sql.append("T1.");
			sql.append(IS_ENABLED).append(", ");
			sql.append("T1.");
			sql.append(IS_OVERDUE).append(", ");
			sql.append("T1.");
			sql.append(JOINED_TIME).append(", ");
			sql.append("T1.");
			sql.append(UN_JOINED_TIME).append(", ");
			sql.append("T1.");
			sql.append(COLLECTION_TIME).append(", ");
			sql.append("T1.");
			sql.append(CREATED_USER_NAME).append(", ");
			sql.append("T1.");
			sql.append(CREATED_TIME).append(", ");
			sql.append("T1.");
			sql.append(LAST_UPDATED_BY).append(", ");
			sql.append("T1.");
			sql.append(LAST_UPDATED_TIME).append(" ");
			
			sql.append("FROM ").append(TABLE_EVENT).append(" AS T1 ");
			// tableName is concatenated instead of bound, because SQLite does not accept a table
			// name as a ? parameter. It is always one of the fixed names from
			// getOtherSuccessfulePeriodTableName.
			sql.append(" INNER JOIN ").append(tableName).append(" AS T2");
			sql.append(" ON ").append("T1.").append(EVENT_ID);
			sql.append(" = T2.").append(EVENT_ID).append(" ");
			sql.append("WHERE ").append(IS_ENABLED).append(" = 1 ");
			sql.append(cityId == 0 ? "" : " AND " + CITY_ID + " = ? ");
			sql.append("ORDER BY ").append(PUBLISH_TIME).append(" DESC ");
			sql.append("LIMIT ?, ?");
			// As in the city overload above, the number of arguments must match whether or not the
			// city clause was added.
			if (cityId == 0) {
				cur = db.rawQuery(sql.toString(), new String[] { String.valueOf(position), String.valueOf(length) });
			} else {
				cur = db.rawQuery(sql.toString(), new String[] { String.valueOf(cityId), String.valueOf(position), String.valueOf(length) });
			}
			if (cur == null) {
				return result;
			}
			while (cur.moveToNext()) {
				result.add(getInner(cur));
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}
		
		return result;
	}
	
	/**
	 * 获取最佳时期
	 */
	public List<Event> getEvents(SuccessfulPeriodType successfulPeriodType, int position, int length) {
		// Same join as the overload above but with no city filter, so it always binds exactly
		// offset and count.
		String tableName = getOtherSuccessfulePeriodTableName(successfulPeriodType);
		List<Event> result = new ArrayList<Event>();
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ");
			sql.append("T1.");
			sql.append(ID).append(", ");
			sql.append("T1.");
			sql.append(EVENT_ID).append(", ");
			sql.append("T1.");
			sql.append(ASSOCIATE_ID).append(", ");
			sql.append("T1.");
			sql.append(EVENT_TYPE).append(", ");
			sql.append("T1.");
			sql.append(DATA_TYPE).append(", ");
			sql.append("T1.");
			sql.append(CITY_ID).append(", ");
			sql.append("T1.");
			sql.append(CITY).append(", ");
			sql.append("T1.");
			sql.append(ADVERTORIAL_TITLE).append(", ");
			sql.append("T1.");
			sql.append(ADVERTORIAL_CONTENT).append(", ");
			sql.append("T1.");
			sql.append(ADVERTORIAL_CONTENT_URL).append(", ");
			sql.append("T1.");
			sql.append(TITLE).append(", ");
			sql.append("T1.");
			sql.append(SUB_TITLE).append(", ");
			sql.append("T1.");
			sql.append(CONTENT).append(", ");
			sql.append("T1.");
			sql.append(CONTENT_URL).append(", ");
			sql.append("T1.");
			sql.append(JOIN_DEADLINE_TIME).append(", ");
			sql.append("T1.");
			sql.append(START_TIME).append(", ");
			sql.append("T1.");
			sql.append(END_TIME).append(", ");
			sql.append("T1.");
			sql.append(ADDRESS).append(", ");
			sql.append("T1.");
			sql.append(JOURNEY).append(", ");
			sql.append("T1.");
			sql.append(REMARKS).append(", ");
			sql.append("T1.");
			sql.append(ORIGINAL_PRICE).append(", ");
			sql.append("T1.");
			sql.append(CURRENT_PRICE).append(", ");
			sql.append("T1.");
			sql.append(EVALUATION_SCORE).append(", ");
			sql.append("T1.");
			sql.append(MAX_CAPACITY_COUNT).append(", ");
			sql.append("T1.");
			sql.append(JOINED_COUNT).append(", ");
			sql.append("T1.");
			sql.append(VALIDATE_COUNT).append(", ");
			sql.append("T1.");
			sql.append(OPEN_URL).append(", ");
			sql.append("T1.");
			sql.append(COVER_URL).append(", ");
			sql.append("T1.");
			sql.append(IS_STORE_UP).append(", ");
			sql.append("T1.");
			sql.append(IS_PRAISED).append(", ");
			sql.append("T1.");
			sql.append(IS_JOINED).append(", ");
			sql.append("T1.");
			sql.append(IS_VALIDATE).append(", ");
			sql.append("T1.");
			sql.append(ORDER_SEQUENCE).append(", ");
			sql.append("T1.");
			sql.append(PRAISE_COUNT).append(", ");
			sql.append("T1.");
			sql.append(COMMENT_COUNT).append(", ");
			sql.append("T1.");
			sql.append(BROWSE_COUNT).append(", ");
			sql.append("T1.");
			sql.append(PUBLISH_TIME).append(", ");
			sql.append("T1.");
			sql.append(PUBLISH_USER_ID).append(", ");
			sql.append("T1.");
			sql.append(PUBLISH_USER_NAME).append(", ");
			sql.append("T1.");
			sql.append(PUBLISH_USER_HEAD_URL).append(", ");
			sql.append("T1.");
			sql.append(IS_ENABLED).append(", ");
			sql.append("T1.");
			sql.append(IS_OVERDUE).append(", ");
			sql.append("T1.");
			sql.append(JOINED_TIME).append(", ");
			sql.append("T1.");
			sql.append(UN_JOINED_TIME).append(", ");
			sql.append("T1.");
			sql.append(COLLECTION_TIME).append(", ");
			sql.append("T1.");
			sql.append(CREATED_USER_NAME).append(", ");
			sql.append("T1.");
			sql.append(CREATED_TIME).append(", ");
			sql.append("T1.");
			sql.append(LAST_UPDATED_BY).append(", ");
			sql.append("T1.");
			sql.append(LAST_UPDATED_TIME).append(" ");
			
			sql.append("FROM ").append(TABLE_EVENT).append(" AS T1 ");
			// If the period table holds an event id more than once, that event appears that many
			// times in the list.
			sql.append(" INNER JOIN ").append(tableName).append(" AS T2");
			sql.append(" ON ").append("T1.").append(EVENT_ID);
			sql.append(" = T2.").append(EVENT_ID).append(" ");
			sql.append("WHERE ").append(IS_ENABLED).append(" = 1 ");
			sql.append("ORDER BY ").append(PUBLISH_TIME).append(" DESC ");
			sql.append("LIMIT ?, ?");
			
			cur = db.rawQuery(sql.toString(), new String[] { String.valueOf(position), String.valueOf(length) });
			
			if (cur == null) {
				return result;
			}
			while (cur.moveToNext()) {
				result.add(getInner(cur));
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}
		
		return result;
	}
	
	/**
	 * Removes rows with this Event_ID whether or not they are enabled, and returns the count.
	 * Unlike the multi-id overloads, it leaves the period tables untouched.
	 */
	public int delete(String eventId) {
		return delete(EVENT_ID + " = ?", new String[] {eventId});
	}
	
	/**
	 * Builds a quoted, comma-separated IN list instead of placeholders, so any number of ids fits
	 * one statement. Example: the ids a1 and o'k become 'a1','o''k' once the trailing comma is
	 * removed, which gives Event_ID IN ( 'a1','o''k' ).
	 */
	public int delete(Collection<String> eventIds) {
		if (eventIds == null || eventIds.isEmpty()) {
			return 0;
		}
		
		StringBuilder eventIdsBuilder = new StringBuilder();
		// String.valueOf turns a null id into the text null, which is then quoted like any other
		// id. Every id is followed by a comma, and the last one is trimmed below.
		for (String eventId : eventIds) {
			// 单引号转义，防止拼接SQL注入
			eventIdsBuilder.append("'").append(String.valueOf(eventId).replace("'", "''")).append("',");
		}
		if (eventIdsBuilder.length() > 0) {
			// Drops the comma after the last id. The length check always passes here, because the
			// empty case already returned.
			eventIdsBuilder.deleteCharAt(eventIdsBuilder.length() - 1);
		}
		// The period tables are cleared first, through separate EventIDDbHelper calls that run
		// outside the transaction of the delete below.
		deleteOtherSuccessfulePeriodRecord(eventIds);
		// Returns only the T_Event row count; rows removed from the period tables are not counted.
		return delete(
			EVENT_ID + " IN ( " + eventIdsBuilder.toString() + " ) ", null);
	}
	
	/**
	 * Array form of the collection delete, with the same quoting and the same clearing of the
	 * period tables before the main delete.
	 */
	public int delete(String[] eventIds) {
		if (eventIds == null || eventIds.length == 0) {
			return 0;
		}
		
		StringBuilder eventIdsBuilder = new StringBuilder();
		for (String eventId : eventIds) {
			// 单引号转义，防止拼接SQL注入
			eventIdsBuilder.append("'").append(String.valueOf(eventId).replace("'", "''")).append("',");
		}
		if (eventIdsBuilder.length() > 0) {
			eventIdsBuilder.deleteCharAt(eventIdsBuilder.length() - 1);
		}
		deleteOtherSuccessfulePeriodRecord(eventIds);
		return delete(
			EVENT_ID + " IN ( " + eventIdsBuilder.toString() + " ) ", null);
	}
	
	/**
	 * Common path for every delete here: runs SQLiteDatabase.delete on T_Event in its own
	 * transaction and returns the affected row count. The multi-id overloads pass null args
	 * because their ids are already written into the clause. A null whereClause deletes every row
	 * of the table.
	 */
	public int delete(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			int affectedRows = db.delete(TABLE_EVENT, whereClause, whereArgs);
			db.setTransactionSuccessful();
			return affectedRows;
		} finally {
			db.endTransaction();
			close();
		}
	}

	/**
	 * Writes every column, null values included, so a replace overwrites the whole row with this
	 * Event's state. ID is not put, so its value comes from the table. SQLiteDatabase.replace
	 * performs INSERT OR REPLACE, so whether an existing row is replaced depends on the table's
	 * unique constraints.
	 */
	private long replaceInner(SQLiteDatabase db, Event event) {
		ContentValues cv = new ContentValues();
		// Event_ID and Associate_ID pass through String.valueOf, so a null id is stored as the
		// text null rather than as SQL NULL.
		cv.put(EVENT_ID, String.valueOf(event.getEventId()));
		cv.put(ASSOCIATE_ID, String.valueOf(event.getAssociateId()));
		// getEventType() must not be null here, because its value() is read directly. getInner
		// turns the stored integer back with EventType.valueOf.
		cv.put(EVENT_TYPE, Integer.valueOf(event.getEventType().value()));
		cv.put(DATA_TYPE, event.getDataType());
		cv.put(CITY_ID, event.getCityId());
		cv.put(CITY, event.getCity());
		cv.put(ADVERTORIAL_TITLE, event.getAdvertorialTitle());
		cv.put(ADVERTORIAL_CONTENT, event.getAdvertorialContent());
		// The URL arrays are packed into one text column by EventBusiness.formatContentUrls and
		// unpacked by parseContentUrls in getInner, so the two must stay in step.
		cv.put(ADVERTORIAL_CONTENT_URL, EventBusiness.formatContentUrls(event.getAdvertorialContentUrls()));
		cv.put(TITLE, event.getTitle());
		cv.put(SUB_TITLE, event.getSubTitle());
		cv.put(CONTENT, event.getContent());
		cv.put(CONTENT_URL, EventBusiness.formatContentUrls(event.getContentUrls()));
		cv.put(JOIN_DEADLINE_TIME, event.getJoinDeadlineTime());
		cv.put(START_TIME, event.getStartTime());
		cv.put(END_TIME, event.getEndTime());
		cv.put(ADDRESS, event.getAddress());
		cv.put(JOURNEY, event.getJourney());
		cv.put(REMARKS, event.getRemarks());
		cv.put(ORIGINAL_PRICE, event.getOriginalPrice());
		cv.put(CURRENT_PRICE, event.getCurrentPrice());
		cv.put(EVALUATION_SCORE, event.getEvaluationScore());
		cv.put(MAX_CAPACITY_COUNT, event.getMaxCapacityCount());
		cv.put(JOINED_COUNT, event.getJoinedCount());
		cv.put(VALIDATE_COUNT, event.getValidateCount());
		cv.put(OPEN_URL, event.getOpenUrl());
		cv.put(COVER_URL, event.getCoverUrl());
		// The flags go in as Boolean objects. ContentValues binds them as 1 or 0, which getInner
		// compares against the text 1.
		cv.put(IS_STORE_UP, event.isStoredUp());
		cv.put(IS_PRAISED, event.isPraised());
		cv.put(IS_JOINED, event.isJoined());
		cv.put(IS_VALIDATE, event.isValidate());
		cv.put(ORDER_SEQUENCE, event.getOrderSequence());
		cv.put(PRAISE_COUNT, event.getPraiseCount());
		cv.put(COMMENT_COUNT, event.getCommentCount());
		cv.put(BROWSE_COUNT, event.getBrowseCount());
		// A null publish time is stored as SQL NULL. NULL sorts after all times in the
		// newest-first lists and never satisfies the pull or load-more range tests.
		cv.put(PUBLISH_TIME, event.getPublishTime());
		cv.put(PUBLISH_USER_ID, event.getPublishUserId());
		cv.put(PUBLISH_USER_NAME, event.getPublishUserName());
		cv.put(PUBLISH_USER_HEAD_URL, event.getPublishUserHeadUrl());
		// Is_Enabled is also taken from the Event, so replacing with a disabled Event keeps the
		// row stored but hides it from every read in this class.
		cv.put(IS_ENABLED, event.isEnabled());
		cv.put(IS_OVERDUE, event.isOverDue());
		cv.put(JOINED_TIME, event.getJoinedTime());
		cv.put(UN_JOINED_TIME, event.getUnJoinedTime());
		cv.put(COLLECTION_TIME, event.getCollectionTime());
		cv.put(CREATED_USER_NAME, event.getCreatedUserName());
		cv.put(CREATED_TIME, event.getCreatedTime());
		cv.put(LAST_UPDATED_BY, event.getLastUpdatedBy());
		cv.put(LAST_UPDATED_TIME, event.getLastUpdatedTime());
		
		// Returns the new row id, or -1 if SQLiteDatabase.replace caught an error.
		return db.replace(TABLE_EVENT, null, cv);
	}
	
	/**
	 * Builds a partial update: each field is put only when the Event holds a non-null value. A
	 * null therefore means "leave the column as it is" and cannot clear a column. Example: an
	 * Event with only eventId and title set updates just Title on the matching row.
	 */
	private int updateInner(SQLiteDatabase db, Event event) {
		ContentValues cv = new ContentValues();
		String associateId = event.getAssociateId();
		if (associateId != null) {
			cv.put(ASSOCIATE_ID, associateId);
		}
		EventType eventType = event.getEventType();
		// EventType.Unknow is treated like null, so an unknown type never overwrites the stored
		// one. replaceInner has no such check.
		if (eventType != null && eventType != EventType.Unknow) {
			cv.put(EVENT_TYPE, Integer.valueOf(eventType.value()));
		}
		Integer dataType = event.getDataType();
		if (dataType != null) {
			cv.put(DATA_TYPE, dataType);
		}
		Integer cityId = event.getCityId();
		if (cityId != null) {
			cv.put(CITY_ID, cityId);
		}
		String city = event.getCity();
		if (city != null) {
			cv.put(CITY, city);
		}
		String advertorialTitle = event.getAdvertorialTitle();
		if (advertorialTitle != null) {
			cv.put(ADVERTORIAL_TITLE, advertorialTitle);
		}
		String advertorialContent = event.getAdvertorialContent();
		if (advertorialContent != null) {
			cv.put(ADVERTORIAL_CONTENT, advertorialContent);
		}
		String[] advertorialContentUrls = event.getAdvertorialContentUrls();
		if (advertorialContentUrls != null) {
			cv.put(ADVERTORIAL_CONTENT_URL, EventBusiness.formatContentUrls(advertorialContentUrls));
		}
		String title = event.getTitle();
		if (title != null) {
			cv.put(TITLE, title);
		}
		String subTitle = event.getSubTitle();
		if (subTitle != null) {
			cv.put(SUB_TITLE, subTitle);
		}
		String content = event.getContent();
		if (content != null) {
			cv.put(CONTENT, content);
		}
		String[] contentUrls = event.getContentUrls();
		if (contentUrls != null) {
			cv.put(CONTENT_URL, EventBusiness.formatContentUrls(contentUrls));
		}
		Long joinDeadlineTime = event.getJoinDeadlineTime();
		if (joinDeadlineTime != null) {
			cv.put(JOIN_DEADLINE_TIME, joinDeadlineTime);
		}
		Long startTime = event.getStartTime();
		if (startTime != null) {
			cv.put(START_TIME, startTime);
		}
		Long endTime = event.getEndTime();
		if (endTime != null) {
			cv.put(END_TIME, endTime);
		}
		String address = event.getAddress();
		if (address != null) {
			cv.put(ADDRESS, address);
		}
		String journey = event.getJourney();
		if (journey != null) {
			cv.put(JOURNEY, journey);
		}
		String remarks = event.getRemarks();
		if (remarks != null) {
			cv.put(REMARKS, remarks);
		}
		Double originalPrice = event.getOriginalPrice();
		if (originalPrice != null) {
			cv.put(ORIGINAL_PRICE, originalPrice);
		}
		Double currentPrice = event.getCurrentPrice();
		if (currentPrice != null) {
			cv.put(CURRENT_PRICE, currentPrice);
		}
		String evaluationScore = event.getEvaluationScore();
		if (evaluationScore != null) {
			cv.put(EVALUATION_SCORE, evaluationScore);
		}
		Long maxCapacityCount = event.getMaxCapacityCount();
		if (maxCapacityCount != null) {
			cv.put(MAX_CAPACITY_COUNT, maxCapacityCount);
		}
		Long joinedCount = event.getJoinedCount();
		if (joinedCount != null) {
			cv.put(JOINED_COUNT, joinedCount);
		}
		Long validateCount = event.getValidateCount();
		if (validateCount != null) {
			cv.put(VALIDATE_COUNT, validateCount);
		}
		String openUrl = event.getOpenUrl();
		if (openUrl != null) {
			cv.put(OPEN_URL, openUrl);
		}
		String coverUrl = event.getCoverUrl();
		if (coverUrl != null) {
			cv.put(COVER_URL, coverUrl);
		}
		Boolean isStoredUp = event.isStoredUp();
		if (isStoredUp != null) {
			cv.put(IS_STORE_UP, isStoredUp);
		}
		Boolean isPraised = event.isPraised();
		if (isPraised != null) {
			cv.put(IS_PRAISED, isPraised);
		}
		Boolean isJoined = event.isJoined();
		if (isJoined != null) {
			cv.put(IS_JOINED, isJoined);
		}
		Boolean isValidate = event.isValidate();
		if (isValidate != null) {
			cv.put(IS_VALIDATE, isValidate);
		}
		String orderSequence = event.getOrderSequence();
		if (orderSequence != null) {
			cv.put(ORDER_SEQUENCE, orderSequence);
		}
		Long praiseCount = event.getPraiseCount();
		if (praiseCount != null) {
			cv.put(PRAISE_COUNT, praiseCount);
		}
		Long commentCount = event.getCommentCount();
		if (commentCount != null) {
			cv.put(COMMENT_COUNT, commentCount);
		}
		Long browseCount = event.getBrowseCount();
		if (browseCount != null) {
			cv.put(BROWSE_COUNT, browseCount);
		}
		Long publishTime = event.getPublishTime();
		if (publishTime != null) {
			cv.put(PUBLISH_TIME, publishTime);
		}
		String publishUserId = event.getPublishUserId();
		if (publishUserId != null) {
			cv.put(PUBLISH_USER_ID, publishUserId);
		}
		String publishUserName = event.getPublishUserName();
		if (publishUserName != null) {
			cv.put(PUBLISH_USER_NAME, publishUserName);
		}
		String publishUserHeadUrl = event.getPublishUserHeadUrl();
		if (publishUserHeadUrl != null) {
			cv.put(PUBLISH_USER_HEAD_URL, publishUserHeadUrl);
		}
		Boolean isEnabled = event.isEnabled();
		if (isEnabled != null) {
			cv.put(IS_ENABLED, isEnabled);
		}
		Boolean isOverDue = event.isOverDue();
		if (isOverDue != null) {
			cv.put(IS_OVERDUE, isOverDue);
		}
		Long joinedTime = event.getJoinedTime();
		if (joinedTime != null) {
			cv.put(JOINED_TIME, joinedTime);
		}
		Long unJoinedTime = event.getUnJoinedTime();
		if (unJoinedTime != null) {
			cv.put(UN_JOINED_TIME, unJoinedTime);
		}
		Long collectionTime = event.getCollectionTime();
		if (collectionTime != null) {
			cv.put(COLLECTION_TIME, collectionTime);
		}
		String createdUserName = event.getCreatedUserName();
		if (createdUserName != null) {
			cv.put(CREATED_USER_NAME, createdUserName);
		}
		Long createdTime = event.getCreatedTime();
		if (createdTime != null) {
			cv.put(CREATED_TIME, createdTime);
		}
		String lastUpdatedBy = event.getLastUpdatedBy();
		if (lastUpdatedBy != null) {
			cv.put(LAST_UPDATED_BY, lastUpdatedBy);
		}
		Long lastUpdatedTime = event.getLastUpdatedTime();
		if (lastUpdatedTime != null) {
			cv.put(LAST_UPDATED_TIME, lastUpdatedTime);
		}
		
		// If every field was null, the ContentValues is empty; SQLiteDatabase.update rejects empty
		// values with an IllegalArgumentException, which rolls back the caller's transaction.
		// Event_ID itself is never in the SET list, so an update cannot change a row's id.
		return db.update(TABLE_EVENT, cv, "Event_ID = ? ", new String[] { event.getEventId() });
	}
	
	/**
	 * Maps the current cursor row to a new Event, finding each column by name with getColumnIndex.
	 * Because lookup is by name, the order of columns in the SELECT list does not matter, but
	 * every column read here must be present in it.
	 */
	private Event getInner(Cursor cur) {
		Event result = new Event();
		result.setEventId(cur.getString(cur.getColumnIndex(EVENT_ID)));
		result.setAssociateId(cur.getString(cur.getColumnIndex(ASSOCIATE_ID)));
		// EventType.valueOf takes the stored integer, which is the value written from
		// eventType.value() in replaceInner or updateInner.
		result.setEventType(EventType.valueOf(cur.getInt(cur.getColumnIndex(EVENT_TYPE))));
		result.setDataType(cur.getInt(cur.getColumnIndex(DATA_TYPE)));
		result.setCityId(cur.getInt(cur.getColumnIndex(CITY_ID)));
		result.setCity(cur.getString(cur.getColumnIndex(CITY)));
		result.setAdvertorialTitle(cur.getString(cur.getColumnIndex(ADVERTORIAL_TITLE)));
		result.setAdvertorialContent(cur.getString(cur.getColumnIndex(ADVERTORIAL_CONTENT)));
		// Rebuilds the array from the stored text through parseContentUrls, the counterpart of
		// formatContentUrls used when writing.
		result.setAdvertorialContentUrls(EventBusiness.parseContentUrls(cur.getString(cur
				.getColumnIndex(ADVERTORIAL_CONTENT_URL))));
		result.setTitle(cur.getString(cur.getColumnIndex(TITLE)));
		result.setSubTitle(cur.getString(cur.getColumnIndex(SUB_TITLE)));
		result.setContent(cur.getString(cur.getColumnIndex(CONTENT)));
		result.setContentUrls(EventBusiness.parseContentUrls(cur.getString(cur
				.getColumnIndex(CONTENT_URL))));
		result.setJoinDeadlineTime(cur.getLong(cur.getColumnIndex(JOIN_DEADLINE_TIME)));
		result.setStartTime(cur.getLong(cur.getColumnIndex(START_TIME)));
		result.setEndTime(cur.getLong(cur.getColumnIndex(END_TIME)));
		result.setAddress(cur.getString(cur.getColumnIndex(ADDRESS)));
		result.setJourney(cur.getString(cur.getColumnIndex(JOURNEY)));
		result.setRemarks(cur.getString(cur.getColumnIndex(REMARKS)));
		result.setOriginalPrice(cur.getDouble(cur.getColumnIndex(ORIGINAL_PRICE)));
		result.setCurrentPrice(cur.getDouble(cur.getColumnIndex(CURRENT_PRICE)));
		result.setEvaluationScore(cur.getString(cur.getColumnIndex(EVALUATION_SCORE)));
		result.setMaxCapacityCount(cur.getLong(cur.getColumnIndex(MAX_CAPACITY_COUNT)));
		result.setJoinedCount(cur.getLong(cur.getColumnIndex(JOINED_COUNT)));
		result.setValidateCount(cur.getLong(cur.getColumnIndex(VALIDATE_COUNT)));
		result.setOpenUrl(cur.getString(cur.getColumnIndex(OPEN_URL)));
		result.setCoverUrl(cur.getString(cur.getColumnIndex(COVER_URL)));
		// A flag is true only when the column text equals 1. Both 0 and NULL give false, because
		// equalsIgnoreCase returns false for null.
		result.setStoreUp("1".equalsIgnoreCase(cur.getString(cur.getColumnIndex(IS_STORE_UP))));
		result.setPraised("1".equalsIgnoreCase(cur.getString(cur.getColumnIndex(IS_PRAISED))));
		result.setJoined("1".equalsIgnoreCase(cur.getString(cur.getColumnIndex(IS_JOINED))));
		result.setValidate("1".equalsIgnoreCase(cur.getString(cur.getColumnIndex(IS_VALIDATE))));
		result.setOrderSequence(cur.getString(cur.getColumnIndex(ORDER_SEQUENCE)));
		result.setPraiseCount(cur.getLong(cur.getColumnIndex(PRAISE_COUNT)));
		result.setCommentCount(cur.getLong(cur.getColumnIndex(COMMENT_COUNT)));
		result.setBrowseCount(cur.getLong(cur.getColumnIndex(BROWSE_COUNT)));
		result.setPublishTime(cur.getLong(cur.getColumnIndex(PUBLISH_TIME)));
		result.setPublishUserId(cur.getString(cur.getColumnIndex(PUBLISH_USER_ID)));
		result.setPublishUserName(cur.getString(cur.getColumnIndex(PUBLISH_USER_NAME)));
		result.setPublishUserHeadUrl(cur.getString(cur.getColumnIndex(PUBLISH_USER_HEAD_URL)));
		result.setEnabled("1".equalsIgnoreCase(cur.getString(cur.getColumnIndex(IS_ENABLED))));
		result.setOverDue("1".equalsIgnoreCase(cur.getString(cur.getColumnIndex(IS_OVERDUE))));
		result.setJoinedTime(cur.getLong(cur.getColumnIndex(JOINED_TIME)));
		result.setUnJoinedTime(cur.getLong(cur.getColumnIndex(UN_JOINED_TIME)));
		result.setCollectionTime(cur.getLong(cur.getColumnIndex(COLLECTION_TIME)));
		result.setCreatedUserName(cur.getString(cur.getColumnIndex(CREATED_USER_NAME)));
		result.setCreatedTime(cur.getLong(cur.getColumnIndex(CREATED_TIME)));
		result.setLastUpdatedBy(cur.getString(cur.getColumnIndex(LAST_UPDATED_BY)));
		result.setLastUpdatedTime(cur.getLong(cur.getColumnIndex(LAST_UPDATED_TIME)));
		
		return result;
	}
	
	/**
	 * Maps each of the seven period types listed to its join table. Any other constant reaches
	 * default and throws IllegalArgumentException, and a null argument throws NullPointerException
	 * when the switch reads it. A new period type must be added both here and in
	 * deleteOtherSuccessfulePeriodRecord.
	 */
	private String getOtherSuccessfulePeriodTableName(SuccessfulPeriodType successfulPeriodType) {
		String tableName = "";
		switch (successfulPeriodType) {
		case EventReview: {
			tableName = "T_Event_Review";
			break;
		}
		case EventHomePage: {
			tableName = "T_Event_Home_Page";
			break;
		}
		case EventCollection: {
			tableName = "T_Event_Collection";
			break;
		}
		case EventJoined: {
			tableName = "T_Event_Joined";
			break;
		}
		case EventUnJoined: {
			tableName = "T_Event_Un_Joined";
			break;
		}
		case EventMerchantPublish: {
			tableName = "T_Event_Merchant_Publish";
			break;
		}
		case EventMerchantPublishReview: {
			tableName = "T_Event_Merchant_Publish_Review";
			break;
		}
		default:
			throw new IllegalArgumentException("successfulPeriodType is wrong, successfulPeriodType: " + successfulPeriodType);
		}
		return tableName;
	}
	
	/**
	 * Builds a fresh EventIDDbHelper for each of the seven period types that the table-name switch
	 * covers and passes it the same ids, one call after another. The calls are separate, so an
	 * exception in one stops the ones after it.
	 */
	private void deleteOtherSuccessfulePeriodRecord(Collection<String> eventIds) {
		//评论期的活动队列清除
		new EventIDDbHelper(getContext(), SuccessfulPeriodType.EventReview).delete(eventIds);
		//首页期的活动队列清除
		new EventIDDbHelper(getContext(), SuccessfulPeriodType.EventHomePage).delete(eventIds);
		//收藏期的活动队列清除
		new EventIDDbHelper(getContext(), SuccessfulPeriodType.EventCollection).delete(eventIds);
		//已参与期的活动队列清除
		new EventIDDbHelper(getContext(), SuccessfulPeriodType.EventJoined).delete(eventIds);
		//未参与期的活动队列清除
		new EventIDDbHelper(getContext(), SuccessfulPeriodType.EventUnJoined).delete(eventIds);
		//机构发布期的活动队列清除
		new EventIDDbHelper(getContext(), SuccessfulPeriodType.EventMerchantPublish).delete(eventIds);
		//机构评论期的活动队列清除
		new EventIDDbHelper(getContext(), SuccessfulPeriodType.EventMerchantPublishReview).delete(eventIds);
	}
	
	/**
	 * Array twin of the collection version. The seven calls must stay in step with it and with
	 * getOtherSuccessfulePeriodTableName.
	 */
	private void deleteOtherSuccessfulePeriodRecord(String[] eventIds) {
		//评论期的活动队列清除
		new EventIDDbHelper(getContext(), SuccessfulPeriodType.EventReview).delete(eventIds);
		//首页期的活动队列清除
		new EventIDDbHelper(getContext(), SuccessfulPeriodType.EventHomePage).delete(eventIds);
		//收藏期的活动队列清除
		new EventIDDbHelper(getContext(), SuccessfulPeriodType.EventCollection).delete(eventIds);
		//已参与期的活动队列清除
		new EventIDDbHelper(getContext(), SuccessfulPeriodType.EventJoined).delete(eventIds);
		//未参与期的活动队列清除
		new EventIDDbHelper(getContext(), SuccessfulPeriodType.EventUnJoined).delete(eventIds);
		//机构发布期的活动队列清除
		new EventIDDbHelper(getContext(), SuccessfulPeriodType.EventMerchantPublish).delete(eventIds);
		//机构评论期的活动队列清除
		new EventIDDbHelper(getContext(), SuccessfulPeriodType.EventMerchantPublishReview).delete(eventIds);
	}
}
