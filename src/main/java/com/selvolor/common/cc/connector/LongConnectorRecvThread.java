/*
 * Reads packets from the connector's TcpClient through a callback and refreshes the last-receive
 * time on each one. Heartbeat replies are kept out of the normal flow, and every other packet goes
 * to the connector's receive. A heartbeat reply carries a ticket that is saved to TicketConfig,
 * where the heartbeat thread reads it when building its next heartbeat.
 */
package com.selvolor.common.cc.connector;

import com.selvolor.common.cc.data.entity.Head;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.core.Func;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;

import java.util.Map;

/**
 * 长连接的接收分组的线程
 */
public class LongConnectorRecvThread extends Thread {

    private volatile boolean mRunning = false;
    final private BaseLongConnector mConnector;
    final private TicketConfig mTicketConfig;

    private static final String TAG = "LongConnectorRecvThread";

    /**
     * Ctor.
     *
     * @param name 线程名称
     * @param connector 长连接
     */
    public LongConnectorRecvThread(String name, BaseLongConnector connector) {
        super(name);

        mConnector = connector;
        mTicketConfig = TicketConfig.getInstance(connector.getApplication());
    }

    /**
     * Stops the thread and notice a thread it should be terminated.
     */
    public void interrupt() {
        mRunning = false;
        super.interrupt();
    }

    @Override
    public void run() {

        mRunning = true;
        try {

            TcpClient client = mConnector.getTcpClient();
            client.receivePacket(new Func().new One<Packet, Boolean>() {
                @Override
                public Boolean invoke(Packet recvPacket) {

                    // The callback returns true only while the thread runs, the connector can
                    // receive and its status is Started. Otherwise it returns false, and the
                    // packet is neither timed nor delivered.
                    if (mRunning && mConnector.canReceiveData() && mConnector.getStatus() == LongConnectorStatus.Started) {

                        // Set for heartbeat replies too, since LongConnectorHeartbeatThread
                        // compares this time with its 40-second limit to decide on a reconnect.
                        mConnector.setLastRecvTimeMillis(System.currentTimeMillis());
                        if (isHeartbeatPacket(recvPacket)) {

                            Logger.v(TAG, "Heartbeat respond.");
                        } else {

                            mConnector.receive(recvPacket);
                        }

                        return true;
                    }

                    return false;
                }
            });
        } catch (Exception ex) {

            // interrupt() stops this thread by interrupting it, so an InterruptedException is
            // logged at debug level while any other failure is logged as an error.
            if (ex instanceof InterruptedException) {
                Logger.d(TAG, "Failed to receive packet.", ex);
            }
            else {
                Logger.e(TAG, "Failed to receive packet.", ex);
            }
        }
    }

    /**
     * 判断接收到的分组是否是心跳分组
     *
     * @param recvPacket 接收到的分组
     * @return 是否是心跳分组
     */
    private boolean isHeartbeatPacket(Packet recvPacket) {

        if (recvPacket == null) {
            return false;
        }

        Head recvHead = recvPacket.getHead();
        if (recvHead == null || recvHead.getErrorCode() != 0) {
            return false;
        }

        Command cmd = recvPacket.getHead().getCommand();
        // A heartbeat reply needs error code 0, command 0/0 and a JSON body with a Ticket key. A
        // 0/0 packet without that key, or with a body that fails to parse, is treated as ordinary
        // and goes to receive.
        if (cmd != null && cmd.getMessageType() == 0 && cmd.getMessageCommand() == 0) {

            String recvBody = recvPacket.getBody().getContent();
            try {

                Map<String, Object> recvBodyMap = (Map<String, Object>)JsonUtil.getJsonObjectMapper().readValue(recvBody, Map.class);
                if (recvBodyMap.containsKey("Ticket")) {

                    String ticket = (String)recvBodyMap.get("Ticket");
                    mTicketConfig.setTicket(ticket);
                    return true;
                }

                Logger.e(TAG, "Failed to get Ticket from HeartbeatPacket, respond json: " + recvBody);
                return false;
            } catch (Exception ex) {

                Logger.e(TAG, "Failed to parse HeartbeatPacket, respond json: " + recvBody, ex);
                return false;
            }
        }

        return false;
    }

}
