/*
 * Stores a per-account alarm flag in a private SharedPreferences file, under a key made of a fixed
 * prefix plus the current user account taken from the application. A lazily created singleton
 * keeps the application context. The check, set and clear methods each read the account again, so
 * the flag always belongs to whichever account is signed in at the time of the call. When there is
 * no account, every method does nothing and returns false.
 */
package com.smart.bra.business.owner;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;

public class NotificationConfig {
    /**
     * 警报器配置
     */
    // SharedPreferences文件名称
    private static final String SP_NAME = "CK_NotificationConfig";
    // Key名称
    private static final String KEY_NOTIFICATION = "Notification_";
    // 单例
    private static volatile NotificationConfig mInstance = null;
    // 应用程序
    private BaseMainApplication mApp;

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static NotificationConfig getInstance(Context context) {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to other threads before the outer null check passes.
        if (mInstance == null) {
            synchronized (NotificationConfig.class) {
                if (mInstance == null) {
                    mInstance = new NotificationConfig(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 构造
     */
    private NotificationConfig(Context context) {
        // Keeping the application context, not the caller's context, stops the singleton from
        // holding an activity; the cast requires the app's Application class to be a
        // BaseMainApplication.
        mApp = (BaseMainApplication) context.getApplicationContext();
    }

    /**
     * 判断最新报警器是否启动
     *
     * @return 判断结果
     */
    public boolean hasBwhNotificationFlag() {
        boolean result = false;
        // 用户账号
        String account = mApp.getUserAccount();
        if (!Util.isNullOrEmpty(account)) {
            SharedPreferences sp = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // Only presence matters: the setter writes 1 and the clear removes the key, so a
            // missing key reads as the default 0 and gives false.
            result = (sp.getInt(KEY_NOTIFICATION + account, 0) > 0 ? true : false);
        }
        return result;
    }

    /***
     * 更新BWH为报警状态
     */
    public boolean updateBwhNotificationFlag() {
        boolean result = false;
        // 用户账号
        String account = mApp.getUserAccount();
        if (!Util.isNullOrEmpty(account)) {
            SharedPreferences sp = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // commit writes synchronously and returns whether the write succeeded, and that
            // becomes the result; for an empty account the result stays false.
            SharedPreferences.Editor editor = sp.edit();
            // 更新报警器
            editor.putInt(KEY_NOTIFICATION + account, 1);
            // 提交更新
            result = editor.commit();
        }
        return result;
    }

    /**
     * 清除BWH报警信息
     *
     * @return 操作结果
     */
    public boolean clearBwhNotificationFlag() {
        boolean result = false;
        // 用户账号
        String account = mApp.getUserAccount();
        if (!Util.isNullOrEmpty(account)) {
            SharedPreferences sp = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // Removing the key instead of writing 0 has the same effect on hasBwhNotificationFlag,
            // because a missing key reads as 0.
            SharedPreferences.Editor editor = sp.edit();
            // 清除报警器
            editor.remove(KEY_NOTIFICATION + account);
            // 提交更新
            result = editor.commit();
        }
        return result;
    }
}
