package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;
import com.smart.bra.business.config.ServerConfig;

/**
 * 调查服务类
 *
 */
public class QuestionConnector extends BaseShortConnector {
	/**
	 *	调查服务类
	 * @param context
	 */
	public QuestionConnector(Context context) {
		super(context);
	}

	/*****************************
	** BaseShortConnector
	*****************************/

	@Override
	public byte getConnectorType() {
		// 0x07 is 7. The address is the proxy entry of ServerConfig.
		return 0x07;
	}

	@Override
	public String getServerIP() {
		return ServerConfig.getInstance(getApplication()).getProxyIP();
	}

	@Override
	public int getServerPort() {
		return ServerConfig.getInstance(getApplication()).getProxyPort();
	}

}
