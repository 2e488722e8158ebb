/*
 * Static bitmap helpers that each stand alone. zoomPicture2Bitmap is the shared decoder: it reads
 * the bounds, decodes at a power-of-two sample size, then scales down to the exact limit.
 * zoomPicture2Drawable, the file form of zoomImage and compressImageToFile all build on it. Caught
 * failures are logged through Logger and reported as null, false, 0 or an early return instead of
 * being thrown.
 */
package com.selvolor.widget.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.View;

import com.selvolor.common.enums.FileType;
import com.selvolor.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 图片工具: 缩放、旋转、压缩、保存与截屏
 */
public class ImageUtil {
	private static final String TAG = "ImageUtil";

	/**
	 * Saves as the given format at quality 100, creating the parent directory if needed.
	 */
	public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
		FileOutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				// If the directory cannot be made, opening the stream fails with an IOException
				// and the method returns false.
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			// The result of compress is returned, and errors while closing the stream are ignored.
			return bitmap.compress(format, 100, out);
		} catch (IOException e) {
			Logger.e(TAG, "Failed to save bitmap: " + file, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		view.setBackgroundDrawable(drawable);
	}

	/** 图片占用的字节数 */
	public static int getBitmapSize(Bitmap bitmap) {
		// For example, 100x100 ARGB_8888 gives 400 row bytes times 100 = 40000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Decodes the file so its longer side is at most maxSideLength, sampling first to save memory.
	 * Returns null when the file cannot be decoded.
	 */
	public static Bitmap zoomPicture2Bitmap(String path, int maxSideLength) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int longer = Math.max(options.outWidth, options.outHeight);
			// Non-positive bounds mean the file could not be read as an image.
			if (longer <= 0) {
				return null;
			}
			options.inSampleSize = 1;
			// For example, 4000x3000 with limit 900: 2000 and 1000 still reach 900 but 500 does
			// not, so the sample size is 4, and the roughly 1000x750 result is then scaled by 0.9
			// to 900x675. A limit of Integer.MAX_VALUE keeps the sample size at 1.
			while (longer / (options.inSampleSize * 2) >= maxSideLength) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				return null;
			}
			longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (longer > maxSideLength) {
				float scale = maxSideLength / (float) longer;
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
						Math.max(1, (int) (bitmap.getHeight() * scale)), true);
				// The source is recycled only when it differs from the result, so the returned
				// bitmap stays usable.
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			return bitmap;
		} catch (OutOfMemoryError error) {
			Logger.e(TAG, "Decode picture OutOfMemoryError, path: " + path, error);
			return null;
		}
	}

	/**
	 * The picture with its longer side at most width, as a drawable with matching bounds.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable zoomPicture2Drawable(String path, int width) {
		Bitmap bitmap = zoomPicture2Bitmap(path, width);
		if (bitmap == null) {
			return null;
		}
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return drawable;
	}

	/**
	 * Scales the bitmap down so it takes about maxKiloBytes of memory; a smaller bitmap is
	 * returned as it is.
	 */
	public static Bitmap zoomImage(Bitmap bitmap, int maxKiloBytes) {
		// Memory grows with area, so the side ratio is the square root of the byte ratio. For
		// example, 1000x1000 ARGB_8888 is 4000000 bytes, and 1000 KB gives sqrt(1024000 / 4000000)
		// ≈ 0.506, about 506x506. The source bitmap is not recycled.
		double scale = Math.sqrt(maxKiloBytes * 1024.0 / getBitmapSize(bitmap));
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	/** 将图片文件缩放为width x height */
	public static Bitmap zoomImage(String path, int width, int height) {
		Bitmap bitmap = zoomPicture2Bitmap(path, Math.max(width, height));
		if (bitmap == null) {
			return null;
		}
		// The picture is stretched to exactly width x height, so its aspect ratio may change.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/** 在目录下生成一个随机的图片文件路径(目录不存在时创建) */
	public static String randomPicPath(String dir, FileType fileType) {
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// The file is named by a random UUID without dashes, which is 32 hex characters.
		return dir + File.separator + UUID.randomUUID().toString().replace("-", "") + fileType.extension();
	}

	/**
	 * Decodes srcPath (longer side at most sideLength), then writes it to dstPath, lowering the
	 * quality until it fits in maxBytes. -1 means no limit for either.
	 */
	public static void compressImageToFile(String srcPath, String dstPath, Bitmap.CompressFormat format, int sideLength, int maxBytes) {
		Bitmap bitmap = zoomPicture2Bitmap(srcPath, sideLength > 0 ? sideLength : Integer.MAX_VALUE);
		if (bitmap == null) {
			Logger.e(TAG, "Failed to decode picture: " + srcPath);
			return;
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int quality = 100;
		// Qualities 100, 90 and so on down to 10 are tried. The loop stops at the first output
		// within maxBytes or after quality 10, and the last output is written even if it is still
		// larger. With no limit only quality 100 runs.
		do {
			data.reset();
			bitmap.compress(format, quality, data);
			quality -= 10;
		} while (maxBytes > 0 && data.size() > maxBytes && quality > 0);
		// The bitmap is recycled once the bytes are in the buffer, before the file is written.
		bitmap.recycle();

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dstPath);
			data.writeTo(out);
		} catch (IOException e) {
			Logger.e(TAG, "Failed to write picture: " + dstPath, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 读取图片的EXIF旋转角度(0/90/180/270) */
	public static int readImageDegrees(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Mirrored and transposed orientations fall to 0, the same as normal.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			Logger.e(TAG, "Failed to read exif: " + path, e);
			return 0;
		}
	}

	/** 旋转图片; 角度为0时返回原图 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (degrees == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Returns a new bitmap and leaves the source as it is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 截取Activity窗口中(x, y)起width x height的区域 */
	public static Bitmap getBitmapOfActivity(Activity activity, int x, int y, int width, int height) {
		View decorView = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting the canvas by (-x, -y) puts the window point (x, y) at the bitmap origin, and
		// anything past width x height is cut off.
		canvas.translate(-x, -y);
		decorView.draw(canvas);
		return bitmap;
	}
}
