/*
 * Drains the connector's send queue on its own thread, sending each packet through the connector's
 * sendPacket and then reporting the outcome to the packet's sent callback. It loops while its
 * running flag, the send flag and the Started status all hold, and on exit fails every packet
 * still queued.
 */
package com.selvolor.common.ble.connector;

import com.selvolor.common.ble.data.entity.Packet;
import com.selvolor.common.cc.connector.LongConnectorStatus;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.exception.InvalidPacketException;
import com.selvolor.common.log.Logger;

import java.io.IOException;
import java.util.List;

/**
 * 发送线程。
 * <p>
 * 1. 从 {@link BaseLongConnector#mSendQueue} 发送队列中，取出 {@link Packet} 并发送。<br/>
 * 2. 发送完毕，回调 {@link Packet#setSentAction(Action.Three)} 。
 * </p>
 */
public class LongConnectorSendThread extends Thread {

    private static final String TAG = "LongConnectorSendThread";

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
     * 构造发送线程
     *
     * @param name      线程名
     * @param connector 数据包连接器
     */
    public LongConnectorSendThread(String name, BaseLongConnector connector) {
        super(name);
        mConnector = connector;
    }

    @Override
    public void interrupt() {
        // Clearing the flag first means a sleep ended by this interrupt is followed by a loop
        // check that exits.
        mRunning = false;
        super.interrupt();
    }

    @Override
    public void run() {
        mRunning = true;

        while (mRunning && mConnector.canSendData() && mConnector.getLongConnectorStatus() == LongConnectorStatus.Started) {
            Packet packet = mConnector.poll(true);
            if (packet == null) {
                // 等待数据
                try {
                    // When the queue is empty the thread checks again about once a second.
                    Thread.sleep(WAIT_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            Exception ex = null;

            try {
                // 发送
                send(packet);
            } catch (Exception e) {
                // The failure is kept so the callback below gets it instead of the loop stopping.
                ex = e;
                Logger.e(TAG, "Socket may be disconnected. Send packet failed.", e);
            }

            // 回调发送结果
            Action.Three<Packet, Boolean, Throwable> sendFunc = packet.getSentAction();
            if (sendFunc != null) {
                // If sendPacket throws an IOException e, the callback gets (packet, false, e); on
                // success it gets (packet, true, null).
                sendFunc.invoke(packet, ex == null, ex);
            }
        }

        // 处理全部等待发送的数据包
        List<Packet> packetList = mConnector.pollAll(true);
        for (Packet packet : packetList) {
            Action.Three<Packet, Boolean, Throwable> sendFunc = packet.getSentAction();
            if (sendFunc == null) {
                continue;
            }

            // Leftover packets are reported as failed with an IOException; those without a
            // callback are skipped.
            sendFunc.invoke(packet, false, new IOException("Connector disconnected."));
        }
    }

    /**
     * 发送数据
     *
     * @param packet 数据包
     */
    private void send(Packet packet) throws IOException, InvalidPacketException {
        mConnector.sendPacket(packet);
    }
}
