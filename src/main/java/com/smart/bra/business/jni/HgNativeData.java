/*
 * Exposes strings supplied by a native library, which is loaded once when the class is
 * initialized, and offers public wrappers that Base64-decode them into UTF-8 text. Each getPublic
 * method calls its native getter and passes the result through getContent.
 */
package com.smart.bra.business.jni;

import com.selvolor.common.cipher.base64.BASE64Util;
import com.selvolor.common.log.Logger;

/**
 * Class for loading data from JNI library
 *
 */
public class HgNativeData {

    private static final String TAG = "HgNativeData";
    
    static {
    	System.loadLibrary("hg_jni");
    }
    
    native public String getA();

    native public String getB();
    
    public String getPublicC() {
        return getContent(getC());
    }
    native public String getC();
    
    public String getPublicD() {
        return getContent(getD());
    }
    native public String getD();

    public String getPublicE() {
        return getContent(getE());
    }
    native public String getE();

    public String getPublicF() {
        return getContent(getF());
    }
    native public String getF();
    
    public String getPublicA() {
        return getContent(getA());
    }
    
    public String getPublicB() {
        return getContent(getB());
    }

    /**
     * Any failure during decoding or conversion is logged and turned into a null return instead of
     * being thrown.
     */
    private String getContent(String data) {
        String content = null;
        try {
            content = new String(BASE64Util.decrypt(data), "UTF-8");
        } catch (Exception e) {
            Logger.e(TAG, "Failed to get native data.", e);
            content = null;
        }

        return content;
    }
}
