/*
 * Watches a long connection every second by comparing the connector's last send and receive times
 * with a 40-second limit. When both are stale it sends a heartbeat carrying the current ticket,
 * and it flags a reconnect if nothing arrives in the next 10 seconds. The heartbeat packet is
 * cached until the ticket from TicketConfig changes. After a timeout, or when the connector
 * already reports Reconnecting, a separate thread disconnects and reconnects. interrupt() cancels
 * that thread under the same lock used to start it.
 */
package com.selvolor.common.cc.connector;

import com.fasterxml.jackson.core.JsonGenerator;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;

import java.io.IOException;
import java.io.StringWriter;

/**
 * 长链接心跳发送的线程 (HeartbeatThread)
 */
public class LongConnectorHeartbeatThread extends Thread {

    private volatile boolean mRunning = false;
    /**
     * Read and replaced only inside synchronized (this), in interrupt() and at the end of run().
     */
    private Thread mReconnectThread = null;
    /**
     * Cached heartbeat and the ticket it was built from; createHeartPacket rebuilds both only when
     * the ticket differs.
     */
    private Packet mHeartbeatPacket = null;
    private String mTicket = null;

    final private BaseLongConnector mConnector;
    final private TicketConfig mTicketConfig;

    private static final String TAG = "LongConnectorHeartbeatThread";
    private static final int CHECK_INTERVAL = 1000;
    private static final int HEARTBEAT_INTERVAL = 40000;
    private static final int HEARTBEAT_WAITING_TIME = 10000;

    /**
     * Ctor.
     *
     * @param name 线程名称
     * @param connector 长连接
     */
    public LongConnectorHeartbeatThread(String name, BaseLongConnector connector) {
        super(name);

        mConnector = connector;
        mTicketConfig = TicketConfig.getInstance(connector.getApplication());
    }

    /**
     * Stops the thread and notice a thread it should be terminated.
     */
    public void interrupt() {
        mRunning = false;

        synchronized (this) {

            if (mReconnectThread != null) {
                mReconnectThread.interrupt();
                mReconnectThread = null;
            }
        }

        super.interrupt();
    }

    /**
     * 运行
     */
    @Override
    public void run() {
        mRunning = true;

        boolean shouldReconnect = false;
        while (mRunning && mConnector.canSendHeartbeat() && mConnector.getStatus() == LongConnectorStatus.Started) {

            try {
                Thread.sleep(CHECK_INTERVAL);

                long curTimeMillis = System.currentTimeMillis();
                // A heartbeat goes out only when both directions have been idle for over 40 s, so
                // regular traffic either way suppresses it.
                if (curTimeMillis - mConnector.getLastSendTimeMillis() > HEARTBEAT_INTERVAL &&
                        curTimeMillis - mConnector.getLastRecvTimeMillis() > HEARTBEAT_INTERVAL) {

                    Logger.v(TAG, "Send heartbeat packet.");
                    Packet heartbeatPacket = createHeartPacket();
                    mConnector.send(heartbeatPacket);
                    Thread.sleep(HEARTBEAT_WAITING_TIME);
                    // The clock is advanced by the wait rather than re-read. Example: last receive
                    // at 0 ms, a check at 41000 ms sends a heartbeat and curTimeMillis becomes
                    // 51000. Unless a packet has updated the receive time, 51000 - 0 > 40000
                    // triggers a reconnect.
                    curTimeMillis += HEARTBEAT_WAITING_TIME;
                }

                if (curTimeMillis - mConnector.getLastRecvTimeMillis() > HEARTBEAT_INTERVAL) {

                    // 超过心跳间隔仍未收到数据，说明网络或服务器出现了问题，需要进行重连
                    Logger.w(TAG, "Heartbeat timeout.");
                    shouldReconnect = true;
                    break;
                }
            } catch (InterruptedException e) {
                // Any interrupt ends the loop. The reconnect block below still runs if the status
                // is Reconnecting.
                break;
            }
        }

        // 重连放到一个独立的线程里处理
        if (shouldReconnect || mConnector.getStatus() == LongConnectorStatus.Reconnecting) {

            final Thread reconnectThread = new Thread("Reconnect Thread") {

                public void run() {
                    // If interrupt() has already cleared mRunning and the status is not
                    // Reconnecting, this thread does nothing.
                    if (mRunning || mConnector.getStatus() == LongConnectorStatus.Reconnecting) {

                        mConnector.disconnect(true);
                        if (mConnector.getStatus() == LongConnectorStatus.Reconnecting) {

                            Logger.w(TAG, "Heartbeat timeout and connector will re-connect.");
                            // reconnect is called only when the status still reads Reconnecting
                            // after disconnect(true) returns.
                            mConnector.reconnect();
                        }
                    }
                }
            };

            synchronized (this) {

                // A previous reconnect thread still held here is interrupted before being
                // replaced.
                if (mReconnectThread != null) {
                    mReconnectThread.interrupt();
                }

                mReconnectThread = reconnectThread;
                mReconnectThread.start();
            }
        }
    }

    /**
     * 创建心跳包
     *
     * @return 心跳包，创建失败时为 null
     */
    private Packet createHeartPacket() {

        Packet heartbeatPacket = null;
        String ticket = mTicketConfig.getTicket();
        if (mHeartbeatPacket != null && Util.equalsIgnoreCase(ticket, mTicket)) {

            heartbeatPacket = mHeartbeatPacket;
        } else {

            String body = null;

            StringWriter sw = null;
            JsonGenerator jg = null;
            try {

                sw = new StringWriter();
                jg = JsonUtil.createJsonGenerator(sw);
                jg.writeStartObject();
                jg.writeStringField("Ticket", ticket);
                jg.writeEndObject();
                jg.flush();

                body = sw.toString();
            } catch (IOException e) {

                Logger.e(TAG, "Failed to create the body in createHeartPacket.", e);
                // Returns null without touching the cache, so the next call tries to build the
                // body again.
                return heartbeatPacket;
            } finally {

                if (sw != null) {
                    try {
                        sw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (jg != null) {
                    try {
                        jg.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            mTicket = ticket;
            // Command 0/0 is the same type and command that LongConnectorRecvThread checks for
            // when it recognises a heartbeat reply.
            mHeartbeatPacket = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, mConnector.getApplication().getDeviceType(), new Command((byte) 0, (short) 0), body, null);
            heartbeatPacket = mHeartbeatPacket;
        }

        return heartbeatPacket;
    }

}
