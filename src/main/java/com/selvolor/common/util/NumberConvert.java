package com.selvolor.common.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 按指定字节序从字节数组读取整数
 */
public class NumberConvert {

    public static short convertShort(byte[] data, ByteOrder order) {
        return convertShort(data, 0, order);
    }

    public static short convertShort(byte[] data, int offset, ByteOrder order) {
        // Reads two bytes from offset: bytes 01 02 give 258 big-endian and 513 little-endian. An
        // array shorter than offset+2 throws.
        return ByteBuffer.wrap(data, offset, 2).order(order).getShort();
    }

    public static int convertInt(byte[] data, int offset, ByteOrder order) {
        // Works the same way for four bytes; offset+4 must not exceed the array length.
        return ByteBuffer.wrap(data, offset, 4).order(order).getInt();
    }
}
