/*
 * Decodes image files at a power-of-two sample size, so the result stays at least as large as a
 * requested width and height while using less memory than a full decode. The target size goes to
 * the superclass and is also kept in the protected fields.
 */
package com.selvolor.common.util.cache.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸采样解码图片
 */
public abstract class ImageResizer extends ImageWorker {

    protected int mImageWidth;
    protected int mImageHeight;

    public ImageResizer(Context context, ImageCache imageCache, int imageWidth, int imageHeight) {
        super(context, imageCache, imageWidth, imageHeight);
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public ImageResizer(Context context, ImageCache imageCache, int imageSize) {
        this(context, imageCache, imageSize, imageSize);
    }

    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels, and the
        // sample size needs those values. The second decode is the real one.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // For example, 4000x3000 with a request of 500x400: halving gives 2000x1500 and then
            // 1000x750, but 500x375 is shorter than 400, so the result is 4. A non-positive
            // request keeps 1, which means full size.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth
                    && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
