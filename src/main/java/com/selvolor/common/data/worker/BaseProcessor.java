package com.selvolor.common.data.worker;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;

/**
 * 命令处理器基类
 *
 */
public abstract class BaseProcessor {
	private BaseWorker mWorker = null;
	
	public BaseProcessor(BaseWorker worker) {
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
		// Resolved through the owning worker. A null worker from the constructor throws
		// NullPointerException here.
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
		// Unchecked cast. The requested worker subtype is not verified, so a mismatch surfaces as
		// ClassCastException in the caller.
		return (T) mWorker;
	}
	
	public abstract String getVersion();
	
	/**
	 * 执行命令处理
	 * 
	 * @param command 命令码
	 * @param synchronous 是否同步执行
	 * @param responseData 该命令需要响应的消息数据对象
	 * @param params 参数
	 * 
	 * @return 命令处理的结果对象
	 */
	public abstract <T> T execute(Command command, boolean synchronous, RespondData responseData, Object... params);
}
