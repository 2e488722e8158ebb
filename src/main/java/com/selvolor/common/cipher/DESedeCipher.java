/*
 * Binds BaseCipher to the DESede type, with key and IV fixed at construction.
 */
package com.selvolor.common.cipher;

import com.selvolor.common.enums.CipherType;

public class DESedeCipher extends BaseCipher {

    public DESedeCipher(byte[] secretKey, byte[] iv) {
        super(CipherType.DESede, secretKey, iv);
    }
}
