package com.selvolor.common.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台工作线程池
 */
public class ThreadPool {

    /**
     * Cached pool: idle threads are reused, and a new one is created whenever all are busy, with
     * no upper bound on the thread count.
     */
    private static final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static void queueWork(Runnable work) {
        mExecutor.execute(work);
    }
}
