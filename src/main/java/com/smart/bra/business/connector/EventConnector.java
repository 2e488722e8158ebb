package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;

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
	 * Only the type is given. There is no address here: IP is null and port is 0.
	 */
	@Override
	public byte getConnectorType() {
		return 5;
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
