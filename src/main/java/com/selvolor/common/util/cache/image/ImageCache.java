/*
 * Keeps decoded bitmaps in memory under string keys. Once the total size passes the limit taken
 * from ImageCacheParams, the least recently used bitmaps are evicted. Entry sizes and the limit
 * are both counted in kilobytes, and null keys are ignored.
 */
package com.selvolor.common.util.cache.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存(LRU，按 KB 计算大小)
 */
public class ImageCache {

    private final LruCache<String, Bitmap> mMemoryCache;

    public ImageCache(ImageCacheParams cacheParams) {
        // The limit is read from the params only here, so setMemCacheSizePercent must be called
        // before the cache is built.
        mMemoryCache = new LruCache<String, Bitmap>(cacheParams.mMemCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Every bitmap counts as at least 1 KB. For example, a 100x100 ARGB_8888 bitmap of
                // 40000 bytes counts as 39.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public Bitmap getBitmapFromMemCache(String data) {
        return data == null ? null : mMemoryCache.get(data);
    }

    public void addBitmapToCache(String data, Bitmap bitmap) {
        if (data != null && bitmap != null) {
            mMemoryCache.put(data, bitmap);
        }
    }

    public void removeCache(String data) {
        if (data != null) {
            mMemoryCache.remove(data);
        }
    }

    public void clearCache() {
        mMemoryCache.evictAll();
    }

    public static class ImageCacheParams {
        /** 内存缓存大小(KB)，默认为最大可用内存的 1/8 */
        private int mMemCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);

        public ImageCacheParams(Context context) {
        }

        /**
         * @param percent 占最大可用内存的比例
         */
        public void setMemCacheSizePercent(float percent) {
            // For example, percent 0.25 on a 256 MB heap gives 65536 KB. The heap size is read
            // when this method is called.
            mMemCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
