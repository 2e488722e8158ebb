/*
 * Wraps one java.net.Socket to a fixed remote address with a read timeout, a connect timeout and a
 * receive buffer size, and offers connect, close, raw streams, a one-shot send and a
 * callback-driven receive loop. The caller builds the client, may adjust settings, and then calls
 * connect() before send or receive. Once close() has run, connect() always throws, because the
 * closed flag is never cleared. Accessors and setters lock the instance, but receive() runs
 * unlocked and takes the monitor only around each short probe read, so close() or a setter called
 * from another thread can interleave with a running receive.
 */
package com.selvolor.common.net.tcp;

import com.selvolor.common.core.Func;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * 描述：TCP客户端
 */
public class TcpClient {
    /**
     * Values are in milliseconds: reads wait 20 s and connecting waits 10 s unless the caller
     * overrides them.
     */
    private static final int DEFAULT_SO_TIMEOUT = 20000;
    private static final int DEFAULT_CONNECT_TIMEOUT = 10000;

    /**
     * 默认接收缓冲区大小：8K字节
     */
    public static final int RECV_BUFFER_SIZE = 8 * 1024;

    private final Socket mSocket;
    private final SocketAddress mRemoteAddress;

    /**
     * Kept separately from the socket's own state so that the receive loop, which does not hold
     * the lock, sees a close() from another thread on its next check.
     */
    private volatile boolean mClosed = false;
    private volatile int mSoTimeout = DEFAULT_SO_TIMEOUT;
    private volatile int mConnectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private volatile int mRecvBufferSize = RECV_BUFFER_SIZE;

    public TcpClient(String remoteHostname, int remotePort) {
        this(remoteHostname, remotePort,
                DEFAULT_SO_TIMEOUT, DEFAULT_CONNECT_TIMEOUT, RECV_BUFFER_SIZE);
    }

    /**
     * Zero is accepted for both timeouts and means wait without limit, as it does for Socket. The
     * socket is created unconnected, and the settings are applied to it only in connect().
     */
    public TcpClient(String remoteHostname, int remotePort,
                     int soTimeout,
                     int connectTimeout,
                     int recvBufferSize) {
        if (soTimeout < 0) {
            throw new IllegalArgumentException("soTimeout < 0");
        }

        if (connectTimeout < 0) {
            throw new IllegalArgumentException("connectTimeout < 0");
        }

        if (recvBufferSize <= 0) {
            throw new IllegalArgumentException("recvBufferSize <= 0");
        }

        this.mRemoteAddress = new InetSocketAddress(remoteHostname, remotePort);
        this.mSoTimeout = soTimeout;
        this.mConnectTimeout = connectTimeout;
        this.mRecvBufferSize = recvBufferSize;

        this.mSocket = new Socket();
    }

    public synchronized SocketAddress getRemoteAddress() {
        return mRemoteAddress;
    }

    public synchronized InetAddress getLocalAddress() {
        return mSocket.getLocalAddress();
    }

    public synchronized int getSoTimeout() {
        return mSoTimeout;
    }

    public synchronized void setSoTimeout(int soTimeout) throws SocketException {
        if (soTimeout < 0) {
            throw new IllegalArgumentException("soTimeout < 0");
        }

        // The socket is touched only when the value changes; before connect() the stored value is
        // pushed to the socket there anyway.
        if (mSoTimeout != soTimeout) {
            mSoTimeout = soTimeout;
            mSocket.setSoTimeout(soTimeout);
        }
    }

    public synchronized int getConnectTimeout() {
        return mConnectTimeout;
    }

    public synchronized void setConnectTimeout(int connectTimeout) {
        if (connectTimeout < 0) {
            throw new IllegalArgumentException("connectTimeout < 0");
        }

        // Read only by connect(), so a change made after connecting has no effect on the current
        // socket.
        this.mConnectTimeout = connectTimeout;
    }

    public synchronized int getRecvBufferSize() {
        return mRecvBufferSize;
    }

    public synchronized void setRecvBufferSize(int recvBufferSize) throws SocketException {
        if (recvBufferSize <= 0) {
            throw new IllegalArgumentException("recvBufferSize <= 0");
        }

        if (mRecvBufferSize != recvBufferSize) {
            mRecvBufferSize = recvBufferSize;
            mSocket.setReceiveBufferSize(recvBufferSize);
        }
    }

    /**
     * Timeout and buffer size are set before connecting so that the first reads already use them;
     * a second call throws whether the socket is connected or closed.
     */
    public synchronized void connect() throws IOException {
        if (mClosed) {
            throw new SocketException("TcpClient is closed, RemoteAddress: " + mRemoteAddress);
        }

        if (mSocket.isConnected()) {
            throw new SocketException("TcpClient is connected, RemoteAddress: " + mRemoteAddress);
        }

        mSocket.setSoTimeout(mSoTimeout);
        mSocket.setReceiveBufferSize(mRecvBufferSize);

        mSocket.connect(mRemoteAddress, mConnectTimeout);
    }

    public synchronized boolean isConnected() {
        // Socket.isConnected() stays true after the socket is closed, so the closed flag is
        // checked first.
        return mClosed ? false : mSocket.isConnected();
    }

    public synchronized boolean isClosed() {
        return mClosed ? true : mSocket.isClosed();
    }

