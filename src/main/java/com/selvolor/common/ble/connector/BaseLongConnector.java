/*
 * Carries packets over a long-lived link through two bounded blocking queues: send() fills the
 * outgoing queue, which a send thread drains through the subclass's sendPacket, and receive()
 * fills the incoming queue, which a dispatch thread drains into the central dispatcher. The
 * subclass must set the status to Connected before start(), which raises both can-flags, starts
 * the two threads and sets Started. Each thread loops only while its flag is set and the status is
 * Started. stop() sets Stopped, clears the flags, interrupts the threads, fails every queued
 * outgoing packet through its sent callback and dispatches every queued incoming one.
 */
package com.selvolor.common.ble.connector;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.ble.center.BaseCenterDispatcher;
import com.selvolor.common.ble.data.entity.Packet;
import com.selvolor.common.cc.connector.LongConnectorStatus;
import com.selvolor.common.core.Action;
import com.selvolor.common.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 长链接通道。
 */
public abstract class BaseLongConnector {

    private static final String TAG = "BaseLongConnector";

    /**
     * {@link #mSendQueue} 的默认容量
     */
    private static final int SEND_QUEUE_DEFAULT_CAPACITY = 10;
    /**
     * {@link #mRecvQueue} 的默认容量
     */
    private static final int RECV_QUEUE_DEFAULT_CAPACITY = 20;
    /**
     * {@link #mSendQueue}、{@link #mRecvQueue} 超时时间
     */
    private static final int QUEUE_TIMEOUT = 1000;

    /**
     * 应用程序对象
     */
    private BaseApplication mApp;

    /**
     * 中央分派器
     */
    private final BaseCenterDispatcher mCenterDispatcher;

    /**
     * 发送队列
     */
    private final ArrayBlockingQueue<Packet> mSendQueue;
    /**
     * 接收队列
     */
    private final ArrayBlockingQueue<Packet> mRecvQueue;

    /**
     * 长链接状态
     */
    private volatile LongConnectorStatus mLongConnectorStatus = LongConnectorStatus.Default;

    /**
     * 是否可以发送数据
     */
    private volatile boolean mCanSendData = false;
    /**
     * 是否可以分派数据。
     */
    private volatile boolean mCanDispatchData = false;

    /**
     * 构建长链接通道对象。
     *
     * @param context          上下文
     * @param centerDispatcher 中央分派器
     * @param sendQueueSize    发送队列的大小
     * @param recvQueueSize    接收队列的大小
     */
    protected BaseLongConnector(Context context, BaseCenterDispatcher centerDispatcher, int sendQueueSize, int recvQueueSize) {
        // The application context must be a BaseApplication, otherwise this cast throws
        // ClassCastException.
        mApp = (BaseApplication) context.getApplicationContext();
        mCenterDispatcher = centerDispatcher;
        // Both queues are fixed-size; a size below 1 makes ArrayBlockingQueue throw
        // IllegalArgumentException, and a full queue makes send or receive wait up to
        // QUEUE_TIMEOUT.
        mSendQueue = new ArrayBlockingQueue<>(sendQueueSize);
        mRecvQueue = new ArrayBlockingQueue<>(recvQueueSize);
    }

    /**
     * 构建长链接通道对象（使用默认队列大小）。
     *
     * @param context          上下文
     * @param centerDispatcher 中央分派器
     */
    protected BaseLongConnector(Context context, BaseCenterDispatcher centerDispatcher) {
        // Uses 10 slots for outgoing and 20 for incoming packets.
        this(context, centerDispatcher, SEND_QUEUE_DEFAULT_CAPACITY, RECV_QUEUE_DEFAULT_CAPACITY);
    }

    /**
     * 获得应用程序对象。
     *
     * @param <T> 具体的应用程序类
     * @return 应用程序对象
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseApplication> T getApplication() {
        // The cast is unchecked, so asking for the wrong subclass fails with ClassCastException
        // where the caller assigns the result.
        return (T) mApp;
    }

    /**
     * 重新连接远程设备成功
     */
    protected abstract void onReconnectSuccessful(String address);

