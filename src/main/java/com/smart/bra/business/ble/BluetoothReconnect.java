/*
 * Retries connecting to the device whose MAC is saved for the current user in BluetoothConfig,
 * blocking the calling thread between tries. Each try resolves the address to a BluetoothDevice
 * and records it on BluetoothManager. It then accepts the connector's current state or asks
 * UartService to connect.
 */
package com.smart.bra.business.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.pridalor.mobile.ble2.test.UartService;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.ble.connector.MainCenterConnector;

public class BluetoothReconnect {

    private Context mContext;

    private static final String TAG = "BluetoothReconnect";

    public BluetoothReconnect(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 重连蓝牙设备
     */
    public void reconnect() {
        BluetoothConfig bluetoothConfig = BluetoothConfig.getInstance(mContext);

        String bluetoothDeviceAddress = null;
        boolean result;
        int reconnect_count = 0;

        // Counts 0 through 5 give up to six tries with a one-second pause after each failure, and
        // the method then returns with no result.
        while (reconnect_count <= BluetoothConsts.MAX_RECONNECT_BLUETOOTH_DEVICE) {
            // 使用当前用户配置中保存的mac地址
            bluetoothDeviceAddress = bluetoothConfig.getBroochMac();
            result = reconnectBluetoothDevice(bluetoothDeviceAddress);
            if (result) {
                break;
            } else {
                reconnect_count++;
                Logger.d(TAG, "reconnect count: " + reconnect_count);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop goes on retrying.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 重连指定的蓝牙设备
     */
    private boolean reconnectBluetoothDevice(String bluetoothDeviceAddress) {
        // This returns true if the connector is connected, or started but not connected, and
        // otherwise the result of connect. An empty MAC, a bad address or any exception gives false.
        boolean result = false;

        try {
            if (!Util.isNullOrEmpty(bluetoothDeviceAddress)) {
                BluetoothManager bluetoothManager = BluetoothManager.getInstance(mContext);

                BluetoothDevice device = null;
                try {
                    // A malformed address makes getRemoteDevice throw, so this try returns false.
                    device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothDeviceAddress);
                } catch (Exception e) {
                    Logger.e(TAG, "", e);
                    return result;
                }
                // The device is recorded even if the connection attempt below fails.
                bluetoothManager.setBluetoothDevice(device);

                UartService uartService = bluetoothManager.getUartService();

                // Without a UartService the try always fails.
                if (uartService != null) {
                    MainCenterConnector connector = MainCenterConnector.getInstance(mContext);
                    if (!connector.isConnected()) {
                        if (connector.isStarted()) {
                            result = true;
                        } else {
                            result = uartService.connect(bluetoothDeviceAddress);
                        }
                    } else {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }

        return result;
    }
}
