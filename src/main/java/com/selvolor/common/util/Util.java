/*
 * A collection of static helpers: string checks by regular expression, thread and network queries,
 * soft keyboard control, screen scaling, and device, version and address lookups. Each method
 * stands alone. Several lookups log failures and return a fallback, such as an empty string,
 * instead of throwing.
 */
package com.selvolor.common.util;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;

import com.selvolor.common.app.Consts;
import com.selvolor.common.enums.NetworkState;
import com.selvolor.common.log.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Util {
    private static final String TAG = "Util";

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * 中国大陆手机号：1 开头的 11 位数字
     */
    public static boolean isMobile(String mobile) {
        // matches needs the whole string to fit: 13812345678 passes, 12812345678 fails on its
        // second digit, and 12 digits fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isNumberic(String str) {
        // Digits only, at least one: "007" passes, while "-1" and "" fail.
        return str != null && str.matches("\\d+");
    }

    public static boolean isFloat(String str) {
        // Needs digits on both sides of the dot: "1.5" passes, while "1." and "3" fail.
        return str != null && str.matches("\\d+\\.\\d+");
    }

    public static boolean isZero(String str) {
        try {
            // Null or unparsable text throws and so returns false; "0.00" and "-0" count as zero.
            return Double.parseDouble(str) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * 文件路径为空或含有文件名不允许的字符
     */
    public static boolean isIllegalFilePath(String path) {
        // Rejects backslash, colon, * ? " < > | and control characters; forward slash is allowed,
        // so "a/b.txt" passes.
        return isNullOrEmpty(path) || path.matches(".*[\\\\:*?\"<>|\\x00-\\x1f].*");
    }

    public static boolean isUiThread() {
        // A thread without a Looper gets null here, which never equals the main Looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static NetworkState getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, the state cannot be read.
        if (manager == null) {
            return NetworkState.NETWORK_UNKNOWN;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkState.NETWORK_NO;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // Wi-Fi, Ethernet and other broadband links
            return NetworkState.NETWORK_WIFI;
        }
        // Subtypes not listed, such as UMTS or HSPA, fall to the 3G default.
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return NetworkState.NETWORK_2G;
        case TelephonyManager.NETWORK_TYPE_LTE:
        case TelephonyManager.NETWORK_TYPE_NR:
            return NetworkState.NETWORK_4G;
        default:
            return NetworkState.NETWORK_3G;
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so any attached view of that window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies the window's token.
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(view);
    }

    public static void showSoftInput(View view) {
        // Requests focus first, since the input method attaches to the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static Display getDisplay(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }

    /**
     * 屏幕相对设计尺寸(Consts.CUST_BASE_WIDTH x CUST_BASE_HEIGHT)的缩放比例，取宽高中较小者
     */
    public static float getDynamicScale(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Float division keeps fractions, and the smaller ratio makes the design fit both ways: a
        // screen twice as wide but 1.5 times as tall as the design gives 1.5.
        return Math.min((float) dm.widthPixels / Consts.CUST_BASE_WIDTH,
                (float) dm.heightPixels / Consts.CUST_BASE_HEIGHT);
    }

    /**
     * Never null: "" when the version name cannot be read.
     */
    public static String getApplicaionVersion(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "Failed to get version name.", e);
        }
        // versionName can itself be null in the package info, hence the same fallback.
        return versionName == null ? "" : versionName;
    }

    /**
     * 第一个非回环 IPv4 地址，没有时返回空串
     */
    public static String getLocalIPAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Four address bytes mean IPv4, while IPv6 has sixteen; interfaces and
                    // addresses are tried in the order the system lists them.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Failed to get local IP address.", e);
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        // Reads ANDROID_ID from secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isSupportedBluetooth(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Requires both the service and a Bluetooth adapter.
        return manager != null && manager.getAdapter() != null;
    }

    /**
     * 网络切换后清除 InetAddress 的域名缓存(Android 隐藏方法)
     */
    public static void clearDNSCache() {
        try {
            // The hidden static method is found by reflection and invoked with a null target
            // because it is static; if the method is missing, a warning is logged.
            InetAddress.class.getMethod("clearDnsCache").invoke(null);
        } catch (Exception e) {
            Logger.w(TAG, "Failed to clear DNS cache.", e);
        }
    }
}
