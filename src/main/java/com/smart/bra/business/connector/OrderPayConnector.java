package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;
import com.smart.bra.business.config.ServerConfig;

/**
 * The type is 9. The address is the proxy entry of ServerConfig.
 */
public class OrderPayConnector extends BaseShortConnector {

	public OrderPayConnector(Context context) {
		super(context);
	}

	/**
	 * 获得连接器类型
	 *
	 * @return 连接器类型
	 */
	@Override
	public byte getConnectorType() {
		return 9;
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
