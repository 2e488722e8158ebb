/*
 * Binds BaseCipher to the DES type, with key and IV fixed at construction.
 */
package com.selvolor.common.cipher;

import com.selvolor.common.enums.CipherType;

public class DESCipher extends BaseCipher {
    
    public DESCipher(byte[] secretKey, /*notCheckNull*/byte[] iv) {
        super(CipherType.DES, secretKey, iv);
    }
}
