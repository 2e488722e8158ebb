/*
 * Stores per-user Bluetooth settings, a heart value and the device MAC, in one private
 * SharedPreferences file. Each key is a prefix plus the current user id from the application. One
 * lazily created instance is shared. Getters return 0 or null, and setters do nothing, while no
 * user id is available.
 */
package com.smart.bra.business.ble;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;

/**
 * 蓝牙连接相关配置（每个用户）
 */
public class BluetoothConfig {
    /**
     * 配置文件名字
     */
    private static final String SP_NAME = "CK_BluetoothConfig";

    // ======================================================================================
    // 配置的Key常量定义

    /**
     * 真实心率值设置对应的Key
     */
    private static final String KEY_HEART_VALUE = "Key_Heart_Value_";

    /**
     * 设备的蓝牙Mac地址
     */
    private static final String KEY_BROOCH_MAC = "Key_Brooch_Mac_";

    // ======================================================================================

    private BaseMainApplication mApp;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static BluetoothConfig mInstance = null;

    public static BluetoothConfig getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BluetoothConfig.class) {
                if (mInstance == null) {
                    // Only the application context is kept, so the singleton holds no activity.
                    mInstance = new BluetoothConfig(context.getApplicationContext());
                }
            }
        }

        return mInstance;
    }

    private BluetoothConfig(Context context) {
        // The cast requires the application class to be BaseMainApplication, otherwise the first
        // getInstance call throws ClassCastException.
        mApp = (BaseMainApplication) context.getApplicationContext();
        initConfig();
    }

    private void initConfig() {

    }

    public int getHeartValue() {
        int value = 0;
        String userId = mApp.getUserId_2();
        if (!Util.isNullOrEmpty(userId)) {
            SharedPreferences sp = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // The key is the prefix plus the user id: user "42" reads "Key_Heart_Value_42", and a
            // value that was never set reads as 0.
            value = sp.getInt(KEY_HEART_VALUE + userId, 0);
        }

        return value;
    }

    public void setHeartValue(int value) {
        String userId = mApp.getUserId_2();
        if (!Util.isNullOrEmpty(userId)) {
            SharedPreferences sp = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(KEY_HEART_VALUE + userId, value);
            // commit writes synchronously before returning; its boolean result is ignored.
            editor.commit();
        }
    }

    public String getBroochMac() {
        String value = null;
        String userId = mApp.getUserId_2();
        if (!Util.isNullOrEmpty(userId)) {
            SharedPreferences sp = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // Returns null when no MAC has been saved for this user.
            value = sp.getString(KEY_BROOCH_MAC + userId, null);
        }

        return value;
    }

    public void setBroochMac(String broochMac) {
        String userId = mApp.getUserId_2();
        if (!Util.isNullOrEmpty(userId)) {
            SharedPreferences sp = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_BROOCH_MAC + userId, broochMac);
            editor.commit();
        }
    }

}
