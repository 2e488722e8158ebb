/*
 * Runs one TCP connection through a status machine: connect moves Default to Connected, start
 * moves Connected to Started, stop or disconnect go to Stopped or Reconnecting, and reset returns
 * to Default. start launches four worker threads, each given this connector, which exposes to them
 * two bounded packet queues, per-thread enable flags and last send and receive times. Teardown
 * clears the flags, closes the socket, interrupts the threads, fails queued outgoing packets
 * through their callbacks and still dispatches queued incoming ones. reconnect retries every 10
 * seconds while the status stays Reconnecting and the user id is unchanged, driving the subclass
 * hooks.
 */
package com.selvolor.common.cc.connector;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.app.Consts;
import com.selvolor.common.cc.center.BaseCenterDispatcher;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.core.Action;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 长连接基类
 *
 * 所有长连接实现的基类
 */
public abstract class BaseLongConnector {
    private static final String TAG = "BaseLongConnector";
    /**
     * Default queue capacities; QUEUE_TIMEOUT is how many milliseconds send and receive wait for
     * space in a full queue before giving up.
     */
    private static final int SEND_QUEUE_DEFAULT_CAPACITY = 10;
    private static final int RECV_QUEUE_DEFAULT_CAPACITY = 20;
    private static final int QUEUE_TIMEOUT = 1000;

    // Application实例
    private BaseApplication mApp;

    // 发包队列
    private final ArrayBlockingQueue<Packet> mSendQueue;
    // 收包队列
    private final ArrayBlockingQueue<Packet> mRecvQueue;
    // 中心分发器
    private final BaseCenterDispatcher mCenterDispatcher;

    // 长连接与服务器的连接的Client
    private TcpClient mTcpClient;
    // 远程端的主机名
    private String mRemoteHostname;
    // 远程端的端口
    private int mRemotePort;
    // 连接状态
    private volatile LongConnectorStatus mStatus;

    // 是否可以发送心跳
    private volatile boolean mCanSendHeartbeat;
    // 是否可以收包
    private volatile boolean mCanReceiveData;
    // 是否可以发包
    private volatile boolean mCanSendData;
    // 是否可以分发
    private volatile boolean mCanDispatchData;

    // 最后一次发包的时间
    private volatile long mLastSendTimeMillis;
    // 最后一次收包的时间
    private volatile long mLastRecvTimeMillis;

    // 自定义的收包缓冲区大小
    private volatile int mRecvBufferSize;

    // 收包线程
    private LongConnectorRecvThread mRecvThread;
    // 发包线程
    private LongConnectorSendThread mSendThread;
    // 心跳线程
    private LongConnectorHeartbeatThread mHeartbeatThread;
    // 数据分发线程
    private LongConnectorDispatchThread mDispatchThread;

    /**
     * 构建方法
     *
     * @param context BaseApplication Context
     * @param centerDispatcher 中心分发器
     */
    protected BaseLongConnector(Context context, BaseCenterDispatcher centerDispatcher) {
        this(context, centerDispatcher, SEND_QUEUE_DEFAULT_CAPACITY, RECV_QUEUE_DEFAULT_CAPACITY);
    }

    /**
     * 构建方法
     *
     * @param context BaseApplication Context
     * @param centerDispatcher 中心分发器
     * @param sendQueueCapacity 发送队列的容量
     * @param recvQueueCapacity 接收队列的容量
     */
    protected BaseLongConnector(Context context,
                                BaseCenterDispatcher centerDispatcher,
                                int sendQueueCapacity, int recvQueueCapacity) {

        this.mApp = (BaseApplication) context.getApplicationContext();
        this.mCenterDispatcher = centerDispatcher;

        // Default is the only status connect accepts.
        this.mStatus = LongConnectorStatus.Default;

        this.mCanSendHeartbeat = false;
        this.mCanReceiveData = false;
        this.mCanSendData = false;
        this.mCanDispatchData = false;

        this.mLastSendTimeMillis = 0;
        this.mLastRecvTimeMillis = 0;

        // 8 KiB unless changed; applied only when a TcpClient is created in connect or reconnect,
        // so a later change does not affect a live connection.
        this.mRecvBufferSize = 8 * 1024;

        // A capacity below 1 makes ArrayBlockingQueue throw IllegalArgumentException.
        this.mSendQueue = new ArrayBlockingQueue<Packet>(sendQueueCapacity);
        this.mRecvQueue = new ArrayBlockingQueue<Packet>(recvQueueCapacity);
    }

