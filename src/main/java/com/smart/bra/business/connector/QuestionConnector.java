package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;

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
		// 0x07 is 7. No address is given here: IP is null and port is 0.
		return 0x07;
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
