/*
 * Phone-specific application class that gives BaseMainApplication the values it asks for: the
 * server version string, the broadcast permission, the device type, the name, the icon, and the
 * sign-in and main activity classes. onCreate runs the base setup first, then replaces the VM
 * policy and logs device and version details.
 */
package com.smart.bra.phone.app;

import android.app.Activity;
import android.os.Build;
import android.os.StrictMode;

import com.selvolor.common.enums.DeviceType;
import com.selvolor.common.log.Logger;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.phone.Manifest;
import com.smart.bra.phone.R;
import com.smart.bra.phone.ui.asld.LoginActivity;
import com.smart.bra.phone.ui.asld.MainActivity;

public class PhoneApplication extends BaseMainApplication{
	private static final String TAG = "PhoneApplication";
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The photo, crop and install intents hand on file:// links; the default VM policy of
		// target SDK 24 would stop them.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		// Logs the local version resource, while getApplicationVersionForServer reports a separate
		// server version resource.
		Logger.i(TAG, "Product Model: "+ Build.MODEL + ", Target Version SDK："+ Build.VERSION.SDK_INT
				+ ", Android Phone Version："+ Build.VERSION.RELEASE
				+ ", App Version："+ getResources().getString(R.string.hg_uws_phone_local_version));
	}
	@Override
	public String getApplicationVersionForServer() {
		return getResources().getString(R.string.hg_uws_phone_server_version);
	}
	@Override
	public String getBroadcastPermission() {
		// Returns the custom permission constant declared in Manifest.permission.
		return Manifest.permission.PHONE_BROADCAST;
	}
	@Override
	public DeviceType getDeviceType() {
		return DeviceType.Android_Phone;
	}
	@Override
	public String getName() {
		return getString(R.string.smart_bra_biz_app_name);
	}
	@Override
	public int getIcon() {
		return R.drawable.smart_bra_phone_bodystyle_laucher_logo;
	}
	@Override
	public Class<? extends Activity> getSignInActivityClass() {
		return LoginActivity.class;
	}
	@Override
	public Class<?> getMainActivityClass() {
		return MainActivity.class;
	}
	/**
	 * Returns null for every command code, so no QR launcher target class is given.
	 */
	@Override
	public Class<?> getQRCodelaucherTargetClass(int commandCode) {
		return null;
	}
}
