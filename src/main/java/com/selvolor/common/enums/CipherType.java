/*
 * Cipher kinds, each keyed by a wire byte, with a name and separate JCA transformation strings for
 * encryption and decryption.
 */
package com.selvolor.common.enums;

public enum CipherType {
	None((byte)0x00, "", "", ""),
	SHIFT((byte)0x01, "SHIFT", "", ""),
	/**
	 * Encryption pads with PKCS5, while decryption uses NoPadding.
	 */
	AES((byte)0x02, "AES", "AES/CBC/PKCS5Padding", "AES/CBC/NoPadding"),
	DES((byte)0x03, "DES", "DES/CBC/PKCS5Padding", "DES/CBC/NoPadding"),
	DESede((byte)0x04, "DESede", "DESede/CBC/PKCS5Padding", "DESede/CBC/NoPadding");
	
	private byte mVale;
	private String mKey;
	private String mEncryptTransformation;
	private String mDecryptTransformation;
	
	CipherType (byte value, String key, String encryptTransformation, String decryptTransformation) {
		mVale = value;
		mKey = key;
		mEncryptTransformation = encryptTransformation;
		mDecryptTransformation = decryptTransformation;
	}
	
	public byte value (){
		return this.mVale;
	}
	
	public String key() {
		return this.mKey;
	}
	
	public String getEncryptTransformation() {
		return this.mEncryptTransformation;
	}
	
	public String getDecryptTransformation() {
		return this.mDecryptTransformation;
	}
	
	/**
	 * Overloads Enum.valueOf(String). Bytes 0 to 4 map in order, and any other byte, such as 5,
	 * falls back to None.
	 */
	public static CipherType valueOf(byte value) {
		switch (value){
			case 0: {
				return None;
			}
			case 1: {
				return SHIFT;
			}
			case 2: {
				return AES;
			}
			case 3: {
				return DES;
			}
			case 4: {
				return DESede;
			}
			default : {
				return None;
			}
		}
	}
}
