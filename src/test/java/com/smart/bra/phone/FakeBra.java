package com.smart.bra.phone;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.pridalor.mobile.ble2.test.UartService;
import com.smart.bra.business.ble.BluetoothConsts;
import com.smart.bra.business.ble.connector.PacketFactory;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the bra: a Bluetooth LE device with the Nordic UART service, played through
 * Robolectric's Bluetooth shadows. It answers each command frame the app writes (55 AA len chk crc
 * 01 01 cmd) with frames computed from the heart rate it is set to, and streams raw ECG (signed
 * 8-bit, 250/s, 20 per notification) between the start and stop commands.
 */
class FakeBra extends BluetoothGattCallback implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

	final String address;
	int heartRate;
	int batteryMillivolts = 3700;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BluetoothGatt mGatt;
	private BluetoothGattCallback mApp;
	private BluetoothGattCharacteristic mTx;
	private int mSample;
	private final Runnable mEcg = new Runnable() {
		@Override
		public void run() {
			byte[] samples = new byte[20];
			for (int i = 0; i < samples.length; i++) {
				double t = (mSample++ / 250.0) % (60.0 / heartRate);
				samples[i] = (byte) Math.round(12 * wave(t, 0.1, 0.02) + 100 * wave(t, 0.2, 0.01)
						- 20 * wave(t, 0.215, 0.008) + 25 * wave(t, 0.45, 0.04));
			}
			notifyApp(samples);
			mHandler.postDelayed(this, 80);
		}
	};

	FakeBra(String address, int heartRate) {
		this.address = address;
		this.heartRate = heartRate;
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(BluetoothConsts.PREFIX_OF_SMART_BAR_DEVICE_NAME + "-1");
		shadowOf(device).setGattConnectionInterceptor(this);
	}

	/** The app's connectGatt: offer the UART service, take the app's callback and come in range. */
	@Override
	public void onNewGattConnection(BluetoothGatt gatt) {
		mGatt = gatt;
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattService uart = new BluetoothGattService(UartService.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		uart.addCharacteristic(new BluetoothGattCharacteristic(UartService.RX_CHAR_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		mTx = new BluetoothGattCharacteristic(UartService.TX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		mTx.addDescriptor(new BluetoothGattDescriptor(UartService.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		uart.addCharacteristic(mTx);
		shadow.addDiscoverableService(uart);
		shadow.allowCharacteristicNotification(mTx);
		mApp = shadow.getGattCallback();
		shadow.setGattCallback(this);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				shadow.notifyConnection(address);
			}
		});
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		mApp.onConnectionStateChange(gatt, status, newState);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		mApp.onServicesDiscovered(gatt, status);
	}

	/** A command frame from the app; the bra answers a moment later. */
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		final byte command = characteristic.getValue()[8];
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				answer(command);
			}
		});
	}

	private void answer(byte command) {
		switch (command) {
		case 0x0a:
			notifyApp(frame(BluetoothConsts.RESPONDE_REAL_TIME_HEART_RATE, heartRate));
			break;
		case 0x01:
			notifyApp(frame(BluetoothConsts.RESPONDE_BATTERY_POWER, batteryMillivolts & 0xff, batteryMillivolts >> 8));
			break;
		case 0x02:
			notifyApp(frame(BluetoothConsts.RESPONDE_HISTORY_HEART_RATE, heartRate - 4, heartRate, heartRate + 6));
			break;
		case 0x08:
			mHandler.post(mEcg);
			break;
		case 0x09:
			mHandler.removeCallbacks(mEcg);
			break;
		}
	}

	/** Response prefix and data bytes, framed as the protocol frames every packet. */
	private static byte[] frame(String prefix, int... data) {
		StringBuilder hex = new StringBuilder(prefix.replace(" ", ""));
		for (int value : data) {
			hex.append(String.format("%02x", value & 0xff));
		}
		return PacketFactory.createPacket(hex.toString()).toSendBytes();
	}

	private void notifyApp(byte[] value) {
		mTx.setValue(value);
		mApp.onCharacteristicChanged(mGatt, mTx, value);
	}

	private static double wave(double t, double at, double width) {
		return Math.exp(-(t - at) * (t - at) / (2 * width * width));
	}
}