    /**
     * 获取BaseApplication的实例
     *
     * @param <T>
     *            要获取BaseApplication的一个子类。例如：BaseApplication、BaseActiveApplication
     * @return BaseApplication的实例
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseApplication> T getApplication() {
        return (T) mApp;
    }

    /**
     * 设置远程端的Endpoint
     *
     * @param hostname 远程端的主机名
     * @param port 远程端的端口
     */
    public synchronized void setRemoteEndPoint(String hostname, int port) {
        // Stored without checks; connect and reconnect validate these values when they use them.
        this.mRemoteHostname = hostname;
        this.mRemotePort = port;
    }

    /**
     * 设置接收缓冲区的大小
     *
     * @param recvBufferSize 为数据接收缓冲区的大小
     */
    public void setRecvBufferSize(int recvBufferSize) {
        if (recvBufferSize <= 0) {
            throw new IllegalArgumentException("recvBufferSize <= 0");
        }

        this.mRecvBufferSize = recvBufferSize;
    }

    /**
     * 连接远端服务器 使用：BaseLongConnector.setRemoteEndPoint(String, int)方法指定的remote endpoint
     *
     * @throws IOException
     */
    public synchronized void connect() throws IOException {

        // Validation lives in the two-argument overload, so an unset hostname throws
        // IllegalArgumentException there.
        connect(mRemoteHostname, mRemotePort);

    }

    /**
     * 连接远端服务器
     *
     * @param remoteHostname 远端的主机名(IP或者域名)
     * @param remotePort 远端的端口
     * @throws IllegalArgumentException
     * @throws IOException
     */
    public synchronized void connect(String remoteHostname, int remotePort) throws IOException {
        // After stop or disconnect the status is Stopped or Reconnecting, so reset must run before
        // connecting again.
        if (mStatus != LongConnectorStatus.Default) {
            throw new IllegalStateException("Connector need to reset.");
        }

        if (Util.isNullOrEmpty(remoteHostname)) {
            throw new IllegalArgumentException("Remote hostname is null or empty.");
        }

        if (remotePort < 0 || remotePort > 65535) {
            throw new IllegalArgumentException("Remote port is invalid: " + remotePort);
        }

        this.mRemoteHostname = remoteHostname;
        this.mRemotePort = remotePort;

        this.mTcpClient = new TcpClient(mRemoteHostname, mRemotePort);
        this.mTcpClient.setRecvBufferSize(mRecvBufferSize);
        this.mTcpClient.connect();

        // Reached only if the socket connect returned; an IOException leaves the status at Default
        // so connect can be called again.
        this.mStatus = LongConnectorStatus.Connected;

    }

    /**
     * 断开连接 目前 断开连接主要有两个功能： >网络异常情况下。（正常步骤 ：先断开网络，在执行此方法） >异地登录情况。
     * 从服务器接到异地登录的信息，再主动断开，由LongConnector的reconnect方法发起重新连接
     *
     * @param needReconnect 是否需要重连
     */
    public synchronized void disconnect(boolean needReconnect) {
        Logger.v(TAG, "Connector disconnect: " + needReconnect);

        // Stopped is sticky: disconnect(true) after stop keeps Stopped, and only changeToReconnect
        // switches it to Reconnecting.
        if (this.mStatus != LongConnectorStatus.Stopped) {
            this.mStatus = needReconnect ? LongConnectorStatus.Reconnecting : LongConnectorStatus.Stopped;
        }

        // Teardown runs before the hook so onDisconnected sees a closed client and cleared flags.
        disconnectInner();

        this.onDisconnected();
    }

