package com.selvolor.common.cc.center;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;

/**
 * Center基类
 *
 * 所有数据处理Center的基类，从Connector接收到远端发得来的数据，会分发到各个Center做真正的处理
 *
 */
public abstract class BaseCenter {
    /**
     * Context
     */
    private BaseApplication mApp;

    /**
     * 构造函数
     * @param context Context
     */
    public BaseCenter(Context context) {
        // The application context must be a BaseApplication, or the cast throws
        // ClassCastException.
        this.mApp = (BaseApplication) context.getApplicationContext();
    }

    /**
     * 获取BaseApplication的实例
     * @param <T> 要获取BaseApplication的一个子类。例如：BaseApplication、BaseActiveApplication
     * @return BaseApplication的实例
     */
    @SuppressWarnings("unchecked")
    public final <T extends BaseApplication> T getApplication() {
        // Unchecked cast: asking for a subclass the application is not throws ClassCastException
        // at the caller.
        return (T) mApp;
    }

    /**
     * (抽象)获取要处理消息类型
     *
     * @return 消息类型
     */
    public abstract byte getMessageType();

    /**
     * (抽象)获取要处理命令集合
     *
     * @return 命令集合
     */
    public abstract short[] getMessageCommands();

    /**
     * (抽象)执行器，具体处理数据
     *
     * @param data 要处理的数据，是远端响应回来的
     * @param <T> data的数据类型，例如：String、JsonObject等
     */
    public abstract <T> void execute(T data);
}
