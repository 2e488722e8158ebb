/*
 * Lists nearby bras found by a Bluetooth LE scan and returns the one the user taps. The scan
 * starts once permission is granted. A delayed runnable stops it after SCAN_PERIOD, or earlier in
 * onDestroy. Scan callbacks move to the UI thread, where each new address is added to mAddresses
 * with a matching row in mAdapter, so list positions and addresses stay aligned.
 */
package com.pridalor.mobile.ble2.test;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.smart.bra.business.R;
import com.smart.bra.business.ble.BluetoothConsts;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans Bluetooth LE for ten seconds and lists the bras (names starting with
 * BluetoothConsts.PREFIX_OF_SMART_BAR_DEVICE_NAME). The chosen one's address goes back as the
 * String extra BluetoothDevice.EXTRA_DEVICE with RESULT_OK.
 */
public class DeviceListActivity extends Activity implements BluetoothAdapter.LeScanCallback,
		AdapterView.OnItemClickListener {

	private static final long SCAN_PERIOD = 10 * 1000;

	/** What a scan needs to be granted at run time: location up to Android 11, then scan and connect. */
	private static final String[] SCAN_PERMISSIONS = Build.VERSION.SDK_INT >= 31
			? new String[] { Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT }
			: new String[] { Manifest.permission.ACCESS_FINE_LOCATION };

	private BluetoothAdapter mBluetoothAdapter;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Addresses kept in row order; onItemClick reads the tapped position from this list.
	 */
	private final List<String> mAddresses = new ArrayList<String>();
	private final Handler mHandler = new Handler();
	private boolean mScanning;
	private final Runnable mStopScan = new Runnable() {
		@Override
		public void run() {
			// mScanning guards the stop, so running this from both the timer and onDestroy stops
			// the scan only once.
			if (mScanning) {
				mScanning = false;
				mBluetoothAdapter.stopLeScan(DeviceListActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.device_list_view);
		listView.setEmptyView(findViewById(R.id.device_list_empty));
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.device_list_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(SCAN_PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(SCAN_PERMISSIONS, 1);
		} else {
			startScan();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A refusal or a cancelled request closes the screen without setting a result.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startScan();
		} else {
			finish();
		}
	}

	private void startScan() {
		// mScanning takes startLeScan's return value, so if the scan failed to start, the stop
		// runnable skips stopLeScan.
		mScanning = mBluetoothAdapter.startLeScan(this);
		mHandler.postDelayed(mStopScan, SCAN_PERIOD);
	}

	@Override
	public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
		// The rows and the address list are touched only on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String name = device.getName();
				// Unnamed devices and other names are skipped, and the address check keeps
				// repeated advertisements from adding duplicate rows.
				if (name != null && name.startsWith(BluetoothConsts.PREFIX_OF_SMART_BAR_DEVICE_NAME)
						&& !mAddresses.contains(device.getAddress())) {
					mAddresses.add(device.getAddress());
					mAdapter.add(name + "\n" + device.getAddress());
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The extra holds the address string, not a BluetoothDevice object.
		setResult(RESULT_OK, new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, mAddresses.get(position)));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending timer and stops a scan still running when the screen closes early.
		mHandler.removeCallbacks(mStopScan);
		mStopScan.run();
		super.onDestroy();
	}
}