    /**
     * 重置
     */
    public synchronized void reset() {
        Logger.v(TAG, "Connector reset.");

        // Captured before overwriting, so onDisconnected fires only when a started connection is
        // torn down; resetting from Connected closes quietly.
        LongConnectorStatus oldStatus = this.mStatus;

        this.mStatus = LongConnectorStatus.Default;

        if (this.mTcpClient != null) {
            this.disconnectInner();

            if (oldStatus == LongConnectorStatus.Started) {
                this.onDisconnected();
            }
        }
    }

    /**
     * 开始
     */
    public synchronized void start() {
        // reconnectInner sets Connected before calling this, so a successful reconnect passes this
        // check and starts fresh threads.
        if (this.mStatus == LongConnectorStatus.Started
                || this.mStatus == LongConnectorStatus.Reconnecting) {

            Logger.d(TAG, "Connector started or reconnecting: " + this.mStatus);

            return;
        } else if (this.mStatus != LongConnectorStatus.Connected) {
            throw new IllegalStateException("Connector need to connect.");
        }

        try {
            // A SocketException here is rethrown unchecked, leaving the status at Connected and no
            // threads started.
            this.mTcpClient.setSoTimeout(0);
        } catch (SocketException e) {
            Logger.e(TAG, "Connector failed to set SoTimeout.", e);

            throw new RuntimeException(e);
        }

        // Both times start at now instead of the constructor's 0, so any time-since-last-packet
        // measure begins at this start.
        this.setLastSendTimeMillis(System.currentTimeMillis());
        this.setLastRecvTimeMillis(System.currentTimeMillis());

        // Start Receive Thread
        this.mCanReceiveData = true;

        // Each enable flag is set before its thread is created so the thread sees it true from its
        // first check.
        this.mRecvThread = new LongConnectorRecvThread("Long Connector Recv Thread", this);
        this.mRecvThread.start();

        // Start Send Thread
        this.mCanSendData = true;

        this.mSendThread = new LongConnectorSendThread("Long Connector Send Thread", this);
        this.mSendThread.start();

        // Start Heart Thread
        this.mCanSendHeartbeat = true;

        this.mHeartbeatThread = new LongConnectorHeartbeatThread("Long Connector Heart Thread",
                this);
        this.mHeartbeatThread.start();

        // Start Dispatch Thread
        this.mCanDispatchData = true;

        this.mDispatchThread = new LongConnectorDispatchThread("Long Connector Dispatch Thread",
                this);
        this.mDispatchThread.start();

        // Set only after all four threads are running; the method is synchronized, so getStatus
        // cannot observe a half-started connector.
        this.mStatus = LongConnectorStatus.Started;

    }

    /**
     * 断开连接
     */
    public synchronized void stop() {
        Logger.v(TAG, "Connector stop.");
        // Unlike disconnect, stop does not call onDisconnected.
        this.mStatus = LongConnectorStatus.Stopped;

        disconnectInner();
    }

    /**
     * 在已停止的状态下，切换为重连状态
     */
    public synchronized void changeToReconnect() {
        Logger.v(TAG, "Connector stop.");

        // Only valid after stop; from any other status this logs and does nothing.
        if (this.mStatus != LongConnectorStatus.Stopped) {
            Logger.i(TAG, "Connector need to invoked after stop method, mStatus: " + this.mStatus);

            return;
        }

        this.mStatus = LongConnectorStatus.Reconnecting;
        disconnectInner();
    }

