/*
 * A named thread that BaseLongConnector holds as its receive thread and interrupts and drops when
 * it disconnects.
 */
package com.selvolor.common.ble.connector;

/**
 * 接收线程。
 */
public class LongConnectorRecvThread extends Thread {

    private static final String TAG = "LongConnectorRecvThread";

    /**
     * 构造接收线程
     *
     * @param name      线程名
     * @param connector 数据包连接器
     */
    public LongConnectorRecvThread(String name, BaseLongConnector connector) {
        super(name);
    }

    @Override
    public void interrupt() {
        super.interrupt();
    }

    @Override
    public void run() {

    }
}
