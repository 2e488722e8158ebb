/*
 * Builds a table from command keys to handler instances by reflectively creating each class named
 * by the subclass, then routes each incoming data object to the handler whose key matches the
 * command the subclass parses from it. Loading happens once, inside the constructor, and later
 * lookups only read the map.
 */
package com.selvolor.common.cc.center;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

/**
 * Center的分发器基类
 *
 * 所有数据处理Center的分发器的基类
 *
 * 在初始化方法(构造函数)中，通过'LoadCenters'方法，加载所有的Center，并存放在mCenterMap集合里
 * mCenterMap集合 key值是由 parseCenterCommand(data) 返回结果，value值是对应的Center实例
 * 当receive 的时候，有parseCenterCommand(data) 把 data里的命令数据解析返回与mCenterMap结构保持一致的结果，从mCenterMap取的对应了Center实例，并由该Center实现真正的执行
 */
public abstract class BaseCenterDispatcher {
    private static final String TAG = "BaseCenterDispatcher";

    /**
     * Context
     */
    private BaseApplication mApp;

    /**
     * 储存Center的集合，key值是Command,value值是对应的Center实例
     */
    private HashMap<Command, BaseCenter> mCenterMap;

    /**
     * 构造函数
     *
     * @param context Context
     */
    public BaseCenterDispatcher(Context context) {
        // Set before loading because every center is constructed with this application instance.
        this.mApp = (BaseApplication) context.getApplicationContext();

        // Runs during base construction, so a subclass override of getCenterClassNames called from
        // here sees subclass fields not yet initialised.
        this.LoadCenters();
    }

    /**
     * 获取BaseApplication的实例
     *
     * @param <T>
     *            要获取BaseApplication的一个子类。例如：BaseApplication、BaseActiveApplication
     * @return BaseApplication的实例
     */
    @SuppressWarnings("unchecked")
    protected final <T extends BaseApplication> T getApplication() {
        return (T) mApp;
    }

    /**
     * 此方法的作用是接收Connector获取到的data,然后分发给指定的Center
     *
     * 通过parseCenterCommand(data)获取到要分发到 Center 的命令
     *
     * 再通过mCenterMap结构表获取到要分发到的 Center
     *
     * @param data 自定Data数据
     * @param <T> data的数据类型
     */
    public <T> void receive(T data) {
        // Null data is logged and dropped before parsing, so parseCenterCommand never receives
        // null from here.
        if (data == null) {
            Logger.w(TAG, "data is null");
            return;
        }

        Command command = this.parseCenterCommand(data);
        if (command != null) {
            // A match needs a Command equal to one built in LoadCenters from a center's message
            // type and command.
            BaseCenter center = mCenterMap.get(command);
            if (center != null) {
                // Runs on the caller's thread; an exception thrown by the center propagates to the
                // caller.
                center.execute(data);
            } else {
                Logger.w(TAG, "center not found: " + command);
            }
        } else {
            Logger.w(TAG, "Center command not found: " + data);
        }
    }

    /**
     * 加载Center并保存到mCenterMap中
     */
    private void LoadCenters() {
        mCenterMap = new HashMap<Command, BaseCenter>();

        List<String> centerClassNames = this.getCenterClassNames();
        if (centerClassNames != null && !centerClassNames.isEmpty()) {
            for (String centerClassName : centerClassNames) {
                BaseCenter center = null;

                try {
                    Class<?> c = Class.forName(centerClassName);
                    // Each center class must declare a constructor taking one Context;
                    // setAccessible lets it be non-public.
                    Constructor<?> ct = c.getDeclaredConstructor(Context.class);
                    ct.setAccessible(true);
                    center = (BaseCenter) ct.newInstance(mApp);
                } catch (Exception e) {
                    // Any failure, including a class that is not a BaseCenter, is logged and only
                    // that class is skipped; loading continues with the rest.
                    Logger.e(TAG, "Failed to create center: " + centerClassName, e);
                }

                if (center != null) {
                    short[] messageCommands = center.getMessageCommands();
                    // A center returning null or no commands is created but never registered, so
                    // it receives nothing.
                    if (messageCommands != null && messageCommands.length > 0) {
                        byte messageType = center.getMessageType();

                        // One instance serves several keys, e.g. type 0x01 with commands {0x10,
                        // 0x11} adds two entries sharing it.
                        for (short messageCommand : messageCommands) {
                            // 重复的key会被后加载的覆盖
                            mCenterMap.put(new Command(messageType, messageCommand), center);
                        }
                    }
                }
            }
        }
    }

    /**
     * (抽象)获取所有的Center Class Name
     *
     * @return Center Class Name 集合
     */
    protected abstract List<String> getCenterClassNames();

    /**
     * (抽象)获取Center的命令
     *
     * @param data 自定义数据对象，一般是接收到的数据，或者原始数据
     * @param <T> data的数据类型
     * @return Center命令
     */
    protected abstract <T> Command parseCenterCommand(T data);
}
