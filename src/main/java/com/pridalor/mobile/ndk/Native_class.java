/*
 * Loads native library hello on first use and exposes its checksum, CRC-8 and business-data
 * functions as static Java methods.
 */
package com.pridalor.mobile.ndk;

public class Native_class {
	static {
		System.loadLibrary("hello");
	}
	//c的校验业务处理
	public native static byte calculate_chksum(byte data[]);
    public native static byte calculate_crc8(byte data[]);
    public  native static int  business_data(byte  hexbtarray[],byte  result[]);
    public native static void business_init();

}
