/*
 * Stores and reads file transfer records in the T_File_Transfer SQLite table, converting each row
 * to and from a FileTransferParams object. Every public method gets the database through
 * getDbHelper() and runs its statement, with writes inside a transaction. It then calls close() in
 * a finally block, so no call leaves state open for the next. Writes go through insertInner and
 * updateInner, which turn a FileTransferParams into ContentValues; reads select the same column
 * list and hand each cursor row to getInner. The getRecords variants that fetch the newest rows
 * sort by ID descending, limit the count, then reverse the list so callers get ascending ID order.
 */
package com.smart.bra.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvolor.common.enums.FileType;
import com.smart.bra.business.db.core.BaseDbHelper;
import com.smart.bra.business.entity.FileTransferParams;
import com.smart.bra.business.enums.FileServerType;
import com.smart.bra.business.enums.FileTransferStatus;
import com.smart.bra.business.enums.FileTransferType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileTransferDbHelper extends BaseDbHelper {

	/**
	 * Table name shared by every query, insert, update and delete in this class.
	 */
	public static final String TABLE_FILE_TRANSFER = "T_File_Transfer";

	/**
	 * Row key: get(long), update(long, ...), delete(long) and updateInner all select on this
	 * column, and insertInner copies the generated value back into the record.
	 */
	public static final String ID = "ID";

	public static final String FILE_TYPE = "File_Type";

	public static final String FILE_KEY = "File_Key";

	public static final String FILE_MD5 = "File_MD5";

	public static final String FILE_PARENT_PATH = "File_Parent_Path";

	public static final String FILE_NAME = "File_Name";

	public static final String FILE_EXTENSION = "File_Extension";

	public static final String FILE_SIZE = "File_Size";

	public static final String TRANSFER_STATUS = "Transfer_Status";

	public static final String TRANSFER_TYPE = "Transfer_Type";

	/**
	 * Stored as 1 or 0; getInner reads any non-zero value as true, and the filtered getRecords
	 * variants bind "1" or "0" against it.
	 */
	public static final String IS_DOWNLOAD = "Is_Download";

	public static final String FILE_TOTAL_PROGRESS = "File_Total_Progress";

	/**
	 * Compared numerically with FileTransferStatus.Completed.value() in getRecords(boolean,
	 * boolean, int), so the status order matters there.
	 */
	public static final String FILE_COMPLETED_PROGRESS = "File_Completed_Progress";

	public static final String FILE_SERVER_TYPE = "File_Server_Type";

	public static final String FILE_SERVER_SAVE_URL = "File_Server_Save_Url";

	public FileTransferDbHelper(Context context) {
		super(context);
	}

	/**
	 * Returns the new row ID. insertInner throws when SQLite reports failure, so the exception
	 * leaves before setTransactionSuccessful and endTransaction rolls the insert back.
	 */
	public long insert(final FileTransferParams data) {
		long effectedRowId = 0;

		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			effectedRowId = insertInner(db, data);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}

		return effectedRowId;
	}

	/**
	 * Inserts all records in one transaction, so either every row is kept or, if one insertInner
	 * call throws, none are. A null or empty list returns 0 without opening the database.
	 */
	public long insert(List<FileTransferParams> datas) {
		long effectedRows = 0;

		if (datas == null || datas.isEmpty()) {
			return effectedRows;
		}

		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();

		try {
			for (FileTransferParams data : datas) {
				long effectedRowId = insertInner(db, data);
				// Counts a record only when it got a positive row ID; e.g. three successful
				// inserts return 3.
				effectedRows += effectedRowId <= 0 ? 0 : 1;
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}

		return effectedRows;
	}

	/**
	 * Writes only the non-null fields of data to the row whose ID equals data.getId(), and returns
	 * the number of rows changed (0 if no such ID).
	 */
	public int update(final FileTransferParams data) {
		int effectedRowId = 0;

		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			effectedRowId = updateInner(db, data);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}

		return effectedRowId;
	}

	/**
	 * Applies caller-built ContentValues to the single row with this ID; the column names in cv
	 * must be the constants above.
	 */
	public int update(final long id, ContentValues cv) {
		int effectedRows = 0;

		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try {

			effectedRows = db.update(TABLE_FILE_TRANSFER, //
					cv, ID + "=?", new String[] { String.valueOf(id) });

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}

		return effectedRows;
	}

	/**
	 * Unlike the ID form, this updates every row whose File_Key equals fileKey and returns how
	 * many changed.
	 */
	public int update(final String fileKey, ContentValues cv) {
		int effectedRows = 0;

		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try {

			effectedRows = db.update(TABLE_FILE_TRANSFER, //
					cv, FILE_KEY + "=?", new String[] { fileKey });

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}

		return effectedRows;
	}

	/**
	 * Reports whether at least one row has this file key.
	 */
	public boolean contains(String fileKey) {
		boolean isContains = false;
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ");
			sql.append(" COUNT").append(" ( ").append(FILE_KEY).append(" ) ");
			sql.append(" FROM ");
			sql.append(TABLE_FILE_TRANSFER);
			sql.append(" WHERE ");
			sql.append(FILE_KEY);
			sql.append(" = ? ");
			cur = db.rawQuery(sql.toString(), new String[] { fileKey });

			// A COUNT query yields exactly one row, so the check reduces to reading that count; a
			// count of 2 still gives true.
			if (cur != null && cur.getCount() == 1 && cur.moveToFirst()) {
				isContains = cur.getInt(0) > 0;
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}
		return isContains;
	}

	/**
	 * Returns the record with this ID, or null when none exists.
	 */
	public FileTransferParams get(long id) {
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		FileTransferParams record = null;
		Cursor cur = null;
		try {
			final String[] queryColumns = new String[] { //
					ID, //
					FILE_TYPE, //
					FILE_KEY, //
					FILE_MD5, //
					FILE_PARENT_PATH, //
					FILE_NAME, //
					FILE_EXTENSION, //
					FILE_SIZE, //
					TRANSFER_STATUS, //
					TRANSFER_TYPE, //
					IS_DOWNLOAD, //
					FILE_TOTAL_PROGRESS, //
					FILE_COMPLETED_PROGRESS, //
					FILE_SERVER_TYPE, //
					FILE_SERVER_SAVE_URL, //
			};
			cur = db.query(TABLE_FILE_TRANSFER, queryColumns, ID + " = ?",
					new String[] { String.valueOf(id) }, null, null, null,
					null);

			// Requiring exactly one row means anything other than a single match returns null.
			if (cur != null && cur.getCount() == 1 && cur.moveToFirst()) {
				record = getInner(cur);
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}
		return record;
	}

	/**
	 * Looks up by file key; if the key matches no row or more than one, the getCount() == 1 check
	 * leaves the result null.
	 */
	public FileTransferParams get(String fileKey) {
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		FileTransferParams record = null;
		Cursor cur = null;
		try {
			final String[] queryColumns = new String[] { //
					ID, //
					FILE_TYPE, //
					FILE_KEY, //
					FILE_MD5, //
					FILE_PARENT_PATH, //
					FILE_NAME, //
					FILE_EXTENSION, //
					FILE_SIZE, //
					TRANSFER_STATUS, //
					TRANSFER_TYPE, //
					IS_DOWNLOAD, //
					FILE_TOTAL_PROGRESS, //
					FILE_COMPLETED_PROGRESS, //
					FILE_SERVER_TYPE, //
					FILE_SERVER_SAVE_URL, //
			};
			cur = db.query(TABLE_FILE_TRANSFER, queryColumns,
					FILE_KEY + " = ?", new String[] { fileKey }, null, null,
					null, null);

			if (cur != null && cur.getCount() == 1 && cur.moveToFirst()) {
				record = getInner(cur);
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}
		return record;
	}

	/**
	 * Pages through all records in ascending ID order. The limit string "startRow, rowAmount" is
	 * SQLite's offset, count form: startRow 20 with rowAmount 10 returns the 21st to 30th rows.
	 */
	public List<FileTransferParams> getRecords(long startRow, int rowAmount) {
		List<FileTransferParams> records = new ArrayList<FileTransferParams>();
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;
		try {
			final String[] queryColumns = new String[] { //
					ID, //
					FILE_TYPE, //
					FILE_KEY, //
					FILE_MD5, //
					FILE_PARENT_PATH, //
					FILE_NAME, //
					FILE_EXTENSION, //
					FILE_SIZE, //
					TRANSFER_STATUS, //
					TRANSFER_TYPE, //
					IS_DOWNLOAD, //
					FILE_TOTAL_PROGRESS, //
					FILE_COMPLETED_PROGRESS, //
					FILE_SERVER_TYPE, //
					FILE_SERVER_SAVE_URL, //
			};
			cur = db.query(TABLE_FILE_TRANSFER, queryColumns, null, null,
					null, null, ID + " ASC", String.valueOf(startRow) + ", "
							+ String.valueOf(rowAmount));
			if (cur != null) {
				while (cur.moveToNext()) {
					FileTransferParams record = getInner(cur);
					records.add(record);
				}
			}

		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}
		return records;
	}

	/**
	 * Returns the newest rowAmount records, oldest first.
	 */
	public List<FileTransferParams> getRecords(int rowAmount) {
		List<FileTransferParams> records = new ArrayList<FileTransferParams>();

		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;
		try {

			final String[] queryColumns = new String[] { //
					ID, //
					FILE_TYPE, //
					FILE_KEY, //
					FILE_MD5, //
					FILE_PARENT_PATH, //
					FILE_NAME, //
					FILE_EXTENSION, //
					FILE_SIZE, //
					TRANSFER_STATUS, //
					TRANSFER_TYPE, //
					IS_DOWNLOAD, //
					FILE_TOTAL_PROGRESS, //
					FILE_COMPLETED_PROGRESS, //
					FILE_SERVER_TYPE, //
					FILE_SERVER_SAVE_URL, //
			};
			// Descending order with offset 0 picks the newest rows: with IDs 1 to 8 and rowAmount
			// 3 the cursor yields 8, 7, 6.
			cur = db.query(TABLE_FILE_TRANSFER, queryColumns, null, null,
					null, null, ID + " DESC", "0 , " + String.valueOf(rowAmount));

			if (cur != null) {
				while (cur.moveToNext()) {
					FileTransferParams record = getInner(cur);
					records.add(record);
				}
			}

			if (!records.isEmpty()) {
				// Reversal turns that 8, 7, 6 into 6, 7, 8, so the list is in ascending ID order.
				Collections.reverse(records);
			}

		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}

		return records;
	}

	/**
	 * Selects the newest rowAmount records of one direction. With includeSuccess true, the status
	 * filter keeps only rows equal to Completed. With it false, it keeps rows whose status value
	 * is below Completed's.
	 */
	public List<FileTransferParams> getRecords(boolean isDownType,
			boolean includeSuccess, int rowAmount) {
		List<FileTransferParams> records = new ArrayList<FileTransferParams>();

		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;
		try {

			final String[] queryColumns = new String[] { //
					ID, //
					FILE_TYPE, //
					FILE_KEY, //
					FILE_MD5, //
					FILE_PARENT_PATH, //
					FILE_NAME, //
					FILE_EXTENSION, //
					FILE_SIZE, //
					TRANSFER_STATUS, //
					TRANSFER_TYPE, //
					IS_DOWNLOAD, //
					FILE_TOTAL_PROGRESS, //
					FILE_COMPLETED_PROGRESS, //
					FILE_SERVER_TYPE, //
					FILE_SERVER_SAVE_URL, //
			};

			StringBuilder selection = new StringBuilder();
			// The status value is appended as a literal, so only the direction is bound as an
			// argument.
			selection = selection
					.append(IS_DOWNLOAD)
					.append(" = ?")
					.append(" AND ")
					.append(TRANSFER_STATUS)
					.append(includeSuccess ? " = " : " < ")
					.append(FileTransferStatus.Completed.value());

			cur = db.query(TABLE_FILE_TRANSFER, queryColumns,
					selection.toString(),
					new String[] { isDownType ? "1" : "0" }, null, null, ID
							+ " DESC", "0 , " + String.valueOf(rowAmount));

			if (cur != null) {
				while (cur.moveToNext()) {
					FileTransferParams record = getInner(cur);
					records.add(record);
				}
			}

			if (!records.isEmpty()) {
				Collections.reverse(records);
			}

		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}

		return records;

	}

	/**
	 * Selects the newest rowAmount records of one direction whose status is any of statusArr; a
	 * null or empty statusArr drops the status filter and returns every status.
	 */
	public List<FileTransferParams> getRecords(boolean isDownType,
			int rowAmount, FileTransferStatus... statusArr) {
		List<FileTransferParams> records = new ArrayList<FileTransferParams>();

		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cur = null;
		try {
			StringBuilder statusColumn = new StringBuilder();
			// Builds an IN list from the status values: two statuses with values a and b give " IN
			// (a,b)".
			if (statusArr != null && statusArr.length > 0) {

				statusColumn.append(" IN (");
				for (FileTransferStatus status : statusArr) {
					statusColumn.append(status.value()).append(",");
				}
				// Each value was followed by a comma, so the last one is removed before closing
				// the parenthesis.
				statusColumn
						.delete(statusColumn.length() - 1, statusColumn.length())
						.append(")");
			}

			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append("SELECT ");
			sqlBuilder.append(ID).append(", ");
			sqlBuilder.append(FILE_TYPE).append(", ");
			sqlBuilder.append(FILE_KEY).append(", ");
			sqlBuilder.append(FILE_MD5).append(", ");
			sqlBuilder.append(FILE_PARENT_PATH).append(", ");
			sqlBuilder.append(FILE_NAME).append(", ");
			sqlBuilder.append(FILE_EXTENSION).append(", ");
			sqlBuilder.append(FILE_SIZE).append(", ");
			sqlBuilder.append(TRANSFER_STATUS).append(", ");
			sqlBuilder.append(TRANSFER_TYPE).append(", ");
			sqlBuilder.append(IS_DOWNLOAD).append(", ");
			sqlBuilder.append(FILE_TOTAL_PROGRESS).append(", ");
			sqlBuilder.append(FILE_COMPLETED_PROGRESS).append(", ");
			sqlBuilder.append(FILE_SERVER_TYPE).append(", ");
			sqlBuilder.append(FILE_SERVER_SAVE_URL);
			sqlBuilder.append(" FROM ");
			sqlBuilder.append(TABLE_FILE_TRANSFER).append(" WHERE ");
			sqlBuilder.append(IS_DOWNLOAD).append(" = ? ");
			// The IN list is added only when it was built, keeping the WHERE clause valid with no
			// statuses.
			sqlBuilder.append(statusColumn.length() == 0 ? "" : (" AND "
					+ TRANSFER_STATUS + statusColumn.toString()));
			sqlBuilder.append(" ORDER BY ").append(ID).append(" DESC");
			sqlBuilder.append(" LIMIT ?, ?");

			// Binds the direction, then offset "0" and the row count to the two LIMIT
			// placeholders.
			cur = db.rawQuery(sqlBuilder.toString(), new String[] {
					isDownType ? "1" : "0", "0", String.valueOf(rowAmount) });

			if (cur != null) {
				while (cur.moveToNext()) {
					FileTransferParams record = getInner(cur);
					records.add(record);
				}
			}

			// 逆序，按ID升序返回
			if (!records.isEmpty()) {
				Collections.reverse(records);
			}

		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}

		return records;

	}

	/**
	 * @param id
	 * @return 删除的行数
	 */
	public int delete(long id) {
		return delete(ID + "=?", new String[] { String.valueOf(id) });
	}

	/**
	 * @param fileKey
	 * @return 删除的行数
	 */
	public int delete(String fileKey) {
		return delete(FILE_KEY + "=?", new String[] { fileKey });
	}

	/**
	 * @param whereClause
	 * @param whereArgs
	 * @return 删除的行数
	 */
	public int delete(String whereClause, String[] whereArgs) {
		int effectedRow = 0;

		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try {

			effectedRow = db.delete(TABLE_FILE_TRANSFER, whereClause,
					whereArgs);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}

		return effectedRow;
	}

	/**
	 * Builds a record from the cursor's current row, finding each column by name, so the cursor
	 * must contain every column listed in the queries above. Integer columns for file type,
	 * status, transfer type and server type are turned back into their enums with valueOf.
	 */
	private FileTransferParams getInner(Cursor cur) {
		FileTransferParams record;

		record = new FileTransferParams();
		record.setId(cur.getLong(cur.getColumnIndex(ID)));
		record.setFileType(FileType.valueOf(cur.getInt(cur
				.getColumnIndex(FILE_TYPE))));
		record.setFileKey(cur.getString(cur.getColumnIndex(FILE_KEY)));
		record.setFileMD5(cur.getString(cur.getColumnIndex(FILE_MD5)));
		record.setFileParentPath(cur.getString(cur
				.getColumnIndex(FILE_PARENT_PATH)));
		record.setFileName(cur.getString(cur.getColumnIndex(FILE_NAME)));
		record.setFileExtension(cur.getString(cur
				.getColumnIndex(FILE_EXTENSION)));
		record.setFileSize(cur.getLong(cur.getColumnIndex(FILE_SIZE)));
		record.setTransferStatus(FileTransferStatus.valueOf(cur.getInt(cur
				.getColumnIndex(TRANSFER_STATUS))));
		record.setTransferType(FileTransferType.valueOf(cur.getInt(cur
				.getColumnIndex(TRANSFER_TYPE))));
		record.setDownload(cur.getInt(cur.getColumnIndex(IS_DOWNLOAD)) == 0 ? false
				: true);
		record.setFileTotalProgress(cur.getLong(cur
				.getColumnIndex(FILE_TOTAL_PROGRESS)));
		record.setFileCompletedProgress(cur.getLong(cur
				.getColumnIndex(FILE_COMPLETED_PROGRESS)));
		record.setFileServerType(FileServerType.valueOf(cur.getInt(cur
				.getColumnIndex(FILE_SERVER_TYPE))));
		record.setFileServerSaveUrl(cur.getString(cur
				.getColumnIndex(FILE_SERVER_SAVE_URL)));
		return record;
	}

	/**
	 * Builds a partial update: a field is written only when its getter returns non-null, so null
	 * means leave the column unchanged. At least one field must be set, since
	 * SQLiteDatabase.update rejects empty ContentValues.
	 */
	private int updateInner(SQLiteDatabase db, FileTransferParams data) {

		ContentValues value = new ContentValues();

		final FileType fileType = data.getFileType();
		if (fileType != null) {
			value.put(FILE_TYPE, fileType.value());
		}

		final String fileKey = data.getFileKey();
		if (fileKey != null) {
			value.put(FILE_KEY, fileKey);
		}

		final String md5 = data.getFileMD5();
		if (md5 != null) {
			value.put(FILE_MD5, md5);
		}

		final String filePath = data.getFileParentPath();
		if (filePath != null) {
			value.put(FILE_PARENT_PATH, filePath);
		}

		final String fileName = data.getFileName();
		if (fileName != null) {
			value.put(FILE_NAME, fileName);
		}

		final String extension = data.getFileExtension();
		if (extension != null) {
			value.put(FILE_EXTENSION, extension);
		}

		final Long fileSize = data.getFileSize();
		if (fileSize != null) {
			value.put(FILE_SIZE, fileSize);
		}

		final FileTransferStatus transferStatus = data.getTransferStatus();
		if (transferStatus != null) {
			value.put(TRANSFER_STATUS, transferStatus.value());
		}

		final FileTransferType transferType = data.getTransferType();
		if (transferType != null) {
			value.put(TRANSFER_TYPE, transferType.value());
		}

		final Boolean isDown = data.isDownload();
		if (isDown != null) {
			value.put(IS_DOWNLOAD, isDown ? 1 : 0);
		}

		final Long fileTotalProgress = data.getFileTotalProgress();
		if (fileTotalProgress != null) {
			value.put(FILE_TOTAL_PROGRESS, fileTotalProgress);
		}

		final Long fileCompleteProgress = data.getFileCompletedProgress();
		if (fileCompleteProgress != null) {
			value.put(FILE_COMPLETED_PROGRESS, fileCompleteProgress);
		}

		final FileServerType fileServerType = data.getFileServerType();
		if (fileServerType != null) {
			value.put(FILE_SERVER_TYPE, fileServerType.value());
		}

		final String fileServerSaveUrl = data.getFileServerSaveUrl();
		if (fileServerSaveUrl != null) {
			value.put(FILE_SERVER_SAVE_URL, fileServerSaveUrl);
		}

		// The target row comes from data.getId(), which insertInner sets after an insert.
		return db.update(TABLE_FILE_TRANSFER, value, ID + " = ?",
				new String[] { String.valueOf(data.getId()) });
	}

	/**
	 * Writes every field, so the enum getters and isDownload() must be non-null or the dereference
	 * or unboxing throws. Other nulls are stored as SQL NULL.
	 */
	private long insertInner(SQLiteDatabase db, final FileTransferParams data) {
		long rowId = 0;

		ContentValues values = new ContentValues();
		values.put(FILE_TYPE, data.getFileType().value());
		values.put(FILE_KEY, data.getFileKey());
		values.put(FILE_MD5, data.getFileMD5());
		values.put(FILE_PARENT_PATH, data.getFileParentPath());
		values.put(FILE_NAME, data.getFileName());
		values.put(FILE_EXTENSION, data.getFileExtension());
		values.put(FILE_SIZE, data.getFileSize());
		values.put(TRANSFER_STATUS, data.getTransferStatus().value());
		values.put(TRANSFER_TYPE, data.getTransferType().value());
		values.put(IS_DOWNLOAD, data.isDownload() ? 1 : 0);
		values.put(FILE_TOTAL_PROGRESS, data.getFileTotalProgress());
		values.put(FILE_COMPLETED_PROGRESS, data.getFileCompletedProgress());
		values.put(FILE_SERVER_TYPE, data.getFileServerType().value());
		values.put(FILE_SERVER_SAVE_URL, data.getFileServerSaveUrl());
		rowId = db.insert(TABLE_FILE_TRANSFER, null, values);
		// SQLiteDatabase.insert returns -1 on failure; throwing here lets the caller's transaction
		// roll back instead of committing.
		if (rowId == -1) {
			throw new RuntimeException(FileTransferDbHelper.class
					.getSimpleName() + " insert data error");
		}
		// Stores the generated ID on the caller's object, so a later update(data) or delete(id)
		// targets this row.
		data.setId(rowId);
		return rowId;
	}

}
