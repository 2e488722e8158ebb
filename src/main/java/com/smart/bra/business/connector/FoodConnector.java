/*
 * Gives BaseShortConnector the nutrition and diet service's connection data: connector type 6,
 * with host and port taken from ServerConfig's food entry. Both getters read the entry afresh each
 * time.
 */
package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;
import com.smart.bra.business.config.ServerConfig;

/**
 * 营养膳食Connector
 */
public class FoodConnector extends BaseShortConnector{
	/*****************************
	** 配置
	*****************************/
	/**
	 * 服务配置
	 */
	private ServerConfig mServerConfig = null;
	
	/**
	 * 营养膳食服务Connector
	 * @param context 上下文
	 */
	public FoodConnector(Context context){
		super(context);
		
		// The ServerConfig singleton is cached here after super(context); getFoodIP and
		// getFoodPort are then called through it per lookup.
		this.mServerConfig = ServerConfig.getInstance(context);
	}
	
	/*****************************
	** BaseConnector
	*****************************/
	@Override
	public byte getConnectorType() {
		return 6;
	}

	@Override
	public String getServerIP() {
		return this.mServerConfig.getFoodIP();
	}

	@Override
	public int getServerPort() {
		return this.mServerConfig.getFoodPort();
	}
}
