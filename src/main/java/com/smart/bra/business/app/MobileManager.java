/*
 * Gives process-wide, lock-coordinated access to the locally stored user table. Lookups take the
 * shared read lock, while replacements, updates and deletes take the exclusive write lock. Each
 * call opens a fresh UserDbHelper against the application and turns the helper's affected-row
 * count into a boolean. Because every instance method goes through the lock pair of the single
 * instance, reads may overlap each other but never a write.
 */
package com.smart.bra.business.app;

import android.content.ContentValues;
import android.content.Context;

import com.smart.bra.business.db.UserDbHelper;
import com.smart.bra.business.entity.User;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MobileManager {

	private static volatile MobileManager mInstance = null;
	private BaseMainApplication mApp;
	private Lock mRLock;
	private Lock mWLock;

	private MobileManager(Context context) {
		mApp = (BaseMainApplication) context.getApplicationContext();
		// Fair mode hands the lock to the longest-waiting thread, so a steady stream of readers
		// cannot hold off a waiting writer indefinitely.
		ReadWriteLock rwLock = new ReentrantReadWriteLock(true);
		mRLock = rwLock.readLock();
		mWLock = rwLock.writeLock();
	}

	/**
	 * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
	 * built instance, and only the context of the first caller is ever used.
	 */
	public static MobileManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (MobileManager.class) {
				if (mInstance == null) {
					mInstance = new MobileManager(context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	public boolean containsUser(String userId) {
		boolean result = false;
		mRLock.lock();
		try {
			UserDbHelper helper = new UserDbHelper(mApp);
			result = helper.contains(userId);
		} finally {
			mRLock.unlock();
		}
		return result;
	}

	/**
	 * Returns true only when the helper reports more than zero affected rows; the same rule
	 * applies to every write method here.
	 */
	public boolean replaceUser(User user) {
		boolean result = false;
		mWLock.lock();
		try {
			UserDbHelper helper = new UserDbHelper(mApp);
			result = helper.replace(user) > 0 ? true : false;
		} finally {
			mWLock.unlock();
		}
		return result;
	}

	public boolean replaceUsers(Collection<User> userList) {
		boolean result = false;
		// A null or empty collection returns false without taking the lock or opening the
		// database.
		if (userList != null && !userList.isEmpty()) {
			mWLock.lock();
			try {
				UserDbHelper helper = new UserDbHelper(mApp);
				result = helper.replace(userList) > 0 ? true : false;
			} finally {
				mWLock.unlock();
			}
		}
		return result;
	}

	public boolean removeUser(String userId) {
		boolean result = false;
		mWLock.lock();
		try {
			UserDbHelper helper = new UserDbHelper(mApp);
			result = helper.delete(userId) > 0 ? true : false;
		} finally {
			mWLock.unlock();
		}
		return result;
	}

	public boolean removeUsers(Collection<String> userIds) {
		boolean result = false;
		if (userIds != null && !userIds.isEmpty()) {
			mWLock.lock();
			try {
				// Builds the quoted, comma-separated list for an IN clause; ids a and b'c become
				// 'a','b''c' once the trailing comma is dropped, and a null id becomes the quoted
				// text null through String.valueOf.
				StringBuilder bs = new StringBuilder();
				for (String userId : userIds) {
					// quotes are doubled so the id stays inside the SQL literal
					bs.append("'").append(String.valueOf(userId).replace("'", "''")).append("',");
				}
				if (bs.length() > 0) {
					bs.deleteCharAt(bs.length() - 1);
				}
				
				UserDbHelper helper = new UserDbHelper(mApp);
				result = helper.delete("User_ID IN (" + bs.toString() + ")", null) > 0 ? true : false;
			} finally {
				mWLock.unlock();
			}
		}
		return result;
	}

	public boolean updateUser(User user) {
		boolean result = false;
		mWLock.lock();
		try {
			UserDbHelper helper = new UserDbHelper(mApp);
			result = helper.update(user) > 0 ? true : false;
		} finally {
			mWLock.unlock();
		}
		return result;
	}

	/**
	 * Unlike replaceUsers, the collection reaches the helper without a null or empty check, and
	 * the write lock is always taken.
	 */
	public boolean updateUsers(Collection<User> userList) {
		boolean result = false;
		mWLock.lock();
		try {
			UserDbHelper helper = new UserDbHelper(mApp);
			result = helper.update(userList) > 0 ? true : false;
		} finally {
			mWLock.unlock();
		}
		return result;
	}

	public User getUser(String userId) {
		User result = null;
		mRLock.lock();
		try {
			UserDbHelper helper = new UserDbHelper(mApp);
			result = helper.getUser(userId);
		} finally {
			mRLock.unlock();
		}
		return result;
	}

	public Map<String, User> getUsers(int position, int length) {
		Map<String, User> result = null;
		mRLock.lock();
		try {
			UserDbHelper helper = new UserDbHelper(mApp);
			result = helper.getUsers(position, length);
		} finally {
			mRLock.unlock();
		}
		return result;
	}

	public boolean updateUserHeadPhoto(String userId, String headPhoto) {
		// A null photo is stored as an empty string, and only the Head_Photo column of the row for
		// userId is changed.
		if (headPhoto == null)
			headPhoto = "";
		boolean result = false;
		mWLock.lock();
		try {
			ContentValues cv = new ContentValues();
			cv.put("Head_Photo", headPhoto);
			UserDbHelper helper = new UserDbHelper(mApp);
			result = helper.update(userId, cv) > 0 ? true : false;
		} finally {
			mWLock.unlock();
		}
		return result;
	}

}
