/*
 * Fetches an image over HTTP and decodes it to a Bitmap; storing it locally is left to the caller.
 */
package com.smart.bra.business.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvolor.common.net.http.HttpClient;

import java.io.IOException;

/**
 * 从服务器加载图片，缓存由调用方（ICacheImage 的实现）保存到本地。
 */
public class CacheManager {

	/**
	 * 下载并解码网络图片，无法解码时返回null。
	 */
	public static Bitmap getBitmapFromServer(String url) throws IOException {
		byte[] data = new HttpClient(url).getBytes();
		// A missing body gives null without decoding, and bytes BitmapFactory cannot decode also
		// come back as null.
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
