/*
 * Validates and strips the six-byte header of a received hex-string packet. Bytes 2 and 3 hold the
 * body length, high byte first; byte 4 holds the native checksum of the body; byte 5 holds
 * crc_result over bytes 0 to 4. The first failed check returns a one-byte code (0, 1 or 2), and a
 * packet that passes all checks yields the body after the header.
 */
package com.pridalor.packet_protocol.deal_data;

import android.annotation.SuppressLint;

import com.pridalor.mobile.ble.typeTools;
import com.pridalor.mobile.utils.EcgNative;

import java.util.Arrays;

public class Receive_deal_data {
	// 长度错误，返回{0}；校验错误，返回{1}；CRC校验错误，返回{2}；成功，返回业务数据。

	//去掉包头拆包并计算校验码和crc，返回业务数据
    @SuppressLint("NewApi")
    public static byte[] except_baotou_data(String data) {

        byte[] deal_data= typeTools.hexStringToBytes(data);
        if(deal_data.length<6){//长度错误
            return new byte[1];
        }
       byte[] business_data=  Arrays.copyOfRange(deal_data, 6, deal_data.length);
       // The bytes are swapped because getShort reads b[0] as the low byte, so byte 2 becomes the
       // high byte: header 55 AA 01 02 gives length 258.
       byte []b={deal_data[3],deal_data[2]};

       short crc=getShort(b,0);

       System.out.println("short1"+crc);
       if(crc==business_data.length){ //长度正确
         byte sumbyte=EcgNative.calculate_chksum( business_data);
          if(sumbyte==deal_data[4]){//校验正确
        	  // The range end is exclusive, so the CRC covers bytes 0 to 4, the same five bytes
        	  // the sender hashed.
        	  byte logbyte[]=Arrays.copyOfRange(deal_data, 0, 5);
        		  byte crcvalue=send_deal_packet_data.crc_result(logbyte);
        	   if(crcvalue==deal_data[5]){// crc 正确
                	   return business_data;
                	}else{//crc 错误
                 	    byte crcerror[]={2};
                 	    return crcerror;	
                	}

          }else{
              byte sumerror[]={1};
              return sumerror;
          } 

       }else{//长度错误
    	   byte crcerror[]=new byte[1];
      	   	return crcerror;
       }    
	}
    
    public static short getShort(byte[] b, int index) {
    	System.out.println(b[0]);
    	System.out.println(b[1]);
        return (short) (((b[index + 1] & 0xff) << 8) | b[index + 0] & 0xff);
    }
    
    
    

}
