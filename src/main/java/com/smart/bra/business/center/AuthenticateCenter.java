/*
 * Handles messages of type 8 and forces the current user offline when command 7 arrives. execute
 * accepts only Packet parameters. forcedLogout marks the application as force-logged-out, stops
 * the shared main connector, and then opens the sign-in screen.
 */
package com.smart.bra.business.center;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.center.BaseCenter;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.enums.RuntimeStatus;
import com.selvolor.common.log.Logger;
import com.smart.bra.business.auth.LoginManager;

/**
 * 认证中心：处理强制下线消息
 */
public class AuthenticateCenter extends BaseCenter {

	private static final String TAG = "AuthenticateCenter";

    public AuthenticateCenter(Context context) {
	    super(context);
    }

	@Override
	public byte getMessageType() {
		return 8;
	}

	@Override
	public short[] getMessageCommands() {
		// Command -32768 is registered but has no case in execute, so such packets are ignored.
		return new short[] {
				7,
				-32768};
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void execute(T param) {
		if (param == null) {
			Logger.e(TAG, "param is wrong.");
			return;
		}

		if (param instanceof Packet) {
			Packet packet = (Packet) param;
			
			switch (packet.getHead().getCommand().getMessageCommand()) {
			case 7:
				forcedLogout();
				break;
			default:
				break;
			}
			
		}
	}
	
	/**
	 * 强制下线
	 */
	private void forcedLogout() {
		
		BaseApplication application = getApplication();
		
		// 设置应用环境状态为下线状态
		application.setRuntimeStatus(RuntimeStatus.USER_FORCE_LOGOUT);
		
	    // 停止中央连接. 注：退出时需要关闭此Connector
		MainCenterConnector.getInstance(application).stop();
	    
		// The sign-in screen is started from the application context, after the connection has
		// been stopped.
		LoginManager loginManager = new LoginManager(application);
        loginManager.startSignInActivity(application);

	}
}
