/*
 * Sends and receives framed packets over a TCP connection. Each frame is two flag bytes, a
 * head-length byte that must be 18, the 18-byte head, a body of the head's body count, then a
 * reserved area of the head's reserved-area count. sendPacket sets the key and IV that
 * CipherFactory gives for the head's cipher type, then writes packet.toBytes(). receivePacket
 * polls the input stream and appends each chunk to a growing buffer. It calls check to reject bad
 * leading bytes early, and parse to build a Packet in stages (head, body, reserved area) as bytes
 * arrive. Each complete packet goes to the callback, and leftover bytes are shifted to the front
 * of the buffer.
 */
package com.selvolor.common.cc.connector;

import com.selvolor.common.cc.data.entity.Body;
import com.selvolor.common.cc.data.entity.Head;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.entity.ReservedArea;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cipher.BaseCipher;
import com.selvolor.common.core.Func;
import com.selvolor.common.data.exception.InvalidPacketException;
import com.selvolor.common.enums.CipherType;
import com.selvolor.common.util.NumberConvert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.util.ByteArrayBuffer;

/**
 * <p>
 * 一个 TCP 客户端，用于发送和接收数据包<br>
 * 支持批量接收数据包<br>
 * <br>
 */
public class TcpClient extends com.selvolor.common.net.tcp.TcpClient {

    /**
     * <p>
     * 实例化一个由域名(或IP地址)和端口号组成的 TCP 客户端<br>
     * <p>
     *
     * @param remoteHostname 服务器主机名
     * @param remotePort     服务器主机的端口
     */
    public TcpClient(String remoteHostname, int remotePort) {
        super(remoteHostname, remotePort);
    }

    /**
     * <p>
     * 实例化一个由域名(或IP地址)和端口号组成的 TCP 客户端
     * <p>
     *
     * @param remoteHostname 服务器主机名
     * @param remotePort     服务器主机的端口
     * @param soTimeout      接收数据的超时时间(毫秒)，接收数据按 100 毫秒分段查询
     * @param connectTimeout 连接超时的毫秒数
     * @param recvBufferSize 接收数据的缓存区大小，单位为字节
     */
    public TcpClient(String remoteHostname, int remotePort, int soTimeout, int connectTimeout, int recvBufferSize) {
        super(remoteHostname, remotePort, soTimeout, connectTimeout, recvBufferSize);
    }

    /**
     * <p>
     * 发送数据包<br>
     * 此方法通过此套接字的输出流对象来发送数据<br>
     * <p>
     *
     * @param packet 待发送的数据包
     * @throws IllegalArgumentException 数据包为空抛出
     * @throws InvalidPacketException   数据包无效抛出
     * @throws IOException              TCP 客户端已关闭 或 远程 TCP 服务器已关闭 或 发生网络错误 等原因抛出
     */
    public void sendPacket(Packet packet) throws IOException, InvalidPacketException {
        // 如果数据包不为空，则更新数据包的加密密钥和向量
        if (packet == null) {
            throw new IllegalArgumentException("packet is null.");
        }
        // The key and IV come from the head's cipher type and are set before toBytes runs,
        // replacing whatever the packet held; a packet with a null head fails here with
        // NullPointerException.
        CipherType cipherType = packet.getHead().getCipherType();
        packet.setSecretKey(CipherFactory.getSecretKey(cipherType));
        packet.setIV(CipherFactory.getIV(cipherType));

        // 将数据包的字节内容写入输出流
        OutputStream os = getOutputStream();
        os.write(packet.toBytes());
        // Flushing pushes the whole frame out now instead of leaving part of it in a stream buffer
        // until a later write.
        os.flush();
    }

