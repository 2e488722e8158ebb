package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;
import com.smart.bra.business.config.ServerConfig;

/**
 * 事件服务
 *
 */
public class EventConnector extends BaseShortConnector {

	/**
	 * 构造器
	 *
	 * @param context 上下文
	 */
	public EventConnector(Context context) {
		super(context);
	}

	/**
	 * The address is the proxy entry of ServerConfig, as OrganizationConnector uses.
	 */
	@Override
	public byte getConnectorType() {
		return 5;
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
