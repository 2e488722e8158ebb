package com.selvolor.common.cipher.base64;

import android.util.Base64;

import java.io.IOException;

/**
 * sun.misc.BASE64Decoder 式接口，忽略换行
 */
public class BASE64Decoder {

    /**
     * Android's decoder signals bad input with IllegalArgumentException, so callers see
     * CEFormatException carrying the same message instead.
     */
    public byte[] decodeBuffer(String content) throws IOException {
        try {
            return Base64.decode(content, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new CEFormatException(e.getMessage());
        }
    }
}
