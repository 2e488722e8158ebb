package com.pridalor.mobile.ble;

import com.selvolor.common.ble.util.NumberConvert;

/**
 * Hex text helpers of the packet_protocol classes; NumberConvert holds the same methods.
 */
public class typeTools {

	public static byte[] hexStringToBytes(String hexString) {
		return NumberConvert.hexStringToBytes(hexString);
	}

	public static String bytesTohexString(byte[] datas) {
		return NumberConvert.bytesTohexString(datas);
	}
}
