/*
 * Base class for command workers that run one command at a time, either inline through invoke or
 * on a shared pool thread through postInvoke. Both paths end in the subclass's work method. A
 * per-instance mRunning flag, set under the worker's own lock, turns away a second submission
 * while one is pending. stop clears the flag, removes or interrupts the pooled task and detaches
 * it. Subclasses supply a type byte and the builder, parser and processor for a version string.
 */
package com.selvolor.common.data.worker;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.data.entity.Command;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 命令处理工作者基类
 *
 */
public abstract class BaseWorker {
	private static int mCorePoolSize = 2;
	private static int mWorkQueueCapacity = 1;
	private static int mMaxPoolSize = 4;
	private static long mKeepAliveTime = 1*1000;
	
	private BaseApplication mApp = null;
	/**
	 * True from submission until the command finishes, is stopped or is rejected; isStopped
	 * reports its negation.
	 */
	private volatile boolean mRunning = false;
	
	private volatile WorkerRunnable mRunnable = null;
	private String mSubmitingCurrentUserId = null;
	
	/**
	 * The pool is static, so all workers share it. At most 4 tasks run and 1 waits, so across all
	 * workers a sixth concurrent postInvoke is rejected by AbortPolicy.
	 */
	private static final ThreadPoolExecutor mThreadPoolExecutor;
	static {
		// 创建线程池
		mThreadPoolExecutor =
			new ThreadPoolExecutor(
				mCorePoolSize, 	// 线程池中的核心线程数
				mMaxPoolSize, 	// 线程池中的最大线程数
				mKeepAliveTime, // 非核心线程闲置时超时时长
				TimeUnit.MILLISECONDS, // 超时单位
				new LinkedBlockingQueue<Runnable>(mWorkQueueCapacity),
				// 用于存放提交的等待执行任务的阻塞队列
				new ThreadPoolExecutor.AbortPolicy() // 阻塞队列满时任务拒绝策略
			);
	}
	
	private static class WorkerRunnable implements Runnable {
		private Thread mThread = null;
		private BaseWorker mWorker = null;
		private volatile boolean mStopped = false;
		
		protected WorkerRunnable(BaseWorker worker) {
			if (worker == null) {
				throw new NullPointerException("worker is null");
			}
			
			mWorker = worker;
		}

		@Override
		public void run() {
			// Waits on the worker's lock, which postInvoke holds until mRunnable is set. It then
			// gives up if the worker was stopped before the task started, or otherwise records the
			// thread so stop() can interrupt it.
			synchronized(mWorker) {
				if (mWorker.isStopped()) {
					mStopped = true;
					return;
				}
				
				mThread = Thread.currentThread();
			}
		}
		
		public void stop() {
			mStopped = true;
			if (mThread != null) {
				mThread.interrupt();
				mThread = null;
			}
		}
		
		public boolean isStopped() {
			return mStopped;
		}
	};
	
	/**
	 * Throws ClassCastException if the application context is not a BaseApplication.
	 */
	public BaseWorker(Context ctx) {
		mApp = (BaseApplication) ctx.getApplicationContext();
	}
	
	/**
	 * 获取数据通讯类型
	 * 
	 * @return 数据通讯类型
	 */
	public abstract byte getType();
	
	/**
	 * 获取命令生成器对象
	 * 
	 * @param version 版本号
	 * 
	 * @return 命令生成器对象
	 */
	public abstract BaseBuilder getBuilder(String version);
	
	/**
	 * 获取命令解析器对象
	 * 
	 * @param version 版本号
	 * 
	 * @return 命令解析器对象
	 */
	public abstract BaseParser getParser(String version);
	
	/**
	 * 获取命令处理器对象
	 * 
	 * @param version 版本号
	 * 
	 * @return 命令处理器对象
	 */
	public abstract BaseProcessor getProcessor(String version);
	
	
	/**
	 * 获取应用程序对象
	 * 
	 * @param <T>
	 * @return 应用程序对象
	 */
	public <T extends BaseApplication> T getApplication() {
		return (T) mApp;
	}
	
	/**
	 * 判断命令处理工作者是否被停止
	 * 
	 * @return true：被停止
	 * 		   false：在运行中
	 */
	public boolean isStopped() {
		synchronized (this) {
			return !mRunning;
		}
	}
	
	/**
	 * 停止命令处理工作者
	 */
	public void stop() {
		// Taking no lock, this frees the worker for a new submission at once. The pending task is
		// dropped from the queue if it has not started, or flagged and interrupted if it has.
		mRunning = false;
		
		WorkerRunnable runnable = mRunnable;
		if (runnable != null) {
			mThreadPoolExecutor.remove(runnable);
			runnable.stop();
			mRunnable = null;
		}
	}
	
	public <T> T invoke(Command command, Object... params) {
		// The lock is held for the whole work call, so isStopped, postInvoke and the pool tasks of
		// this worker block until it returns.
		synchronized (this) {
			if (mRunning) {
				throw new IllegalStateException("Worker is running");
			}
			mRunning = true;
			// Captured at submission so that work can read it through getSubmitingCurrentUserId.
			mSubmitingCurrentUserId = mApp.getUserId_2();
			
			try {
				return work(command, false, params);
			} finally {
				mRunning = false;
			}
		}
	}
	
	public boolean postInvoke(final Command command, final Object... params) {
		synchronized (this) {
			if (mRunning) {
				throw new IllegalStateException("Worker is running");
			}
			mRunning = true;
			mSubmitingCurrentUserId = mApp.getUserId_2();
			
			WorkerRunnable runnable = new WorkerRunnable(this) {
				@Override
				public void run() {
					super.run();
					if (isStopped()) {
						return;
					}
					
					try {
						work(command, true, params);
					} finally {
						// The lock is the worker's, and isStopped() is the runnable's own flag. After
						// stop(), the worker may already carry a newer submission, so its state
						// must not be reset.
						synchronized (BaseWorker.this) {
							if (!isStopped()) {
								mRunning = false;
								mRunnable = null;
							}
						}
					}
				}
			};
			
			// The task cannot pass its own synchronized start before this block exits, so
			// mRunnable is always assigned first.
			try {
				mThreadPoolExecutor.execute(runnable);
				mRunnable = runnable;
			} catch (RejectedExecutionException e) {
				mRunning = false;
			}
			// True when the pool accepted the task, false when it was rejected.
			return mRunning;
		}
	}
	
	/**
	 * 获取提交当前工作时的用户id
	 * 
	 * @return 提交当前工作时的用户id
	 */
	protected String getSubmitingCurrentUserId() {
		return mSubmitingCurrentUserId;
	}
	
	/**
	 * @param command 要执行的命令码
	 * @param synchronous 是否同步执行
	 * @param params 参数
	 * 
	 * @return 命令执行的结果对象
	 */
	protected abstract <T> T work(Command command, boolean synchronous, Object... params);
}