    /**
     * <p>
     * 接收数据包，在指定的超时时间内未收到数据将抛出异常<br>
     * 当收到数据包时会回调 callback 委托处理，如果 callback 返回的不是 true，则此方法将停止接收并返回<br>
     * 收到的数据包都是一个全新的对象<br>
     * <p>
     *
     * @param callback 每收到一个完整的包时调用的回调方法
     * @return 成功接收到的数据字节总大小
     * @throws IllegalArgumentException 回调方法对象为空抛出
     * @throws InvalidPacketException   数据包无效抛出
     * @throws InterruptedException     在等待接收新的数据时，线程被中断抛出
     * @throws IOException              TCP 客户端已关闭 或 远程 TCP 服务器已关闭 或 发生网络错误 等原因抛出
     * @throws SocketTimeoutException   在超时时间内未收到数据抛出
     */
    public long receivePacket(Func.One<Packet, Boolean> callback)
            throws IOException, InvalidPacketException, InterruptedException {
        // 条件检查
        if (callback == null)
            throw new IllegalArgumentException("callback is null.");

        // Counts every byte read, including bytes of packets not yet handed to the callback; this
        // total is the return value.
        long totalCount = 0;
        ByteArrayBuffer byteArrayBuffer = null;
        try {
            // Holds bytes that do not yet form a full packet; it starts at the receive buffer size
            // and grows as append needs, so one packet may be larger than the read chunk.
            byteArrayBuffer = new ByteArrayBuffer(getRecvBufferSize());

            int count = 0;
            // Remaining wait budget in milliseconds for the current silent gap.
            int soTimeOut = 0;
            // Carries a partly parsed packet from one read to the next, so parse resumes from the
            // stage it reached instead of starting over.
            Packet packet = null;
            // 得到套接字的输入流对象
            InputStream in = getInputStream();
            // 每次处理的字节数组块
            byte[] buffer = new byte[getRecvBufferSize()];
            while (!isClosed()) {

                // 如果当前无数据可读，则需要每隔 100 毫秒查询一次，以确保超时时间要求得到满足
                // 得到接收超时的毫秒值，此值可能会改变，所以每次循环读取
                int tempSoTimeOut = getSoTimeout();
                // The timeout is read again on each outer pass, so a change takes effect at the
                // next wait; a value of 0 or less means waiting without limit.
                boolean checkSoTimeout = tempSoTimeOut > 0;
                if (checkSoTimeout) {
                    // The budget is reset to the full timeout before every wait, so the limit
                    // applies to each gap between arrivals, not to the whole call.
                    soTimeOut = tempSoTimeOut;
                }

                while (!isClosed()) {
                    // 读取可用字节数
                    count = in.available();
                    // available() is polled instead of blocking in read, so the loop can notice a
                    // close and count the timeout down itself.
                    if (count != 0) {
                        break;
                    }

                    // 接收超时后退出
                    tempSoTimeOut = getSoTimeout();
                    if (tempSoTimeOut > 0) {
                        // If no timeout was set when this wait began but one is set later,
                        // counting starts from that new value.
                        if (!checkSoTimeout) {
                            checkSoTimeout = true;
                            soTimeOut = tempSoTimeOut;
                        }

                        // Each empty poll takes 100 ms off the budget; with a 250 ms timeout it
                        // goes 150, 50, then -50, so the exception comes after two sleeps, about
                        // 200 ms.
                        soTimeOut -= 100;
                        if (soTimeOut <= 0)
                            throw new SocketTimeoutException("Receive Timeout, RemoteAddress: " + getRemoteAddress());
                    }

                    // An interrupt during this sleep ends the call with InterruptedException.
                    Thread.sleep(100);
                }

                // 如果套接字已关闭，则退出
                if (isClosed())
                    throw new SocketException("TcpClient is closed, RemoteAddress: " + getRemoteAddress());

                // 循环同步读取指定字节数
                while (count > 0) {
                    // 读入一部分数据
                    int len = in.read(buffer, 0, Math.min(count, buffer.length));

                    // 读取到 -1 说明到达流末尾，数据包接收不完整，则抛出异常
                    if (len == -1)
                        throw new SocketException("TcpClient read error, RemoteAddress: " + getRemoteAddress());

                    // read may return fewer bytes than asked, so the loop keeps reading until
                    // every byte counted by available() is consumed.
                    count -= len;
                    totalCount += len;

                    // 检查包头标识和包头长度
                    check(buffer, 0, len, byteArrayBuffer.length());

                    // 将新收到的字节数组追加到字节数组缓存区中
                    byteArrayBuffer.append(buffer, 0, len);

                    // 尝试解析为数据包
                    packet = parse(byteArrayBuffer, packet);

                    // 能解析出数据包则进行处理
                    while (packet != null) {
                        // len now means the buffered byte count; the full frame is 21 + body +
                        // reserved bytes, e.g. body count 40 and reserved count 4 give 65.
                        len = byteArrayBuffer.length();
                        // 包头标识(2字节) + 包头长度(1字节) + 包头(18字节) + 包体 + 保留区
                        int packetLen = packet.getHead().getBodyCount() +
                                21 + packet.getHead().getReservedAreaCount();

                        // 数据长度未达到数据包长度时退出内循环
                        if (len < packetLen) {
                            // parse can return a packet with only its head (or head and body) set;
                            // breaking keeps it in packet so the next read continues filling it.
                            break;
                        }

                        // 回调处理
                        if (callback.invoke(packet) != Boolean.TRUE) {
                            // Unless the callback returns Boolean.TRUE, receiving stops here, and
                            // any bytes still buffered after this packet are dropped.
                            return totalCount;
                        }

                        // Cleared so the next packet is parsed from scratch and each callback gets
                        // a new object.
                        packet = null;

                        // 恰好只收到一个数据包，则清除缓存区
                        if (len == packetLen) {
                            byteArrayBuffer.clear();
                            break;
                        }

                        // 收到了多个数据包，移除最前面的一个数据包
                        len -= packetLen;
                        // Moves the bytes after this packet to the front; e.g. with 100 buffered
                        // and a 65-byte packet, bytes 65..99 move to 0..34 and the length becomes
                        // 35.
                        System.arraycopy(byteArrayBuffer.buffer(), packetLen, byteArrayBuffer.buffer(), 0, len);
                        byteArrayBuffer.setLength(len);

                        // 再次检查包头信息
                        check(byteArrayBuffer.buffer(), 0, len, 0);

                        // Starts a new packet at offset 0; with fewer than 21 bytes left this
                        // returns null, the inner loop ends, and the next read supplies the rest.
                        packet = parse(byteArrayBuffer, null);
                    }
                }
            }
            // Reached only when the socket closes; the method returns normally only when the
            // callback declines a packet.
            throw new SocketException("TcpClient is closed, RemoteAddress: " + getRemoteAddress());
        } finally {
            // The buffer is local, so bytes of an incomplete packet are lost when the call ends
            // and a later call must begin at a packet boundary.
            if (byteArrayBuffer != null) {
                byteArrayBuffer.clear();
            }
        }
    }

