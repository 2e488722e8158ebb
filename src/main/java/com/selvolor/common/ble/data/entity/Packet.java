/*
 * Pairs a Head and a Body with an optional sent callback and a wait flag, and serializes itself
 * with toSendBytes into the fixed header followed by the body data. The send thread and
 * BaseLongConnector call the sent callback to report success or failure.
 */
package com.selvolor.common.ble.data.entity;

import com.selvolor.common.core.Action;

import java.nio.ByteBuffer;

/**
 * 数据包
 */
public class Packet {
    /**
     * (byte) 0xff is -1 as a signed Java byte; the same holds for UNKNOW_COMMAND.
     */
    public static final byte UNKNOW_TYPE = (byte) (0xff);
    public static final byte UNKNOW_COMMAND = (byte) (0xff);

    public static final byte HEAD_FLAG_SYNC1 = (byte) (0x55);
    public static final byte HEAD_FLAG_SYNC2 = (byte) (0xaa);

    /**
     * 包头长度(Sync1 + Sync2 + Length + CheckSum + Crc8)
     */
    public static final byte HEAD_LENGTH = 6;

    /**
     * 数据包头
     */
    private Head mHead;
    /**
     * 数据包体
     */
    private Body mBody;

    /**
     * 发送动作
     * <p>
     * {@link Packet}发送完毕之后会回调此方法。<br/>
     * Action参数：第1个为数据包；第2个为是否发送成功；第3个为发送错误时所抛出的异常
     * </p>
     */
    private transient Action.Three<Packet, Boolean, Throwable> mSentAction;

    /**
     * 发送命令后是否需要等待一定时间得到响应
     */
    private boolean mNeedWaitIntervalTime = true;

    public Packet() {
    }

    public Packet(Head head, Body body) {
        mHead = head;
        mBody = body;
    }

    /**
     * Besides the setter, this is the only way to make the wait flag false; the other constructors
     * leave it true.
     */
    public Packet(Head head, Body body, boolean needWaitIntervalTime) {
        mHead = head;
        mBody = body;
        mNeedWaitIntervalTime = needWaitIntervalTime;
    }

    public Head getHead() {
        return mHead;
    }

    public void setHead(Head mHead) {
        this.mHead = mHead;
    }

    public Body getBody() {
        return mBody;
    }

    public void setBody(Body mBody) {
        this.mBody = mBody;
    }

    public boolean isNeedWaitIntervalTime() {
        return mNeedWaitIntervalTime;
    }

    public void setNeedWaitIntervalTime(boolean mNeedWaitIntervalTime) {
        this.mNeedWaitIntervalTime = mNeedWaitIntervalTime;
    }

    public Action.Three<Packet, Boolean, Throwable> getSentAction() {
        return mSentAction;
    }

    public void setSentAction(Action.Three<Packet, Boolean, Throwable> mSentAction) {
        this.mSentAction = mSentAction;
    }

    /**
     * 将数据包转换为发送字节数组。
     *
     * @return 字节数组
     */
    public byte[] toSendBytes() {
        // 计算Packet的长度
        byte[] bodyData = mBody.getData();
        // Null body data is treated as empty, giving a 6-byte header-only result; a null head or
        // body throws NullPointerException.
        int bodyDataLength = bodyData == null ? 0 : bodyData.length;
        // The buffer is sized exactly; with 3 data bytes it is 9 bytes: sync at 0-1, length at
        // 2-3, checksum at 4, crc8 at 5, data at 6-8.
        ByteBuffer byteBuffer = ByteBuffer.allocate(HEAD_LENGTH + bodyDataLength);

        // sync1
        byteBuffer.put(HEAD_FLAG_SYNC1);
        // sync2
        byteBuffer.put(HEAD_FLAG_SYNC2);
        // length
        byteBuffer.put(mHead.getHighLength());
        // The length bytes are copied from the Head, not computed from the data, so the caller
        // must set them.
        byteBuffer.put(mHead.getLowLength());
        // checksum
        byteBuffer.put(mHead.getCheckSum());
        // crc8
        byteBuffer.put(mHead.getCrc8());

        if (bodyDataLength != 0) {
            // Data
            byteBuffer.put(bodyData);
        }

        // Because the buffer was allocated to the exact size and filled completely, the backing
        // array is the whole packet.
        return byteBuffer.array();
    }
}
