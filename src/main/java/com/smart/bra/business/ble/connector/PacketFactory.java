/*
 * Builds outgoing Packets from a hex string. The decoded bytes become the body, and the head
 * records the byte length, a checksum computed by EcgNative, and a CRC8. The CRC8 is computed over
 * a five-byte frame: 0x55, 0xAA, length high byte, length low byte, checksum. Both public
 * overloads share the same builder, and the second one also sets the body's remote address.
 */
package com.smart.bra.business.ble.connector;

import com.pridalor.mobile.utils.EcgNative;
import com.selvolor.common.ble.data.entity.Body;
import com.selvolor.common.ble.data.entity.Head;
import com.selvolor.common.ble.data.entity.Packet;
import com.selvolor.common.ble.util.NumberConvert;

/**
 * 打包的工厂
 *
 */
public class PacketFactory {

    /**
     * 创建一个发送用的Packet
     *
     * @param sendData
     *            发送的数据
     * @return 创建好的Packet
     */
    public static Packet createPacket(String sendData) {
        return createPacketInner(sendData);
    }

    /**
     * 创建一个接收用的Packet
     *
     * @param sendData
     *            发送的数据
     * @param remoteAddress
     *            来源MAC地址
     */
    public static Packet createPacket(String sendData, String remoteAddress) {
        Packet packet = createPacketInner(sendData);
        packet.getBody().setRemoteAddress(remoteAddress);
        return packet;
    }

    /**
     * 创建一个Packet对象
     *
     * @param sendData
     *            发送的数据
     * @return 创建好的Packet
     */
    private static Packet createPacketInner(String sendData) {
        byte[] send_hexBytes = NumberConvert.hexStringToBytes(sendData);
        byte check_sum = EcgNative.calculate_chksum(send_hexBytes);
        byte[] head_data = new byte[5];
        // The length is half the hex character count. For example, "0A1B2C" gives 6 / 2 = 3, so
        // the high byte is 0 and the low byte is 3.
        short len = (short) ((short) sendData.length() / 2);
        head_data[0] = (byte) 0x55;
        head_data[1] = (byte) 0xAA;
        head_data[2] = (byte) (len >> 8);
        head_data[3] = (byte) len;
        head_data[4] = check_sum;
        // head_data exists only to feed the CRC. The 0x55 0xAA marker bytes are not stored in
        // Head; only the lengths, checksum and CRC are.
        byte szCrc = NumberConvert.calcCrcResult(head_data);

        Head head = new Head();
        head.setHighLength((byte)(len >> 8));
        head.setLowLength((byte)len);
        head.setCheckSum(check_sum);
        head.setCrc8(szCrc);
        Body body = new Body();
        body.setData(send_hexBytes);
        return new Packet(head, body);
    }

}
