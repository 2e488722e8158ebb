/*
 * Converts between bytes and text forms (binary digits, hex strings), splits a short into bytes,
 * maps bytes to unsigned ints with 255 folded to 0, and computes a one-byte checksum by table
 * lookup. Every member is static and holds no state beyond the two constant lookup tables.
 */
package com.selvolor.common.ble.util;

public class NumberConvert {
	
    /**
     * 256 two-digit hex entries, indexed by the running checksum XOR the next input byte, so the
     * index is always 0 to 255.
     */
    private static String[] sCrc8Table=
		   {"00","07","0E","09","1C","1B","12","15","38","3F","36","31","24","23","2A","2D",     
	        "70","77","7E","79","6C","6B","62","65","48","4F","46","41","54","53","5A","5D",   
	        "E0","E7","EE","E9","FC","FB","F2","F5","D8","DF","D6","D1","C4","C3","CA","CD",   
	        "90","97","9E","99","8C","8B","82","85","A8","AF","A6","A1","B4","B3","BA","BD",   
	        "C7","C0","C9","CE","DB","DC","D5","D2","FF","F8","F1","F6","E3","E4","ED","EA",   
	        "B7","B0","B9","BE","AB","AC","A5","A2","8F","88","81","86","93","94","9D","9A",   
	        "27","20","29","2E","3B","3C","35","32","1F","18","11","16","03","04","0D","0A",   
	        "57","50","59","5E","4B","4C","45","42","6F","68","61","66","73","74","7D","7A",   
	        "89","8E","87","80","95","92","9B","9C","B1","B6","BF","B8","AD","AA","A3","A4",   
	        "F9","FE","F7","F0","E5","E2","EB","EC","C1","C6","CF","C8","DD","DA","D3","D4",   
	        "69","6E","67","60","75","72","7B","7C","51","56","5F","58","4D","4A","43","44",   
	        "19","1E","17","10","05","02","0B","0C","21","26","2F","28","3D","3A","33","34",   
	        "4E","49","40","47","52","55","5C","5B","76","71","78","7F","6A","6D","64","63",   
	        "3E","39","30","37","22","25","2C","2B","06","01","08","0F","1A","1D","14","13",   
	        "AE","A9","A0","A7","B2","B5","BC","BB","96","91","98","9F","8A","8D","84","83",   
	        "DE","D9","D0","D7","C2","C5","CC","CB","E6","E1","E8","EF","FA","FD","F4","F3"};  


	/**
	 * Four-digit binary text for each nibble value 0 to 15.
	 */
	private static String[] sBinaryArray = {"0000","0001","0010","0011",  
	           "0100","0101","0110","0111",  
	           "1000","1001","1010","1011",  
	           "1100","1101","1110","1111"};  
	
	public static String bytes2BinaryStr(byte[] bArray){  
		String outStr = "";
		int pos = 0; 
		for(byte b:bArray){  
			// Masking before the shift keeps only bits 4 to 7, so a negative byte still gives an
			// index 0 to 15; e.g. 0xA5 yields "10100101 ", with a trailing space after every byte.
			pos = (b&0xF0)>>4; 
			outStr+=sBinaryArray[pos]; 
			pos=b&0x0F;
			outStr+=sBinaryArray[pos]+ " ";  
		}  
		return outStr;
	}

	public static byte[] shortToByteArray(short s) {

		byte[] targets = new byte[2];
		for (int i = 0; i < 2; i++) {
			// Big-endian: i = 0 takes the high byte (shift 8), so 0x1234 gives {0x12, 0x34}.
			int offset = (targets.length - 1 - i) * 8;
			targets[i] = (byte) ((s >>> offset) & 0xff);
		}
		return targets;
	}
	
	
	public static byte calcCrcResult(byte[] crc_src) {
		// The running value is kept as a hex string and reparsed each step; empty input skips the
		// loop and returns 0.
		String crc8 = "00";
		for (int i = 0; i < crc_src.length; i++) {
			int x =crc_src[i] &0xff;

			int crc= Integer.valueOf(crc8,16);
			

			String temp = sCrc8Table[crc^x];

			crc8 = temp;
		}
		return hexStringToBytes(crc8)[0];
	}

 
   private static byte charToByte(char c) {
	   return (byte)  "0123456789ABCDEF".indexOf(c);
   }
 
   public static byte[] hexStringToBytes(String hexString) {
	if ((hexString == null) || hexString.equals("")) {
	    return null;
	}
	hexString = hexString.toUpperCase();
	// An odd-length string drops its last character, e.g. "1a2" gives {0x1A}; lowercase works
	// because of the uppercasing above.
	int length = hexString.length() / 2;
	char[] hexChars = hexString.toCharArray();
	byte[] d = new byte[length];
	for (int i = 0; i < length; i++) {
	    int pos = i * 2;
	    d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
	}
	return d;
    }


	public static String bytesTohexString(byte[] datas) {// 传入字节数组，输出为十六进制字符串

		String s = "";
		for (int i = 0; i < datas.length; i++) {
			// Each byte becomes two lowercase digits and a space, e.g. {0x0F, 0xA0} gives "0f a0
			// ".
			String s1 = Integer.toHexString(datas[i] & 0xFF);// 转化为无符号
			if (s1.length() < 2) {
				s1 = "0" + s1 + " ";
			} else {
				s1 = s1 + " ";
			}
			s += s1;

		}
		return s;
	}

	public static final int convert(final byte value) {
		
		int tempValue = (int) (value & 0xFF);
		// E.g. (byte) 0xFF is 255 and becomes 0, while (byte) 0xFE stays 254.
		tempValue = (tempValue == 255) ? 0 : tempValue;

		return tempValue;
	}

	public static final int[] convert(final byte[] values) {
		int[] arr = new int[values.length];

		for (int i = 0, l = arr.length; i < l; i++) {
			int tempValue = convert(values[i]);
			tempValue = (tempValue == 255) ? 0 : tempValue;
			arr[i] = tempValue;
		}

		return arr;
	}

}
