/*
 * Gives BaseShortConnector the organization service's connection data: connector type 11, with
 * host and port taken from ServerConfig's proxy entry. The type byte tells it apart from other
 * connectors that use the same proxy address.
 */
package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;
import com.smart.bra.business.config.ServerConfig;

/**
 * 组织服务Connector
 */
public class OrganizationConnector extends BaseShortConnector{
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
	public OrganizationConnector(Context context){
		super(context);
		
		// Fetched once here; later proxy IP and port lookups go through this reference.
		this.mServerConfig = ServerConfig.getInstance(context);
	}
	
	/*****************************
	** BaseConnector
	*****************************/
	@Override
	public byte getConnectorType() {
		return 11;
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
