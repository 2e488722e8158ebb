/*
 * Gives BaseShortConnector the feedback service's connection data: connector type 17, with host
 * and port from ServerConfig's proxy entry. The class keeps no field of its own.
 */
package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;
import com.smart.bra.business.config.ServerConfig;

/**
 * 意见反馈相关类
 */
public class FeedBackConnector extends BaseShortConnector {

	public FeedBackConnector(Context context) {
		super(context);
	}

	/*****************************
	** BaseShortConnector
	*****************************/

	@Override
	public byte getConnectorType() {
		// 0x11 is 17. The address is the proxy entry of ServerConfig.
		return 0x11;
	}

	@Override
	public String getServerIP() {
		// ServerConfig is fetched each call through the base class's getApplication rather than
		// cached, so it is obtained again for every lookup.
		return ServerConfig.getInstance(getApplication()).getProxyIP();
	}

	@Override
	public int getServerPort() {
		return ServerConfig.getInstance(getApplication()).getProxyPort();
	}

}
