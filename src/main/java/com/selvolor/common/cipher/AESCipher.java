package com.selvolor.common.cipher;

import com.selvolor.common.enums.CipherType;

public class AESCipher extends BaseCipher {

    /**
     * @param secretKey the secret key bytes
     * @param iv the initialization vector
     */
    public AESCipher(byte[] secretKey, /*NotCheckNull*/byte[] iv) {
        super(CipherType.AES, secretKey, iv);
    }
}
