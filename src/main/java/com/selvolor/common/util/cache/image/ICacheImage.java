package com.selvolor.common.util.cache.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 网络图片的动作
 */
public interface ICacheImage {

    /**
     * 图片的本地目录
     * 例如：
     * 图处理的图片 /cacheImage/
     * 原图       /cacheImageOrigin/
     * 裁剪图     /cacheImageScclip/
     * 
     * @return 本地图片目录.
     */
    String getBitmapDirPath();

    /**
     * 自定义的图片的高度和宽度
     * 
     * @return true 则用 getCustomBitmapFromLocal 解析本地缓存的图片.
     */
    boolean isShowCustomSize();

    /**
     * 从服务器获取图片
     * 
     * @param context
     *            the context to use
     * @param data
     *            图片的标识数据
     * @param diskPathOrUrl
     *            图片的网络地址
     * @return 从服务器获取的图片
     */
    Bitmap getBitmapFromServer(Context context, Object data, String diskPathOrUrl);

    /**
     * 从本地缓存文件获得图片
     * 
     * @param bitmapLocalPath
     * @return 解析出来的bitmap
     */
    Bitmap getCustomBitmapFromLocal(String bitmapLocalPath);

    /**
     * 根据URL获得文件名
     * 
     * @param data
     * @return 文件名
     */
    String getFileNameNoExtension(String data);

    /**
     * 根据URL获得文件扩展名
     * 
     * @param data
     * @return 扩展名
     */
    String getFileExtension(String data);
    
}
