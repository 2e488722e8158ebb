/*
 * Runs one Alipay payment end to end on a background thread and reports to a three-argument
 * callback: a success flag, a user-facing message, and the check server's raw reply when there is
 * one. run needs a public key from HgNativeData, asks PayManager for the pay string, and passes it
 * to the SDK PayTask bound to the activity. On status "9000" it posts the SDK result to the check
 * URL and accepts a reply whose "code" is "0000". The callback runs on this thread, not the UI
 * thread.
 */
package com.smart.bra.phone.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.selvolor.common.core.Action;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.business.jni.HgNativeData;
import com.smart.bra.phone.R;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PayThread extends Thread {
    
    /**
     * Held weakly so that a running payment does not keep a closed screen alive.
     */
    private WeakReference<Activity> mActivityRef;
    
    /**
     * The caller has to keep its own strong reference to the action, or it can be collected before
     * run starts and the whole payment is skipped.
     */
    private WeakReference<Action.Three<Boolean, String, String>> mActionRef;

    private String mSubject;
    private String mTotalFee;
    private String mBody;
    private String mCurrentUserId;
    private String mEventId;
    private String mRemarkName;
    private String mRemarkMobile;
    private String mQuantity;
    private String mPrice;
    
    private BaseMainApplication mApp;
    
    private PayManager mPayManager;
    
    public PayThread(final Activity activity,
                     String subject, String totalFee, String body, String currentUserId,
                     String eventId, String remarkName, String remarkMobile, String quantity,
                     String price, Action.Three<Boolean, String, String> action) {
        super();
        
        // Only the application context is kept strongly; it supplies strings and ServerConfig.
        mApp = (BaseMainApplication) activity.getApplicationContext();
        
        mPayManager = PayManager.getInstance(mApp);
        
        mActivityRef = new WeakReference<Activity>(activity);
        mActionRef = new WeakReference<Action.Three<Boolean, String, String>>(action);
        
        this.mSubject = subject;
        this.mTotalFee = totalFee;
        this.mBody = body;
        this.mCurrentUserId = currentUserId;
        this.mEventId = eventId;
        this.mRemarkName = remarkName;
        this.mRemarkMobile = remarkMobile;
        this.mQuantity = quantity;
        this.mPrice = price;
    }
    
    @Override
    public void run() {
        super.run();
        
        // Fetched once; the strong local keeps the action alive for the rest of run.
        Action.Three<Boolean, String, String> action = mActionRef.get();
        if (action != null) {
            HgNativeData nativeData = new HgNativeData();
            final String publicKey = nativeData.getPublicC();
            // Without the key the run fails before contacting the server.
            if (Util.isNullOrEmpty(publicKey)) {
                action.invoke(false, mApp.getString(R.string.smart_bra_biz_registration_pay_failed_to_get_alipay_rsa_public_key), null);
            } else {
                // Can block for about ten seconds of retries inside PayManager before returning
                // null.
                final String payInfo = mPayManager.getPayInfo(mSubject, mTotalFee, mBody, mCurrentUserId, mEventId, mRemarkName,
                        mRemarkMobile, mQuantity, mPrice);
                if (payInfo == null) {
                    action.invoke(false, mApp.getString(R.string.smart_bra_biz_registration_pay_failed_to_get_pay_info_from_server), null);
                } else {
                    Activity activity = mActivityRef.get();
                    // If the activity is gone or finishing at this point, run ends with no
                    // callback at all.
                    if ((activity != null) && (!activity.isFinishing())) {
                        PayTask alipay = new PayTask(activity);
                        // pay blocks until the Alipay flow returns its result string, which is why
                        // it runs on this worker thread.
                        final String result = alipay.pay(payInfo);
                        if (Util.isNullOrEmpty(result)) {
                            action.invoke(false, mApp.getString(R.string.smart_bra_biz_registration_pay_failed_to_pay), null);
                        } else {
                            final String checkUrl = ServerConfig.getInstance(mApp).getCheckAlipayUrl();
                            // An empty check URL reports the pay-failed message, and no check is
                            // attempted.
                            if (Util.isNullOrEmpty(checkUrl)) {
                                action.invoke(false, mApp.getString(R.string.smart_bra_biz_registration_pay_failed_to_pay), null);
                            } else {
                                // PayResult splits the SDK string into the result body that is
                                // sent for checking and the status code that is tested below.
                                PayResult payResult = new PayResult(result);
                                String resultInfo = payResult.getResult();
                                String resultStatus = payResult.getResultStatus();
                                // Only "9000" leads to the server check. "8000" gets the waiting
                                // message, and any other status gets the pay-failed message.
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    final String resultInfoContent = mPayManager.check(checkUrl, resultInfo);
                                    if (Util.isNullOrEmpty(resultInfoContent)) {
                                        action.invoke(false, mApp.getString(R.string.smart_bra_biz_registration_pay_failed_to_check_from_server), null);
                                    } else { 
                                        try {
                                            Map<String, String> respondMap = (Map<String, String>) JsonUtil
                                                    .getJsonObjectMapper().readValue(resultInfoContent,
                                                            Map.class);
                                            // The check server's reply, not the SDK status alone,
                                            // decides success; the raw reply is passed on whether
                                            // or not it succeeds.
                                            if ("0000".equalsIgnoreCase(respondMap.get("code"))) {
                                                action.invoke(true, mApp.getString(R.string.smart_bra_biz_registration_pay_success_to_pay), resultInfoContent);
                                            } else {
                                                action.invoke(false, mApp.getString(R.string.smart_bra_biz_registration_pay_failed_to_check_from_server), resultInfoContent);
                                            }
                                        } catch (Exception e) {
                                            // A reply that is not a JSON object lands here as a
                                            // check failure, still carrying the raw reply.
                                            action.invoke(false, mApp.getString(R.string.smart_bra_biz_registration_pay_failed_to_check_from_server), resultInfoContent);
                                        }
                                    }
                                } else if (TextUtils.equals(resultStatus, "8000")) {
                                    action.invoke(false, mApp.getString(R.string.smart_bra_biz_registration_pay_waitting_to_pay), null);
                                } else {
                                    action.invoke(false, mApp.getString(R.string.smart_bra_biz_registration_pay_failed_to_pay), null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
}
