package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;

/**
 * Only the type, 9, is given. No address is given: IP is null and port is 0.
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
		return null;
	}

	@Override
	public int getServerPort() {
		return 0;
	}

}
