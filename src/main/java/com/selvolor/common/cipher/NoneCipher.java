/*
 * Binds BaseCipher to None, so every method returns its input unchanged.
 */
package com.selvolor.common.cipher;

import com.selvolor.common.enums.CipherType;

public class NoneCipher extends BaseCipher {

    public NoneCipher() {
        super(CipherType.None);
    }
}
