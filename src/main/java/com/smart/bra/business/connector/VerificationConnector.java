/*
 * Gives BaseShortConnector the verification code service's connection data: connector type 13,
 * with host and port taken from ServerConfig's verification entry. Both values are read through
 * the cached singleton on every call.
 */
package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;
import com.smart.bra.business.config.ServerConfig;

/**
 * 验证码服务Connector
 */
public class VerificationConnector extends BaseShortConnector {
	/*****************************
	 ** 配置
	 *****************************/
	/**
	 * 服务配置
	 */
	private ServerConfig mServerConfig = null;

	/**
	 * 构造器
	 *
	 * @param context 上下文
	 */
	public VerificationConnector(Context context) {
		super(context);

		// Only the singleton reference is cached; the verification IP and port are fetched fresh
		// each time a getter runs.
		this.mServerConfig = ServerConfig.getInstance(context);
	}

	/*****************************
	 ** BaseConnector
	 *****************************/
	@Override
	public byte getConnectorType() {
		return 13;
	}

	@Override
	public String getServerIP() {
		return this.mServerConfig.getVerificationIP();
	}

	@Override
	public int getServerPort() {
		return this.mServerConfig.getVerificationPort();
	}

}
