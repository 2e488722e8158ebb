package com.selvolor.common.cipher.base64;

import java.io.IOException;

/**
 * Thrown when the input runs out of data before a complete decoded buffer is produced.
 */
public class CEStreamExhausted extends IOException {
    /**
     * Only the default constructor exists, so getMessage on this exception returns null.
     */
    private static final long serialVersionUID = 1L;
}
