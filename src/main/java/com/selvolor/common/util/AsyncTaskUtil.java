package com.selvolor.common.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class AsyncTaskUtil {

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, Executor executor, P... params) {
        // Runs the task on the given executor rather than AsyncTask's default one, forwarding the
        // params.
        task.executeOnExecutor(executor, params);
    }
}