    /**
     * 重连
     */
    public void reconnect() {
        // Validates the stored endpoint; the method is not synchronized as a whole, so the retry
        // loop runs outside the lock and stop, reset or disconnect(false) can end it by changing
        // the volatile status.
        if (Util.isNullOrEmpty(mRemoteHostname)) {
            throw new IllegalArgumentException("Remote hostname is null or empty.");
        }

        if (this.mRemotePort < 0 || this.mRemotePort > 65535) {
            throw new IllegalArgumentException("Remote port is invalid: " + this.mRemotePort);
        }

        String oldUserId;

        synchronized (this) {
            if (this.mStatus != LongConnectorStatus.Reconnecting) {
                Logger.i(TAG, "Connector does not need to re-connect: " + this.mStatus);

                return;
            }

            // The user id captured here is the identity every attempt and the success callback are
            // checked against.
            oldUserId = mApp.getUserId_2();
        }

        Logger.i(TAG, "Connector start to re-connect");

        while (this.mStatus == LongConnectorStatus.Reconnecting) {
            TcpClient tcpClient = null;

            try {
                tcpClient = new TcpClient(mRemoteHostname, mRemotePort);
                tcpClient.setRecvBufferSize(mRecvBufferSize);

                // A false result means a hook refused or the status changed; the unused client is
                // closed and the loop decides whether to retry.
                if (reconnectInner(tcpClient, oldUserId)) {
                    break;
                }

                if (tcpClient != null) {
                    tcpClient.close();
                }

            } catch (Exception e) {
                // Exceptions, such as a failed socket connect, are logged and treated as one
                // failed attempt.
                Logger.e(TAG, "Connector failed to re-connect.", e);

                if (tcpClient != null) {
                    tcpClient.close();
                }
            }

            String currentUserId = mApp.getUserId_2();

            // A changed user ends the loop while the status is still Reconnecting.
            if (!checkUserId(oldUserId, currentUserId)) {
                Logger.i(TAG, "User changed, old userId: " + oldUserId + ", current userId: "
                        + currentUserId);

                break;
            }

            if (this.mStatus == LongConnectorStatus.Reconnecting) {
                try {
                    // An interrupt only cuts the 10 second wait short; the loop then rechecks the
                    // status.
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * 获取TcpClient对象
     *
     * @return TcpClient对象
     */
    public synchronized TcpClient getTcpClient() {
        // After stop or disconnect the client has been closed and cleared, so other statuses are
        // refused.
        if (this.mStatus != LongConnectorStatus.Connected
                && this.mStatus != LongConnectorStatus.Started) {
            throw new IllegalStateException("Connector's status is invalid: " + this.mStatus);
        }

        return this.mTcpClient;
    }

    /**
     * 获取连接状态
     *
     * @return 连接状态
     */
    public synchronized LongConnectorStatus getStatus() {
        return this.mStatus;
    }

    /**
     * The flag accessors are synchronized on top of the volatile fields, so they also wait for any
     * synchronized teardown in progress.
     */
    public synchronized boolean canSendHeartbeat() {
        return this.mCanSendHeartbeat;
    }

    public synchronized void setCanSendHeartbeat(boolean canSendHeartbeat) {
        this.mCanSendHeartbeat = canSendHeartbeat;
    }

    public synchronized boolean canReceiveData() {
        return this.mCanReceiveData;
    }

    public synchronized void setCanReceiveData(boolean canReceiveData) {
        this.mCanReceiveData = canReceiveData;
    }

    public synchronized boolean canSendData() {
        return this.mCanSendData;
    }

    public synchronized void setCanSendData(boolean canSendData) {
        this.mCanSendData = canSendData;
    }

    public synchronized boolean canDispatchData() {
        return this.mCanDispatchData;
    }

    public synchronized void setCanDispatchData(boolean canDispatchData) {
        this.mCanDispatchData = canDispatchData;
    }

    public synchronized long getLastSendTimeMillis() {
        return this.mLastSendTimeMillis;
    }

    public synchronized void setLastSendTimeMillis(long lastSendTimeMillis) {
        this.mLastSendTimeMillis = lastSendTimeMillis;
    }

    public synchronized long getLastRecvTimeMillis() {
        return this.mLastRecvTimeMillis;
    }

    public synchronized void setLastRecvTimeMillis(long lastRecvTimeMillis) {
        this.mLastRecvTimeMillis = lastRecvTimeMillis;
    }

    public boolean send(Packet packet) {
        boolean result;

        try {
            // Blocks up to QUEUE_TIMEOUT; e.g. with the default capacity of 10, an 11th packet
            // waits up to one second for a slot and returns false if none frees or the thread is
            // interrupted. A null packet makes ArrayBlockingQueue throw NullPointerException.
            result = mSendQueue.offer(packet, QUEUE_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            result = false;
            Logger.v(TAG, "Inserted into the SendQueue is interrupted.", e);
        }

        return result;
    }

    public boolean receive(Packet packet) {
        boolean result;

        try {
            // Same bounded wait on the receive queue, whose default capacity is 20.
            result = mRecvQueue.offer(packet, QUEUE_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            result = false;
            Logger.v(TAG, "Inserted into the RecvQueue is interrupted.", e);
        }

        return result;
    }

    public Packet poll(boolean isSendQueue) {
        // Non-blocking; returns null when the chosen queue is empty.
        return (isSendQueue) ? mSendQueue.poll() : mRecvQueue.poll();
    }

    public List<Packet> pollAll(boolean isSendQueue) {
        List<Packet> packetList = new ArrayList<Packet>();
        if (isSendQueue) {
            // Removes every packet queued at the time of the call.
            mSendQueue.drainTo(packetList);
        } else {
            mRecvQueue.drainTo(packetList);
        }

        return packetList;
    }

    public <T> void dispatch(T data) {
        // Runs the dispatcher and its center on the caller's thread.
        this.mCenterDispatcher.receive(data);
    }

    private void disconnectInner() {
        // Flags are cleared first so any check made after this point reads false, before the
        // socket closes and the threads are interrupted.
        this.mCanReceiveData = false;
        this.mCanSendData = false;
        this.mCanSendHeartbeat = false;
        this.mCanDispatchData = false;

        if (this.mTcpClient != null) {
            this.mTcpClient.close();
            // Cleared so repeated teardown calls and reset skip closing it again.
            this.mTcpClient = null;
        }

        if (this.mSendThread != null) {
            this.mSendThread.interrupt();
            this.mSendThread = null;
        }

        if (this.mRecvThread != null) {
            this.mRecvThread.interrupt();
            this.mRecvThread = null;
        }

        if (this.mHeartbeatThread != null) {
            this.mHeartbeatThread.interrupt();
            this.mHeartbeatThread = null;
        }

        if (this.mDispatchThread != null) {
            this.mDispatchThread.interrupt();
            this.mDispatchThread = null;
        }

        // process un-process packet
        Logger.v(TAG, "Processing unprocessed packet(Start).");

        // Queued outgoing packets are never sent; each callback gets false and an IOException, and
        // packets without a callback are dropped.
        List<Packet> sendPackets = pollAll(true);
        for (Packet packet : sendPackets) {
            Action.Three<Packet, Boolean, Throwable> sentAction = packet.getSentAction();
            if (sentAction != null) {
                sentAction.invoke(packet, false,
                        new IOException("Connector disconnected."));
            }
        }

        List<Packet> recvPackets = pollAll(false);
        // Queued incoming packets are still delivered, on the calling thread and while holding the
        // connector lock since every caller is synchronized; one failing dispatch is logged and
        // the rest continue.
        for (Packet packet : recvPackets) {
            try {
                this.dispatch(packet);
            } catch (Exception e) {
                Logger.e(TAG, "Dispatch packet failed.", e);
            }
        }

        Logger.v(TAG, "Processing unprocessed packet(End).");
    }

    private boolean reconnectInner(TcpClient tcpClient, final String oldUserId) throws IOException {
        boolean result = this.onBeforeReconnect(oldUserId);
        // The status is rechecked after each hook because stop, reset or disconnect may run on
        // another thread meanwhile.
        if (!result || this.mStatus != LongConnectorStatus.Reconnecting) {
            Logger.i(TAG, "Failed to re-connect! onBeforeReconnect: " + result
                    + ", connector status: " + this.mStatus + ", old userId: " + oldUserId);

            return false;
        }

        // An IOException here propagates to reconnect, which closes the client and counts a failed
        // attempt.
        tcpClient.connect();

        result = this.onReconnecting(tcpClient, oldUserId);
        if (!result || this.mStatus != LongConnectorStatus.Reconnecting) {
            Logger.i(TAG, "Failed to re-connect! onReconnecting: " + result
                    + ", connector status: " + this.mStatus + ", old userId: " + oldUserId);

            return false;
        }

        // The final check, client swap and start happen under the lock so no stop or reset can
        // slip between them.
        synchronized (this) {
            if (this.mStatus != LongConnectorStatus.Reconnecting) {
                Logger.i(TAG, "Failed to re-connect! Connector status: " + this.mStatus
                        + ", old userId: " + oldUserId);

                return false;
            }

            String currentUserId = mApp.getUserId_2();
            if (!this.checkUserId(oldUserId, currentUserId)) {
                Logger.i(TAG, "Failed to re-connect! User changed, old userId: " + oldUserId
                        + ", current userId: " + currentUserId);

                return false;
            }

            // Normally already null after teardown; closed if one is still held.
            if (this.mTcpClient != null) {
                this.mTcpClient.close();
            }

            this.mTcpClient = tcpClient;
            this.mStatus = LongConnectorStatus.Connected;

            // start needs Connected, set just above, and launches the threads on the new client.
            this.start();

            // The success hook runs on its own thread, outside this lock, and rechecks the user id
            // because it may change before the thread runs.
            new Thread("Reconnect Successful Thread") {
                @Override
                public void run() {
                    String currentUserId = mApp.getUserId_2();
                    if (!checkUserId(oldUserId, currentUserId)) {
                        Logger.i(TAG, "'onReconnectSuccessful' is not executed. User changed, old userId: "
                                + oldUserId
                                + ", current userId: "
                                + currentUserId);

                        return;
                    }

                    Logger.i(TAG, "'onReconnectSuccessful' is execute, old userId: " + oldUserId);

                    onReconnectSuccessful(oldUserId);
                }
            }.start();

            Logger.i(TAG, "Recontent finish.");
        }

        return true;
    }

    /**
     * Both null counts as the same user; otherwise a case-insensitive match, or an old id whose
     * numeric value is at least MIN_USER_ID_ABOUT_VISITOR, passes. E.g. old null with current "7"
     * fails.
     */
    private boolean checkUserId(String oldUserId, String currentUserId) {
        if (oldUserId == null && currentUserId == null) {
            return true;
        }

        if (oldUserId != null && oldUserId.equalsIgnoreCase(currentUserId)) {
            return true;
        }

        // 访客用户的ID变化不视为用户切换
        return oldUserId != null && Long.parseLong(oldUserId) >= Consts.MIN_USER_ID_ABOUT_VISITOR;
    }

    /**
     * Called with a connected client; returning false aborts this attempt and the client is
     * closed.
     */
    protected abstract boolean onReconnecting(TcpClient tcpClient, String oldUserId);

    protected abstract void onReconnectSuccessful(String oldUserId);

    /**
     * Called before the socket connects; returning false skips this attempt without connecting.
     */
    protected abstract boolean onBeforeReconnect(String oldUserId);

    /**
     * Called by disconnect each time and by reset only when leaving Started.
     */
    protected abstract void onDisconnected();
}
