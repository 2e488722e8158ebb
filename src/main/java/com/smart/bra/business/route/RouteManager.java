/*
 * Asks the route server for the current server list and settings in one TCP exchange, then stores
 * the results in ServerConfig. link() builds a command (1, 1) packet and sends it through
 * RouteConnector. The send callback writes the start time, the reply packet or any caught
 * exception into a shared three-slot holder. Once send returns, link reads those slots and either
 * rethrows the exception or turns the reply into an error code. On success it parses the JSON
 * body, and parseServerAddress maps each server entry's Type to the matching ServerConfig setter.
 */
package com.smart.bra.business.route;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.selvolor.common.cc.connector.TcpClient;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.exception.UserChangedException;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.core.Func;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.exception.InvalidPacketException;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.DateUtil;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.ServerTimeUtil;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.business.connector.RouteConnector;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 线路管理
 */
public class RouteManager {
    
    private static final String TAG = "RouteManager";
    
    
    /**
     * Cast from the context's application context, so that context must belong to a
     * BaseMainApplication or the constructor throws ClassCastException.
     */
    private BaseMainApplication mApp;
    private ServerConfig mServerConfig;
    
    
    public RouteManager(Context context) {
        this.mApp = (BaseMainApplication)context.getApplicationContext();
        this.mServerConfig = ServerConfig.getInstance(context);
    }
    
    /**
     * 连接路由服务器
     * 
     * @return 返回int用于判断线路是否异常(0表示正常)
     * @throws UserChangedException
     * @throws IOException
     * @throws InvalidPacketException
     * @throws InterruptedException
     */
    public int link() throws UserChangedException, IOException, InvalidPacketException, InterruptedException {
        // Slots written inside the send callback: Data1 is the time just before sending, Data2 is
        // the received packet, and Data3 is any exception caught. It is final so the anonymous
        // callbacks can write into it.
        final RespondData.Three<Date, Packet, Exception> respondData = new RespondData().new Three<Date, Packet, Exception>();
        RouteConnector conn = new RouteConnector(mApp);
        conn.send(new Func().new One<TcpClient, Boolean>() {

            @Override
            public Boolean invoke(TcpClient tcpClient) {
                // Start of the round trip; it is averaged with afterDate below to estimate when
                // the server stamped its time.
                respondData.setData1(new Date());
                // The request carries command (1, 1) and passes null for the last two arguments,
                // using the default cipher type and the app's device type.
                Packet packetRequest = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, mApp.getDeviceType(),
                        new Command((byte) 1, (short) 1), null, null);
                boolean result = true;
                
                try {
                    tcpClient.sendPacket(packetRequest);
                    // Keeps the packet it is handed and returns false; if it were called more than
                    // once, the last packet would win.
                    tcpClient.receivePacket(new Func().new One<Packet, Boolean>() {

                        @Override
                        public Boolean invoke(Packet packet) {
                            respondData.setData2(packet);
                            return false;
                        }
                    });
                } catch (Exception e) {
                    // Any exception from sending or receiving is stored rather than thrown here,
                    // and the callback then returns false.
                    respondData.setData3(e);
                    result = false;
                }
                
                return result;
            }
        });
        // End of the round trip, taken after send returns.
        Date afterDate = new Date();
        
        Date beforeDate = respondData.getData1();
        Exception ex = respondData.getData3();
        int errorCode;
        if (ex != null) {
            Logger.e(TAG, "Failed to link route server.", ex);
            // The four checked exception types below are rethrown. Any other exception, such as a
            // runtime one, falls through, and link returns Integer.MIN_VALUE.
            errorCode = Integer.MIN_VALUE;
            
            if (ex instanceof UserChangedException) {
                throw (UserChangedException)ex;
            }
            if (ex instanceof IOException) {
                throw (IOException)ex;
            }
            if (ex instanceof InvalidPacketException) {
                throw (InvalidPacketException)ex;
            }
            if (ex instanceof InterruptedException) {
                throw (InterruptedException)ex;
            }
        } else {
            Packet packetRespond = respondData.getData2();
            if (packetRespond == null) {
                // No exception and no packet gives Integer.MIN_VALUE + 3, which keeps this case
                // apart from the exception case.
                errorCode = -2147483645;
            } else {
                // The server's header error code is returned as-is; only 0 leads to parsing the
                // body and updating the config.
                errorCode = packetRespond.getHead().getErrorCode();
                if (errorCode != 0) {
                    Logger.e(TAG, "Failed to link route server, error code: " + errorCode);
                } else {
                    ObjectMapper objectMapper = JsonUtil.getJsonObjectMapper();
                    String json = packetRespond.getBody().getContent();
                    // Jackson builds a LinkedHashMap, a HashMap subclass, so the cast holds;
                    // malformed JSON throws an IOException out of link.
                    HashMap<String, Object> map = (HashMap<String, Object>)objectMapper.readValue(json, Map.class);
                    
                    Logger.d(TAG, "Route json: " + json);
                    
                    // If SvrList is absent, this is null and the loop in parseServerAddress throws
                    // NullPointerException.
                    ArrayList<Map<String, String>> serverAddressList = (ArrayList<Map<String, String>>)map.get("SvrList");
                    parseServerAddress(serverAddressList);
                    
                    // String.valueOf turns a missing key into the text "null" rather than a null
                    // reference.
                    mServerConfig.setPayInfoUrl(String.valueOf(map.get("AliPayInfoUrl")));
                    mServerConfig.setCheckAlipayUrl(String.valueOf(map.get("CheckAlipayUrl")));
                    mServerConfig.setAboutUsProtocolUrl(String.valueOf(map.get("P_AboutUs")));
                    mServerConfig.setRegisterProtocolUrl(String.valueOf(map.get("P_Register")));
                    mServerConfig.setUserAlipayProtocolUrl(String.valueOf(map.get("P_UserAlipay")));
                    
                    // 设置服务器时间
                    Timestamp serverTimestamp = DateUtil.parseTimestamp((String)map.get("ServerTimestamp"));
                    Logger.v(TAG, "After link route, ServerTimestamp: " + serverTimestamp);
                    if (serverTimestamp != null) {
                        // The offset is server time minus the midpoint of the local send and
                        // receive times, which assumes equal latency both ways. Example: before
                        // 1000, after 1200, midpoint 1100, server 5100, so the interval is 4000
                        // ms.
                        ServerTimeUtil.setInterval(serverTimestamp.getTime() //
                                - (afterDate.getTime() + beforeDate.getTime()) / 2);
                    }
                }
            }
        }
        
