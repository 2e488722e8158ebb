/*
 * Routes incoming data to BaseCenter handlers. At construction it builds each class named by the
 * subclass through reflection and registers the instance under a Command for its message type and
 * each of its command bytes. receive asks the subclass to parse a Command from the data and passes
 * the data to the registered handler; a null input, an unparsed command or no match is logged and
 * dropped.
 */
package com.selvolor.common.ble.center;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.ble.data.entity.Command;
import com.selvolor.common.log.Logger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

/**
 * CenterDispatcher<br>
 * 
 */
public abstract class BaseCenterDispatcher {

    private static final String TAG = "BaseCenterDispatcher";

    private BaseApplication mApp;
    /**
     * Keyed by Command, so matching depends on Command's equals and hashCode.
     */
    private HashMap<Command, BaseCenter> mCenterMap;

    protected final <T extends BaseApplication> T getApplication() {
        return (T) mApp;
    }

    public BaseCenterDispatcher(Context context) {
        mApp = (BaseApplication)context.getApplicationContext();
        // Called from this constructor, so the subclass's getCenterClassNames runs before the
        // subclass's own field initializers.
        LoadCenters();
    }

    /**
     * receive Data
     * @param obj received Data
     */
    public <T> void receive(T obj) {
        if (obj == null) {
            Logger.w(TAG, "data is null");
        } else {
            // 查找決定分配哪個Center處理的指令
            Command cmd = parseCenterCommand(obj);
            if (cmd != null) {
                // A handler registered under several command bytes receives each of them.
                BaseCenter center = mCenterMap.get(cmd);
                if (center != null) {
                    center.execute(obj);
                } else {
                    Logger.w(TAG, "center not found: " + cmd);
                }
            } else {
                Logger.w(TAG, "Center command not found: " + obj);
            }
        }
    }

    /**
     * regiester each Center
     */
    private void LoadCenters() {
        mCenterMap = new HashMap<Command, BaseCenter>();
        List<String> centerClassNames = getCenterClassNames();
        if (centerClassNames != null && !centerClassNames.isEmpty()) {
            for (String className : centerClassNames) {
                BaseCenter center = null;
                try {
                    Class<?> clazz = Class.forName(className);
                    // Each class needs a constructor that takes only a Context; setAccessible
                    // allows it to be non-public.
                    Constructor<BaseCenter> constructor = (Constructor<BaseCenter>) clazz.getDeclaredConstructor(Context.class);
                    constructor.setAccessible(true);
                    // The application object is passed, not the context given to the dispatcher.
                    center =  constructor.newInstance(mApp);
                } catch (Exception ex) {
                    // A class that fails to load or construct is skipped, and the others still
                    // register.
                    Logger.e(TAG, "Failed to create center: " + className, ex);
                }
                if (center != null) {
                    byte[] commands = center.getMessageCommands();
                    // A handler with null or empty commands is built but never registered, so it
                    // is unreachable.
                    if (commands != null && commands.length > 0) {
                        byte type = center.getMessageType();
                        for (byte command : commands) {
                            // If two handlers claim the same type and command, the one loaded
                            // later replaces the earlier.
                            mCenterMap.put(new Command(type, command), center);
                        }
                    }
                }
            }
        }
    }

    protected abstract List<String> getCenterClassNames();

    protected abstract <T> Command parseCenterCommand(T e);
}
