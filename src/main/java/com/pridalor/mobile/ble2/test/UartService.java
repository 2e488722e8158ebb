/*
 * Runs a bound Service that connects to one bra over BluetoothGatt, writing to its RX
 * characteristic and receiving notifications on TX. Callers bind to get the service through
 * LocalBinder, then call initialize and then connect. Connection changes, service discovery and
 * incoming TX bytes arrive as LocalBroadcastManager broadcasts, so only receivers in this process
 * get them. After ACTION_GATT_SERVICES_DISCOVERED the caller calls enableTXNotification, and
 * writeRXCharacteristic sends bytes. mBluetoothGatt and mBluetoothDeviceAddress hold the
 * connection state; close clears both, and unbinding calls close.
 */
package com.pridalor.mobile.ble2.test;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.UUID;

/**
 * Client of the bra's Nordic UART service over BluetoothGatt. Connection changes, service
 * discovery and the bytes the bra notifies go out as local broadcasts (com.nordicsemi.nrfUART.*).
 */
public class UartService extends Service {

	public static final String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
	public static final String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";
	/** byte[] extra of ACTION_DATA_AVAILABLE */
	public static final String EXTRA_DATA = "com.nordicsemi.nrfUART.EXTRA_DATA";

	public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	/** the phone writes here */
	public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	/** the bra notifies here */
	public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	/**
	 * The TX client configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it turns the
	 * bra's notifications on.
	 */
	public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private String mBluetoothDeviceAddress;

	public class LocalBinder extends Binder {
		public UartService getService() {
			return UartService.this;
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Service discovery starts as soon as the link is up. status is not looked at, and
			// states other than connected and disconnected send nothing.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED, null);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED, null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery sends no broadcast, so a caller waiting for it hears nothing.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, null);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
			}
		}
	};

	private void broadcastUpdate(String action, byte[] data) {
		Intent intent = new Intent(action);
		// Only ACTION_DATA_AVAILABLE carries EXTRA_DATA; the other actions are sent bare.
		if (data != null) {
			intent.putExtra(EXTRA_DATA, data);
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// Null when the system has no Bluetooth service or adapter, and connect then returns
		// false.
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// The same address with a kept BluetoothGatt (after disconnect, not close) reconnects that
		// object instead of making a new one.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		// autoConnect false asks for a direct connection. Returning true only means the attempt
		// started; the outcome arrives as a broadcast.
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		return true;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			// After close, the next connect builds a new client even for the same address.
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		mBluetoothDeviceAddress = null;
	}

	/** Asks the bra to notify its TX characteristic. */
	public void enableTXNotification() {
		// Null until services are discovered, so a call before ACTION_GATT_SERVICES_DISCOVERED
		// reports DEVICE_DOES_NOT_SUPPORT_UART.
		BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(RX_SERVICE_UUID);
		BluetoothGattCharacteristic tx = service == null ? null : service.getCharacteristic(TX_CHAR_UUID);
		if (tx == null) {
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART, null);
			return;
		}
		// Two steps are needed: this lets callbacks reach this client, and the descriptor write
		// asks the bra to send.
		mBluetoothGatt.setCharacteristicNotification(tx, true);
		BluetoothGattDescriptor descriptor = tx.getDescriptor(CCCD);
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(descriptor);
	}

	public boolean writeRXCharacteristic(byte[] value) {
		BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(RX_SERVICE_UUID);
		BluetoothGattCharacteristic rx = service == null ? null : service.getCharacteristic(RX_CHAR_UUID);
		if (rx == null) {
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART, null);
			return false;
		}
		rx.setValue(value);
		// The boolean only says the write was started. BluetoothGatt runs one operation at a time,
		// so a write issued while another is pending returns false.
		return mBluetoothGatt.writeCharacteristic(rx);
	}
}
