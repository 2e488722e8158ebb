/*
 * Implements ICacheImage with no behaviour: every method returns null or false, so nothing is
 * fetched from the server, decoded from disk, or given a folder or file name.
 */
package com.smart.bra.business.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.selvolor.common.util.cache.image.ICacheImage;

public class GuideCacheImageImpl implements ICacheImage {

	@Override
	public Bitmap getBitmapFromServer(Context context, Object data, String diskPathOrUrl) {
		//不需要处理
		return null;
	}

	@Override
	public String getBitmapDirPath() {
		return null;
	}

	@Override
	public String getFileNameNoExtension(String data) {
		return null;
	}

	@Override
	public String getFileExtension(String data) {
		return null;
	}

	@Override
	public boolean isShowCustomSize() {
		return false;
	}

	@Override
	public Bitmap getCustomBitmapFromLocal(String diskPath) {
		return null;
	}

}
