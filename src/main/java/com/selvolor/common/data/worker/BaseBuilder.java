package com.selvolor.common.data.worker;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;

/**
 * 命令生成器基类
 *
 */
public abstract class BaseBuilder {
	private BaseWorker mWorker = null;
	
	public BaseBuilder(BaseWorker worker) {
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
		// Delegates to the worker given at construction. A null worker throws NullPointerException
		// here.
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
		// Unchecked cast. The caller's expected subtype is not verified, so a wrong T fails with
		// ClassCastException at the call site.
		return (T) mWorker;
	}
	
	public abstract String getVersion();
	
	/**
	 * @param command 命令码
	 * @param datas 参数
	 * 
	 * @return 生成的数据包对象
	 */
	public abstract <T extends BasePacket> T buildPacket(Command command, Object... datas);
}
