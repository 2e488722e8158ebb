/*
 * Base for a file upload or download run as an AsyncTask, holding its own FileTransferParams and
 * the running and stopped flags that the worker and other threads read. onPreExecute marks the
 * record Running through the shared FileManager. stop() flips the flags, cancels the task, moves a
 * Running record to Paused or Canceled and can post a message to a weakly held UI Handler. The
 * pre-transfer and completion callbacks and their arguments are stored here for subclasses to read
 * through getters, and are dropped after onPostExecute or stop. Most accessors synchronize on the
 * task itself.
 */
package com.smart.bra.business.file;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.selvolor.common.core.Func;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.entity.FileTransferParams;
import com.smart.bra.business.enums.FileTransferStatus;

import java.lang.ref.WeakReference;

public abstract class AbsFileAsyncTask extends AsyncTask<Void, Integer, Long> {
	
	// 等待时间
	protected static final int WAIT_TIME = 5000;
	
	// 文件管理
	private final FileManager mFileManager;
	// 应用程序
	private final BaseMainApplication mApp;
	// 传输参数
	private final FileTransferParams mFileTransferParams;	
	// 任务运行标识
	private volatile boolean mRunning = false;
	// 任务停止标识
	private volatile boolean mStopped = false;
	// 重试次数(-1表示无限次)
	private int mTryCount = -1;	
	// UI消息处理Handler
	private WeakReference<Handler> mHandlerRef = null;
	// 文件传输开始前回调事件
	private Func.Three<Context, Object, FileTransferParams, Boolean> mOnPreTransferEventHandler = null;
	/**
	 * Passed back to the pre-transfer handler as its Object argument; it is set and cleared
	 * together with that handler.
	 */
	private Object mOnPreTransferEventArg = null;
	// 文件传输完成后回调事件
	private Func.Three<Context, Object, FileTransferParams, Boolean> mOnCompletedEventHandler = null;
	/**
	 * Passed back to the completion handler as its Object argument; it is set and cleared together
	 * with that handler.
	 */
	private Object mOnCompletedEventArg = null;
	
	/**
	 * 
	 * AbsFileAsyncTask Constructor<BR>
	 * 
	 * @param context
	 * @param fileTransferParams - 文件传输参数
	 */
	protected AbsFileAsyncTask(Context context, FileTransferParams fileTransferParams) {
        super();
		
        if (null == fileTransferParams) {
			throw new IllegalArgumentException("fileTransferParams is null");
		}
        
		// The application object must be a BaseMainApplication, or this cast throws
		// ClassCastException.
		mApp = (BaseMainApplication) context.getApplicationContext();
		mFileManager = FileManager.getInstance(context);
		// The task keeps its own FileTransferParams instance, filled by copyOf, and every status
		// update below is applied to that instance rather than to the caller's object.
		mFileTransferParams = new FileTransferParams();
		mFileTransferParams.copyOf(fileTransferParams);
	}
	
	@Override
    protected void onPreExecute() {
    	super.onPreExecute();

		// Runs on the UI thread before doInBackground, so the Running status is already in the
		// database and in the params when the transfer starts.
		synchronized (this) {
			mRunning = true;
			mStopped = false;
			mFileManager.updateFileTransferStatus(mFileTransferParams, FileTransferStatus.Running);
		}
    }
	
	@Override
	protected void onPostExecute(Long result) {
    	super.onPostExecute(result);
    	
		// Releases the Handler and both callbacks once the result is delivered, so the finished
		// task no longer holds references to them.
		synchronized (this) {
			mRunning = false;
			mStopped = true;
			
			mHandlerRef = null;
			mOnPreTransferEventHandler = null;
			mOnPreTransferEventArg = null;
			mOnCompletedEventHandler = null;
			mOnCompletedEventArg = null;
		}
	}
	
	@Override
	protected void onCancelled() {	
		synchronized (this) {
			mRunning = false;
			mStopped = true;
		}
		
		super.onCancelled();
	}

	/**
	 * The caller picks T through an unchecked cast; a wrong type fails with ClassCastException at
	 * the call site.
	 */
	public <T extends BaseMainApplication> T getApplication() {
		return (T)mApp;
	}
	
	/**
	 * 取文件传输参数
	 * 
	 * @return FileTransferParams
	 */
	public FileTransferParams getFileTransferParams() {
		return mFileTransferParams;
	}
	
	public synchronized int getTryCount() {
		return mTryCount;
	}
	
	public synchronized void setTryCount(int tryCount) {
		// Accepts -1 (unlimited) or any positive count: 3 is stored, while 0 or -2 throws.
		if ((-1 != tryCount) && (tryCount <= 0)) {
			throw new IllegalArgumentException("tryCount != -1 && tryCount <= 0 : " + tryCount);
		}
		
		mTryCount = tryCount;
	}

	/**
	 * 取UI消息处理Handler
	 * 
	 * @return Handler
	 */
	public synchronized Handler getHandler() {
		// Null when no Handler was set or when the referenced Handler has already been garbage
		// collected.
		return mHandlerRef == null ? null : mHandlerRef.get();
	}
	
