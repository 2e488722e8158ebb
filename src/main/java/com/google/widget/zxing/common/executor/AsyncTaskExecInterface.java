package com.google.widget.zxing.common.executor;

import android.os.AsyncTask;

/**
 * AsyncTask执行接口
 * 
 * 
 */
public interface AsyncTaskExecInterface {
	<T> void execute(AsyncTask<T, ?, ?> task, T... args);
}
