/*
 * Fetches an order's payment string from the server and posts a later payment result to a check
 * URL, through one application-wide instance. getPayInfo drives the retries, and getPayInfoInner
 * makes one POST with the order fields under single-letter keys, then parses the JSON reply. The
 * "d" value is accepted only when the status, the echoed user id, the event id and an app id from
 * HgNativeData all match. Every step rechecks that the requesting user is still the logged-in
 * user, so logging out or switching accounts ends the work with null. Errors are logged rather
 * than thrown, and callers see null.
 */
package com.smart.bra.phone.util;

import android.content.Context;

import com.selvolor.common.log.Logger;
import com.selvolor.common.net.http.HttpRequestUtil;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.business.jni.HgNativeData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PayManager {

    public final static int WHAT_GET_PAY_INFO_SUCCESS = 0;
    
    private final static String TAG = "PayManager";
    
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PayManager mInstance = null;
    
    private BaseMainApplication mApp;
    
    private ServerConfig mServerConfig;
    
    private final static int MAX_TRY_COUNT_GET_PAY_INFO = 10;
    
    /**
     * Lazy singleton: only the context from the first call is used, and only its application
     * context is kept, so passing an Activity does not keep that Activity alive.
     */
    public static PayManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PayManager.class) {
                if (mInstance == null) {
                    mInstance = new PayManager(context);
                }
            }
        }
        
        return mInstance;
    }
    
    private PayManager(Context context) {
        mApp = (BaseMainApplication) context.getApplicationContext();
        
        mServerConfig = ServerConfig.getInstance(mApp);
    }
    
    /**
     * Blocks the calling thread, so it belongs off the UI thread. It returns null at once when the
     * user id is empty or is not the logged-in user. If the server answers on the third attempt,
     * the call returns after two one-second sleeps plus request time.
     */
    public String getPayInfo(final String subject,
                                  final String totalFee, final String body,
                                  final String currentUserId, final String eventId,
                                  final String remarkName, final String remarkMobile,
                                  final String quantity, final String price) {
        int tryCount = 0;
        
        String payInfo = null;
        
        if ((!Util.isNullOrEmpty(currentUserId)) 
            && (currentUserId.equalsIgnoreCase(mApp.getUserId_2()))) {
            tryCount = MAX_TRY_COUNT_GET_PAY_INFO;
            
            // Retry while the same user is still logged in
            while ((0 < tryCount)
                    && (currentUserId.equalsIgnoreCase(mApp.getUserId_2()))) {
                payInfo = getPayInfoInner(subject, totalFee, body, currentUserId, eventId, remarkName, remarkMobile, quantity, price);
                if (payInfo != null) {
                    break;
                }
                
                // tryCount counts down from 10, and a sleep follows every failed attempt,
                // including the tenth. If all ten attempts fail, the call waits about ten seconds
                // before returning null.
                --tryCount;
                
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag so the caller can still see it, and stops
                    // retrying with payInfo still null.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        
        return payInfo;
    }
    
    private String getPayInfoInner(final String subject,
            final String totalFee, final String body,
            final String currentUserId, final String eventId,
            final String remarkName, final String remarkMobile,
            final String quantity, final String price) {
        String payInfo = null;
        
        try {
            // The login check is repeated here because each attempt may run seconds after the
            // previous one.
            if (!Util.isNullOrEmpty(currentUserId)
                && (currentUserId.equalsIgnoreCase(mApp.getUserId_2()))) {
                if (!Util.isNullOrEmpty(eventId)) {
                    final String url = mServerConfig.getPayInfoUrl();
                    if (!Util.isNullOrEmpty(url)) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("A", subject);
                        map.put("B", totalFee);
                        map.put("C", body);
                        map.put("D", currentUserId);
                        map.put("E", eventId);
                        map.put("F", remarkName);
                        map.put("G", remarkMobile);
                        map.put("H", quantity);
                        map.put("I", price);
                        
                        Logger.d(TAG, "map: " + getMapJson(map));
                        
                        final String respondPacket = HttpRequestUtil.sendPost(url, map);
                        if (!Util.isNullOrEmpty(respondPacket)) {
                            // Rechecked after the network call, because the user may have logged
                            // out while the POST was in flight; a reply for the former user is
                            // discarded.
                            if ((currentUserId.equalsIgnoreCase(mApp.getUserId_2()))) {
                                Map<String, String> respondMap = (Map<String, String>) JsonUtil
                                        .getJsonObjectMapper().readValue(respondPacket,
                                                Map.class);
                                
                                final String status = respondMap.get("status");
                                // Only status "0000" is accepted. Any other or missing status
                                // leaves payInfo null, so getPayInfo retries.
                                if ("0000".equalsIgnoreCase(status)) {
                                    // The reply must echo the requested user id under "a" and the
                                    // event id under "b". The comparison is called on the request
                                    // values, so a missing key simply fails the match.
                                    if ((currentUserId.equalsIgnoreCase(respondMap.get("a"))) 
                                        && (eventId.equalsIgnoreCase(respondMap.get("b")))) {
                                        HgNativeData nativeData = new HgNativeData();
                                        final String appId = nativeData.getPublicF();
                                        if (!Util.isNullOrEmpty(appId)) {
                                            // "c" must equal the app id from
                                            // HgNativeData.getPublicF; an empty local id rejects
                                            // every reply.
                                            if (appId.equalsIgnoreCase(respondMap.get("c"))) {
                                                payInfo = respondMap.get("d");
                                                // An empty "d" becomes null so that the retry loop
                                                // counts it as a failure.
                                                if (Util.isNullOrEmpty(payInfo)) {
                                                    payInfo = null;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Network, parse and cast failures all end here, giving null for this attempt.
            Logger.e(TAG, "Failed to get pay info from server.", e);
        }
        

        return payInfo;
    }
    
    /**
     * Builds a "key: value" line for logging, not JSON. {A=x, B=1} gives "A: x,B: 1" in HashMap
     * order, with the trailing comma removed. A null or empty map gives the literal 'empty.'.
     */
    private String getMapJson(Map<String, String> map) {
        String mapJson = null;
        
        if ((map == null) || (map.isEmpty())) {
            mapJson = "'empty.'";
        } else {
            Set<String> keys = map.keySet();
            
            StringBuilder sb = new StringBuilder();
            for (String key : keys) {
                sb.append(key).append(": ").append(map.get(key)).append(",");
            }
            
            sb.deleteCharAt(sb.length() - 1);
            mapJson = sb.toString();
        }
        
        return mapJson;
    }
    
    /**
     * Posts resultInfo as the body to checkUrl and returns the raw reply, or null if an exception
     * is caught. Unlike getPayInfo, it makes no retry and no login check.
     */
    public String check(final String checkUrl, final String resultInfo) {
        String resultInfoContent = null;
        
        try {
            resultInfoContent = HttpRequestUtil.sendPost(checkUrl, resultInfo);
        } catch (Exception e) {
            Logger.e(TAG, "Failed to check from server.", e);
        }
        
        return resultInfoContent;
    }
        
}
