/*
 * Stores and reads system messages in one SQLite table through the database returned by the base
 * class's getDbHelper(). Every write funnels through replaceInner inside a transaction, and every
 * read maps cursor rows back to SystemMsg objects through getInner, so the column constants and
 * the enum value()/valueOf pairs must stay in step between those two methods. Each public method
 * opens the database, does its work and calls this.close() in a finally block, so no connection or
 * cursor is kept between calls and callers need no setup or teardown order.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvolor.common.enums.DeviceType;
import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.SystemMsg;
import com.smart.bra.business.enums.SystemMsgSourceType;
import com.smart.bra.business.enums.SystemMsgType;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息持久化功能
 */
public class SystemMsgDbHelper extends BaseDbHelper {

    /** 消息表名称 */
    public static final String TABLE_SYSTEM_RECORD = "T_System_Record";

    /** 消息ID列名称 */
    public static final String MESSAGE_ID = "Message_ID";

    /** 消息类型列名称 */
    public static final String MESSAGE_TYPE = "Message_Type";

    /** 消息标题列名称 */
    public static final String MESSAGE_TITLE = "Message_Title";

    /** 消息时间列名称 */
    public static final String MESSAGE_TIME = "Message_Time";

    /** 消息内容列名称 */
    public static final String MESSAGE_CONTENT = "Message_Content";

    /** 目标名称列名称 */
    public static final String TARGET_NAME = "Target_Name";

    /** 消息扩展列名称 */
    public static final String MESSAGE_EXTRA = "Message_Extra";

    /** 消息动作列名称 */
    public static final String MESSAGE_ACTION = "Message_Action";

    /** 数据源类型列名称 */
    public static final String SOURCE_TYPE = "Source_Type";

    /** 发送对象ID列名称 */
    public static final String SENDER_ID = "Sender_ID";

    /** 发送对象设备类型列名称 */
    public static final String SENDER_DEVICE_TYPE = "Sender_Device_Type";

    /** 目标对象ID列名称 */
    public static final String TARGET_ID = "Target_ID";

    /** 消息是否已操作标识列名称 */
    public static final String OPERATION_FLAG = "Operation_Flag";

    /** 操作结果列名称 */
    public static final String OPERATION_RESULT = "Operation_Result";

    /** 发送对象名称列名称 */
    public static final String SENDER_NAME = "Sender_Name";

    public SystemMsgDbHelper(Context context) {
        super(context);
    }

