/*
 * Provides the single process-wide long connector for the bra's BLE traffic. It is built on
 * BaseLongConnector with a MainCenterDispatcher, a send queue capacity of 20 and a receive queue
 * capacity of 300. Outgoing packets go straight to the BluetoothManager singleton, and the
 * reconnect and disconnect callbacks do nothing.
 */
package com.smart.bra.business.ble.connector;

import android.content.Context;

import com.selvolor.common.ble.connector.BaseLongConnector;
import com.selvolor.common.ble.data.entity.Packet;
import com.smart.bra.business.ble.BluetoothManager;

/**
 * 用于连接BluetoothManager
 *
 */
public class MainCenterConnector extends BaseLongConnector {

    private static final int SEND_QUEUE_DEFAULT_CAPACITY = 20;
    private static final int RECV_QUEUE_DEFAULT_CAPACITY = 300;

    private static volatile MainCenterConnector mInstance = null;

    private MainCenterConnector(Context context) {
        super(context, new MainCenterDispatcher(context),
                SEND_QUEUE_DEFAULT_CAPACITY, RECV_QUEUE_DEFAULT_CAPACITY);
    }

    /**
     * Uses double-checked locking on a volatile field, so only one instance is built even under
     * concurrent first calls. The application context is stored, and the context passed on later
     * calls is ignored.
     */
    public static MainCenterConnector getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MainCenterConnector.class) {
                if (mInstance == null) {
                    mInstance = new MainCenterConnector(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    protected void onReconnectSuccessful(String oldUserId) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void sendPacket(Packet packet) {
        BluetoothManager.getInstance(getApplication()).sendPacket(packet);
    }
}