    public synchronized void close() {
        // The flag is set before the socket is closed so that a concurrent receive() stops at its
        // next check even if close() then fails; the IOException is only printed.
        mClosed = true;

        if (!mSocket.isClosed()) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized InputStream getInputStream() throws IOException {
        if (mClosed) {
            throw new SocketException("TcpClient is closed, RemoteAddress: " + mRemoteAddress);
        }
        return mSocket.getInputStream();
    }

    public synchronized OutputStream getOutputStream() throws IOException {
        if (mClosed) {
            throw new SocketException("TcpClient is closed, RemoteAddress: " + mRemoteAddress);
        }
        return mSocket.getOutputStream();
    }

    /**
     * The stream is fetched under the lock, but the write and flush run outside it, so writes from
     * two threads are not serialized here; an empty array writes nothing and only flushes.
     */
    public void send(byte[] data) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException("data is null.");
        }

        final OutputStream os = getOutputStream();
        os.write(data);
        os.flush();
    }

    /**
     * Waits until data arrives, then hands it to the callback in chunks of at most the buffer size
     * until the callback returns something other than Boolean.TRUE, and returns the total bytes
     * handed over, last chunk included. It throws SocketException on close or end of stream,
     * SocketTimeoutException when nothing arrives within the read timeout, and
     * InterruptedException if the 100 ms sleep is interrupted.
     */
    public long receive(Func.Two<byte[], Integer, Boolean> callback)
            throws IOException, InterruptedException {
        if (callback == null) {
            throw new IllegalArgumentException("callback is null.");
        }

        boolean checkSoTimeout = false;
        int soTimeOut = 0;
        int count = 0;
        final PushbackInputStream in = new PushbackInputStream(getInputStream());

        long totalCount = 0;
        // Allocated once per call at the size current at that moment and reused for every chunk,
        // so the callback must copy any bytes it keeps; a later setRecvBufferSize does not resize
        // it.
        byte[] buffer = new byte[mRecvBufferSize];

        while (true) {
            if (mClosed) {
                throw new SocketException("TcpClient is closed, RemoteAddress: " + mRemoteAddress);
            }

            // Re-armed on every outer pass, so the timeout budget restarts after each batch of
            // data instead of covering the whole call.
            checkSoTimeout = mSoTimeout > 0;
            if (checkSoTimeout) {
                soTimeOut = mSoTimeout;
            }

            // 轮询等待可读数据，每次等待100毫秒
            do {
                if (mClosed) {
                    throw new SocketException(
                            "TcpClient is closed, RemoteAddress: " + mRemoteAddress);
                }

                // Bytes already waiting in the stream mean the bulk read below will not block.
                count = in.available();
                if (count != 0) {
                    break;
                }

                // available() is also 0 at end of stream, so a short one-byte read tells the two
                // apart; a byte that arrives is pushed back and read with the rest.
                int probe;
                // Holding the monitor keeps setSoTimeout() from running between the 1 ms override
                // and its restore, and finally restores the configured timeout even when the read
                // throws.
                synchronized (this) {
                    mSocket.setSoTimeout(1);
                    try {
                        probe = in.read();
                    } catch (SocketTimeoutException e) {
                        // -2 means nothing arrived yet, distinct from -1 for end of stream and
                        // from any byte value 0..255.
                        probe = -2;
                    } finally {
                        mSocket.setSoTimeout(mSoTimeout);
                    }
                }
                if (probe == -1) {
                    throw new SocketException(
                            "TcpClient read error, RemoteAddress: " + mRemoteAddress);
                }
                if (probe >= 0) {
                    in.unread(probe);
                    // PushbackInputStream.available() counts the pushed-back byte plus whatever
                    // the socket holds, so count is at least 1 here.
                    count = in.available();
                    break;
                }

                if (mSoTimeout > 0) {
                    if (!checkSoTimeout) {
                        checkSoTimeout = true;
                        soTimeOut = mSoTimeout;
                    }

                    // Each idle round charges 100 ms. With the default 20000 the loop gives up
                    // after 200 empty rounds, about 20 s plus the 1 ms probes. A timeout of 0
                    // skips this and waits for data, end of stream or close. If the timeout is
                    // raised from 0 during the wait, the budget starts from the new value in that
                    // round.
                    soTimeOut -= 100;
                    if (soTimeOut <= 0) {
                        throw new SocketTimeoutException(
                                "Receive Timeout, RemoteAddress: " + mRemoteAddress);
                    }
                }

                Thread.sleep(100);
            } while (true);

            if (mClosed) {
                throw new SocketException("TcpClient is closed, RemoteAddress: " + mRemoteAddress);
            }

            while (count > 0) {
                // Reads only what available() reported, in slices of the buffer length: a count of
                // 20000 with an 8192-byte buffer gives 8192, 8192 and 3616 when each read is full,
                // and a shorter read leaves the rest for the next pass.
                int len = in.read(buffer, 0, Math.min(count, buffer.length));
                if (len == -1) {
                    throw new SocketException(
                            "TcpClient read error, RemoteAddress: " + mRemoteAddress);
                }

                count -= len;
                totalCount += len;

                // Boolean.TRUE keeps reading; false or null ends the call, and any bytes still
                // counted in count stay in the stream.
                if (callback.invoke(buffer, len) == Boolean.TRUE) {
                    // 继续接收
                } else {
                    return totalCount;
                }
            }
        }
    }
}
