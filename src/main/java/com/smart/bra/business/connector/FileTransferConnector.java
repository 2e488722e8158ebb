/*
 * Gives BaseShortConnector a file transfer connection: connector type 29 and a host and port that
 * the caller passes in. Unlike the other connectors, it does not consult ServerConfig, so the
 * address stays fixed for the object's life.
 */
package com.smart.bra.business.connector;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;

/**
 * 文件传输
 *
 */
public class FileTransferConnector extends BaseShortConnector {
	
	/**
	 * 文件传输服务器IP
	 */
	private String mFileTransferIP;
	
	/**
	 * 文件传输服务器端口
	 */
	private int mFileTransferPort;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 * @param fileTransferIP
	 *            文件传输服务器IP
	 * @param fileTransferPort
	 *            文件传输服务器端口
	 */
	public FileTransferConnector(Context context, String fileTransferIP, int fileTransferPort) {
		super(context);
		
		// Stored unchecked; a null IP or an invalid port is later passed on unchanged by the
		// getters.
		this.mFileTransferIP = fileTransferIP;
		this.mFileTransferPort = fileTransferPort;
	}

	@Override
	public byte getConnectorType() {
		// 0x1D
		return 29;
	}

	@Override
	public String getServerIP() {
		return this.mFileTransferIP;
	}

	@Override
	public int getServerPort() {
		return this.mFileTransferPort;
	}

}
