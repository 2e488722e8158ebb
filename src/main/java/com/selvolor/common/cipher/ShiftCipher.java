/*
 * Implements the SHIFT type by overriding all six encrypt and decrypt methods that BaseCipher
 * rejects for SHIFT, adding or subtracting a single shift value byte by byte. No key, IV or
 * javax.crypto Cipher is used. Byte arithmetic wraps modulo 256, so decrypting with the same shift
 * restores every byte. The String overloads go through UTF-8 and Base64 in the same order as
 * BaseCipher's.
 */
package com.selvolor.common.cipher;

import android.util.Base64;

import com.selvolor.common.enums.CipherType;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ShiftCipher extends BaseCipher {
    /**
     * Amount added to each byte on encrypt and subtracted on decrypt; 0 under the no-argument
     * constructor, which makes the byte methods return plain copies.
     */
    private byte mShift = 0;

    public ShiftCipher() {
        super(CipherType.SHIFT);
    }

    public ShiftCipher(byte shift) {
        super(CipherType.SHIFT);
        mShift = shift;
    }

    @Override
    public byte[] encrypt(byte[] content) throws NoSuchAlgorithmException, NoSuchPaddingException
            , InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        if(null == content) {
            throw new IllegalArgumentException("content is null");
        }
        final int length = content.length;
        byte encryptBytes[] = new byte[length];
        for(int i = 0; i < length; ++i) {
            // Worked example: byte 127 with shift 1 gives 128, which the cast wraps to -128;
            // decrypt computes -128 - 1 = -129, which wraps back to 127.
            encryptBytes[i] = (byte)(content[i] + mShift);
        }
        return encryptBytes;
    }

    @Override
    public byte[] encrypt(byte[] content, int offset, int len) throws NoSuchAlgorithmException, NoSuchPaddingException
            , InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        if(null == content) {
            throw new IllegalArgumentException("content is null");
        }
        if(offset < 0) {
            throw new IllegalArgumentException("offset < 0");
        }
        if(len < 0) {
            throw new IllegalArgumentException("len < 0");
        }
        // Together with the two checks above, this keeps the slice inside content; length 10,
        // offset 8, len 3 fails because 11 > 10.
        if(content.length < offset + len) {
            throw new IllegalArgumentException("content.length < offset + len, content.length: "
                    + content.length + ", offset: " + offset + ", len: " + len);
        }
        final int length = len;
        byte encryptBytes[] = new byte[length];
        for(int i = 0; i < length; ++i) {
            // Output index i reads input index offset + i, so the result starts at index 0 and
            // holds exactly len bytes.
            encryptBytes[i] = (byte)(content[offset + i] + mShift);
        }
        return encryptBytes;
    }

    @Override
    public String encrypt(String content) throws NoSuchAlgorithmException, NoSuchPaddingException
            , UnsupportedEncodingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        if(null == content) {
            throw new IllegalArgumentException("content is null");
        }
        // The shift applies to UTF-8 bytes, not chars, so a multi-byte character is shifted byte
        // by byte; the shifted bytes may not be valid UTF-8, which is why they are Base64-encoded.
        byte resultBytes[] = content.getBytes(CHARSET_NAME);
        final int length = resultBytes.length;
        byte temp[] = new byte[length];
        for(int i = 0; i < length; ++i) {
            temp[i] = (byte)(resultBytes[i] + mShift);
        }
        // Even with shift 0 the result is Base64, unlike None, which returns the text itself.
        return Base64.encodeToString(temp, Base64.DEFAULT);
    }

    @Override
    public byte[] decrypt(byte[] content) throws NoSuchAlgorithmException, NoSuchPaddingException
            , InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        if(null == content) {
            throw new IllegalArgumentException("content is null");
        }
        final int length = content.length;
        byte decryptBytes[] = new byte[length];
        for(int i = 0; i < length; ++i) {
            // Subtracting with the same wrap undoes encrypt exactly; a ShiftCipher with a
            // different shift yields different bytes without any error.
            decryptBytes[i] = (byte)(content[i] - mShift);
        }
        return decryptBytes;
    }

    @Override
    public byte[] decrypt(byte[] content, int offset, int len) throws NoSuchAlgorithmException, NoSuchPaddingException
            , InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        if(null == content) {
            throw new IllegalArgumentException("content is null");
        }
        if(offset < 0) {
            throw new IllegalArgumentException("offset < 0");
        }
        if(len < 0) {
            throw new IllegalArgumentException("len < 0");
        }
        // Same range rules as the slice form of encrypt, so both directions accept and reject the
        // same arguments.
        if(content.length < offset + len) {
            throw new IllegalArgumentException("content.length < offset + len, content.length: "
                + content.length + ", offset: " + offset + ", len: " + len);
        }
        final int length = len;
        byte decryptBytes[] = new byte[length];
        for(int i = 0; i < length; ++i) {
            decryptBytes[i] = (byte)(content[offset + i] - mShift);
        }
        return decryptBytes;
    }

    @Override
    public String decrypt(String content) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException
            , IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        if(null == content) {
            throw new IllegalArgumentException("content is null");
        }
        // Input must be Base64 as produced by encrypt(String); a malformed string makes
        // Base64.decode throw IllegalArgumentException.
        byte base64Decoded[] = Base64.decode(content, Base64.DEFAULT);
        final int length = base64Decoded.length;
        byte resultBytes[] = new byte[length];
        for(int i = 0; i < length; ++i) {
            resultBytes[i] = (byte)(base64Decoded[i] - mShift);
        }
        // Bytes are read back as UTF-8; with the wrong shift, invalid sequences become replacement
        // characters instead of raising an exception.
        return new String(resultBytes, CHARSET_NAME);
    }
}
