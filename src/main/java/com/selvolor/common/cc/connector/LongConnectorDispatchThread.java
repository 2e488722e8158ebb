/*
 * Runs a loop that takes packets from the connector with poll(false) and hands each to dispatch,
 * sleeping a second when none is waiting. Once the loop ends it drains what is left with
 * pollAll(false) and dispatches those as well.
 */
package com.selvolor.common.cc.connector;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.log.Logger;

import java.util.List;

/**
 * 长连接的数据发布的线程
 */
public class LongConnectorDispatchThread extends Thread {

    private volatile boolean mRunning = false;
    final private BaseLongConnector mConnector;

    private static final String TAG = "LongConnectorDispatchThread";
    private static final int WAIT_INTERVAL = 1000;

    /**
     * Ctor.
     *
     * @param name 线程名称
     * @param connector 长连接
     */
    public LongConnectorDispatchThread(String name, BaseLongConnector connector) {
        super(name);

        mConnector = connector;
    }

    /**
     * Stops the thread and notice a thread it should be terminated.
     */
    public void interrupt() {
        // Cleared first so the loop test fails, even though an InterruptedException from the idle
        // sleep below is only printed.
        mRunning = false;
        super.interrupt();
    }

    @Override
    public void run() {

        mRunning = true;
        // The loop also ends as soon as the connector disallows dispatching or its status is no
        // longer Started.
        while (mRunning && mConnector.canDispatchData() && mConnector.getStatus() == LongConnectorStatus.Started) {

            Packet recvPacket = mConnector.poll(false);
            if (recvPacket == null) {

                try {
                    Thread.sleep(WAIT_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            try {
                mConnector.dispatch(recvPacket);
            } catch (Exception ex) {

                // Logged and swallowed so that one failing packet does not end the thread.
                Logger.e(TAG, "Dispatch packet failed.", ex);
            }
        }

        // 取出所有元素
        List<Packet> packetList = mConnector.pollAll(false);
        for (Packet recvPacket : packetList) {

            try {
                mConnector.dispatch(recvPacket);
            } catch (Exception ex) {

                Logger.e(TAG, "Dispatch packet failed.", ex);
            }
        }
    }

}
