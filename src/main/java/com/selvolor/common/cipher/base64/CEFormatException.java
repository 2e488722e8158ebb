package com.selvolor.common.cipher.base64;

import java.io.IOException;

/**
 * Thrown when encoded data is corrupted.
 */
public class CEFormatException extends IOException {
    private static final long serialVersionUID = 1L;

    /**
     * Create an instance of this class, using the descriptive string for identification.
     * 
     * @param description
     *            description for identify the exception
     */
    public CEFormatException(String description) {
        // The description becomes the IOException message, so getMessage returns it unchanged.
        super(description);
    }
}
