/*
 * Holds the six single-byte header fields of a packet, in the order Packet.toSendBytes writes
 * them: two sync bytes, high and low length, checksum and crc8.
 */
package com.selvolor.common.ble.data.entity;

/**
 * 数据包头
 */
public class Head {
    /**
     * 同步标志1
     */
    private byte mSync1;
    /**
     * 同步标志2
     */
    private byte mSync2;
    /**
     * 包体内容长度高
     */
    private byte mHighLength;
    /**
     * 包体内容长度低
     */
    private byte mLowLength;
    /**
     * 校验和
     */
    private byte mCheckSum;
    /**
     * crc8校验
     */
    private byte mCrc8;

    public byte getSync1() {
        return mSync1;
    }

    /**
     * toSendBytes writes the constant sync bytes from Packet rather than this field or mSync2.
     */
    public void setSync1(byte mSync1) {
        this.mSync1 = mSync1;
    }

    public byte getSync2() {
        return mSync2;
    }

    public void setSync2(byte mSync2) {
        this.mSync2 = mSync2;
    }

    public byte getHighLength() {
        return mHighLength;
    }

    public void setHighLength(byte mHighLength) {
        this.mHighLength = mHighLength;
    }

    public byte getLowLength() {
        return mLowLength;
    }

    public void setLowLength(byte mLowLength) {
        this.mLowLength = mLowLength;
    }

    public byte getCheckSum() {
        return mCheckSum;
    }

    public void setCheckSum(byte mCheckSum) {
        this.mCheckSum = mCheckSum;
    }

    public byte getCrc8() {
        return mCrc8;
    }

    public void setCrc8(byte mCrc8) {
        this.mCrc8 = mCrc8;
    }

}
