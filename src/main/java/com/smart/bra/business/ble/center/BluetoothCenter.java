/*
 * Handles incoming BLE packets for message type 2 and commands 1, 2, 8 and 10, the values this
 * center reports to its base class. Battery, ECG and real-time heart-rate payloads are re-sent as
 * Android broadcasts under the "DATA" extra, and a text echo goes out through BluetoothBusiness.
 * Command 2 instead stores the payload, keyed by its source address, in the pending-upload table
 * and hands it to a BroochWorker. The worker is created once per center, and the BluetoothConfig
 * instance is fetched once when the center is built.
 */
package com.smart.bra.business.ble.center;

import android.content.Context;
import android.content.Intent;

import com.selvolor.common.ble.center.BaseCenter;
import com.selvolor.common.ble.data.entity.Body;
import com.selvolor.common.ble.data.entity.Packet;
import com.selvolor.common.ble.util.NumberConvert;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.ble.BluetoothBusiness;
import com.smart.bra.business.ble.BluetoothConfig;
import com.smart.bra.business.db.BroochToBeUploadDbHelper;
import com.smart.bra.business.entity.UploadingTarget;
import com.smart.bra.business.healthy.worker.BroochWorker;

/**
 * 蓝牙交互逻辑处理，收到的命令在这里相应
 *
 */
public class BluetoothCenter extends BaseCenter {

    private static final String TAG = "BluetoothCenter";

    private BroochWorker mBroochWorker;
    private BluetoothConfig mBluetoothConfig;

    public BluetoothCenter(Context application) {
        super(application);
        mBroochWorker = new BroochWorker(application);
        mBluetoothConfig = BluetoothConfig.getInstance(application);
    }

    @Override
    public byte getMessageType() {
        return 2;
    }

    @Override
    public byte[] getMessageCommands() {
        return new byte[] {
                1,
                2,
                8,
                10
        };
    }

    @Override
    public <T> void execute(T param) {
        // A null parameter is only logged, and a non-Packet parameter is ignored without a log;
        // command values with no case below also do nothing.
        if (null == param) {
            Logger.e(TAG, "param is wrong.");
        }
        else if (param instanceof Packet) {
            Packet packet = (Packet) param;
            switch (packet.getBody().getCommand().getMessageCommand()) {
                case 1: {
                    byte[] bodyData = packet.getBody().getData();
                    byte[] battery = new byte[2];
                    // The payload must hold at least two bytes, or arraycopy throws an index
                    // exception before any broadcast is sent.
                    System.arraycopy(bodyData, 0, battery, 0, 2);

                    Intent intent = new Intent("com.smart.bra.action.REFRESH_BATTERY_POWER");
                    // The whole payload, not just the two copied bytes, goes into the battery
                    // broadcast.
                    intent.putExtra("DATA", packet.getBody().getData());
                    getApplication().sendBroadcast(intent);

                    // new String(bodyData) decodes the raw bytes with the platform default
                    // charset, so binary payloads may echo as unreadable text.
                    BluetoothBusiness.sendBroadcast(getApplication(),
                            "Recv: " + new String(bodyData));
                    break;
                }
                case 2: {
                    Body body = packet.getBody();
                    String broochMac = body.getRemoteAddress();
                    // A packet with no source address is dropped here, so it is neither echoed nor
                    // stored.
                    if (Util.isNullOrEmpty(broochMac)) {
                        Logger.e(TAG, "packet inner brooch mas address is null or empty.");
                        break;
                    }
                    byte[] bodyData = body.getData();
                    // An empty or missing payload is also dropped before anything is stored.
                    if (null == bodyData || bodyData.length == 0) {
                        Logger.e(TAG, "packet inner bodyData is null or empty.");
                        break;
                    }

                    BluetoothBusiness.sendBroadcast(getApplication(),
                            "Recv: " + new String(bodyData));

                    UploadingTarget uploadingTarget = new UploadingTarget();
                    uploadingTarget.setMacAddress(broochMac);
                    uploadingTarget.setContent(bodyData);
                    uploadingTarget.setCreateTime(body.getReceiveTime());
                    BroochToBeUploadDbHelper dbHelper = new BroochToBeUploadDbHelper(getApplication());
                    // The row is inserted before the worker call, and the worker call receives
                    // uploadingTarget.getId() together with the address and payload.
                    dbHelper.insert(uploadingTarget);
                    // The worker gets command (8, 1) with the brooch address, the raw payload and
                    // the record id.
                    mBroochWorker.invoke(new Command((byte) 8,
                            (short) 1), broochMac, bodyData, uploadingTarget.getId());
                    break;
                }
                case 8: {
                    byte[] bodyData = packet.getBody().getData();
                    // Reading length throws if the packet carries no data array.
                    System.out.println("txValue=" + bodyData.length);
                    Intent intent = new Intent("com.smart.bra.action.REFRESH_ECG_DATA");
                    intent.putExtra("DATA", bodyData);
                    getApplication().sendBroadcast(intent);
                    break;
                }
                case 10: {
                    Intent intent = new Intent("com.smart.bra.action.REFRESH_REAL_TIME_HEART_RATE");
                    // Only the first payload byte is used as the heart rate. It is saved in
                    // BluetoothConfig before the broadcast is sent.
                    int heartValue = NumberConvert.convert(packet.getBody().getData()[0]);
                    intent.putExtra("DATA", heartValue);
                    mBluetoothConfig.setHeartValue(heartValue);
                    getApplication().sendBroadcast(intent);

                    BluetoothBusiness.sendBroadcast(getApplication(),
                            "Recv: " + String.valueOf(heartValue));
                    break;
                }
            }
        }
    }

}
