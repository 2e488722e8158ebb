/*
 * Submits one DeliciousFood to the server through a FoodWorker and reports the outcome to a weakly
 * held Handler as a message code. On a non-null server reply it builds a cover URL from the
 * configured food URL and the returned cover MD5, and renames the local cover file to a name
 * derived from both. Only after the rename succeeds is the server's item written to
 * DeliciousFoodDbHelper and SUBMIT_FOOD_PHOTO_INFO_SUCCESS sent. A null reply or a failed rename
 * sends SUBMIT_FOOD_PHOTO_INFO_FAILED. If the handler has been collected, no message is sent.
 */
package com.smart.bra.business.food.async;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.FileUtil;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.business.db.DeliciousFoodDbHelper;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.food.worker.FoodWorker;
import com.smart.bra.business.owner.OusandaivBusiness;

import java.io.File;
import java.lang.ref.WeakReference;

public class SubmitFoodPhotoThread extends Thread {
	/**
	 * Values used as Message.what for the handler passed to the constructor.
	 */
	public static final int SUBMIT_FOOD_PHOTO_FILE_SUCCESS = 101;
	public static final int SUBMIT_FOOD_PHOTO_FILE_FAILED = 102;
	public static final int SUBMIT_FOOD_PHOTO_INFO_SUCCESS = 103;
	public static final int SUBMIT_FOOD_PHOTO_INFO_FAILED = 104;

	private static final String TAG = "SubmitFoodPhotoThread";
	private BaseMainApplication mApp;
	private FoodWorker mFoodWorker;
	private String mCoverFilePath;
	private DeliciousFood mDeliciousFood;
	/**
	 * Read once before the server call and again after it; a cleared reference at either point
	 * means no message is sent.
	 */
	private WeakReference<Handler> mHandlerRef;

	public SubmitFoodPhotoThread(Context context, String coverFilePath,
			DeliciousFood deliciousFood, Handler handler) {
		super("Load_DeliciousFood_List_Thread");
		mApp = (BaseMainApplication) context.getApplicationContext();
		mCoverFilePath = coverFilePath;
		mDeliciousFood = deliciousFood;
		mHandlerRef = new WeakReference<Handler>(handler);
	}

	@Override
	public void interrupt() {
		if (mFoodWorker != null) {
			mFoodWorker.stop();
			mFoodWorker = null;
		}
		super.interrupt();
	}

	/**
	 * 提交美食照片信息，成功后重命名本地封面文件并写入数据库。
	 */
	@Override
	public void run() {
		super.run();
		Handler handler = mHandlerRef.get();
		if (handler != null) {
			if (mFoodWorker != null) {
				mFoodWorker.stop();
				mFoodWorker = null;
			}
			FoodWorker foodWorker = new FoodWorker(mApp);
			// Kept in the field before invoke so interrupt can stop the worker during the call.
			mFoodWorker = foodWorker;
			DeliciousFood serverDeliciousFood = (DeliciousFood) foodWorker.invoke(new Command(
					(byte) 9, (short) 1), mDeliciousFood);

			// Check for null
			Handler finalHandler = mHandlerRef.get();
			if (finalHandler != null) {
				if (serverDeliciousFood == null) {
					// On a null reply the cover file is not renamed and the database is not
					// written.
					Message message = finalHandler.obtainMessage(SUBMIT_FOOD_PHOTO_INFO_FAILED);
					message.sendToTarget();
				} else {
					// rename
					String foodPhotoDirPath = mApp
							.getFoodPhotoDirPath();
					String foodCoverMd5 = serverDeliciousFood
							.getFoodCoverMD5();

					String url = ServerConfig.getInstance(mApp).getFoodUrl();
					// Example: base "u" and MD5 "abc" give "u/abc". String.valueOf turns a null
					// base into the text "null" instead of throwing.
					String foodCoverUrl = new StringBuilder(String.valueOf(url)).append("/").append(foodCoverMd5).toString();

					// 初始化封面URL
					OusandaivBusiness.initCoverUrl(url, serverDeliciousFood);
					
					boolean isRenameSuccess = renameFoodPhotoFile(
							mCoverFilePath, foodPhotoDirPath, foodCoverUrl, foodCoverMd5);
					// Failure is reported even though the server has already accepted the item;
					// the database is not updated in this case.
					if (!isRenameSuccess) {
						finalHandler.obtainMessage(SUBMIT_FOOD_PHOTO_INFO_FAILED).sendToTarget();
					} else {
						Logger.v("SubmitFoodPhotoThread", "NewPhotoFileName: " + foodCoverUrl);
						// 更新本地美食数据库
						DeliciousFoodDbHelper dbHelper = new DeliciousFoodDbHelper(
								mApp);
						// Written only after the file has been moved, so a stored row is never
						// left without its renamed cover file.
						dbHelper.replace(serverDeliciousFood);
						
						finalHandler.obtainMessage(SUBMIT_FOOD_PHOTO_INFO_SUCCESS).sendToTarget();
					}
				}
			}
		}
	}
	
	/**
	 * Returns false without touching anything if FileUtil.checkSDCard fails or the source file is
	 * missing; otherwise returns what File.renameTo reports. The new name is the URL's hashCode in
	 * decimal, which may be negative, followed by the MD5. Example: hash -42 and MD5 "abc" give
	 * dir/-42abc.
	 */
	private boolean renameFoodPhotoFile(String coverFilePath,
			String foodPhotoDirPath, String foodCoverUrl, String foodCoverMd5) {
		boolean result = false;
		if (FileUtil.checkSDCard() && FileUtil.exists(coverFilePath)) {
			// Despite its name, this holds the cover file that is being moved, not a directory.
			File dir = new File(coverFilePath);
			StringBuilder filePath = new StringBuilder(String.valueOf(foodPhotoDirPath));
			filePath.append(File.separator);
			filePath.append(foodCoverUrl.hashCode()).append(foodCoverMd5);

			result = dir.renameTo(new File(filePath.toString()));
		}
		return result;
	}
}
