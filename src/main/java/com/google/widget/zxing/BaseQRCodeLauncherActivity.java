/*
 * Handles the VIEW intent that brings the user back into the app after a QR code scan. On the
 * first resume only, it parses the intent's data Uri into QRCodeData. It calls
 * onQRCodeScanned(true, ...) on the application only when the parsed app name and device type
 * value both equal the application's own.
 */
package com.google.widget.zxing;

import android.content.Intent;
import android.net.Uri;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.app.qrcode.Parser;
import com.selvolor.common.app.qrcode.QRCodeData;
import com.selvolor.common.log.Logger;
import com.selvolor.widget.app.BaseActivity;

/**
 * 用户扫描二维码后，通过APP的Intent Scheme URL回到该Activity，解析二维码数据；
 * 若应用名称{@link BaseApplication#getName()}与设备类型均匹配，则回调{@link BaseApplication#onQRCodeScanned(boolean, QRCodeData)}
 * 
 * 每个APP都有属于自己的Intent Scheme URL，在AndroidManifest.xml中加入如下定义（以<b> scheme="pochart" </b>为例）：
 * <pre>
 * {@code	
 *		<activity
 *		    android:icon="@drawable/ic_launcher"
 *		    android:label="@string/launcher_name"
 *		    android:name="com.google.widget.zxing.BaseQRCodeLauncherActivity" >
 *		    <intent-filter>
 *		        <action android:name="android.intent.action.VIEW" />
 *		
 *		        <category android:name="android.intent.category.BROWSABLE" />
 *		        <category android:name="android.intent.category.DEFAULT" />
 *		
 *		        <data android:scheme="pochart" />
 *		    </intent-filter>
 *		</activity>
 * }</pre>
 */
public abstract class BaseQRCodeLauncherActivity extends BaseActivity {

	private static final String TAG = "BaseQRCodeLauncherActivity";
	
	/**
	 * Kept per activity instance, so the parse and callback happen at most once however many times
	 * onResume runs.
	 */
	private boolean mLoaded = false;

	/**
	 * 每个APP都需配置自己的Intent Scheme
	 * @return
	 */
	public abstract String getScheme();
	
	@Override
	protected void onResume() {
		super.onResume();
		
		/*
		 * NOTE, onResume可能调用不止一次
		 */
		if (!mLoaded) {
			// Set before parsing, so a non-VIEW intent, a null parse result or a mismatch is not
			// retried on later resumes.
			mLoaded = true;
			
			if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
				Uri uri = getIntent().getData();
				Logger.d(TAG, "Launcher Uri: " + uri);
				
				QRCodeData qrCodeData = Parser.parse(uri);
				if (qrCodeData != null) {
					BaseApplication baseApplication = getBaseApplication();
					
					// Both values must match; on any mismatch handling ends with no callback and
					// nothing shown.
					if (baseApplication.getName().equals(qrCodeData.getAppName()) 
							&& baseApplication.getDeviceType().value() == qrCodeData.getDeviceType()) {
						baseApplication.onQRCodeScanned(true, qrCodeData);
					}
					
				}
			}
		}
	}
	
}
