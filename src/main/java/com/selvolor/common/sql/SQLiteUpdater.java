/*
 * Base for a chain of schema migration steps, each linked to the step before it and reporting the
 * version it brings the database to. update() first runs the earlier steps that are still ahead of
 * the stored version, then this step's onUpgrade. downgrade() runs this step's onDowngrade first
 * and then the earlier steps, so the chain unwinds in reverse order. Downgrading throws
 * SQLiteException unless a subclass overrides onDowngrade.
 */
package com.selvolor.common.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public abstract class SQLiteUpdater {
    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 上一个数据库升级的更新器
     */
    private SQLiteUpdater mPrevUpdater = null;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    protected SQLiteUpdater(Context context) {
        mContext = context;
    }

    /**
     * 构造函数
     *
     * @param prevUpdater 上一个数据库升级更新器
     */
    protected SQLiteUpdater(SQLiteUpdater prevUpdater) {
        mPrevUpdater = prevUpdater;
        // prevUpdater must be non-null, since its context is read directly.
        mContext = prevUpdater.getContext();
    }

    /**
     * 函数:获取上下文对象<br>
     * 描述:通过此函数获取上下文对象<br>
     *
     * @return 上下文对象
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 函数:获取当前数据库更新器版本<br>
     * 描述:通过此函数获取当前数据库更新器版本<br>
     *
     * @return 当前数据库更新器版本
     */
    public abstract int getVersion();

    /**
     * 函数:设置上一个数据库升级更新器<br>
     * 描述:通过此函数设置上一个数据库升级更新器<br>
     *
     * @param prevUpdater 上一个数据库升级更新器
     */
    public void setPrevUpdater(SQLiteUpdater prevUpdater) {
        mPrevUpdater = prevUpdater;
    }

    /**
     * 函数:升级数据库<br>
     * 描述:升级数据库<br>
     *
     * @param db 数据库
     * @param oldVersion 旧的数据库版本号
     * @param newVersion 新的数据库版本号
     * @return 升级后的数据库版本号
     */
    public int update(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion > newVersion) {
            throw new IllegalArgumentException("'oldVersion' is greater than 'newVersion'.");
        }

        if (oldVersion == newVersion) {
            return newVersion;
        }

        int resultVersion = oldVersion;

        // Only earlier steps whose target version is above the stored one run. For example, with
        // steps for 2 and 3 chained under a step for 4 and a stored version of 2, step 2 is
        // skipped, step 3 moves the database to 3, and then this step's onUpgrade gets 3 and
        // newVersion 4.
        if (mPrevUpdater != null && mPrevUpdater.getVersion() > resultVersion) {
            resultVersion = mPrevUpdater.update(db, oldVersion, newVersion);
        }

        return onUpgrade(db, resultVersion, newVersion);
    }

    /**
     * 函数:降级数据库<br>
     * 描述:降级数据库<br>
     *
     * @param db 数据库
     * @param oldVersion 旧的数据库版本号
     * @param newVersion 新的数据库版本号
     * @return 降级后的数据库版本号
     */
    public int downgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            throw new IllegalArgumentException("'oldVersion' is less than 'newVersion'.");
        }

        if (oldVersion == newVersion) {
            return newVersion;
        }

        int resultVersion = onDowngrade(db, oldVersion, newVersion);

        // The earlier step runs only if its version is still below where this step left the
        // database; it receives that result as its old version and unwinds toward newVersion.
        if (mPrevUpdater != null && mPrevUpdater.getVersion() < resultVersion) {
            resultVersion = mPrevUpdater.downgrade(db, resultVersion, newVersion);
        }

        return resultVersion;
    }

    public abstract int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public int onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default refuses every downgrade; a step must override this to support one.
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }
}
