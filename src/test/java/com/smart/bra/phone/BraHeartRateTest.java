package com.smart.bra.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.smart.bra.business.ble.BluetoothConsts;
import com.smart.bra.business.ble.BluetoothManager;
import com.smart.bra.phone.ui.asld.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BraHeartRateTest extends JobTestBase {

	@Test
	public void heartRateFromBraReachesBluetoothCenter() throws Exception {
		app.setUserId("1");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		FakeBra bra = new FakeBra("00:11:22:33:44:55", 76);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();

		activity.onActivityResult(BluetoothConsts.REQUEST_SELECT_DEVICE, Activity.RESULT_OK,
				new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, bra.address));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(BluetoothManager.getInstance(app).sendData(BluetoothConsts.REQUEST_REAL_TIME_HEART_RATE));

		Intent heartRate = null;
		for (int i = 0; i < 50 && heartRate == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				if (BluetoothConsts.ACTION_REFRESH_REAL_TIME_HEART_RATE.equals(intent.getAction())) {
					heartRate = intent;
				}
			}
		}
		assertEquals(76, heartRate.getIntExtra("DATA", 0));
	}
}
