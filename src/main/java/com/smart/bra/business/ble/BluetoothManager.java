/*
 * Holds the UartService and the BluetoothDevice as one shared instance and sends outgoing data
 * through them. sendData validates a hex string, builds a Packet with PacketFactory and hands it
 * to MainCenterConnector. sendPacket writes a packet's bytes straight to the service's RX
 * characteristic. Both return false after logging unless setUartService has supplied a service and
 * the connector is started.
 */
package com.smart.bra.business.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.pridalor.mobile.ble2.test.UartService;
import com.selvolor.common.ble.data.entity.Packet;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.ble.connector.MainCenterConnector;
import com.smart.bra.business.ble.connector.PacketFactory;

/**
 * 主中心连接管理类
 */
public class BluetoothManager {
    private static final String TAG = "BluetoothManager";

    // ======================================================================================
    // 成员

    /**
     * 用于连接和数据传输的服务
     */
    private UartService mUartService;

    /**
     * 记录连接的蓝牙设备对象
     */
    private BluetoothDevice mBluetoothDevice;

    // ======================================================================================
    // 成员传递

    private BaseMainApplication mApp;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static BluetoothManager mInstance = null;

    public static BluetoothManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BluetoothManager.class) {
                if (mInstance == null) {
                    mInstance = new BluetoothManager(context);
                }
            }
        }

        return mInstance;
    }

    private BluetoothManager(Context context) {
        // The cast requires the application to be a BaseMainApplication.
        mApp = (BaseMainApplication) context.getApplicationContext();

        // Both start out null and are set only through setUartService and setBluetoothDevice.
        mUartService = null;

        mBluetoothDevice = null;
    }

    // ======================================================================================
    // 公共方法

    public boolean sendData(String sendData) {
        boolean result = false;

        if (Util.isNullOrEmpty(sendData)) {
            Logger.e(TAG, "sendData, content is null or empty.");
        } else if (sendData.length() % 2 != 0) {
            Logger.e(TAG, "sendData, content's format is wrong, such as '010203'.");
        } else if (mUartService == null) {
            Logger.e(TAG, "mUartService is null.");
        } else {
            // The connector is looked up through the application context on every call, not
            // cached.
            MainCenterConnector connector = MainCenterConnector.getInstance(mApp);

            if (!connector.isStarted()) {
                Logger.e(TAG, "mConnector is not started.");
            } else {
                try {
                    Packet packet = PacketFactory.createPacket(sendData);
                    // true means the connector accepted the packet, which the error log calls
                    // adding it to the send queue.
                    result = connector.send(packet);
                    if (result) {
                        // Only successful sends are recorded, as "Send: " plus the hex string.
                        BluetoothBusiness.sendBroadcast(mApp, "Send: " + sendData);
                    }
                } catch (Exception e) {
                    // Exceptions from createPacket or send are logged and leave the result false.
                    Logger.e(TAG, "Failed to add packet to send queue.", e);
                }
            }
        }

        return result;
    }

    /**
     * 发送数据给远程蓝牙设备
     */
    public boolean sendPacket(Packet packet) {
        boolean result = false;

        if (mUartService == null) {
            Logger.e(TAG, "mUartService is null.");
        } else {
            MainCenterConnector connector = MainCenterConnector.getInstance(mApp);

            if (!connector.isStarted()) {
                Logger.e(TAG, "mConnector is not started.");
            } else {
                try {
                    // A null packet throws here; the exception is caught, so the method returns
                    // false.
                    result = mUartService.writeRXCharacteristic(packet.toSendBytes());
                } catch (Exception e) {
                    Logger.e(TAG, "Failed to send data to remote blue device.", e);
                }
            }
        }

        return result;
    }

    public UartService getUartService() {
        return mUartService;
    }

    public void setUartService(UartService uartService) {
        this.mUartService = uartService;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.mBluetoothDevice = bluetoothDevice;
    }

    public String getBroochMacAddress() {
        // null until a device has been set.
        return mBluetoothDevice == null ? null : mBluetoothDevice.getAddress();
    }

}