    /**
     * 更新消息。
     * @param sysMsg
     * @return
     */
    public long replace(SystemMsg sysMsg) {
        // Wraps a single replaceInner call in a transaction and returns its row id, or -1 when
        // SQLiteDatabase.replace reports failure; the finally block ends the transaction and
        // closes the helper even if mapping the message throws.
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            long ret = replaceInner(db, sysMsg);
            db.setTransactionSuccessful();
            return ret;
        } finally {
            db.endTransaction();
            // Closing runs only after endTransaction, so the commit or rollback finishes before
            // the helper is closed.
            this.close();
        }
    }

    /**
     * 更新消息列表。
     * @param sysMsgList
     * @return 返回成功更新的记录数。
     */
    public int replace(List<SystemMsg> sysMsgList) {
        // A null or empty list returns 0 without opening the database.
        if (null == sysMsgList || sysMsgList.isEmpty()) {
            return 0;
        }
        int count = 0;
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        // One transaction covers the whole list, so an exception thrown for any message rolls back
        // every row written before it.
        db.beginTransaction();
        try {
            for (SystemMsg sysMsg : sysMsgList) {
                long ret = replaceInner(db, sysMsg);
                // SQLiteDatabase.replace returns -1 instead of throwing on a failed row, so
                // failures are only left out of the count while the other rows still commit; for
                // example, three messages with one returning -1 give 2.
                if (ret > 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            this.close();
        }
        return count;
    }

    /** 
     * 更新消息状态和消息操作结果。<br>
     * @param messageId
     * @param operationResult
     * @return 返回更新影响的记录数。
     */
    public int update(String messageId, String operationResult) {
        // Marks one operable message as handled and stores its result; the change is committed in
        // its own transaction.
        int count = 0;
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            // ContentValues stores the boolean as the integer 1, which getInner reads back as
            // operated and which removes the row from the lookups below that filter on a flag of
            // 0.
            cv.put(OPERATION_FLAG, true);
            cv.put(OPERATION_RESULT, operationResult);
            // Only rows whose type equals SystemMsgType.Operable match, so an ID belonging to a
            // message of another type updates nothing and returns 0.
            count =
                    db.update(TABLE_SYSTEM_RECORD, cv, MESSAGE_TYPE + " = ? AND " + MESSAGE_ID
                            + " = ?", new String[] {String.valueOf(SystemMsgType.Operable.value()),
                            messageId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            this.close();
        }
        return count;
    }

    /**
     * 根据消息ID判断消息是否存在。
     * @param messageId
     * @return true：存在，false：不存在。
     */
    public boolean contains(String messageId) {
        // Answers whether any row has the ID by counting matches rather than loading the row.
        boolean contained = false;
        SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
        Cursor cur = null;
        try {
            String sql =
                    "SELECT COUNT ( " + MESSAGE_ID + " ) FROM " + TABLE_SYSTEM_RECORD + " WHERE "
                            + MESSAGE_ID + " = ? ";
            cur = db.rawQuery(sql, new String[] {messageId});
            // A COUNT query always yields exactly one row, so the row check only guards against a
            // missing or empty cursor; the result is true when that count is above zero.
            if (null != cur && cur.getCount() == 1 && cur.moveToFirst()) {
                contained = cur.getInt(0) > 0;
            }
        } finally {
            if (null != cur) {
                cur.close();
            }
            this.close();
        }
        return contained;
    }

    /**
     * 根据消息ID查询消息。
     * @param messageId
     * @return
     */
    public SystemMsg get(String messageId) {
        // Returns null unless exactly one row carries the ID, so zero matches and several matches
        // give the same result.
        SystemMsg sysMsg = null;
        SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
        Cursor cur = null;
        try {
            // getInner looks columns up by name, so every column it reads has to be in this
            // projection or its index lookup would fail.
            String[] columns =
                    new String[] {MESSAGE_ID, MESSAGE_TYPE, MESSAGE_TITLE, MESSAGE_TIME,
                            MESSAGE_CONTENT, MESSAGE_EXTRA, TARGET_NAME, MESSAGE_ACTION,
                            SOURCE_TYPE, SENDER_ID, TARGET_ID, OPERATION_FLAG, OPERATION_RESULT,
                            SENDER_NAME, SENDER_DEVICE_TYPE};
            cur =
                    db.query(TABLE_SYSTEM_RECORD, columns, MESSAGE_ID + " = ? ",
                            new String[] {messageId}, null, null, null);
            if (null != cur && cur.getCount() == 1 && cur.moveToFirst()) {
                sysMsg = getInner(cur);
            }
        } finally {
            if (null != cur) {
                cur.close();
            }
            this.close();
        }
        return sysMsg;
    }

    /**
     * 查询指定类型、标题和发送对象的未操作的消息（如申请加好友、入群申请等。）
     * @param messageType 指定类型
     * @param sourceType 数据源类型
     * @param messageTitle 消息标题
     * @param sendUserId 发送对象
     * @return 返回符合条件的消息，若没有返回null.
     */
    public SystemMsg get(int messageType, int sourceType, String messageTitle, String sendUserId) {
        // Finds the newest unhandled message with the given type, source, title and sender.
        SystemMsg sysMsg = null;
        SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
        Cursor cur = null;
        try {
            String[] columns =
                    new String[] {MESSAGE_ID, MESSAGE_TYPE, MESSAGE_TITLE, MESSAGE_TIME,
                            MESSAGE_CONTENT, MESSAGE_EXTRA, TARGET_NAME, MESSAGE_ACTION,
                            SOURCE_TYPE, SENDER_ID, TARGET_ID, OPERATION_FLAG, OPERATION_RESULT,
                            SENDER_NAME, SENDER_DEVICE_TYPE};
            // The filter on a flag of 0 skips messages already handled by update or stored as
            // operated, and the descending time order puts the newest match first.
            cur =
                    db.query(TABLE_SYSTEM_RECORD, columns, MESSAGE_TYPE + " = ? AND " + SOURCE_TYPE
                            + " = ? AND " + MESSAGE_TITLE + " = ? AND " + SENDER_ID + " = ? AND "
                            + OPERATION_FLAG + " = 0 ", new String[] {
                            String.valueOf(messageType), String.valueOf(sourceType), messageTitle,
                            sendUserId}, null, null, MESSAGE_TIME + " DESC");
            // Any number of matches is accepted here, unlike get(String); only the first and
            // newest row is mapped.
            if (null != cur && cur.getCount() >= 1 && cur.moveToFirst()) {
                sysMsg = getInner(cur);
            }
        } finally {
            if (null != cur) {
                cur.close();
            }
            this.close();
        }
        return sysMsg;
    }

    /**
     * 查询指定类型和指定邀请人和被邀请群组的消息（如批量邀请加好友、邀请入群等。）
     * @param messageType 指定类型
     * @param sourceType 数据源类型
     * @param friendGroupId 发送对象
     * @param beInvitedFriendGroupId 目标对象
     * @param msgAction 消息动作
     * @return 返回符合条件的消息，若没有返回null.
     */
    public SystemMsg getInvitedMsg(int messageType, byte sourceType, String friendGroupId,
            String beInvitedFriendGroupId, String msgAction) {
        // Same newest-unhandled lookup, matching the sender column against friendGroupId, the
        // target column against beInvitedFriendGroupId, and also the action.
        SystemMsg sysMsg = null;
        SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
        Cursor cur = null;
        try {
            String[] columns =
                    new String[] {MESSAGE_ID, MESSAGE_TYPE, MESSAGE_TITLE, MESSAGE_TIME,
                            MESSAGE_CONTENT, MESSAGE_EXTRA, TARGET_NAME, MESSAGE_ACTION,
                            SOURCE_TYPE, SENDER_ID, TARGET_ID, OPERATION_FLAG, OPERATION_RESULT,
                            SENDER_NAME, SENDER_DEVICE_TYPE};
            cur =
                    db.query(TABLE_SYSTEM_RECORD, columns, MESSAGE_TYPE + " = ? AND " + SOURCE_TYPE
                            + " = ? AND " + SENDER_ID + " = ? AND " + TARGET_ID + " = ? AND "
                            + MESSAGE_ACTION + " = ? AND " + OPERATION_FLAG + " = 0 ",
                            new String[] {String.valueOf(messageType), String.valueOf(sourceType),
                                    friendGroupId, beInvitedFriendGroupId, msgAction}, null, null,
                            MESSAGE_TIME + " DESC");
            if (null != cur && cur.getCount() >= 1 && cur.moveToFirst()) {
                sysMsg = getInner(cur);
            }
        } finally {
            if (null != cur) {
                cur.close();
            }
            this.close();
        }
        return sysMsg;
    }

    /**
     * 查询指定类型且指定目标对象和发送对象的消息（如审核群成员、踢除群成员等。）
     * @param messageType 指定类型
     * @param sourceType 数据源类型
     * @param processId 目标对象
     * @param sendUserId 发送对象
     * @param msgAction 消息动作
     * @return 返回查询到的消息，若没有返回null.
     */
    public SystemMsg getGroupInviteMsg(int messageType, int sourceType, String processId,
            String sendUserId, String msgAction) {
        // Same shape as getInvitedMsg, but the target column is matched against processId and the
        // sender column against sendUserId, with an int source type.
        SystemMsg sysMsg = null;
        SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
        Cursor cur = null;
        try {
            String[] columns =
                    new String[] {MESSAGE_ID, MESSAGE_TYPE, MESSAGE_TITLE, MESSAGE_TIME,
                            MESSAGE_CONTENT, MESSAGE_EXTRA, TARGET_NAME, MESSAGE_ACTION,
                            SOURCE_TYPE, SENDER_ID, TARGET_ID, OPERATION_FLAG, OPERATION_RESULT,
                            SENDER_NAME, SENDER_DEVICE_TYPE};
            cur =
                    db.query(TABLE_SYSTEM_RECORD, columns, MESSAGE_TYPE + " = ? AND " + SOURCE_TYPE
                            + " = ? AND " + TARGET_ID + " = ? AND " + SENDER_ID + " = ? AND "
                            + MESSAGE_ACTION + " = ? AND " + OPERATION_FLAG + " = 0",
                            new String[] {String.valueOf(messageType), String.valueOf(sourceType),
                                    processId, sendUserId, msgAction}, null, null, MESSAGE_TIME
                                    + " DESC");
            if (null != cur && cur.getCount() >= 1 && cur.moveToFirst()) {
                sysMsg = getInner(cur);
            }
        } finally {
            if (null != cur) {
                cur.close();
            }
            this.close();
        }
        return sysMsg;
    }

    /**
     * 查询最近的系统消息数据，按时间升序排列。<br>
     * @param count 查询的消息条数。
     */
    public List<SystemMsg> getSystemRecord(int count) {
        // Returns at most count of the newest messages, oldest first, by counting all rows and
        // then skipping the older ones with an OFFSET.
        List<SystemMsg> sysmsgList = new ArrayList<SystemMsg>();
        SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
        Cursor cur = null;
        try {
            // The first query only supplies the total needed to compute the offset.
            String sql = "SELECT COUNT ( " + MESSAGE_ID + " ) FROM " + TABLE_SYSTEM_RECORD;
            cur = db.rawQuery(sql, null);
            int total = 0;
            if (null != cur) {
                if (cur.getCount() == 1 && cur.moveToFirst()) {
                    total = cur.getInt(0);
                }
                cur.close();
                // Clearing the reference after closing keeps the finally block from closing this
                // first cursor a second time if the next query throws.
                cur = null;
            }
            sql =
                    "SELECT " + MESSAGE_ID + "," + MESSAGE_TYPE + "," + MESSAGE_TITLE + ","
                            + MESSAGE_TIME + "," + MESSAGE_CONTENT + "," + MESSAGE_EXTRA + ","
                            + TARGET_NAME + "," + MESSAGE_ACTION + "," + SOURCE_TYPE + ","
                            + SENDER_ID + "," + TARGET_ID + "," + OPERATION_FLAG + ","
                            + OPERATION_RESULT + "," + SENDER_NAME + "," + SENDER_DEVICE_TYPE
                            + " FROM " + TABLE_SYSTEM_RECORD + " ORDER BY " + MESSAGE_TIME + " ASC";
            // For example, 50 rows and count 20 give LIMIT 20 OFFSET 30, which returns rows 31 to
            // 50 in ascending time so the newest comes last; when the total does not exceed count,
            // no limit is added and every row is returned.
            if (total > count) {
                sql = sql + " LIMIT " + count + " OFFSET " + (total - count);
            }
            cur = db.rawQuery(sql, null);
            if (null != cur) {
                // A fresh cursor starts before the first row, so moveToNext visits each row once,
                // and each row becomes its own SystemMsg.
                while (cur.moveToNext()) {
                    SystemMsg sysMsg = getInner(cur);
                    sysmsgList.add(sysMsg);
                }
            }
        } finally {
            if (null != cur) {
                cur.close();
            }
            this.close();
        }
        return sysmsgList;
    }

    /**
     * 按消息id删除
     * @param messageId
     * @return
     */
    public int delete(String messageId) {
        // The literal column name here has the same value as MESSAGE_ID, so renaming that constant
        // would not change this clause.
        return delete("Message_ID=?", new String[] {messageId});
    }

    /**
     * 按条件删除
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int delete(String whereClause, String[] whereArgs) {
        // Deletes whatever rows the caller's clause selects, in its own transaction, and returns
        // how many were removed; SQLiteDatabase.delete with a null clause removes every row.
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            int count = db.delete(TABLE_SYSTEM_RECORD, whereClause, whereArgs);
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
            this.close();
        }
    }

    /**
     * 更新消息。<br>
     * @param db
     * @param sysMsg
     * @return -1:更新失败;其他:成功
     */
    private long replaceInner(SQLiteDatabase db, SystemMsg sysMsg) {
        // Builds a full row from the message, storing each enum through its value() so that
        // getInner can rebuild it with the matching valueOf; the message type, source type and
        // sender device type must be non-null or the value() call throws.
        ContentValues cv = new ContentValues();
        cv.put(MESSAGE_ID, sysMsg.getMessageId());
        cv.put(MESSAGE_TYPE, sysMsg.getMessageType().value());
        cv.put(MESSAGE_TITLE, sysMsg.getMessageTitle());
        cv.put(MESSAGE_TIME, sysMsg.getMessageTime());
        cv.put(MESSAGE_EXTRA, sysMsg.getMessageExtra());
        cv.put(MESSAGE_CONTENT, sysMsg.getMessageContent());
        cv.put(MESSAGE_ACTION, sysMsg.getMessageAction());
        cv.put(SOURCE_TYPE, sysMsg.getSourceType().value());
        cv.put(SENDER_ID, sysMsg.getSenderId());
        cv.put(TARGET_ID, sysMsg.getTargetId());
        cv.put(TARGET_NAME, sysMsg.getTargetName());
        // The operated state is stored as 1 or 0, the form the query filters and getInner expect.
        cv.put(OPERATION_FLAG, sysMsg.isOperated() ? 1 : 0);
        cv.put(OPERATION_RESULT, sysMsg.getOperationResult());
        cv.put(SENDER_NAME, sysMsg.getSenderName());
        cv.put(SENDER_DEVICE_TYPE, sysMsg.getSenderDeviceType().value());
        // SQLiteDatabase.replace inserts the row, and when it conflicts with a unique or key
        // constraint of the table it removes the old row first; it returns the new row id or -1 on
        // failure.
        return db.replace(TABLE_SYSTEM_RECORD, null, cv);
    }

    /**
     * 获取系统通知内容
     * @param cur
     */
    private SystemMsg getInner(Cursor cur) {
        // Reads only the cursor's current row without moving it, so callers must position the
        // cursor first, as the moveToFirst and moveToNext calls above do.
        SystemMsg sysMsg = new SystemMsg();
        sysMsg.setMessageId(cur.getString(cur.getColumnIndex(MESSAGE_ID)));
        sysMsg.setMessageType(SystemMsgType.valueOf(cur.getInt(cur.getColumnIndex(MESSAGE_TYPE))));
        sysMsg.setMessageTitle(cur.getString(cur.getColumnIndex(MESSAGE_TITLE)));
        sysMsg.setMessageTime(cur.getLong(cur.getColumnIndex(MESSAGE_TIME)));
        sysMsg.setMessageExtra(cur.getString(cur.getColumnIndex(MESSAGE_EXTRA)));
        sysMsg.setMessageContent(cur.getString(cur.getColumnIndex(MESSAGE_CONTENT)));
        sysMsg.setTargetName(cur.getString(cur.getColumnIndex(TARGET_NAME)));
        sysMsg.setMessageAction(cur.getString(cur.getColumnIndex(MESSAGE_ACTION)));
        // The stored source type is cast to byte because the enum lookup takes a byte, mirroring
        // the value() written by replaceInner.
        sysMsg.setSourceType(SystemMsgSourceType.valueOf((byte) cur.getInt(cur
                .getColumnIndex(SOURCE_TYPE))));
        sysMsg.setSenderId(cur.getString(cur.getColumnIndex(SENDER_ID)));
        sysMsg.setTargetId(cur.getString(cur.getColumnIndex(TARGET_ID)));
        // Any non-zero flag counts as operated, so both the 1 from replaceInner and the value
        // written by update read as true.
        sysMsg.setOperated(cur.getInt(cur.getColumnIndex(OPERATION_FLAG)) == 0 ? false : true);
        sysMsg.setOperationResult(cur.getString(cur.getColumnIndex(OPERATION_RESULT)));
        sysMsg.setSenderName(cur.getString(cur.getColumnIndex(SENDER_NAME)));
        sysMsg.setSenderDeviceType(DeviceType.valueOf((byte) cur.getInt(cur
                .getColumnIndex(SENDER_DEVICE_TYPE))));
        return sysMsg;
    }
}
