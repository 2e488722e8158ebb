/*
 * Gives BaseShortConnector the file information service's connection data: connector type 29, with
 * host and port from ServerConfig's file entry. It shares type 29 with FileTransferConnector,
 * which takes its address from the caller instead.
 */
package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;
import com.smart.bra.business.config.ServerConfig;

/**
 * 文件信息
 *
 */
public class FileInfoConnector extends BaseShortConnector {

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
	public FileInfoConnector(Context context) {
		super(context);
		
		// Cached once; getFileIP and getFilePort run through this reference on every address
		// lookup.
		this.mServerConfig = ServerConfig.getInstance(context);
	}
	
	
	@Override
	public byte getConnectorType() {
		// 0x1D
		return 29;
	}

	@Override
	public String getServerIP() {
		return this.mServerConfig.getFileIP();
	}

	@Override
	public int getServerPort() {
		return this.mServerConfig.getFilePort();
	}

}
