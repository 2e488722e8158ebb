package com.selvolor.common.cipher.base64;

import android.util.Base64;

/**
 * sun.misc.BASE64Encoder 式接口：每 76 个字符换行，末尾带换行
 */
public class BASE64Encoder {

    /**
     * Base64.DEFAULT gives padded standard-alphabet output with the line wrapping described above.
     */
    public String encodeBuffer(byte[] buffer) {
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }
}
