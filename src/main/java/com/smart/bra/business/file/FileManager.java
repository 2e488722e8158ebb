/*
 * Process-wide registry and launcher for file transfer tasks keyed by a file key string, plus
 * status writes to the file transfer table. Tasks are registered with addTask, started on a
 * dedicated thread pool by startTask and stopped by stopTask or stopAllTask, which call
 * AbsFileAsyncTask.stop. A fair read-write lock guards the task map: lookups take the read lock,
 * and every change, start or stop takes the write lock. initialize() turns database records left
 * Running into Paused, which is one of the two states startTask accepts.
 */
package com.smart.bra.business.file;

import android.content.ContentValues;
import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.AsyncTaskUtil;
import com.smart.bra.business.db.FileTransferDbHelper;
import com.smart.bra.business.entity.FileTransferParams;
import com.smart.bra.business.enums.FileTransferStatus;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileManager {
    private static final String TAG = "FileManager";
    
	/**
	 * 文件上传下载线程池
	 */
	private static final Executor FILE_THREAD_POOL_EXECUTOR;
	static {
		// Up to 5 core threads run tasks; when they are busy new tasks wait in the 128-slot queue,
		// a sixth thread is created only once the queue is full, and further submissions are
		// rejected with RejectedExecutionException by the default policy.
		int corePoolSize = 5;
		int maximumPoolSize = 6;
		// Applies only to the thread above the core size, which ends after one idle second.
		int keepAliveSeconds = 1;
		BlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue<Runnable>(128);
		ThreadFactory threadFactory = new ThreadFactory() {
			private final AtomicInteger mCount = new AtomicInteger(1);

			public Thread newThread(Runnable r) {
				// Names threads FileTask #1, #2 and so on, for logs and thread dumps.
				return new Thread(r, "FileTask #" + mCount.getAndIncrement());
			}
		};
		
		FILE_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, poolWorkQueue, threadFactory);
	}
	
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile FileManager mInstance = null;
	
	private BaseApplication mApp = null;
	private HashMap<String, AbsFileAsyncTask> mFileTasks = null;
	
	private Lock mRLock = null;
	private Lock mWLock = null;
	
	private FileManager(Context context) {
		// The cast works because getInstance passes the application context, which must be a
		// BaseApplication.
		mApp = (BaseApplication)context;
		mFileTasks = new HashMap<String, AbsFileAsyncTask>();
		// 使用fair读写锁
		ReadWriteLock rwLock = new ReentrantReadWriteLock(true);
		// Fair mode hands the lock to the longest-waiting thread, so a steady stream of readers
		// cannot starve writers.
		mRLock = rwLock.readLock();
		mWLock = rwLock.writeLock();
	}
	
	public static FileManager getInstance(Context context) {
	    if (null == mInstance) {
	        synchronized (FileManager.class) {
	            if (null == mInstance) {
	                mInstance = new FileManager(context.getApplicationContext());
	            }
	        }
	    }
	    
		return mInstance;
	}
	
	/**
	 * 初始化(异常kill退出，此次启动时将状态为“下载中”、“上传中”的记录更新为“暂停”状态)<BR>
	 */
	public void initialize() {
		// 加上写锁，保证原子操作
		mWLock.lock();
		try {
			FileTransferDbHelper dbHelper = new FileTransferDbHelper(mApp);

			// Collects Running records for both values of the first getRecords flag, then writes
			// each one back as Paused; while the write lock is held, startTask cannot start any
			// task.
			List<FileTransferParams> fileTransferParamsList = dbHelper.getRecords(true, -1, FileTransferStatus.Running);
			fileTransferParamsList.addAll(dbHelper.getRecords(false, -1, FileTransferStatus.Running));
			if (!fileTransferParamsList.isEmpty()) {
				for (FileTransferParams fileTransferParams : fileTransferParamsList) {
					fileTransferParams.setTransferStatus(FileTransferStatus.Paused);
					dbHelper.update(fileTransferParams);
				}
			}
		} finally {
			mWLock.unlock();
		}
	}
	
	public void addTask(String fileKey, AbsFileAsyncTask fileTask) {
		// 加上写锁，保证原子操作
		mWLock.lock();
		try {
			// A second task under the same key replaces the first one in the map, and the old task
			// is not stopped.
			mFileTasks.put(fileKey, fileTask);
		} finally {
			mWLock.unlock();
		}
	}
	
	public void removeTask(String fileKey) {
		// 加上写锁，保证原子操作
		mWLock.lock();
		try {
			mFileTasks.remove(fileKey);
		} finally {
			mWLock.unlock();
		}
	}
	
	public void removeTask(AbsFileAsyncTask fileTask) {
		// 加上写锁，保证原子操作
		mWLock.lock();
		try {
			Set<Map.Entry<String, AbsFileAsyncTask>> set = mFileTasks.entrySet();
			Iterator<Map.Entry<String, AbsFileAsyncTask>> iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, AbsFileAsyncTask> entry = iterator.next();
				// Compares by identity and removes only the first matching entry; the break right
				// after the removal keeps the iterator from being used once the map has changed.
				if (entry.getValue() == fileTask) {
					mFileTasks.remove(entry.getKey());
					break;
				}
			}
		} finally {
			mWLock.unlock();
		}
	}
	
	public boolean containsTask(String fileKey) {
		// 加上读锁，保证原子操作
		mRLock.lock();
		try {
			return mFileTasks.containsKey(fileKey);
		} finally {
			mRLock.unlock();
		}
	}
	
	public <T extends AbsFileAsyncTask> T  getTask(String fileKey) {
		// 加上读锁，保证原子操作
		mRLock.lock();
		try {
			// Unchecked cast to the caller's T; the result is null when the key is absent.
			return (T) mFileTasks.get(fileKey);
		} finally {
			mRLock.unlock();
		}
	}
	
	/**
	 * 启动文件传输<BR>
	 * 
	 * @param fileKey - 文件会话关键字
	 * 
	 * @return boolean
	 */
	public boolean startTask(String fileKey) {
		boolean retValue = false;
		
		// 加上写锁，保证原子操作
		mWLock.lock();
		try {
			// 1.按fileKey取文件任务，用于判断相应的文件任务是否存在
			AbsFileAsyncTask asyncTask = mFileTasks.get(fileKey);
			if (asyncTask == null) {
			    Logger.w(TAG, "file task does not exist, fileKey: " + fileKey);
				return retValue;
			}
			
			// 2.判断相应的文件任务是否处理后台执行状态，是则返回
			if (asyncTask.isRunning()) {
			    Logger.w(TAG, "file task is running, fileKey: " + fileKey);
				return retValue;
			}
			
			// 3.判断相应的文件任务是否待执行或处理暂停状态，否则返回
			FileTransferParams fileTransferParams = asyncTask.getFileTransferParams();
			FileTransferStatus fileTransferStatus = fileTransferParams.getTransferStatus();
			// Only Default or Paused tasks start; Running, Canceled and any other state are
			// refused and return false.
			if ((fileTransferStatus != FileTransferStatus.Default) && (fileTransferStatus != FileTransferStatus.Paused)) {
			    Logger.w(TAG, "file task status is wrong, fileKey: " + fileKey 
			            + ", fileTransferStatus: " + fileTransferStatus);
				return retValue;
			}
			
			// 4.执行文件传输
			Logger.d(TAG, "start file task, fileKey: " + fileKey);
			// The task is passed to AsyncTaskUtil together with the file pool; holding the write
			// lock means two callers cannot both pass the checks above for the same key.
			AsyncTaskUtil.execute(asyncTask, FILE_THREAD_POOL_EXECUTOR, new Void[0]);
			retValue = true;
		} finally {
			mWLock.unlock();
		}
		
		return retValue;
	}
	
	/**
	 * 停止上传或下载<BR>
	 * 
	 * @param fileKey - 文件会话关键字
	 * @param fileTransferStatus - 停止文件传输后要设置的状态
	 * 
	 * @return FileTransferStatus
	 */
	public FileTransferStatus stopTask(String fileKey, FileTransferStatus fileTransferStatus) {
		FileTransferStatus fileTransferStatusValue = null;
		
		// Checked before locking, so a bad status throws without touching the map.
		if ((fileTransferStatus != FileTransferStatus.Paused) && (fileTransferStatus != FileTransferStatus.Canceled)) {
			throw new IllegalArgumentException("fileTransferStatus is wrong: " + fileTransferStatus);
		}
		
		// 加上写锁，保证原子操作
		mWLock.lock();
		try {
			// 1. 按fileKey取文件任务，用于判断相应的文件任务是否存在
			AbsFileAsyncTask asyncTask = mFileTasks.get(fileKey);

			// 2. 判断相应的文件任务是否存在，存在的话，停止该文件任务
			if (asyncTask != null) {
				Logger.d(TAG, "stop file task, fileKey: " + fileKey 
						+ ", fileTransferStatus: " + fileTransferStatus);
				// Locks are taken in this order: the FileManager write lock, then the task's
				// monitor inside stop(). The task stays in the map afterwards.
				fileTransferStatusValue = asyncTask.stop(true, fileTransferStatus);
			} else {
				FileTransferDbHelper dbHelper = new FileTransferDbHelper(mApp);

				// 3.1. 取文件传输记录
				FileTransferParams fileTransferParams = dbHelper.get(fileKey);
				if (fileTransferParams == null) {
					throw new IllegalArgumentException("fileKey not found: " + fileKey);
				}

				// 3.2. 取文件传输记录状态
				fileTransferStatusValue = fileTransferParams.getTransferStatus();
				Logger.d(TAG, "stop file task(not exist), fileKey: " + fileKey 
						+ ", db fileTransferStatus: " + fileTransferStatusValue);

			}
		} finally {
			mWLock.unlock();
		}
		
		return fileTransferStatusValue;
	}
	
	/**
	 * 停止所有上传或下载<BR>
	 * 
     * @param notifyUI - 是否通知界面
	 */
	public void stopAllTask(boolean notifyUI) {
		// 加上写锁，保证原子操作
		mWLock.lock();
		try {
			// Stops every task not yet stopped as Paused, then empties the map, so startTask
			// returns false for these keys until tasks are added again.
			for (AbsFileAsyncTask fileTask : mFileTasks.values()) {
				if ((fileTask != null) && !fileTask.isStopped()) {
					fileTask.stop(notifyUI, FileTransferStatus.Paused);
				}
			}
			
			mFileTasks.clear();
		} finally {
			mWLock.unlock();
		}
	}
	
	/**
	 * 循环回收所有任务的UI<BR>
	 */
	public void recycleUiOfAllTask() {
		// 加上写锁，保证原子操作
		mWLock.lock();
		try {
			for (AbsFileAsyncTask fileTask : mFileTasks.values()) {
				if (null != fileTask) {
					// Only drops the UI Handler; the tasks keep running and stay registered.
					fileTask.setHandler(null);
				}
			}			
		} finally {
			mWLock.unlock();
		}
	}
	
	/**
	 * 更新文件传输状态<BR>
	 * 
	 * @param fileTransferParams
	 * @param newFileTransferStatus - 新文件传输状态
	 */
	public void updateFileTransferStatus(FileTransferParams fileTransferParams, FileTransferStatus newFileTransferStatus) {
		// 1.1.更新数据库
		ContentValues cv = new ContentValues();
		cv.put("Transfer_Status", newFileTransferStatus.value());
		FileTransferDbHelper dbHelper = new FileTransferDbHelper(mApp);
		// getId() must be set. The database row is updated by id first and the in-memory status
		// second, so a failed write leaves the object unchanged.
		dbHelper.update(fileTransferParams.getId().longValue(), cv);
		
		// 1.2.更新参数对象上的文件传送状态
		fileTransferParams.setTransferStatus(newFileTransferStatus);
	}
	
	/**
	 * 
	 * 更新记录的文件传输状态<BR>
	 * 
	 * @param fileKey
	 * @param newFileTransferStatus - 新文件传输状态
	 */
	public void updateFileTransferStatus(String fileKey, FileTransferStatus newFileTransferStatus) {
		ContentValues cv = new ContentValues();
		cv.put("Transfer_Status", newFileTransferStatus.value());
		
		FileTransferDbHelper dbHelper = new FileTransferDbHelper(mApp);
		// Updates the record by key in the database only; no in-memory FileTransferParams or task
		// is changed.
		dbHelper.update(fileKey, cv);
	}
	
	/**
	 * 删除文件<BR>
	 * 
	 * @param filePath
	 */
	public void deleteFileInTask(String filePath) {
		// 加上写锁，保证原子操作
		mWLock.lock();
		try {
			// 删除中间“*.tmp”文件
			new File(filePath + ".tmp").delete();
			
			// 删除原文件
			new File(filePath).delete();
		} finally {
			mWLock.unlock();
		}
	}
}
