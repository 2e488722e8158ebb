package com.selvolor.common.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Supplies the database file name and version read by SQLiteHelper's constructor, and builds the
 * schema on first open.
 */
public abstract class SQLiteCreator {
    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 构造函数
     */
    protected SQLiteCreator() {
        // DO NOTHING.
    }

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    protected SQLiteCreator(Context context) {
        // Stays null when the no-argument constructor is used.
        mContext = context;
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
     * 函数:创建数据库<br>
     * 描述:创建数据库<br>
     *
     * @param db 数据库
     */
    public final void create(SQLiteDatabase db) {
        // Final so every create goes through onCreate.
        onCreate(db);
    }

    /**
     * 函数:获取数据库名称<br>
     * 描述:通过此函数获取数据库名称<br>
     *
     * @return 数据库名称
     */
    public abstract String getName();

    /**
     * 函数:获取数据库版本号<br>
     * 描述:通过此函数获取数据库版本号<br>
     *
     * @return 数据库版本号
     */
    public abstract int getVersion();

    /**
     * 函数:创建数据库回调<br>
     * 描述:创建数据库时将回调此函数<br>
     *
     * @param db 数据库
     */
    public abstract void onCreate(SQLiteDatabase db);
}
