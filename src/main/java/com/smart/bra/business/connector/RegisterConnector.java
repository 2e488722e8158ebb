/*
 * Gives BaseShortConnector the registration service's connection data: connector type 28, with
 * host and port from ServerConfig's proxy entry. Other classes here also use the proxy entry, but
 * each with its own type byte.
 */
package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;
import com.smart.bra.business.config.ServerConfig;

/**
 * 注册服务Connector
 */
public class RegisterConnector extends BaseShortConnector{
	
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
	public RegisterConnector(Context context){
		super(context);
		
		// Cached after super(context); both getters ask it for the proxy entry on each call.
		this.mServerConfig = ServerConfig.getInstance(context);
	}

	@Override
	public byte getConnectorType() {
		// 0x1C
		return 28;
	}
	
	@Override
	public String getServerIP() {
		return this.mServerConfig.getProxyIP();
	}

	@Override
	public int getServerPort() {
		return this.mServerConfig.getProxyPort();
	}

}
