/*
 * Turns bytes received from a Bluetooth device into a Packet. A buffer of at least nine bytes that
 * starts with the sync pair 0x55 0xaa is split into a six-byte head, a command and length section,
 * and an optional payload. Any other non-null buffer is wrapped whole as a headless packet. Both
 * paths stamp the packet with the remote address and the server time in seconds.
 */
package com.smart.bra.business.ble;

import android.content.Context;
import android.content.Intent;

import com.selvolor.common.ble.data.entity.Body;
import com.selvolor.common.ble.data.entity.Command;
import com.selvolor.common.ble.data.entity.Head;
import com.selvolor.common.ble.data.entity.Packet;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.ServerTimeUtil;

public class BluetoothBusiness {

    private static final String TAG = "BluetoothBusiness";

    public static Packet parsePacket(byte[] recvData, String remoteAddress) {
        Packet packet = null;
        // A null buffer matches no branch, so the method returns null.
        if (recvData == null) {

        } else if (recvData.length >= 9
                && recvData[0] == (byte) 0x55
                && recvData[1] == (byte) 0xaa) {
            Head head = new Head();
            head.setSync1(recvData[0]);
            head.setSync2(recvData[1]);
            head.setHighLength(recvData[2]);
            head.setLowLength(recvData[3]);
            head.setCheckSum(recvData[4]);
            head.setCrc8(recvData[5]);

            Body body = new Body();
            // The command is built from bytes 6 and 8, and the length byte at offset 7 sits
            // between them.
            body.setCommand(new Command(recvData[6], recvData[8]));
            body.setLength(recvData[7]);
            body.setRemoteAddress(remoteAddress);
            // Server time in milliseconds is divided down to whole seconds.
            body.setReceiveTime(ServerTimeUtil.getServerTime().getTime() / 1000);

            // The payload is everything after byte 8, so a 12-byte frame gives 3 data bytes; a
            // frame of exactly 9 bytes leaves the data unset.
            if (recvData.length > 9) {
                byte[] data = new byte[recvData.length - 9];
                System.arraycopy(recvData, 9, data, 0, data.length);
                body.setData(data);
            }

            packet = new Packet(head, body);
        } else {
            Body body = new Body();
            // Unframed input gets the fixed command 0x02/0x08, the first and last bytes of
            // RESPONDE_ECG_DATA.
            body.setCommand(new Command((byte) 0x02, (byte) 0x08));
            body.setData(recvData);
            body.setRemoteAddress(remoteAddress);

            Logger.v(TAG, "txValue=" + recvData.length);

            body.setReceiveTime(ServerTimeUtil.getServerTime().getTime() / 1000);
            packet = new Packet(null, body, false);
        }

        return packet;
    }

    public static void sendBroadcast(Context context, String data) {
        // 仅构建测试用的Intent，并不实际发送广播
        new Intent(BluetoothConsts.ACTION_TEST_PRINT_SEND_RECV_ECG_DATA).putExtra("DATA", data);
    }

}
