package com.selvolor.common.data.worker;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;

/**
 * 命令解析器基类
 *
 */
public abstract class BaseParser {
	private BaseWorker mWorker = null;
	
	public BaseParser(BaseWorker worker) {
		mWorker = worker;
	}
	
	/**
	 * 获取应用程序对象
	 * 
	 * @param <T>
	 * 
	 * @return 应用程序对象
	 */
	public <T extends BaseApplication> T getApplication() {
		// Delegates to the worker passed to the constructor. A null worker throws
		// NullPointerException on this call.
		return mWorker.getApplication();
	}
	
	/**
	 * 获取命令处理工作者对象
	 * 
	 * @param <T>
	 * 
	 * @return 命令处理工作者对象
	 */
	public <T extends BaseWorker> T getWorker() {
		// Unchecked cast. The requested subtype is not checked, so a mismatched T throws
		// ClassCastException where the result is assigned.
		return (T) mWorker;
	}
	
	public abstract String getVersion();
	
	/**
	 * @param command 命令码
	 * @param respondPacket 响应数据包
	 * @param datas 参数
	 * 
	 * @return 响应数据对象
	 */
	public abstract <T extends RespondData> T parsePacket(Command command, BasePacket respondPacket, Object... datas);
}
