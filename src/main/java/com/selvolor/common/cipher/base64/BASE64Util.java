package com.selvolor.common.cipher.base64;

import com.selvolor.common.log.Logger;

public class BASE64Util {
    private static final String TAG = "BASE64Util";

    /**
     * Only the String overload of encrypt uses this charset. decrypt returns raw bytes, so callers
     * must decode them as UTF-8 to get the original text back.
     */
    private static final String DEFAULT_CHARSET_NAME = "UTF-8";

    /**
     * Decrypt the encrypted content by specified algorithm.
     * 
     * @param encryptContent
     *            Encrypted content, which is used for decryption.
     * @return Buffer to be decrypted, maybe <code>null</code>
     */
    public static byte[] decrypt(String encryptContent) {
        byte[] unEncryptBuffer = null;
        try {
            BASE64Decoder decoder = new BASE64Decoder();
            unEncryptBuffer = decoder.decodeBuffer(encryptContent);
        } catch (Exception e) {
            // Any failure is logged and swallowed, so callers get null instead of an exception.
            Logger.e(TAG, "Failed to decrypt by base64 type.", e);
        }
        return unEncryptBuffer;
    }

    /**
     * Encrypt content (buffer) by specified algorithm.
     * 
     * @return Encrypted content
     */
    public static String encrypt(byte[] unEncryptBuffer) {
        String encryptContent = null;

        try {
            BASE64Encoder encoder = new BASE64Encoder();
            encryptContent = encoder.encodeBuffer(unEncryptBuffer);
        } catch (Exception e) {
            Logger.e(TAG, "Failed to encrypt by base64 type.", e);
        }

        return encryptContent;
    }

    /**
     * Encrypt content by specified algorithm.
     * 
     * @param unEncryptContent
     *            Content to be encrypted
     * @return Encrypted content
     */
    public static String encrypt(String unEncryptContent) {
        String encryptContent = null;

        try {
            BASE64Encoder encoder = new BASE64Encoder();
            // A null argument makes getBytes throw NullPointerException. The catch below turns
            // that into a null return.
            encryptContent = encoder.encodeBuffer(unEncryptContent
                    .getBytes(DEFAULT_CHARSET_NAME));
        } catch (Exception e) {
            Logger.e(TAG, "Failed to encrypt by base64 type.", e);
        }

        return encryptContent;
    }
}