    /**
     * 包头检查
     *
     * @throws InvalidPacketException
     */
    private void check(byte[] buffer, int offset, int length, int receivedBufferLen)
            throws InvalidPacketException {
        // 条件检查
        if (buffer == null) {
            throw new IllegalArgumentException("buffer is null");
        }
        if (offset < 0 || length < 0 || buffer.length < offset + length) {
            throw new IllegalArgumentException("arguments is invalid, " +
                    "buffer.length: " + buffer.length +
                    ", offset: " + offset +
                    ", length: " + length);
        }

        // receivedBufferLen is how many bytes were buffered before this chunk, which tells the
        // frame position the chunk starts at. With 0 it checks flag byte 0, flag byte 1 and the
        // head length 18. With 1 it starts at flag byte 1, and with 2 at the head length. A value
        // of 3 or more checks nothing. Only the bytes the chunk holds are tested, so a one-byte
        // chunk checks a single position.
        switch (receivedBufferLen) {
            case 0:
                if (length >= 1 && buffer[offset] != Packet.HEAD_FLAG[0])
                    throw new InvalidPacketException("Head flag[0] is invalid: " + buffer[offset]);
                if (length >= 2 && buffer[offset + 1] != Packet.HEAD_FLAG[1])
                    throw new InvalidPacketException("Head flag[1] is invalid: " + buffer[offset + 1]);
                if (length >= 3 && buffer[offset + 2] != 18)
                    throw new InvalidPacketException("Head length is invalid: " + buffer[offset + 2]);
                break;
            case 1:
                if (length >= 1 && buffer[offset] != Packet.HEAD_FLAG[1])
                    throw new InvalidPacketException("Head flag[1] is invalid: " + buffer[offset]);
                if (length >= 2 && buffer[offset + 1] != 18)
                    throw new InvalidPacketException("Head length is invalid: " + buffer[offset + 1]);
                break;
            case 2:
                if (length >= 1 && buffer[offset] != 18)
                    throw new InvalidPacketException("Head length is invalid: " + buffer[offset]);
                break;
        }
    }

