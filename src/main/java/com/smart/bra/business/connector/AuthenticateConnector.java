/*
 * Gives BaseShortConnector the authentication service's connection data: connector type 3, with
 * host and port taken from the ServerConfig singleton's authentication entry. The IP and port
 * getters read that entry again on every call.
 */
package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;
import com.smart.bra.business.config.ServerConfig;

/**
 * 身份验证服务Connector
 */
public class AuthenticateConnector extends BaseShortConnector{

	/*****************************
	** 配置
	*****************************/
	/**
	 * 服务配置
	 */
	private ServerConfig mServerConfig = null;
	
	/**
	 * 构造器
	 * @param context 上下文
	 */
	public AuthenticateConnector(Context context){
		super(context);
		
		// Fetched once with the constructor's context, after super(context) has run, and reused by
		// both address getters.
		this.mServerConfig = ServerConfig.getInstance(context);
	}
	
	/*****************************
	** BaseConnector
	*****************************/
	@Override
	public byte getConnectorType() {
		return 3;
	}

	@Override
	public String getServerIP() {
		return this.mServerConfig.getAuthenticateIP();
	}

	@Override
	public int getServerPort() {
		return this.mServerConfig.getAuthenticatePort();
	}

}
