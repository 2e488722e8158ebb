/*
 * Downloads a user's food photo through CacheManager, shrinks it if it exceeds 2 MB, and saves it
 * as a JPEG under the application's food-photo folder. getBitmapFromServer fetches and resizes,
 * then calls saveBitmap. saveBitmap writes the file, reads the rotation angle from it, and
 * rewrites it rotated when the angle is positive. File names come from the cache key, which is
 * split on U+2005.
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
 * 用户饮食照片的图片缓存
 */
public class FoodPhotoImageCacheImpl implements ICacheImage {

	private static final String TAG = "FoodPhotoImageCacheImpl";
	
	private BaseMainApplication mApp;
	
	private String mBitmapDirPath;
	
	public FoodPhotoImageCacheImpl(Context context) {
		mApp = (BaseMainApplication) context.getApplicationContext();
    }

	@Override
    public Bitmap getBitmapFromServer(Context context, Object data, String diskPathOrUrl) {
		Bitmap foodPhotoBitmap = null;
		try {
			foodPhotoBitmap = CacheManager.getBitmapFromServer(diskPathOrUrl);
			if (foodPhotoBitmap == null) {
				return null;
			} else {
				int bitmapSize = ImageUtil.getBitmapSize(foodPhotoBitmap);
				Logger.d(TAG, "Server bitmapSize: " + bitmapSize / 1024 + " K");
				
				// 2097152 is 2 * 1024 * 1024, so only bitmaps above 2 MB are passed to zoomImage.
				if (bitmapSize > 2097152) {
					foodPhotoBitmap = ImageUtil.zoomImage(foodPhotoBitmap, 2048);
					bitmapSize = ImageUtil.getBitmapSize(foodPhotoBitmap);
					Logger.d(TAG, "Server after zip bitmapSize: " + bitmapSize / 1024 + " K");

				}
				
				// 将bitmap保存在本地
				saveBitmap(data, diskPathOrUrl, foodPhotoBitmap);
			}
		} catch (Exception e) {
			// Any exception discards the bitmap, so the caller gets null even if the download
			// succeeded.
			foodPhotoBitmap = null;
			Logger.e(TAG, "Failed to get bitmap from server, data: " + data
			        + ", diskPathOrUrl: " + diskPathOrUrl, e);
		} 
		
		return foodPhotoBitmap;
    }

	private boolean saveBitmap(Object data, String diskPathOrUrl, Bitmap bitmap) {
		if (!FileUtil.checkSDCard()) {
			return false;
		}
		
		// The returned value reflects only the first save; the rotated second save does not change
		// it.
		boolean saveBitmap = false;
		String dataKey = String.valueOf(data);
		String localImageFileName = getFileNameNoExtension(dataKey)
				+ getFileExtension(dataKey);
		if (!Util.isNullOrEmpty(localImageFileName)) {
			String localImageFilePath = getBitmapDirPath() + File.separator
					+ diskPathOrUrl.hashCode() + localImageFileName;
			File localImageFile = new File(localImageFilePath);
			saveBitmap = ImageUtil.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG,
					localImageFile);

			try {
				/**
				 * 按图片的旋转角度保存图像
				 */
				Bitmap bitmapSource = bitmap;
				// The angle is read from the file just written, so the first save must come before
				// this check; the second save overwrites that file.
				int degrees = ImageUtil.readImageDegrees(localImageFilePath);
				if (degrees > 0) {
					bitmapSource = ImageUtil.rotateBitmap(bitmap, degrees); 
				} 
				
				ImageUtil.saveBitmap(bitmapSource, Bitmap.CompressFormat.JPEG,
						localImageFile);
				// The rotated copy is recycled after saving when rotation produced a new instance;
				// the input bitmap is returned to the caller.
				if (bitmap != bitmapSource) {
					bitmapSource.recycle();
				}
				Logger.v(TAG, "saveBitmap, degrees: " + degrees);
			} catch (Error e) {
				Logger.e(TAG, "", e);
			}
		}
		
		return saveBitmap;
	}
	
	@Override
    public String getBitmapDirPath() {
		if (mBitmapDirPath == null) {
			// Read once from the application and kept for later calls.
			mBitmapDirPath = mApp.getFoodPhotoDirPath();
		}
		
		return mBitmapDirPath;
    }

	@Override
    public String getFileNameNoExtension(String data) {
		String fileNameNoExtension = null;
		try {
			// The second field after U+2005 is the path. A key with no separator throws inside the
			// try and yields null, and so does a path with no separator.
			String[] dataArray = data.split("\u2005", -1);
			String diskPathOrUrl = dataArray[1];
			if (!Util.isNullOrEmpty(diskPathOrUrl)) {
				int last = diskPathOrUrl.lastIndexOf(File.separator);
				if (last > -1) {
					fileNameNoExtension = diskPathOrUrl.substring(last + 1);
					// 去扩展名
					last = fileNameNoExtension.lastIndexOf(".");
					if (last > -1) {
						fileNameNoExtension = fileNameNoExtension.substring(0,
								last);
					}
				}
			}
		} catch (Exception e) {
			Logger.e(TAG,
					"getFileNameNoExtension error, data: " + data, e);
			fileNameNoExtension = null;
		}
		
		return fileNameNoExtension;
    }

	@Override
    public String getFileExtension(String data) {
		// Stays ".jpg" when the first field is empty, has no dot, or parsing fails; otherwise it
		// becomes the text from the last dot, e.g. ".png".
		String fileExtension = ".jpg";
		try {
			String[] dataArray = data.split("\u2005", -1);
			String diskPathOrUrl = dataArray[0];
			if (!Util.isNullOrEmpty(diskPathOrUrl)) {
				int last = diskPathOrUrl.lastIndexOf(".");
				if (last > -1) {
					fileExtension = diskPathOrUrl.substring(last);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "getFileExtension error, data: " + data, e);
			fileExtension = ".jpg";
		}
		
		return fileExtension;
    }

	@Override
    public boolean isShowCustomSize() {
	    return false;
    }

	@Override
    public Bitmap getCustomBitmapFromLocal(String diskPath) {
	    return BitmapFactory.decodeFile(diskPath);
    }

}
