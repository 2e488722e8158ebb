/*
 * Implements ICacheImage for the guide without real caching: server and local bitmap lookups
 * return null, file-name helpers return null, custom sizing is off, and the directory path is an
 * empty string created on first request.
 */
package com.smart.bra.business.guide;

import android.content.Context;
import android.graphics.Bitmap;

import com.selvolor.common.util.cache.image.ICacheImage;

public class GuideImageCacheImpl implements ICacheImage {

    private String mBitmapDirPath;

    /**
     * 构造方法
     */
    public GuideImageCacheImpl(Context context) {

    }

    @Override
    public Bitmap getBitmapFromServer(Context context, Object item, String imageUrl) {
        Bitmap bitmap = null;
        return bitmap;
    }

    @Override
    public String getBitmapDirPath() {
        // Lazily set so that callers get a non-null path.
        if (mBitmapDirPath == null) {
            mBitmapDirPath = "";
        }
        return mBitmapDirPath;
    }

    @Override
    public boolean isShowCustomSize() {
        return false;
    }

    @Override
    public Bitmap getCustomBitmapFromLocal(String localPath) {
        return null;
    }

    @Override
    public String getFileNameNoExtension(String currentUrl) {
        return null;
    }

    @Override
    public String getFileExtension(String currentUrl) {
        return null;
    }
}