    /**
     * 远程设备断开连接
     */
    protected abstract void onDisconnected();

    /**
     * 开始处理发送/分派 {@link Packet}
     */
    public synchronized void start() {
        // A second start, or one during a reconnect, returns here so no second pair of threads is
        // created.
        if (mLongConnectorStatus == LongConnectorStatus.Started || mLongConnectorStatus == LongConnectorStatus.Reconnecting) {
            Logger.d(TAG, "Connector started or reconnecting: " + mLongConnectorStatus);
            return;
        }

        // Any status other than Connected throws, so the subclass has to call
        // setLongConnectorStatus(Connected) once its link is up.
        if (!isConnected()) {
            throw new IllegalStateException("Connector need to connect.");
        }

        // 开启发送线程
        setCanSendData(true);
        // The flag is raised first because the send thread's loop condition reads canSendData.
        mSendThread = new LongConnectorSendThread("BLE Long Connector Send Thread", this);
        mSendThread.start();

        // 开启分派线程
        setCanDispatchData(true);
        mDispatchThread = new LongConnectorDispatchThread("BLE Long Connector Dispatch Thread", this);
        mDispatchThread.start();

        // From here on isStarted() reports true.
        setLongConnectorStatus(LongConnectorStatus.Started);
    }

    /**
     * 停止处理发送/分派 {@link Packet}
     */
    public synchronized void stop() {
        Logger.v(TAG, "Connector stop.");

        // Setting Stopped before teardown makes the thread loops, which test for Started, stop
        // iterating even before their interrupt arrives.
        setLongConnectorStatus(LongConnectorStatus.Stopped);
        disconnectInner();
    }

    /**
     * 发送数据包
     *
     * @param packet 数据包
     */
    public abstract void sendPacket(Packet packet);

    /**
     * 获得是否可以发送数据。
     *
     * @return true：可以发送数据；false：不可以发送数据。
     */
    public synchronized boolean canSendData() {
        return mCanSendData;
    }

    /**
     * 设置是否可以发送数据。
     *
     * @param canSendData true：可以发送数据；false：不可以发送数据。
     */
    public synchronized void setCanSendData(boolean canSendData) {
        mCanSendData = canSendData;
    }

    /**
     * 获得是否可以分派数据。
     *
     * @return true：可以分派数据；false：不可以分派数据。
     */
    public synchronized boolean canDispatchData() {
        return mCanDispatchData;
    }

    /**
     * 设置是否可以分派数据。
     *
     * @param canDispatchData true：可以分派数据；false：不可以分派数据。
     */
    public synchronized void setCanDispatchData(boolean canDispatchData) {
        mCanDispatchData = canDispatchData;
    }

    /**
     * 发送线程
     */
    private LongConnectorSendThread mSendThread;
    /**
     * 分派线程
     */
    private LongConnectorDispatchThread mDispatchThread;
    /**
     * 接收线程
     */
    private LongConnectorRecvThread mRecvThread;

    /**
     * Status accessors share the connector's lock with start and stop, so a read waits for a start
     * or stop in progress.
     */
    public synchronized LongConnectorStatus getLongConnectorStatus() {
        return mLongConnectorStatus;
    }

    public synchronized void setLongConnectorStatus(LongConnectorStatus longConnectorStatus) {
        mLongConnectorStatus = longConnectorStatus;
    }

    /**
     * 是否已经建立长链接
     *
     * @return true：已经建立；false：没有建立。
     */
    public synchronized boolean isConnected() {
        return mLongConnectorStatus == LongConnectorStatus.Connected;
    }

    /**
     * 处理发送/分派数据包。
     *
     * @return true: 已经在处理数据包; false: 没有处理数据包。
     */
    public synchronized boolean isStarted() {
        return mLongConnectorStatus == LongConnectorStatus.Started;
    }

