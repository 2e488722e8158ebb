/*
 * Handles the update broadcast that BaseMainApplication registers for. It exempts that action from
 * the base class's user check and, when the intent reports that an update is needed, asks the
 * UpdateManager singleton to show a version dialog. Other actions go only through the base class's
 * checkUser and onReceive.
 */
package com.smart.bra.business.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selvolor.common.app.BaseBroadcastReceiver;
import com.selvolor.common.log.Logger;
import com.smart.bra.business.update.UpdateManager;

/**
 * 主模块广播接收器。
 */
public class MainBroadcastReceiver extends BaseBroadcastReceiver {
    private static final String TAG = "MainBroadcastReceiver";
    
    /**
     * 校验用户信息
     */
    @Override
    protected boolean checkUser(Context context, Intent intent) {
        String action = intent.getAction();
        // Returning true exempts update broadcasts from the user check; every other action falls
        // through to the base class.
        if ("com.szlanyou.action.UPDATE".equals(action)) {
            // 升级广播不校验用户信息
            return true;
        }
        return super.checkUser(context, intent);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        
        String action = intent.getAction();
        
        if ("com.szlanyou.action.UPDATE".equals(action)) {
            // 升级广播消息。
            BaseMainApplication application = (BaseMainApplication) context.getApplicationContext();
            UpdateManager updateManager = UpdateManager.getInstance(application);
            
            // 是否强制升级
            boolean isForced = intent.getBooleanExtra("IS_FORCED", false);
            // 是否需要更新
            boolean needUpdate = intent.getBooleanExtra("NEED_UPDATE", false);
            
            Logger.v(TAG, "升级广播： " + action);
            
            // Both extras default to false, so an intent without NEED_UPDATE shows nothing.
            if (needUpdate) {
                // 当前为登录页时，在登录页上弹出非强制的升级提示。
                Class<?> signInActivityClass = application.getSignInActivityClass();
                Activity currentActivity = application.getCurrentActivity();
                // Classes are compared by name. On the sign-in screen the dialog attaches to that
                // activity and is never forced, whatever IS_FORCED says; on any other screen it
                // gets a null activity and the IS_FORCED value.
                if (signInActivityClass != null && currentActivity != null 
                        && signInActivityClass.getName().equals(currentActivity.getClass().getName())) {
                    updateManager.showVersionDialog(currentActivity, 
                            false, 1);
                } else {
                    updateManager.showVersionDialog(null, isForced, 1);
                }
            }
        }
    }
}
