package com.selvolor.common.cc.connector;

/**
 * 长链接状态
 */

public enum LongConnectorStatus {

    Default,// 默认
    Connected,// 已连接
    /**
     * Only Started keeps the send, receive, dispatch and heartbeat loops running.
     */
    Started,// 已开始
    /**
     * Makes the heartbeat thread start a reconnect thread.
     */
    Reconnecting,// 重新连接
    Stopped,    // 停止
}
