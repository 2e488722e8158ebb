/*
 * Base for a handler that claims one message type and a set of command bytes. The dispatcher reads
 * these two to register it and then passes matching data to execute. The constructor keeps the
 * application context, cast to BaseApplication.
 */
package com.selvolor.common.ble.center;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;

/**
 * Center
 *
 */
public abstract class BaseCenter {

    private BaseApplication mApp;

    public final <T extends BaseApplication> T getApplication() {
        return (T) mApp;
    }

    public BaseCenter(Context context) {
        mApp = (BaseApplication)context.getApplicationContext();
    }

    public abstract byte[] getMessageCommands();
    public abstract byte getMessageType();
    public abstract <T> void execute(T t);
}