	/**
	 * 设置UI消息处理Handler<BR>
	 * 
	 * <P>摘要信息: 在退出界面时，需要清空句柄，防止内存泄露发生<BR>
	 * 
	 * @param handler
	 */
	public synchronized void setHandler(Handler handler) {
		if (null == handler) {
			mHandlerRef = null;
		}
		else {
			mHandlerRef = new WeakReference<Handler>(handler);
		}
	}
	
	/**
	 * 设置文件传输开始前回调事件<BR>
	 * 
	 * @param handler
	 * @param arg
	 */
	public synchronized void setOnPreTransferEvent(Func.Three<Context, Object, FileTransferParams, Boolean> handler, Object arg) {
		mOnPreTransferEventHandler = handler;
		mOnPreTransferEventArg = arg;
	}
	
	/**
	 * 设置文件传输完成后回调事件<BR>
	 * 
	 * @param handler
	 * @param arg
	 */
	public synchronized void setOnCompletedEvent(Func.Three<Context, Object, FileTransferParams, Boolean> handler, Object arg) {
		mOnCompletedEventHandler = handler;
		mOnCompletedEventArg = arg;
	}
	
	/**
	 * 文件传输是否正在继续
	 * 
	 * @return boolean
	 */
	public synchronized boolean isRunning() {
		// Also false after cancel(), even if mRunning was left true.
		return (mRunning && !isCancelled());
	}
	
	/**
	 * 设置是否继续传输
	 * 
	 * @param isRunning - 是否继续传输
	 */
	public synchronized void setRunning(boolean isRunning) {
		mRunning = isRunning;
		mStopped = !isRunning;
	}
	
	/**
	 * 文件传输是否已经停止
	 * 
	 * @return boolean - 文件传输是否已经停止
	 */
	public synchronized boolean isStopped() {
		return (mStopped || isCancelled());
	}
	
	/**
	 * 
	 * 停止上传或下载<BR>
	 * 
	 * @param notifyUI - 是否通知界面
	 * @param newFileTransferStatus - 新文件传输状态
	 * 
	 * @return FileTransferStatus - 不等于newFileTransferStatus的话，表示其他地方已经先停止上传或下载
	 */
	public synchronized FileTransferStatus stop(boolean notifyUI, FileTransferStatus newFileTransferStatus) {
		// Only Paused and Canceled are accepted as targets; any other status throws before any
		// flag changes.
		if ((newFileTransferStatus != FileTransferStatus.Paused) && (newFileTransferStatus != FileTransferStatus.Canceled)) {
			throw new IllegalArgumentException("newFileTransferStatus is wrong: " + newFileTransferStatus);
		}
		
		// 1.设置文件传输停止标识
		mRunning = false;
		mStopped = true;
		// cancel(true) also interrupts the worker thread, so blocking I/O in doInBackground can
		// end early, and onCancelled runs instead of onPostExecute.
		cancel(true);
		
		FileTransferStatus resultFileTransferStatus = mFileTransferParams.getTransferStatus();
		// 2.更新文件传输状态
		if (resultFileTransferStatus == FileTransferStatus.Running) {
			mFileManager.updateFileTransferStatus(mFileTransferParams, newFileTransferStatus);
			resultFileTransferStatus = newFileTransferStatus;
		}

		// 3.通知UI
		if (notifyUI) {
			Handler handler = getHandler();
			if (null != handler) {
				// The message carries the params object as obj, so the UI can read its current
				// status.
				handler.obtainMessage(7000000, mFileTransferParams).sendToTarget();
			}
		}
		
		// Clears the same references as onPostExecute, because onPostExecute is not called for a
		// cancelled task.
		mHandlerRef = null;
		mOnPreTransferEventHandler = null;
		mOnPreTransferEventArg = null;
		mOnCompletedEventHandler = null;
		mOnCompletedEventArg = null;
		
		return resultFileTransferStatus;
	}
	
	/**
	 * 取文件传输开始前回调事件参数
	 * 
	 * @return Object
	 */
	protected synchronized Object getOnPreTransferEventArg() {
		 return mOnPreTransferEventArg;
	}
	
	/**
	 * 取文件传输开始前回调事件
	 * 
	 * @return Func.Three<Context, Object, FileTransferParams, Boolean>
	 */
	protected synchronized Func.Three<Context, Object, FileTransferParams, Boolean> getOnPreTransferEventHandler() {
		return mOnPreTransferEventHandler;
	}
	
	/**
	 * 取文件传输完成后回调事件参数
	 * 
	 * @return Object
	 */
	protected synchronized Object getOnCompletedEventArg() {
		 return mOnCompletedEventArg;
	}
	
	/**
	 * 取文件传输完成后回调事件
	 * 
	 * @return Func.Three<Context, Object, FileTransferParams, Boolean>
	 */
	protected synchronized Func.Three<Context, Object, FileTransferParams, Boolean> getOnCompletedEventHandler() {
		return mOnCompletedEventHandler;
	}
	
	/**
	 * 更新文件传输状态<BR>
	 * 
	 * @param newFileTransferStatus - 新文件传输状态
	 */
	protected synchronized void updateFileTransferStatus(FileTransferStatus newFileTransferStatus) {
		// Writes the new status to the database and to this task's params through FileManager,
		// under the task's own monitor.
		mFileManager.updateFileTransferStatus(mFileTransferParams, newFileTransferStatus);
	}
}
