package com.selvolor.common.util.cache.image;

import android.os.AsyncTask;

/**
 * 图片加载任务基类
 */
public abstract class ImageAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
