/*
 * Runs every cipher type through one encrypt/decrypt path: each of the six public methods branches
 * on the CipherType fixed at construction. For None the input comes back unchanged, SHIFT is
 * rejected so a subclass must override, and every other type builds a fresh javax.crypto Cipher
 * per call from the type's transformation, the stored key bytes and the optional IV. No Cipher
 * object is kept between calls, so the only shared state is the type, key and IV set by the
 * constructor. The String overloads pair up: encrypt(String) encrypts the UTF-8 bytes and
 * Base64-encodes the result, and decrypt(String) reverses those steps in the opposite order.
 */
package com.selvolor.common.cipher;

import android.util.Base64;

import com.selvolor.common.enums.CipherType;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class BaseCipher {
    /**
     * Charset for turning Strings into plaintext bytes and decrypted bytes back into Strings; both
     * directions must use the same one for a round trip.
     */
    protected static final String CHARSET_NAME = "UTF-8";

    /**
     * Key bytes are held by reference, not copied, so changes a caller makes to the passed array
     * later show up in later calls; stays null under the one-argument constructor.
     */
    private byte[] mSecretKey = null;
    /**
     * Null unless the three-argument constructor is used; whatever it holds is passed straight
     * into every Cipher.init call.
     */
    private IvParameterSpec mIV = null;
    /**
     * Picks the branch in every encrypt and decrypt method and supplies the transformation and key
     * algorithm names used to build the Cipher.
     */
    private final CipherType mCipherType;

    /**
     * Sets only the type and leaves key and IV null, for types that never build a javax.crypto
     * Cipher, such as None and SHIFT.
     */
    protected BaseCipher(CipherType cipherType) {
        mCipherType = cipherType;
    }

    protected BaseCipher(CipherType cipherType, byte[] secretKey) {
        mCipherType = cipherType;
        mSecretKey = secretKey;
    }

    /**
     * The IV array is wrapped once here, so iv has to be non-null for construction to succeed.
     */
    protected BaseCipher(CipherType cipherType, byte[] secretKey,/*NotCheckNull*/byte[] iv) {
        mCipherType = cipherType;
        mSecretKey = secretKey;
        mIV = new IvParameterSpec(iv);
    }

    /**
     * @param content the content
     * @return Encrypted or Copied bytes
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     */
    public byte[] encrypt(/*NotCheckNull*/byte[] content) throws NoSuchAlgorithmException, NoSuchPaddingException
        , InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
        // Null is rejected with IllegalArgumentException for every type, before any Cipher is
        // created.
        if(null == content) {
            throw new IllegalArgumentException("content is null");
        }
        byte[] encryptBytes;
        // None returns a new array holding the same bytes, so the caller may change the result
        // without touching the input; an empty array gives an empty copy.
        if(CipherType.None == mCipherType) {
            final int length = content.length;
            encryptBytes = new byte[length];
            System.arraycopy(content, 0, encryptBytes, 0, length);
        }
        else if(CipherType.SHIFT == mCipherType) {
            // ShiftCipher overrides this method, so this branch throws only for a SHIFT-typed
            // object that keeps the base implementation.
            throw new UnsupportedOperationException("CipherType.SHIFT Unsupported");
        }
        else {
            // A new Cipher is fetched on every call, so no padding or IV state carries over from
            // one call to the next.
            Cipher cipher = Cipher.getInstance(mCipherType.getEncryptTransformation());
            // A key length the algorithm rejects makes init throw InvalidKeyException, and an IV
            // of the wrong size makes it throw InvalidAlgorithmParameterException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mSecretKey, mCipherType.key()),
                mIV);
            // The whole array is processed in one doFinal, so the output length depends on the
            // transformation's padding and not only on the input length.
            encryptBytes = cipher.doFinal(content);
        }
        return encryptBytes;
    }

    /**
     * @param content the content
     * @param offset  the start position of the {@code content}
     * @param len     the length of the {@code content} to be encrypted
     * @return Encrypted or Copied bytes
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     */
    public byte[] encrypt(/*NotCheckNull*/byte[] content, int offset, int len)
        throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException
            , IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
        if(null == content) {
            throw new IllegalArgumentException("content is null");
        }
        byte[] encryptBytes;
        if(CipherType.None == mCipherType) {
            // A negative len throws NegativeArraySizeException here, and a slice past the end
            // makes System.arraycopy throw IndexOutOfBoundsException; offset 2, len 3 copies
            // content[2..4] into result[0..2].
            final int length = len;
            encryptBytes = new byte[length];
            System.arraycopy(content, offset, encryptBytes, 0, length);
        }
        else if(CipherType.SHIFT == mCipherType) {
            throw new UnsupportedOperationException("CipherType.SHIFT Unsupported");
        }
        else {
            Cipher cipher = Cipher.getInstance(mCipherType.getEncryptTransformation());
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mSecretKey,
                    mCipherType.key()), mIV);
            // Only the slice from offset of length len is encrypted; bytes outside it are ignored.
            encryptBytes = cipher.doFinal(content, offset, len);
        }
        return encryptBytes;
    }

    /**
     * @param content the content
     * @return base64 encoded String
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     */
    public String encrypt(/*NotCheckNull*/String content) throws NoSuchAlgorithmException, NoSuchPaddingException
            , UnsupportedEncodingException, InvalidKeyException, IllegalBlockSizeException
                , BadPaddingException, InvalidAlgorithmParameterException {
        if(null == content) {
            throw new IllegalArgumentException("content is null");
        }
        final String encryptResult;
        if(CipherType.None == mCipherType) {
            // None returns the text unchanged rather than Base64, so decrypt(String) must also run
            // as None to read it back.
            encryptResult = new String(content);
        }
        else if(CipherType.SHIFT == mCipherType) {
            throw new UnsupportedOperationException("CipherType.SHIFT Unsupported");
        }
        else {
            Cipher cipher = Cipher.getInstance(mCipherType.getEncryptTransformation());
            // Text is encoded as UTF-8, so a non-ASCII character contributes two to four plaintext
            // bytes.
            byte[] contentBytes = content.getBytes(CHARSET_NAME);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mSecretKey,
                mCipherType.key()), mIV);
            // Ciphertext bytes are generally not valid text, so they are Base64-encoded;
            // Base64.DEFAULT adds line breaks, which decrypt(String) accepts because it decodes
            // with the same flag.
            encryptResult = Base64.encodeToString(cipher.doFinal(contentBytes), Base64.DEFAULT);
        }
        return encryptResult;
    }

    /**
     * @param content the content
     * @return Decrypted or Copied bytes
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     */
    public byte[] decrypt(/*NotCheckNull*/byte[] content) throws NoSuchAlgorithmException, NoSuchPaddingException
        , InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
        if(null == content) {
            throw new IllegalArgumentException("content is null");
        }
        final byte[] decryptBytes;
        // Decrypting under None is the same copy as encrypting, so both directions leave the bytes
        // as they are.
        if(CipherType.None == mCipherType) {
            final int length = content.length;
            decryptBytes = new byte[length];
            System.arraycopy(content, 0, decryptBytes, 0, length);
        }
        else if(CipherType.SHIFT == mCipherType) {
            throw new UnsupportedOperationException("CipherType.SHIFT Unsupported");
        }
        else {
            // The decrypt transformation has to describe the same mode and padding as the encrypt
            // one for encrypt output to be read back.
            Cipher cipher = Cipher.getInstance(mCipherType.getDecryptTransformation());
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mSecretKey,
                    mCipherType.key()), mIV);
            // With a padded block transformation, a wrong key or corrupted input usually shows up
            // here as BadPaddingException, and a length that is not a whole number of blocks as
            // IllegalBlockSizeException.
            decryptBytes = cipher.doFinal(content);
        }
        return decryptBytes;
    }

    /**
     * @param content the content
     * @param offset  the start position of the {@code content}
     * @param len     the length of the {@code content} to be decrypted
     * @return Decrypted or Copied bytes
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     */
    public byte[] decrypt(/*NotCheckNull*/byte[] content, int offset, int len) throws NoSuchAlgorithmException
            , NoSuchPaddingException, InvalidKeyException
                , IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
        if(null == content) {
            throw new IllegalArgumentException("content is null");
        }
        final byte[] decryptBytes;
        if(CipherType.None == mCipherType) {
            final int length = len;
            decryptBytes = new byte[length];
            // Same range rules as the slice form of encrypt: a negative len or a slice past the
            // end throws before anything is copied.
            System.arraycopy(content, offset, decryptBytes, 0, length);
        }
        else if(CipherType.SHIFT == mCipherType) {
            throw new UnsupportedOperationException("CipherType.SHIFT Unsupported");
        }
        else {
            Cipher cipher = Cipher.getInstance(mCipherType.getDecryptTransformation());
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mSecretKey,
                    mCipherType.key()), mIV);
            decryptBytes = cipher.doFinal(content, offset, len);
        }
        return decryptBytes;
    }


    /**
     * @param content base64 encoded {@link java.lang.String}
     * @return decrypted string
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws java.io.UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     */
    public String decrypt(/*NotCheckNull*/String content) throws NoSuchAlgorithmException, NoSuchPaddingException
        , InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException
            , InvalidAlgorithmParameterException {
        if(null == content) {
            throw new IllegalArgumentException("content is null");
        }
        final String decryptResult;
        if(CipherType.None == mCipherType) {
            // None treats the input as plain text and returns it without Base64 decoding.
            decryptResult = new String(content);
        }
        else if(CipherType.SHIFT == mCipherType) {
            throw new UnsupportedOperationException("CipherType.SHIFT Unsupported");
        }
        else {
            Cipher cipher = Cipher.getInstance(mCipherType.getDecryptTransformation());
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mSecretKey,
                mCipherType.key()), mIV);
            // Decoding comes after init, so a malformed Base64 string makes Base64.decode throw
            // IllegalArgumentException only once the key and IV have been accepted.
            byte base64Decoded[] = Base64.decode(content, Base64.DEFAULT);
            byte resultBytes[] = cipher.doFinal(base64Decoded);
            // Bytes are read as UTF-8 to match encrypt(String); bytes that are not valid UTF-8
            // turn into replacement characters rather than an exception.
            decryptResult = new String(resultBytes, CHARSET_NAME);
        }
        return decryptResult;
    }
}
