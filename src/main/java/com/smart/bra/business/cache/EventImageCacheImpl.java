/*
 * Downloads event images through CacheManager, shrinks any bitmap over 400 KB, and saves the
 * result as a JPEG in a lazily created event folder. getBitmapFromServer drives the flow. It
 * fetches and resizes, then calls saveBitmap. saveBitmap builds the file name from the cache key
 * with getFileNameNoExtension and getFileExtension, and takes the folder from getBitmapDirPath,
 * which computes it once and keeps it in mBitmapDirPath.
 */
package com.smart.bra.business.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvolor.common.log.Logger;
import com.selvolor.common.util.FileUtil;
import com.selvolor.common.util.Util;
import com.selvolor.common.util.cache.image.ICacheImage;
import com.selvolor.widget.util.ImageUtil;
import com.smart.bra.business.app.BaseMainApplication;

import java.io.File;

/**
 * 实现ICacheImage接口
 */
public class EventImageCacheImpl implements ICacheImage {
	private static final String TAG = "EventImageCacheImpl";
	private BaseMainApplication mApp;
	/** 文件大小上限400K */
	private static final int FILE_MAX_BYTES = 400 * 1024;
	
	private String mBitmapDirPath;
	
	public EventImageCacheImpl(Context context) {
	    mApp = (BaseMainApplication) context.getApplicationContext();
    }
	
	@Override
	public Bitmap getBitmapFromServer(Context context, Object data, String diskPathOrUrl) {
		Bitmap thumbnail = null;
		try {
			thumbnail = CacheManager.getBitmapFromServer(diskPathOrUrl);
			if (thumbnail == null) {
				return null;
			} else {
				int bitmapSize = ImageUtil.getBitmapSize(thumbnail);
				// Sizes are logged in whole kilobytes by integer division, so 524288 bytes prints
				// as 512 K.
				Logger.d(TAG, "Server bitmapSize: " + bitmapSize / 1024 + " K");
				
				// The limit is 409600 bytes; a bitmap of exactly that size is kept as is.
				if (bitmapSize > FILE_MAX_BYTES) {
					thumbnail = ImageUtil.zoomImage(thumbnail, 400);
					bitmapSize = ImageUtil.getBitmapSize(thumbnail);
					Logger.d(TAG, "Server after zip bitmapSize: " + bitmapSize / 1024 + " K");

				}
				
				// 将bitmap保存在本地
				saveBitmap(data, diskPathOrUrl, thumbnail);
			}
		} catch (Exception e) {
			// Any exception, including one thrown while saving, discards the bitmap, so the method
			// returns null.
			thumbnail = null;
			Logger.e(TAG, "Failed to get bitmap from server, data: " + data
			        + ", diskPathOrUrl: " + diskPathOrUrl, e);
		} 
		
		return thumbnail;
	}

	private boolean saveBitmap(Object data, String diskPathOrUrl, Bitmap bitmap) {
		// Without an SD card nothing is written; getBitmapFromServer ignores this result and still
		// returns the bitmap.
		if (!FileUtil.checkSDCard()) {
			return false;
		}
		
		String dataKey = String.valueOf(data);
		String localImageFileName = getFileNameNoExtension(dataKey)
				+ getFileExtension(dataKey);
		if (Util.isNullOrEmpty(localImageFileName)) {
			return false;
		}
		
		// The hash of diskPathOrUrl prefixes the name so that two URLs ending in the same file
		// name get separate files, e.g. <dir>/<hash>photo.png, where the hash may be negative.
		String localImageFilePath = getBitmapDirPath() + File.separator
				+ diskPathOrUrl.hashCode() + localImageFileName;
		File localImageFile = new File(localImageFilePath);
		boolean saveBitmap = ImageUtil.saveBitmap(bitmap,
				Bitmap.CompressFormat.JPEG, localImageFile);
		return saveBitmap;
	}
	
	private String getBitmapDirPathInner() {
		String thumbnailDirName = "event";
		String bitmapDirPath;
		// Uses the persistent data folder when no SD card is reported; either way the path ends in
		// user/event/ and the folder is created if missing.
		boolean checkSDCard = FileUtil.checkSDCard();
		if (checkSDCard) {
			bitmapDirPath = FileUtil.getAppExternalStorageDirectory(mApp);
		} else {
			bitmapDirPath = FileUtil.getAppPersistentDataDirectory(mApp);
		}
		
		bitmapDirPath += File.separator + "user" + File.separator + thumbnailDirName
		        + File.separator;
		
		if (!Util.isNullOrEmpty(bitmapDirPath)) {
			File file = new File(bitmapDirPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		
		return bitmapDirPath;
	}
	
	@Override
	public String getBitmapDirPath() {
		if (mBitmapDirPath == null) {
			mBitmapDirPath = getBitmapDirPathInner();
		}
		
		return mBitmapDirPath;
	}

	@Override
	public String getFileNameNoExtension(String data) {
		// The key must contain a U+2005 separator, since the second field is read as the path;
		// null is returned when that path is empty or has no separator.
		String[] dataArray = data.split("\u2005", -1);
		String diskPathOrUrl = dataArray[1];
		String fileNameNoExtension = null;
		if (!Util.isNullOrEmpty(diskPathOrUrl)) {
			int last = diskPathOrUrl.lastIndexOf(File.separator);
			if (last > -1) {
				fileNameNoExtension = diskPathOrUrl.substring(last + 1);
				// 去扩展名
				last = fileNameNoExtension.lastIndexOf(".");
				if (last > -1) {
					fileNameNoExtension = fileNameNoExtension.substring(0, last);
				}
			}
		}
		return fileNameNoExtension;
	}

	@Override
	public String getFileExtension(String data) {
		String[] dataArray = data.split("\u2005", -1);
		String diskPathOrUrl = dataArray[1];
		String fileExtension = null;
		
		if (!Util.isNullOrEmpty(diskPathOrUrl)) {
			// Takes the text from the last dot, e.g. ".png"; a path with no dot gets ".jpg", and
			// an empty path gives null.
			int last = diskPathOrUrl.lastIndexOf(".");
			if (last > -1) {
				fileExtension = diskPathOrUrl.substring(last);
			} else {
				fileExtension = ".jpg";
			}
		}
		return fileExtension;
	}
	
	@Override
	public boolean isShowCustomSize() {
		return true;
	}
	
	@Override
	public Bitmap getCustomBitmapFromLocal(String diskPath) {
		// BitmapFactory.decodeFile returns null when the file is absent or cannot be decoded.
		return BitmapFactory.decodeFile(diskPath);
	}
}
