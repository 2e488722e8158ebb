/*
 * Takes outgoing packets from the connector with poll(true) and writes each to the connector's
 * TcpClient. It records the send time that the heartbeat thread reads, then reports the outcome
 * through the packet's sent action. Packets still queued when the loop ends are not sent; each
 * one's sent action is told of failure with an IOException.
 */
package com.selvolor.common.cc.connector;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.exception.InvalidPacketException;
import com.selvolor.common.log.Logger;

import java.io.IOException;
import java.util.List;

/**
 * 长连接的发送分组的线程
 */
public class LongConnectorSendThread extends Thread {

    private volatile boolean mRunning = false;
    final private BaseLongConnector mConnector;

    private static final String TAG = "LongConnectorSendThread";
    private static final int WAIT_INTERVAL = 1000;

    /**
     * Ctor.
     *
     * @param name 线程名称
     * @param connector 长连接
     */
    public LongConnectorSendThread(String name, BaseLongConnector connector) {
        super(name);

        mConnector = connector;
    }

    /**
     * Stops the thread and notice a thread it should be terminated.
     */
    public void interrupt() {
        // Cleared first so the loop condition fails, even though an InterruptedException from the
        // idle sleep is only printed.
        mRunning = false;
        super.interrupt();
    }

    @Override
    public void run() {
        mRunning = true;
        while (mRunning && mConnector.canSendData() && mConnector.getStatus() == LongConnectorStatus.Started) {

            Packet sendPacket = mConnector.poll(true);
            if (sendPacket == null) {
                try {

                    Thread.sleep(WAIT_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                continue;
            }

            Exception exc = null;
            try {

                this.send(sendPacket);
            } catch (Exception ex) {

                exc = ex;
                // A failed send is reported but does not stop the loop, so the next packet is
                // still attempted.
                Logger.e(TAG, "Socket may be disconnected. Send packet failed.", ex);
            }

            Action.Three<Packet, Boolean, Throwable> sentAction = sendPacket.getSentAction();
            if (sentAction != null) {

                // Called with the packet, true and null on success, or with false and the thrown
                // exception on failure.
                sentAction.invoke(sendPacket, exc == null, exc);
            }
        }

        // 取出所有元素
        List<Packet> packetList = mConnector.pollAll(true);
        for (Packet sendPacket : packetList) {

            Action.Three<Packet, Boolean, Throwable> sentAction = sendPacket.getSentAction();
            if (sentAction != null) {

                sentAction.invoke(sendPacket, false, new IOException("Connector disconnected."));
            }
        }
    }

    /**
     * 发送数据分组
     *
     * @param sendPacket 发送的分组
     * @throws IOException IO异常
     * @throws InvalidPacketException 无效的分组异常
     */
    private void send(final Packet sendPacket) throws IOException, InvalidPacketException {

        mConnector.getTcpClient().sendPacket(sendPacket);
        // Updated only after the write returns, so a failed send leaves the heartbeat timing
        // unchanged.
        mConnector.setLastSendTimeMillis(System.currentTimeMillis());
    }

}
