/*
 * Persists the navigation-bar theme for each user account as an int in a private SharedPreferences
 * file, and turns it into a color. A lazily created singleton holds the application and its
 * Resources. getThemeType and setThemeType read and write the stored value under a
 * prefix-plus-account key, and getThemeColor maps that value to one of the app's color resources.
 * Without a signed-in account, reads fall back to OUSANDAIV_RED and the write does nothing and
 * returns false.
 */
package com.smart.bra.business.owner;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.selvolor.common.enums.NavigationBackgroundColorType;
import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;

public class ThemeConfig {
    /**
     * 主题配置
     */
    // SharedPreferences文件名称
    private static final String SP_NAME = "CK_ThemeConfig";
    // Key名称
    private static final String KEY_THEME = "Theme_";
    // 单例
    private static volatile ThemeConfig mInstance = null;
    /**
     * Application object, used to get the current account and open the preferences file.
     */
    private BaseMainApplication mApp;
    /**
     * Taken once in the constructor and reused for every color lookup.
     */
    private Resources mResources;

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static ThemeConfig getInstance(Context context) {
        // Double-checked locking on the class, relying on the volatile field so other threads
        // never see a half-built instance.
        if (mInstance == null) {
            synchronized (ThemeConfig.class) {
                if (mInstance == null) {
                    mInstance = new ThemeConfig(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 构造
     */
    private ThemeConfig(Context context) {
        mApp = (BaseMainApplication) context.getApplicationContext();
        mResources = mApp.getResources();
    }

    /**
     * 获取主题颜色
     *
     * @return 主题颜色
     */
    public int getThemeColor() {
        int result = 0;
        // 用户账号
        String account = mApp.getUserAccount();
        if (Util.isNullOrEmpty(account)) {
            // No account gives the red color, the same color the default theme value produces
            // below.
            result = mResources.getColor(R.color.prhh_widget_custom_navigation_ousandaiv_red_bg);
        } else {
            SharedPreferences sp = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // Reads the int written by setThemeType and falls back to OUSANDAIV_RED's value when
            // this account has none; the enum's valueOf turns the int back into a constant.
            NavigationBackgroundColorType navigationBackgroundColorType = NavigationBackgroundColorType.valueOf(sp.getInt(KEY_THEME + account, NavigationBackgroundColorType.OUSANDAIV_RED.value()));
            switch (navigationBackgroundColorType) {
                // UNKNOW shares the red color with OUSANDAIV_RED, so only DEFAULT and the default
                // branch give the plain navigation background.
                case UNKNOW:
                case OUSANDAIV_RED:
                    result = mResources.getColor(R.color.prhh_widget_custom_navigation_ousandaiv_red_bg);
                    break;
                case DEFAULT:
                    result = mResources.getColor(R.color.prhh_widget_custom_navigation_bg);
                    break;
                case OUSANDAIV_BLUE:
                    result = mResources.getColor(R.color.prhh_widget_custom_navigation_ousandaiv_blue_bg);
                    break;
                case HG_BLUE:
                    result = mResources.getColor(R.color.prhh_widget_custom_navigation_heygoing_blue_bg);
                    break;
                // Any constant not listed above gets the plain navigation color.
                default:
                    result = mResources.getColor(R.color.prhh_widget_custom_navigation_bg);
                    break;
            }
        }
        return result;
    }

    /**
     * 获取主题类型
     *
     * @return 主题类型
     */
    public NavigationBackgroundColorType getThemeType() {
        NavigationBackgroundColorType result = NavigationBackgroundColorType.OUSANDAIV_RED;
        // 用户账号
        String account = mApp.getUserAccount();
        if (Util.isNullOrEmpty(account)) {
            // 无用户账号时，默认为初始主题
            result = NavigationBackgroundColorType.OUSANDAIV_RED;
        } else {
            SharedPreferences sp = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // Unlike getThemeColor, this returns the enum itself, so a caller can get UNKNOW if
            // valueOf produces it.
            result = NavigationBackgroundColorType.valueOf(sp.getInt(KEY_THEME + account, NavigationBackgroundColorType.OUSANDAIV_RED.value()));
        }
        return result;
    }

    /**
     * 设置主题类型
     *
     * @param navigationBackgroundColorType 导航栏背景色类型
     * @return 操作结果
     */
    public boolean setThemeType(NavigationBackgroundColorType navigationBackgroundColorType) {
        boolean result = false;
        // 用户账号
        String account = mApp.getUserAccount();
        if (!Util.isNullOrEmpty(account)) {
            SharedPreferences sp = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Stores the enum's int value under the current account's key, so the argument must
            // not be null.
            editor.putInt(KEY_THEME + account, navigationBackgroundColorType.value());
            // commit writes synchronously, and its success flag is what the method returns.
            result = editor.commit();
        }
        return result;
    }
}
