/*
 * Background task that submits a new custom avatar name, built from the file's MD5, through
 * UserWorker. On success it renames the local avatar file to that name, deletes the file named by
 * the application user's previous head photo, and stores the new name in the user database. The
 * caller's handler learns the outcome only from onPostExecute, as SUBMIT_AVATAR_INFO_SUCCESS or
 * SUBMIT_AVATAR_INFO_FAILED. If the handler has been collected by then, nothing is reported.
 */
package com.smart.bra.business.user.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.enums.FileType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.FileUtil;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.user.worker.user.UserWorker;

import java.io.File;
import java.lang.ref.WeakReference;

public class ModifyCustomIconAsyncTask extends AsyncTask<String, String, Boolean> {

	/**
	 * This class sends only the two INFO codes.
	 */
	public static final int SUBMIT_AVATAR_FILE_SUCCESS = 11;
	public static final int SUBMIT_AVATAR_FILE_FAILED = 12;
	public static final int SUBMIT_AVATAR_INFO_SUCCESS = 13;
	public static final int SUBMIT_AVATAR_INFO_FAILED = 14;
	
	private static final String TAG = "ModifyCustomIconAsyncTask";

	private BaseMainApplication mApp;
	
	//当前用户的ID
	private String mUserId;

	private String mFileMD5;
	private String mAvatarPath;
	
	private WeakReference<Handler> mHandlerRef;

	public ModifyCustomIconAsyncTask(
			Context context, String userId, String fileMD5, String avatarPath, Handler handler) {
		mApp = (BaseMainApplication) context.getApplicationContext();
		mUserId = userId;
		mFileMD5 = fileMD5;
		mAvatarPath = avatarPath;
		mHandlerRef = new WeakReference<Handler>(handler);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return modifyCustomIcon();
	}

	private Boolean modifyCustomIcon() {
		MobileManager mobileManager = MobileManager.getInstance(mApp);
		
		User selfUser = mobileManager.getUser(mUserId);
		
		if(selfUser == null) {
			// Reported as a failure through onPostExecute.
			Logger.v(TAG, "SelfUser is null, userId: " + mUserId);
			return false;
		}
		
		// For example, MD5 abc123 gives CUST-abc123, and the stored file name is that plus the
		// lowercased FileType.JPG extension.
		String headPhoto = "CUST-" + mFileMD5;
		
		UserWorker userWorker = new UserWorker(mApp);
		
		Command cmd = new Command((byte) 2, (short) 8);
		
		// The result is cast to Integer and unboxed, so the worker must return a non-null Integer
		// for this command; 0 is the success case.
		int respondCode = (Integer) userWorker.invoke(cmd, mUserId, headPhoto);
		
		Handler handler = mHandlerRef.get();
		
		// With the handler collected and the new name rejected by the server, false is returned
		// before any local change.
		if(handler == null && respondCode != 0) {
			return false;
		}
		
		Message msg = handler != null ? handler.obtainMessage() : Message.obtain();
		msg.what = 0;
		
		if(respondCode == 0) {
			// The rename result is not checked, so true is returned and the database updated even
			// if the rename fails.
			String newPhotoFileName = headPhoto + FileType.JPG.extension().toLowerCase();
			//将用户自定义头像文件重命名为新的文件名
			renameCustomIcon(mAvatarPath, newPhotoFileName);

			// This user comes from the application's current id, not mUserId. It is read before
			// updateUserHeadPhoto, so getHeadPhoto still gives the old name whose file is deleted
			// below.
			User curUser = mobileManager.getUser(mApp.getUserId_2());
			String localPhotoPath = String.format(
					mApp.getString(R.string.smart_bra_biz_user_photo_path), mApp.getCustomAvatarDirPath(),
					File.separator, curUser.getHeadPhoto());
			File localPhotoFile = new File(localPhotoPath);

			localPhotoFile.delete();

			Logger.v(TAG, "NewPhotoFileName: " + newPhotoFileName);

			//更新数据库中自定义头像的名字
			mobileManager.updateUserHeadPhoto(mUserId, newPhotoFileName);
			
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		Handler handler = mHandlerRef.get();
		
		if(handler != null) {
			handler.obtainMessage(
					result ? SUBMIT_AVATAR_INFO_SUCCESS : SUBMIT_AVATAR_INFO_FAILED).sendToTarget();
		}
	}

	/**
	 * 将用户自定义头像文件重命名为新的文件名
	 * @param picFilePath
	 * @param newPhotoFileName
	 * @return
	 */
	private boolean renameCustomIcon(String picFilePath, String newPhotoFileName) {
		boolean isSuccess = false;
		
		// Returns false with nothing renamed when the SD card check fails or the source file does
		// not exist.
		if (FileUtil.checkSDCard()) {
			if (FileUtil.exists(picFilePath)) {
				File oldFile = new File(picFilePath);
				// The directory is everything before the last '/', so the file stays in the same
				// folder under its new name. A path without '/' makes lastIndexOf return -1, and
				// substring then throws.
				String tempDir = picFilePath.substring(0, picFilePath.lastIndexOf("/"));

				String newFile = tempDir + File.separator + newPhotoFileName;

				isSuccess = oldFile.renameTo(new File(newFile));
			}
		}
		
		return isSuccess;
	}
}
