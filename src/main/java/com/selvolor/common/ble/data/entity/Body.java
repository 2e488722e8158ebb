/*
 * Holds the body of a packet: the command, a length, the payload bytes and, for received data, the
 * sender's address and receive time. All fields start out null or zero until set.
 */
package com.selvolor.common.ble.data.entity;

/**
 * 数据包体
 */
public class Body {
    /**
     * 命令消息
     */
    private Command mCommand;
    /**
     * 数据长度
     */
    private byte mLength;
    /**
     * 数据
     */
    private byte[] mData;
    /**
     * 接收数据时，数据来自的设备地址
     */
    private String mRemoteAddress;
    /**
     * 数据接收时间
     */
    private Long mReceiveTime;

    public Command getCommand() {
        return mCommand;
    }

    public void setCommand(Command mCommandBytes) {
        this.mCommand = mCommandBytes;
    }

    public byte getLength() {
        return mLength;
    }

    /**
     * The length is a signed byte, so a stored value covers -128 to 127.
     */
    public void setLength(byte mLengthBytes) {
        this.mLength = mLengthBytes;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] mData) {
        this.mData = mData;
    }

    public String getRemoteAddress() {
        return mRemoteAddress;
    }

    public void setRemoteAddress(String mRemoteAddress) {
        this.mRemoteAddress = mRemoteAddress;
    }

    /**
     * Boxed Long, so this returns null until a receive time is set.
     */
    public Long getReceiveTime() {
        return mReceiveTime;
    }

    public void setReceiveTime(Long mReceiveTime) {
        this.mReceiveTime = mReceiveTime;
    }
}
