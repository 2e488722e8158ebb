/*
 * Loads a bitmap for an identifying key and a path that is either a network URL or a local file.
 * processBitmap hands off to processFetcherBitmap, which sends URLs through the ICacheImage
 * listener taken from the superclass and decodes other paths directly. For a URL, a disk cache
 * file named from the URL's hash plus the listener's file name is decoded when it exists and is
 * non-empty; otherwise the listener fetches from the server. Decode and fetch failures are logged
 * and yield null instead of propagating.
 */
package com.selvolor.common.util.cache.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;

import java.io.File;

/**
 * 处理图片加载的类，网络图片的具体加载由 ICacheImage 完成
 */
public class ImageFetcher extends ImageResizer {

    private static final String TAG = "ImageFetcher";

    /**
     * Initialize providing a target image width and height for the processing
     * images.
     * 
     * @param context
     * @param imageCacheConfig
     * @param imageWidth
     * @param imageHeight
     */
    public ImageFetcher(Context context, ImageCache imageCacheConfig,
            int imageWidth, int imageHeight) {
        super(context, imageCacheConfig, imageWidth, imageHeight);
    }

    /**
     * Initialize providing a single target image size (used for both width and
     * height);
     * 
     * @param context
     * @param imageCacheConfig
     * @param imageSize
     */
    public ImageFetcher(Context context, ImageCache imageCacheConfig,
            int imageSize) {
        super(context, imageCacheConfig, imageSize);
    }

    /**
     * 根据地址类型从网络或本地文件加载图片
     * 
     * @param context
     * @param data
     * @param diskPathOrUrl
     * @return Processed Bitmap.
     */
    private Bitmap processFetcherBitmap(Context context, Object data,
            String diskPathOrUrl) {
        // The URL test alone picks the branch, so a local path never touches the listener.
        if(Util.isNetworkUrl(diskPathOrUrl)) {
            return  processFetcherBitmapFromInternet(context, data, diskPathOrUrl);
        }else {
            return processFetcherBitmapFromDisk(context, data, diskPathOrUrl);
        }
    };
    
    /**
     * 加载网络图片，硬盘已有缓存时从缓存文件解析，否则从服务器获取
     * @param context
     * @param data
     * @param diskPathOrUrl
     * @return
     */
    private Bitmap processFetcherBitmapFromInternet(Context context, Object data, String diskPathOrUrl) {
        Bitmap bitmap = null;
        // A null data object becomes the string "null", which the listener then receives as the
        // tag.
        String tag = String.valueOf(data);
        ICacheImage action = this.getOnCacheImageListener();
        // Without a listener no file name or directory can be built, so the result is null.
        if (action == null) {
            return bitmap;
        }
        String fileName = action.getFileNameNoExtension(tag);
        if(Util.isNullOrEmpty(fileName)) {
            return bitmap;
        }
        fileName = fileName + action.getFileExtension(tag);
        if (Util.isNullOrEmpty(fileName)) {
            return bitmap;
        }
        String bitmapDir = action.getBitmapDirPath() + File.separator;
        // The path is the directory, the URL's hashCode, then the name, e.g. "/c/" + -42 + "a.jpg"
        // gives "/c/-42a.jpg"; a negative hash keeps its minus sign.
        String diskPath = bitmapDir + diskPathOrUrl.hashCode() + fileName;
        final File diskBitmapFile = new File(diskPath);
        // A zero-length file counts as absent, so an empty cache file leads to a server fetch
        // instead of a decode.
        if(diskBitmapFile.exists() && diskBitmapFile.length() != 0) {
            if(action.isShowCustomSize()) {
                try {
                    bitmap = action.getCustomBitmapFromLocal(diskBitmapFile.toString());
                }catch(final Exception e) {
                    Logger.e(TAG, "BitmapFactory.getCustomBitmapFromLocal exception.", e);
                }catch (final Error error) {
                    Logger.e(TAG, "BitmapFactory.decodeFile OutOfMemoryError.", error);
                }
            }else {
                try {
                    bitmap = decodeSampledBitmapFromFile(diskBitmapFile
                            .toString(), mImageWidth, mImageHeight);
                } catch (final Error error) {
                    Logger.e(TAG, "BitmapFactory.decodeFile OutOfMemoryError.", error);
                }
            }
        }else {
            try {
                // The original URL and data go to the listener.
                bitmap = action.getBitmapFromServer(context, data, diskPathOrUrl);
            }catch(final Exception e){
                Logger.e(TAG, "action.getBitmapFromServer exception.", e);
            }catch (final Error error) {
                Logger.e(TAG, "BitmapFactory.decodeFile OutOfMemoryError.", error);
            }
        }
        return bitmap;
    }
    
    /**
     * 从本地文件加载图片
     * @param context
     * @param data
     * @param diskPath
     * @return
     */
    private Bitmap processFetcherBitmapFromDisk(Context context, Object data, String diskPath) {
        Bitmap bitmap = null;
        File diskBitmapFile = new File(diskPath);
        // A missing or empty file returns null without decoding; only OutOfMemoryError is caught
        // here, so other throwables reach the caller.
        if (diskBitmapFile.exists() && diskBitmapFile.length() != 0) {
            try {
                bitmap = decodeSampledBitmapFromFile(diskBitmapFile
                        .toString(), mImageWidth, mImageHeight);
            }catch(final OutOfMemoryError error) {
                Logger.e(TAG, "BitmapFactory.decodeFile OutOfMemoryError.");
            }
        }
        return bitmap;
    }

    @Override
    protected Bitmap processBitmap(Context context, Object data, String diskPathOrUrl) {
        // The superclass calls this hook to produce each bitmap.
        return processFetcherBitmap(context, data, diskPathOrUrl);
    }

}
