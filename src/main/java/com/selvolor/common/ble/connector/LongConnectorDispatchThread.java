/*
 * Drains the connector's receive queue on its own thread, handing each packet to
 * BaseLongConnector.dispatch and sleeping a second whenever the queue is empty. It loops while its
 * running flag, the connector's dispatch flag and the Started status all hold, then dispatches
 * whatever is still queued.
 */
package com.selvolor.common.ble.connector;

import com.selvolor.common.ble.data.entity.Packet;
import com.selvolor.common.cc.connector.LongConnectorStatus;
import com.selvolor.common.log.Logger;

import java.util.List;

/**
 * 分派线程。
 * <p>
 * 1. 从 {@link BaseLongConnector#mRecvQueue} 接收队列中，取出 {@link Packet} 进行分派处理。
 * </p>
 */
public class LongConnectorDispatchThread extends Thread {

    private static final String TAG = "LongConnectorDispatchThread";

    /**
     * 等待间隔(ms)
     */
    private static final int WAIT_INTERVAL = 1000;

    /**
     * 数据包连接器
     */
    private final BaseLongConnector mConnector;

    /**
     * 指示器：线程是否在执行。
     * <p>
     * true：执行；false：停止。
     * </p>
     */
    private volatile boolean mRunning = false;

    /**
     * 构造分派线程
     *
     * @param name      线程名
     * @param connector 数据包连接器
     */
    public LongConnectorDispatchThread(String name, BaseLongConnector connector) {
        super(name);
        mConnector = connector;
    }

    @Override
    public void interrupt() {
        // The flag is cleared before super.interrupt so that a sleep cut short by the interrupt
        // leads straight to a loop check that fails.
        mRunning = false;
        super.interrupt();
    }

    @Override
    public void run() {
        mRunning = true;

        // Any one of the three conditions turning false ends the loop, for example stop() setting
        // Stopped.
        while (mRunning && mConnector.canDispatchData() && mConnector.getLongConnectorStatus() == LongConnectorStatus.Started) {
            Packet packet = mConnector.poll(false);
            if (packet == null) {
                // 等待数据
                try {
                    // A packet queued just after an empty poll can wait about 1000 ms before being
                    // dispatched.
                    Thread.sleep(WAIT_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            try {
                packet.isNeedWaitIntervalTime();
                // 分派处理
                mConnector.dispatch(packet);
            } catch (Exception e) {
                // A failed dispatch is logged and the loop moves on to the next packet.
                Logger.e(TAG, "Dispatch packet failed.", e);
            }
        }

        // 处理全部等待分派的数据包
        List<Packet> packetList = mConnector.pollAll(false);
        for (Packet packet : packetList) {
            try {
                mConnector.dispatch(packet);
            } catch (Exception e) {
                Logger.e(TAG, "Dispatch packet failed.", e);
            }
        }
    }
}