        // Returns 0 on success, the server's code if nonzero, or one of the MIN_VALUE-based codes.
        return errorCode;
    }
    
    /**
     * 解析服务器地址
     * 
     * @param serverAddressList
     */
    private void parseServerAddress(ArrayList<Map<String, String>> serverAddressList) {
        // Entries with unlisted types are ignored; a later entry with the same type overwrites an
        // earlier one.
        for (Map<String, String> serverAddressMap : serverAddressList) {
            String serverType = serverAddressMap.get("Type");
            
            if ("2".equals(serverType)) {
                mServerConfig.setLinkIP(serverAddressMap.get("SvrIP"));
                // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                // SvrPort. That stops the loop and propagates out of link unchecked.
                mServerConfig.setLinkPort(Integer.parseInt(serverAddressMap.get("SvrPort")));
            } else if ("3".equals(serverType)) {
                mServerConfig.setAuthenticateIP(serverAddressMap.get("SvrIP"));
                mServerConfig.setAuthenticatePort(Integer.parseInt(serverAddressMap.get("SvrPort")));
            } else if ("5".equals(serverType)) {
                mServerConfig.setBroochIP(serverAddressMap.get("SvrIP"));
                mServerConfig.setBroochPort(Integer.parseInt(serverAddressMap.get("SvrPort")));
            } else if ("6".equals(serverType)) {
                mServerConfig.setFoodIP(serverAddressMap.get("SvrIP"));
                mServerConfig.setFoodPort(Integer.parseInt(serverAddressMap.get("SvrPort")));
            } else if ("7".equals(serverType)) {
                mServerConfig.setBwhIP(serverAddressMap.get("SvrIP"));
                mServerConfig.setBwhPort(Integer.parseInt(serverAddressMap.get("SvrPort")));
            } else if ("8".equals(serverType)) {
                mServerConfig.setConcernedIP(serverAddressMap.get("SvrIP"));
                mServerConfig.setConcernedPort(Integer.parseInt(serverAddressMap.get("SvrPort")));
            } else if ("13".equals(serverType)) {
                mServerConfig.setVerificationIP(serverAddressMap.get("SvrIP"));
                mServerConfig.setVerificationPort(Integer.parseInt(serverAddressMap.get("SvrPort")));
            } else if ("15".equals(serverType)) {
                mServerConfig.setFileIP(serverAddressMap.get("SvrIP"));
                mServerConfig.setFilePort(Integer.parseInt(serverAddressMap.get("SvrPort")));
            } else if ("21".equals(serverType)) {
                mServerConfig.setUpdateIP(serverAddressMap.get("SvrIP"));
                mServerConfig.setUpdatePort(Integer.parseInt(serverAddressMap.get("SvrPort")));
            } else if ("80".equals(serverType)) {
                // For types 80, 81 and 10302, the SvrIP field holds a URL and no port is read.
                mServerConfig.setHeadPhotoUrl(serverAddressMap.get("SvrIP")); // URL
            } else if ("81".equals(serverType)) {
                mServerConfig.setFoodUrl(serverAddressMap.get("SvrIP")); // URL
            } else if ("10302".equals(serverType)) {
                mServerConfig.setRegisterUrl(serverAddressMap.get("SvrIP"));
            }
        }
    }
    
}
