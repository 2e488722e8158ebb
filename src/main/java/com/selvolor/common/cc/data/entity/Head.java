/*
 * Maps the 18-byte packet head to fields and back, in Packet.BYTE_ORDER both ways. The byte
 * offsets are: 0 version, 1 cipher type, 2 device type, 3 message type, 4-5 message command, 6-9
 * session id, 10-11 body count, 12-13 error code, 14-17 reserved-area count. The parsing
 * constructor rejects a negative body or reserved-area count with InvalidPacketException. The
 * setters accept any value, and toBytes writes whatever is set.
 */
package com.selvolor.common.cc.data.entity;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.exception.InvalidPacketException;
import com.selvolor.common.enums.CipherType;
import com.selvolor.common.enums.DeviceType;
import com.selvolor.common.util.NumberConvert;

import java.nio.ByteBuffer;

/**
 * 包头(18个字节)
 */
public class Head {

    // 协议版本
    private byte mVersion;
    // 加密方式
    private CipherType mCipherType;
    // 设备类型
    private DeviceType mDeviceType;
    // 消息命令
    private Command mCommand;
    // SessionId
    private int mSessionId;
    // Body数据长度
    private short mBodyCount;
    // 错误码
    private short mErrorCode;
    // 保留区字节数
    private int mReservedAreaCount;


    public Head() {
    }

    public Head(byte[] data) throws InvalidPacketException {
        this(data, 0);
    }

    public Head(byte[] data, int start) throws InvalidPacketException {
        if (start < 0) {
            throw new IllegalArgumentException("start should not be less than 0");
        }
        // Needs 18 bytes from start; e.g. start 3, as TcpClient passes, needs at least 21.
        if (data == null || data.length < start + 18) {
            throw new IllegalArgumentException("the length(" + (data == null ? 0 : data.length) +
                    ") of data should not be less than " + (start + 18));
        }

        mVersion = data[start];
        mCipherType = CipherType.valueOf(data[start + 1]);
        mDeviceType = DeviceType.valueOf(data[start + 2]);
        // The command combines the single byte at offset 3 with the short at offsets 4-5.
        mCommand = new Command(data[start + 3],
                NumberConvert.convertShort(data, start + 4, Packet.BYTE_ORDER));
        mSessionId = NumberConvert.convertInt(data, start + 6, Packet.BYTE_ORDER);
        mBodyCount = NumberConvert.convertShort(data, start + 10, Packet.BYTE_ORDER);
        mErrorCode = NumberConvert.convertShort(data, start + 12, Packet.BYTE_ORDER);
        mReservedAreaCount = NumberConvert.convertInt(data, start + 14, Packet.BYTE_ORDER);

        // The body count is a signed short, so a wire value of 0x8000 or more reads as negative
        // and is rejected, capping a body at 32767 bytes.
        if (mBodyCount < 0) {
            throw new InvalidPacketException("BodyCount should not be less than 0");
        }
        // The reserved-area count is a signed int, so a top bit set on the wire makes it negative
        // and the head invalid.
        if (mReservedAreaCount < 0) {
            throw new InvalidPacketException("ReservedAreaCount should not be less than 0");
        }
    }

    public byte getVersion() {
        return mVersion;
    }

    public void setVersion(byte version) {
        mVersion = version;
    }

    public CipherType getCipherType() {
        return mCipherType;
    }

    public void setCipherType(CipherType cipherType) {
        mCipherType = cipherType;
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        mDeviceType = deviceType;
    }

    public Command getCommand() {
        return mCommand;
    }

    public void setCommand(Command command) {
        mCommand = command;
    }

    public int getSessionId() {
        return mSessionId;
    }

    public void setSessionId(int sessionId) {
        mSessionId = sessionId;
    }

    public short getBodyCount() {
        return mBodyCount;
    }

    public void setBodyCount(short bodyCount) {
        mBodyCount = bodyCount;
    }

    public short getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(short errorCode) {
        mErrorCode = errorCode;
    }

    public int getReservedAreaCount() {
        return mReservedAreaCount;
    }

    public void setReservedAreaCount(int reservedAreaCount) {
        mReservedAreaCount = reservedAreaCount;
    }

    public byte[] toBytes() {
        // All 18 bytes are filled: 1+1+1+1+2+4+2+2+4; cipher type, device type and command must be
        // set first, or a head from the no-argument constructor throws NullPointerException.
        ByteBuffer byteBuffer = ByteBuffer.allocate(18);
        byteBuffer.order(Packet.BYTE_ORDER);
        byteBuffer.put(mVersion);
        byteBuffer.put(mCipherType.value());
        byteBuffer.put(mDeviceType.value());
        byteBuffer.put(mCommand.getMessageType());
        byteBuffer.putShort(mCommand.getMessageCommand());
        byteBuffer.putInt(mSessionId);
        byteBuffer.putShort(mBodyCount);
        byteBuffer.putShort(mErrorCode);
        byteBuffer.putInt(mReservedAreaCount);
        // The returned array is the buffer's backing array, exactly 18 bytes long.
        return byteBuffer.array();
    }
}
