package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;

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
		// 0x11 is 17. No address is given here: IP is null and port is 0.
		return 0x11;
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
