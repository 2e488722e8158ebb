/*
 * Frames an outgoing hex-string payload behind a six-byte header and computes the table-driven CRC
 * that Receive_deal_data also uses for verification. deal_data converts the payload to bytes,
 * takes its native checksum, and builds sync bytes 55 and aa, then the length high and low bytes,
 * then the checksum. It appends crc_result of those five bytes and returns header hex followed by
 * body hex.
 */
package com.pridalor.packet_protocol.deal_data;

import com.pridalor.mobile.ble.typeTools;
import com.pridalor.mobile.utils.EcgNative;

public class send_deal_packet_data {
	static {
		try {
			System.loadLibrary("hello");
		}catch (Exception e) {
		}
	
	}

	/**
	 * Lookup table of two-digit hex strings used by crc_result. It is indexed by the running CRC
	 * XOR the next input byte, so every index falls in 0 to 255.
	 */
	public static String crc8_table[] ={ "00", "07", "0E", "09", "1C", "1B", "12", "15", "38",
		"3F", "36", "31", "24", "23", "2A", "2D", "70", "77", "7E", "79",
		"6C", "6B", "62", "65", "48", "4F", "46", "41", "54", "53", "5A",
		"5D", "E0", "E7", "EE", "E9", "FC", "FB", "F2", "F5", "D8", "DF",
		"D6", "D1", "C4", "C3", "CA", "CD", "90", "97", "9E", "99", "8C",
		"8B", "82", "85", "A8", "AF", "A6", "A1", "B4", "B3", "BA", "BD",
		"C7", "C0", "C9", "CE", "DB", "DC", "D5", "D2", "FF", "F8", "F1",
		"F6", "E3", "E4", "ED", "EA", "B7", "B0", "B9", "BE", "AB", "AC",
		"A5", "A2", "8F", "88", "81", "86", "93", "94", "9D", "9A", "27",
		"20", "29", "2E", "3B", "3C", "35", "32", "1F", "18", "11", "16",
		"03", "04", "0D", "0A", "57", "50", "59", "5E", "4B", "4C", "45",
		"42", "6F", "68", "61", "66", "73", "74", "7D", "7A", "89", "8E",
		"87", "80", "95", "92", "9B", "9C", "B1", "B6", "BF", "B8", "AD",
		"AA", "A3", "A4", "F9", "FE", "F7", "F0", "E5", "E2", "EB", "EC",
		"C1", "C6", "CF", "C8", "DD", "DA", "D3", "D4", "69", "6E", "67",
		"60", "75", "72", "7B", "7C", "51", "56", "5F", "58", "4D", "4A",
		"43", "44", "19", "1E", "17", "10", "05", "02", "0B", "0C", "21",
		"26", "2F", "28", "3D", "3A", "33", "34", "4E", "49", "40", "47",
		"52", "55", "5C", "5B", "76", "71", "78", "7F", "6A", "6D", "64",
		"63", "3E", "39", "30", "37", "22", "25", "2C", "2B", "06", "01",
		"08", "0F", "1A", "1D", "14", "13", "AE", "A9", "A0", "A7", "B2",
		"B5", "BC", "BB", "96", "91", "98", "9F", "8A", "8D", "84", "83",
		"DE", "D9", "D0", "D7", "C2", "C5", "CC", "CB", "E6", "E1", "E8",
		"EF", "FA", "FD", "F4", "F3" };
	//同步字1
	public static String sync1="55";
	//同步字2
	public static String sync2="aa";
	
	//包头：同步字1，同步字2，长度高位，长度低位，校验，crc
    //加上包头后返回十六进制字符串
	public static String deal_data(String   senddata){
		String returndata="";  
		byte []send_hexBytes=typeTools.hexStringToBytes(senddata);
		 byte calculatebyte=EcgNative.calculate_chksum(send_hexBytes);
			
				byte chksumbyte[]={calculatebyte};		
				String sumstr=typeTools.bytesTohexString(chksumbyte);
		
		 byte hex_headBytes_a[]=new byte [5];
		 byte syncbyte1[]=typeTools.hexStringToBytes(sync1);
		 byte syncbyte2[]=typeTools.hexStringToBytes(sync2);
		 hex_headBytes_a[0]=syncbyte1[0];
		 hex_headBytes_a[1]=syncbyte2[0];
		 // The body length is the hex character count halved, so the payload must have an even
		 // number of characters; "0102AB" gives 3, which is split into high byte 00 and low byte
		 // 03.
		 short  shortlen=  (short) (((short)senddata.length())/2);
		 byte data_length= (byte) (shortlen >> 8) ;
		 hex_headBytes_a[2]= data_length;
		 byte datalengthlow= (byte)shortlen;
  
		 hex_headBytes_a[3]=datalengthlow;
	     hex_headBytes_a[4]=calculatebyte;
		 
		
	     String hex_send=typeTools.bytesTohexString(hex_headBytes_a);
	     
	     System.out.println("hex_send="+hex_send);	     
	     
		 // These are the same five bytes already placed in hex_headBytes_a, kept separately so the
		 // CRC can be computed over them.
		 byte  crcbt[]={syncbyte1[0],syncbyte2[0],data_length,datalengthlow,calculatebyte};		   	   
		 System.out.println("crc_len="+crcbt.length);	
	     byte  calculate_crc8=crc_result(crcbt);
		 System.out.println("calculate_crc8="+typeTools.bytesTohexString(new byte[ ]{calculate_crc8})); 
		   
		 byte  crcoutbt[]=new byte[6];
		 for(int i=0;i<crcbt.length;i++){
			 crcoutbt[i]=crcbt[i];
		 }		  
		 // Index 5 is the only slot not filled by the copy loop, so the CRC always lands as the
		 // last header byte.
		 crcoutbt[crcoutbt.length-1]=calculate_crc8;
		 String bytesTohexCRCString=typeTools.bytesTohexString(crcoutbt);	  
		  String bodyStr = typeTools.bytesTohexString(send_hexBytes);
		  returndata=bytesTohexCRCString+bodyStr;
		 
		return returndata;	
	}

	
   /**
    * Starts from table entry 0 and, for each byte, replaces the running value with the table entry
    * at (byte XOR running value). For input {01}, 00 XOR 01 selects entry 1, "07", so the result
    * is 0x07. An empty array returns entry 0.
    */
   public static byte crc_result(byte []crc_src){
		
		String crc8_result=crc8_table[0];
		for(int i=0;i<crc_src.length;i++){
			int  crc_s = crc_src[i]&0xff;
			// The running CRC is kept as a hex string, so it is parsed back to an int each round
			// before the XOR.
			int  crc_old = Integer.valueOf(crc8_result,16);//byte 值类型
			 int ModTable = (crc_s ^ crc_old);
			crc8_result=crc8_table[ModTable];
			}
		return  typeTools.hexStringToBytes(crc8_result)[0];	
		
	}
	
	
	
	
	
}
