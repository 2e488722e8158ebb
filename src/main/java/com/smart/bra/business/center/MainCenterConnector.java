/*
 * Keeps one process-wide long-lived TCP connection to the main center and logs the user back in on
 * reconnect. onDisconnected saves the user's status and marks them offline. onBeforeReconnect
 * reads the stored account and password and decides whether a login is possible. onReconnecting
 * logs in with those values, and onReconnectSuccessful restores the saved status and restarts
 * post-authentication work and Bluetooth reconnection.
 */
package com.smart.bra.business.center;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseLongConnector;
import com.selvolor.common.cc.connector.LongConnectorStatus;
import com.selvolor.common.cc.connector.TcpClient;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.app.Datas;
import com.smart.bra.business.auth.AutoLoginManager;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.ble.BluetoothReconnect;
import com.smart.bra.business.config.LoginInfoConfig;
import com.smart.bra.business.enums.UserStatus;

/**
 * 主中央连接器，负责与远程主中央TCP服务器建立长连接。
 */
public class MainCenterConnector extends BaseLongConnector {

	private static final String TAG = "MainCenterConnector";
	
	/**
	 * Declared volatile so the double-checked lock in getInstance hands other threads a fully
	 * built instance.
	 */
	private static volatile MainCenterConnector mInstance = null;
	
	/** 重连时，保存之前的用户状态 */
	private UserStatus mOldUserStatus = UserStatus.Offline;
	
	private String mOldUserLoginAccount = null;
	private String mOldUserPwd = null;
	
	private MainCenterConnector(Context context) {
		super(context, new MainCenterDispatcher(context));
	}

	public static MainCenterConnector getInstance(Context context) {
		if (mInstance == null) {
			synchronized (MainCenterConnector.class) {
				if (mInstance == null) {
					// Built from the application context, so the singleton keeps no reference to
					// an Activity passed by a caller.
					Context appContext = context.getApplicationContext();
					mInstance = new MainCenterConnector(appContext);
				}
			}
		}
		return mInstance;
	}

	@Override
	protected boolean onBeforeReconnect(String oldUserId) {
		BaseMainApplication application = (BaseMainApplication) getApplication();
		// 获取用户名和密码
		mOldUserLoginAccount = LoginInfoConfig.getInstance(application).getUserLoginAccount();
		mOldUserPwd = application.getUserPassword();
		
		// 重连时加入登录流程 判断标准：是否有第三方Open Id 或 本地用户名和密码不为空
		AutoLoginManager autoLoginManager = AutoLoginManager.getInstance(application);
		// Reconnect login needs either a non-null third-party open id, even an empty one, or both
		// a non-empty account and a non-empty password.
		return autoLoginManager.getThirdOpenId() != null || 
				(!Util.isNullOrEmpty(mOldUserLoginAccount) && !Util.isNullOrEmpty(mOldUserPwd));
	}
	
	@Override
	protected boolean onReconnecting(TcpClient tcpClient, String oldUserId) {
		try {
			LoginManager loginManager = new LoginManager(getApplication());
			int respondCode = loginManager.reconnect(
					tcpClient, oldUserId, mOldUserLoginAccount, mOldUserPwd, mOldUserStatus);
			// Success also requires the connector to still be Reconnecting, so a status change
			// during login makes the attempt fail.
			if (respondCode == 0
						&& getStatus() ==  LongConnectorStatus.Reconnecting) {
				return true;
			} else {
				return false;
			}			
		} catch (Exception e) {
			Logger.e(TAG, "onReconnecting failed, OldUserLoginAccount: " + mOldUserLoginAccount, e);
			return false;
		}
	}
	
	@Override
	protected void onReconnectSuccessful(String oldUserId) {
		BaseMainApplication application = (BaseMainApplication) getApplication();
		application.setUserStatus(mOldUserStatus);
		
		// 重置 用户状态 为 离线，以备下次使用。
		mOldUserStatus = UserStatus.Offline;
		
		// 启动Auth任务
		LoginManager loginManager = new LoginManager(application);
		loginManager.doAfterAuthenticate(true);
		
		BluetoothReconnect bleReconnect = new BluetoothReconnect(application);
		bleReconnect.reconnect();
	}

	@Override
	public void onDisconnected() {
		BaseMainApplication application = (BaseMainApplication) getApplication();
		Logger.d(TAG, "onDisconnected. Current UserStatus: " + application.getUserStatus()
				+ ", Old UserStatus: " + mOldUserStatus);
		// Only the first disconnect after a reset saves the status; later disconnects find it
		// already set and keep it, so Offline is not recorded over the earlier real status.
		if (mOldUserStatus == UserStatus.Offline) {
			if (application.getUserStatus() != UserStatus.Offline) {
				mOldUserStatus = application.getUserStatus();
				application.setUserStatus(UserStatus.Offline);
			}
		}
		Datas.CAN_UPDATE_LAST_PULL_MSG_TIME = false;
	}
}
