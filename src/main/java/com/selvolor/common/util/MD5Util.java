/*
 * Hashes a file with MD5 by streaming it through a MessageDigest in 8 KB chunks, and returns the
 * digest as hex text.
 */
package com.selvolor.common.util;

import com.selvolor.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {
    private static final String TAG = "MD5Util";

    /**
     * 文件内容的 MD5(小写十六进制)，失败返回 null
     */
    public static String getMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Produces uppercase hex, two digits per byte: masking turns byte -16 into 240,
                // printed as "F0", and 16 bytes give 32 characters.
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.e(TAG, "Failed to get MD5 of " + file, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.e(TAG, "Failed to close stream.", e);
                }
            }
        }
    }
}
