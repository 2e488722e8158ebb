package com.selvolor.common.cipher;

import android.util.Base64;

import com.selvolor.common.enums.CipherType;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class KeyGeneratorUtil {

    /**
     * @param cipherType must not be {@link CipherType#None} or {@link CipherType#SHIFT}
     * @param isEncrypt  whether to use the encrypt transformation instead of the decrypt one
     * @return a new generated {@link SecretKey}
     * @throws NoSuchAlgorithmException
     * @throws IllegalArgumentException if {@code cipherType} is {@link CipherType#None} or {@link CipherType#SHIFT}
     */
    public static SecretKey generateKey(/*NotCheckNull*/CipherType cipherType, boolean isEncrypt)
                            throws NoSuchAlgorithmException {
        //noinspection ConstantConditions
        if (CipherType.None == cipherType || CipherType.SHIFT == cipherType) {
            throw new IllegalArgumentException("cipherType is invalid: " + cipherType);
        }

        final KeyGenerator keyGenerator = KeyGenerator.getInstance(
                isEncrypt ? cipherType.getEncryptTransformation() : cipherType.getDecryptTransformation());
        return keyGenerator.generateKey();
    }

    /**
     * @param cipherType must not be {@link CipherType#None} or {@link CipherType#SHIFT}
     * @param isEncrypt  whether to use the encrypt transformation instead of the decrypt one
     * @param keysize    the size of the key to be generated
     * @return a new generated {@link SecretKey}
     * @throws NoSuchAlgorithmException
     * @throws IllegalArgumentException if {@code cipherType} is {@link CipherType#None} or {@link CipherType#SHIFT}
     */
    public static SecretKey generateKey(/*NotCheckNull*/CipherType cipherType, boolean isEncrypt, int keysize)
                            throws NoSuchAlgorithmException {
        //noinspection ConstantConditions
        if (CipherType.None == cipherType || CipherType.SHIFT == cipherType) {
            throw new IllegalArgumentException("cipherType is invalid: " + cipherType);
        }

        final KeyGenerator keyGenerator = KeyGenerator.getInstance(
                isEncrypt ? cipherType.getEncryptTransformation() : cipherType.getDecryptTransformation());
        keyGenerator.init(keysize);
        return keyGenerator.generateKey();
    }

    /**
     * @param cipherType must not be {@link CipherType#None} or {@link CipherType#SHIFT}
     * @param isEncrypt  whether to use the encrypt transformation instead of the decrypt one
     * @return generated key bytes
     * @throws NoSuchAlgorithmException
     * @throws IllegalArgumentException if {@code cipherType} is {@link CipherType#None} or {@link CipherType#SHIFT}
     */
    public static byte[] generateBufferKey(/*NotCheckNull*/CipherType cipherType, boolean isEncrypt)
                                    throws NoSuchAlgorithmException {
        return generateKey(cipherType, isEncrypt).getEncoded();
    }

    /**
     * @param cipherType must not be {@link CipherType#None} or {@link CipherType#SHIFT}
     * @param isEncrypt  whether to use the encrypt transformation instead of the decrypt one
     * @param keysize    the size of the key to be generated
     * @return generated key bytes
     * @throws NoSuchAlgorithmException
     * @throws IllegalArgumentException if {@code cipherType} is {@link CipherType#None} or {@link CipherType#SHIFT}
     */
    public static byte[] generateBufferKey(/*NotCheckNull*/CipherType cipherType, boolean isEncrypt
            , int keysize) throws NoSuchAlgorithmException {
        return generateKey(cipherType, isEncrypt, keysize).getEncoded();
    }

    /**
     * @param cipherType must not be {@link CipherType#None} or {@link CipherType#SHIFT}
     * @param isEncrypt  whether to use the encrypt transformation instead of the decrypt one
     * @return base64 encoded generated key bytes
     * @throws NoSuchAlgorithmException
     * @throws IllegalArgumentException if {@code cipherType} is {@link CipherType#None} or {@link CipherType#SHIFT}
     */
    public static String generateBase64Key(/*NotCheckNull*/CipherType cipherType, boolean isEncrypt)
                                    throws NoSuchAlgorithmException {
        return Base64.encodeToString(generateBufferKey(cipherType, isEncrypt), Base64.DEFAULT);
    }

    /**
     * @param cipherType must not be {@link CipherType#None} or {@link CipherType#SHIFT}
     * @param isEncrypt  whether to use the encrypt transformation instead of the decrypt one
     * @param keysize    the size of the key to be generated
     * @return base64 encoded generated key bytes
     * @throws NoSuchAlgorithmException
     * @throws IllegalArgumentException if {@code cipherType} is {@link CipherType#None} or {@link CipherType#SHIFT}
     */
    public static String generateBase64Key(/*NotCheckNull*/CipherType cipherType, boolean isEncrypt
            , int keysize) throws NoSuchAlgorithmException {
        return Base64.encodeToString(generateBufferKey(cipherType, isEncrypt, keysize), Base64.DEFAULT);
    }
}
