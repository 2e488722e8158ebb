/*
 * Encrypts strings with AES into Base64 text and turns such text back into the original string. A
 * single key, built once by the static initializer from the UTF-8 bytes of a constant, is the only
 * shared state. Each call creates its own javax.crypto.Cipher, so calls share no cipher state.
 * decrypt reverses encrypt only while both keep the same key, transformation, charset and Base64
 * flags.
 */
package com.selvolor.common.app.qrcode;

import android.util.Base64;

import com.selvolor.common.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shares its simple name with javax.crypto.Cipher, so the JCE class is written fully qualified
 * below.
 */
public class Cipher {

	private static final String TAG = Cipher.class.getSimpleName();
	
	private static final String CHARSET_NAME = "UTF-8";
	private static final String DEFAULT_ALGORITHM = "AES";
	private static final String DEFAULT_SECRET_KEY = "PLACEHOLDER_KEY_";
	// Secret key
	private static SecretKey mSecretKey;
	static {
		// If the key bytes cannot be produced, the failure is only logged and the key stays null
		// for every later call.
		mSecretKey = null;
		try {
			mSecretKey = new SecretKeySpec(
					DEFAULT_SECRET_KEY.getBytes(CHARSET_NAME), DEFAULT_ALGORITHM);
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, "Failed to create SecretKeySpec.", e);
		}
	}
	
	public static String encrypt(String content) throws NoSuchAlgorithmException,  
    	NoSuchPaddingException, UnsupportedEncodingException, InvalidKeyException, 
    	IllegalBlockSizeException, BadPaddingException {    
		// Only the algorithm is named, so mode and padding are the provider's AES defaults, and
		// decrypt must request the same string.
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(DEFAULT_ALGORITHM);
		cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, mSecretKey);
		byte[] byteContent = content.getBytes(CHARSET_NAME);
		byte[] result = cipher.doFinal(byteContent);
		return Base64.encodeToString(result, 0);
	}

	public static String decrypt(String value) throws NoSuchAlgorithmException, 
		NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, 
		BadPaddingException, UnsupportedEncodingException {
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(DEFAULT_ALGORITHM);
		cipher.init(javax.crypto.Cipher.DECRYPT_MODE, mSecretKey);
		byte[] decodedBuffer = Base64.decode(value, 0);
		byte[] decrypted = cipher.doFinal(decodedBuffer);
		String result = new String(decrypted, CHARSET_NAME);
		return result;
	}
}
