/*
 * Maps a CipherType to a concrete cipher built from the key and IV it is given. It also holds one
 * process-wide AES key and IV in static fields, which the getters and setters read and replace.
 * Those getters and setters act only for AES: other types return null or are ignored.
 */
package com.selvolor.common.cc.data.worker;

import com.selvolor.common.cipher.AESCipher;
import com.selvolor.common.cipher.BaseCipher;
import com.selvolor.common.cipher.DESCipher;
import com.selvolor.common.cipher.DESedeCipher;
import com.selvolor.common.cipher.NoneCipher;
import com.selvolor.common.cipher.ShiftCipher;
import com.selvolor.common.enums.CipherType;

/**
 * 加密解密器工厂
 */
public class CipherFactory {

	/**
	 * Static and replaced by reference through setSecretKey, so every caller in the process shares
	 * it; getSecretKey returns the array itself.
	 */
	private static byte[] mAES_SecretKey = {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};

	private static byte[] mAES_IV = {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};

	/**
	 * Public default type; this class does not use it itself.
	 */
	public static final CipherType DEFAULT_CIPHER_TYPE = CipherType.AES;

	/**
	 * 创建加密解密器
	 * 
	 * @param cipherType
	 *            加密解密类型
	 * @param secretKey
	 *            密钥
	 * @param iv
	 *            IV向量
	 * @return
	 */
	public static BaseCipher createCipher(CipherType cipherType, byte[] secretKey, byte[] iv) {
		BaseCipher cipher = null;
		// A null cipherType throws NullPointerException at the switch; any type not listed falls
		// to NoneCipher.
		switch (cipherType) {
		case SHIFT:
			// SHIFT uses only the first key byte, so its key must be non-null and non-empty.
			cipher = new ShiftCipher(secretKey[0]);
			break;
		case AES:
			cipher = new AESCipher(secretKey, iv);
			break;
		case DES:
			cipher = new DESCipher(secretKey, iv);
			break;
		case DESede:
			cipher = new DESedeCipher(secretKey, iv);
			break;
		default:
			cipher = new NoneCipher();
			break;
		}
		return cipher;
	}

	/**
	 * 获取 密钥
	 * 
	 * @param cipherType
	 *            加密解密类型
	 * @return
	 */
	public static byte[] getSecretKey(CipherType cipherType) {
		byte[] secretKey = null;
		// Only AES has a stored key; any other type returns null.
		switch (cipherType) {
		case AES:
			secretKey = mAES_SecretKey;
			break;

		default:
			break;
		}
		return secretKey;
	}

	/**
	 * 设置 密钥
	 * 
	 * @param cipherType
	 *            加密解密类型
	 * @param secretKey
	 *            密钥
	 */
	public static void setSecretKey(CipherType cipherType, byte[] secretKey) {
		switch (cipherType) {
		case AES:
			// Keys for other types are dropped without error.
			mAES_SecretKey = secretKey;
			break;
		default:
			break;
		}
	}

	/**
	 * 获取 IV向量
	 * 
	 * @param cipherType
	 *            加密解密类型
	 * 
	 * @return
	 */
	public static byte[] getIV(CipherType cipherType) {
		byte[] iv = null;
		switch (cipherType) {
		case AES:
			iv = mAES_IV;
			break;
		default:
			break;
		}
		return iv;
	}

	/**
	 * 设置 IV向量
	 * 
	 * @param cipherType
	 *            加密解密类型
	 * @param iv
	 *            IV向量
	 */
	public static void setIV(CipherType cipherType, byte[] iv) {
		switch (cipherType) {
		// Replaces the shared AES IV for all later callers; other types are ignored.
		case AES:
			mAES_IV = iv;
			break;
		default:
			break;
		}
	}
}