    /**
     * 往发送队列中插入数据包。
     *
     * @param packet 数据包
     * @return true: 插入到发送队列成功; false: 插入到发送队列失败。
     */
    public boolean send(Packet packet) {
        boolean result = false;

        try {
            // Waits up to 1000 ms for space; with the default capacity of 10, an 11th packet
            // queued while the send thread takes none returns false after about a second, and an
            // interrupt also yields false.
            result = mSendQueue.offer(packet, QUEUE_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.v(TAG, "Inserted into the SendQueue is interrupted.", e);
        }

        return result;
    }

    /**
     * 往接收队列中插入数据包。
     *
     * @param packet 数据包
     * @return true: 插入到接收队列成功; false: 插入到接收队列失败。
     */
    public boolean receive(Packet packet) {
        boolean result = false;

        try {
            // Same timing as send; with the default capacity of 20, the 21st packet waiting for a
            // free slot gets false after about a second.
            result = mRecvQueue.offer(packet, QUEUE_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.v(TAG, "Inserted into the RecvQueue is interrupted.", e);
        }

        return result;
    }

    /**
     * 从发送/接收队列中取出数据包。
     *
     * @param sendQueue true：从发送队列中取出数据包；false：从接收队列中取出数据包。
     * @return 数据包；如果没有数据，则返回 null。
     */
    public Packet poll(boolean sendQueue) {
        // Does not block; returns null at once when the chosen queue is empty.
        return sendQueue ? mSendQueue.poll() : mRecvQueue.poll();
    }

    /**
     * 取出全部发送/接收队列的数据包，然后清空发送/接收队列。
     *
     * @param sendQueue true：从发送队列中取出全部数据包；false：从接收队列中取出全部数据包。
     * @return 队列中的全部数据包
     */
    public List<Packet> pollAll(boolean sendQueue) {
        List<Packet> packetList = new ArrayList<>();

        if (sendQueue) {
            // drainTo removes what it returns, so a packet reaches only one drainer even when a
            // thread's exit drain and disconnectInner run together; an empty queue gives an empty
            // list.
            mSendQueue.drainTo(packetList);
        } else {
            mRecvQueue.drainTo(packetList);
        }

        return packetList;
    }

    /**
     * 分派数据包。
     *
     * @param data 数据包
     */
    public <T> void dispatch(T data) {
        // The value is passed on unchanged, and any exception from the dispatcher reaches the
        // caller, which the threads and disconnectInner catch per packet.
        mCenterDispatcher.receive(data);
    }

    /**
     * 断开连接
     */
    private void disconnectInner() {
        // 停止发送线程、分派线程
        mCanSendData = false;
        // The fields are written directly because the only caller, stop(), already holds the
        // connector's lock.
        mCanDispatchData = false;

        if (mSendThread != null) {
            // The overridden interrupt also clears the thread's running flag; the field is nulled
            // so the next start builds fresh threads, since a Thread cannot be started twice.
            mSendThread.interrupt();
            mSendThread = null;
        }

        if (mRecvThread != null) {
            mRecvThread.interrupt();
            mRecvThread = null;
        }

        if (mDispatchThread != null) {
            mDispatchThread.interrupt();
            mDispatchThread = null;
        }

        List<Packet> packetList;

        // 取消全部等待发送的数据包
        Logger.v(TAG, "Processing unprocessed packet(Start).");
        // Each queued outgoing packet with a callback gets (packet, false, IOException); packets
        // without one are dropped.
        packetList = pollAll(true);
        for (Packet packet : packetList) {
            Action.Three<Packet, Boolean, Throwable> sendFunc = packet.getSentAction();
            if (sendFunc == null) {
                continue;
            }

            sendFunc.invoke(packet, false, new IOException("Connector disconnected."));
        }

        // 分派全部等待处理的数据包
        packetList = pollAll(false);
        for (Packet packet : packetList) {
            try {
                // The per-packet catch keeps one failing dispatch from skipping the remaining
                // packets.
                dispatch(packet);
            } catch (Exception e) {
                Logger.e(TAG, "Dispatch packet failed.", e);
            }
        }
        Logger.v(TAG, "Processing unprocessed packet(End).");
    }
}
