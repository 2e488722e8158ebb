package com.selvolor.common.util;

import com.selvolor.common.cipher.ShiftCipher;
import com.selvolor.common.log.Logger;

/**
 * 本地保存密码用的简单可逆加密(移位 + Base64)，null 原样返回，失败返回 null
 */
public class SimpleEncriptUtil {
    private static final String TAG = "SimpleEncriptUtil";

    /**
     * One shared cipher with a fixed key serves both methods, so decrypt reverses what encrypt
     * produced.
     */
    private static final ShiftCipher mCipher = new ShiftCipher((byte) 7);

    public static String encrypt(String content) {
        try {
            // Errors are logged and turned into null, which is the same result as a null input.
            return content == null ? null : mCipher.encrypt(content);
        } catch (Exception e) {
            Logger.e(TAG, "Failed to encrypt.", e);
            return null;
        }
    }

    public static String decrypt(String content) {
        try {
            return content == null ? null : mCipher.decrypt(content);
        } catch (Exception e) {
            Logger.e(TAG, "Failed to decrypt.", e);
            return null;
        }
    }
}
