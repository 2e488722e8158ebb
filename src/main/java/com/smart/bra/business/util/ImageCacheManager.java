/*
 * Wraps one ImageFetcher, backed by an ImageCache allowed 30% of memory, and ties it to an
 * optional list adapter. The constructor only keeps the application, so init must run before
 * anything else: every other method throws IllegalArgumentException while the fetcher is still
 * null. The load methods pass straight through to the fetcher. resume and pause flip the fetcher's
 * early-exit flag, and resume also refreshes the adapter's rows.
 */
package com.smart.bra.business.util;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.selvolor.common.util.cache.image.ICacheImage;
import com.selvolor.common.util.cache.image.ImageCache;
import com.selvolor.common.util.cache.image.ImageFetcher;
import com.smart.bra.business.app.BaseMainApplication;

/**
 * image cache manager.
 * 
 */
public class ImageCacheManager {
    /** image scaling size. */
    private static final int BASE_IMAGE_SCALE_SIZE = 50;

    /**
     * Created only by init and replaced if init runs again.
     */
    private ImageFetcher mImageFetcher;

    /** adapter component. */
    private BaseAdapter mAdapter;

    /**
     * Application context cast to BaseMainApplication, which supplies the dynamic scale used for
     * the image size.
     */
    private BaseMainApplication mApp;

    public ImageCacheManager(Context ctx) {
        // Throws ClassCastException if the application object is not a BaseMainApplication.
        mApp = (BaseMainApplication) ctx.getApplicationContext();
    }

    /**
     * A null adapter is allowed; resume then skips the row refresh.
     */
    public void init(BaseAdapter adapter) {
        mAdapter = adapter;
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mApp);
        cacheParams.setMemCacheSizePercent(0.3f);
        // Target image size is 50 times the app's dynamic scale, truncated to an int; for example,
        // a scale of 1.5 gives 75 and 2.25 gives 112.
        mImageFetcher = new ImageFetcher(mApp, new ImageCache(cacheParams), (int) (BASE_IMAGE_SCALE_SIZE * mApp
                .getDynamicScale()));
        // Images appear at once instead of fading in.
        mImageFetcher.setImageFadeIn(false);
    }

    public void setLoadingImage(int resId) {
        if (mImageFetcher == null) {
            throw new IllegalArgumentException("ImageFetcher object is null.");
        }
        mImageFetcher.setLoadingImage(resId);
    }

    public void setOnCacheImageListener(ICacheImage listener) {
        if (mImageFetcher == null) {
            throw new IllegalArgumentException("ImageFetcher object is null.");
        }
        mImageFetcher.setOnCacheImageListener(listener);
    }

    public void loadImage(Object data, View imageView) {
        if (mImageFetcher == null) {
            throw new IllegalArgumentException("ImageFetcher object is null.");
        }
        mImageFetcher.loadImage(data, imageView);
    }

    public void loadImage(Object data, View imageView, boolean isLoadFromLocal) {
        if (mImageFetcher == null) {
            throw new IllegalArgumentException("ImageFetcher object is null.");
        }
        mImageFetcher.loadImage(data, imageView, isLoadFromLocal);
    }

    /**
     * Load an image specified by the data parameter into a view.
     * 
     * @param data
     *            The image to load.
     * @param imageView
     *            The view to bind the loaded image to.
     * @param isLoadFromLocal
     *            load the image from local storage
     * @param isAddToCache
     *            add the image to the cache
     */
    public void loadImage(Object data, View imageView, boolean isLoadFromLocal, boolean isAddToCache) {
        if (mImageFetcher == null) {
            throw new IllegalArgumentException("ImageFetcher object is null.");
        }
        mImageFetcher.loadImage(data, imageView, isLoadFromLocal, isAddToCache);
    }

    public void resume() {
        if (mImageFetcher == null) {
            throw new IllegalArgumentException("ImageFetcher object is null.");
        }
        // Lets fetch tasks run to completion again after a pause.
        mImageFetcher.setExitTasksEarly(false);
        // Redraws the rows so views bound while paused can request their images again.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void pause() {
        if (mImageFetcher == null) {
            throw new IllegalArgumentException("ImageFetcher object is null.");
        }
        // Marks pending tasks to end early while the screen is not in use.
        mImageFetcher.setExitTasksEarly(true);
    }

    public void destroy() {
        if (mImageFetcher == null) {
            throw new IllegalArgumentException("ImageFetcher object is null.");
        }
        // Clears only the cache; the fetcher reference is kept.
        mImageFetcher.clearCache();
    }

    public void setPauseWork(boolean pauseWork) {
        if (mImageFetcher == null) {
            throw new IllegalArgumentException("ImageFetcher object is null.");
        }
        mImageFetcher.setPauseWork(pauseWork);
    }

}