    /**
     * 解析 packet，将包解析成自定义的包结构对象
     *
     * @throws InvalidPacketException
     */
    private Packet parse(ByteArrayBuffer byteArrayBuffer, Packet packet)
            throws InvalidPacketException {
        try {
            // 21 = 2 flag bytes + 1 head-length byte + 18 head bytes, the offset where the body
            // starts.
            int length = 21;
            int len = byteArrayBuffer.length();

            // 解析包头
            if (packet == null && len >= length) {
                Head head = new Head(byteArrayBuffer.buffer(), 3);
                packet = new Packet();
                CipherType cipherType = head.getCipherType();
                // The key and IV are set here because body decryption below reads them from the
                // packet.
                packet.setSecretKey(CipherFactory.getSecretKey(cipherType));
                packet.setIV(CipherFactory.getIV(cipherType));
                packet.setHead(head);
            }

            // 解析包体
            if (packet != null && len >= packet.getHead().getBodyCount() + length &&
                    packet.getBody() == null) {
                // The body is parsed once, when all body-count bytes after offset 21 are buffered
                // and no body is set yet.
                short bodyCount = packet.getHead().getBodyCount();
                // Head already rejects a negative count; any IllegalArgumentException here is
                // turned into InvalidPacketException by the outer catch.
                if (bodyCount < 0) {
                    throw new IllegalArgumentException(
                            "The count of body is negative: " + bodyCount);
                }

                byte[] bodyBytes = null;
                short bodyRealLength = 0;
                if (bodyCount > 0) {
                    // The first lengthAheadOfRealBody body bytes are left out of decryption; when
                    // nonzero, the real content length is read as a short from the start of the
                    // body.
                    short lengthAheadOfRealBody = packet.getLengthAheadOfRealBody();
                    if (bodyCount < lengthAheadOfRealBody) {
                        throw new IllegalArgumentException(
                                "The count of body is less than 'lengthAheadOfRealBody': " +
                                        bodyCount + ", " + lengthAheadOfRealBody);
                    }

                    if (bodyCount > lengthAheadOfRealBody) {
                        try {
                            BaseCipher cipher = CipherFactory.createCipher(
                                    packet.getHead().getCipherType(),
                                    packet.getSecretKey(),
                                    packet.getIV());
                            // Decrypts from 21 + prefix for bodyCount - prefix bytes; e.g. body
                            // count 34 with a 2-byte prefix decrypts 32 bytes starting at offset
                            // 23.
                            bodyBytes = cipher.decrypt(byteArrayBuffer.buffer(),
                                    length + lengthAheadOfRealBody,
                                    bodyCount - lengthAheadOfRealBody);
                        } catch (Exception ex) {
                            throw new InvalidPacketException("Failed to decrypt the body of packet.", ex);
                        }

                        // 如果 body 前没有长度字节，则解密后的内容就是全部实际数据，
                        // 否则实际长度从 body 开头读取
                        if (lengthAheadOfRealBody == 0) {
                            bodyRealLength = (short) bodyBytes.length;
                        } else {
                            // The length is read at offset 21 in Packet.BYTE_ORDER; Body then
                            // decodes only that many decrypted bytes and throws if it exceeds the
                            // decrypted length.
                            bodyRealLength = NumberConvert.convertShort(
                                    byteArrayBuffer.buffer(), length, Packet.BYTE_ORDER);
                        }
                    } else {
                        // A body that is only the prefix yields empty content.
                        bodyBytes = new byte[0];
                        bodyRealLength = 0;
                    }
                }
                // With body count 0, bodyBytes stays null and the Body's content is null.
                packet.setBody(new Body(bodyBytes, 0, bodyRealLength));
            }

            // 解析保留区
            if (packet != null &&
                    len >= packet.getHead().getBodyCount() + length +
                            packet.getHead().getReservedAreaCount() &&
                    packet.getReservedArea() == null) {
                // The reserved area is copied raw from offset 21 + body count, without decryption;
                // a count of 0 gives a ReservedArea built from null.
                int reservedAreaCount = packet.getHead().getReservedAreaCount();
                if (reservedAreaCount < 0) {
                    throw new IllegalArgumentException(
                            "The count of reserved area is negative: " + reservedAreaCount);
                }

                byte[] reservedAreaBytes = null;
                if (reservedAreaCount > 0) {
                    reservedAreaBytes = new byte[reservedAreaCount];
                    System.arraycopy(byteArrayBuffer.buffer(),
                            packet.getHead().getBodyCount() + length,
                            reservedAreaBytes, 0, reservedAreaCount);
                }
                packet.setReservedArea(new ReservedArea(reservedAreaBytes));
            }

            // The result may be null (fewer than 21 bytes), a head-only packet, or a packet with
            // body and reserved area set; receivePacket compares the buffered length with the
            // frame length before treating it as complete.
            return packet;
        } catch (InvalidPacketException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure, such as the IllegalArgumentException checks above or out-of-range
            // copies, reaches the caller as InvalidPacketException.
            throw new InvalidPacketException(e);
        }
    }
}
