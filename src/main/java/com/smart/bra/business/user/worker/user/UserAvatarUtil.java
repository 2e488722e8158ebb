/*
 * Keeps a user's avatar file on disk in step with the head photo name the server reports.
 * getUserCustomAvartar compares the server and local names. A name with the "cust" prefix is
 * downloaded as a FileManager task, which is also recorded through FileTransferDbHelper. A network
 * URL is fetched on a background thread and saved as a hash-named JPEG. When the server has no
 * name, a stale local "cust" file is deleted. The completion handler built in the constructor is
 * meant to be passed back into getUserCustomAvartar; it broadcasts a refresh and removes the
 * replaced file.
 */
package com.smart.bra.business.user.worker.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.selvolor.common.core.Func;
import com.selvolor.common.enums.FileType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.FileUtil;
import com.selvolor.common.util.Util;
import com.selvolor.widget.util.ImageUtil;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.cache.CacheManager;
import com.smart.bra.business.db.FileTransferDbHelper;
import com.smart.bra.business.entity.FileTransferParams;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.enums.FileServerType;
import com.smart.bra.business.enums.FileTransferStatus;
import com.smart.bra.business.enums.FileTransferType;
import com.smart.bra.business.file.FileDownloadTask;
import com.smart.bra.business.file.FileManager;
import com.smart.bra.business.user.UserManager;
import com.smart.bra.business.util.BizUtil;

import java.io.File;

/**
 * 用户头像下载工具类
 * 
 */
public final class UserAvatarUtil {

	//将图片文件大小限定为最大1M
	private static final int FILE_MAX_BYTES = 1 * 1024 * 1024;
	private static final String TAG = "UserAvatarUtil";

	// 文件下载任务执行完成事件处理函数
	private Func.Three<Context, Object, FileTransferParams, Boolean> mOnCompletedEventHandler;

	// BaseMainApplication
	private BaseMainApplication mApp;
	
	/**
	 * Keeps the application context, which must be a BaseMainApplication; the handler is built
	 * once here and reused for every download.
	 */
	public UserAvatarUtil(Context context) {
		this.mApp = (BaseMainApplication) context.getApplicationContext();
		initEventHandler();
	}
	
	private void initEventHandler() {
		mOnCompletedEventHandler = new Func().new Three<Context, Object, FileTransferParams, Boolean>() {
				@Override
				public Boolean invoke(Context context, Object obj,FileTransferParams params) {
					
					BaseMainApplication app = (BaseMainApplication) context.getApplicationContext();
					
					// obj must be the String[] attached when the download was scheduled, with the
					// user id at index 0 and the previous local file name at index 2.
					String[] userMsg = (String[]) obj;
					// The finished task's file name is the new server name, which is compared with
					// the old local name below.
					String headPhotoServer = params.getFileName();
					
					String userId = userMsg[0];
					Intent userIntent = BizUtil.getUserIntent(userId);
					userIntent.setAction("com.szlanyou.action.REFRESH_USER");
					app.sendBroadcast(userIntent);
					
					// 检查文件名前缀是否为'cust'
					String headPhotoLocal = userMsg[2];
					// The old file is deleted only if it has the "cust" prefix, has no directory
					// part, and differs ignoring case from the new name. For example, "cust_a.jpg"
					// replaced by "CUST_A.JPG" is kept.
					if (headPhotoLocal != null
							&& headPhotoLocal.regionMatches(true, 0, "cust", 0, 4)
							&& isPlainFileName(headPhotoLocal)
							&& !headPhotoLocal.equalsIgnoreCase(headPhotoServer)) {
						// 删除旧文件
						Logger.v(TAG, "删除 " + userId + "的头像信息：" + headPhotoLocal);
						File file = new File(String.format(app.getString(R.string.smart_bra_biz_user_photo_path),
										app.getCustomAvatarDirPath(),
										File.separator, headPhotoLocal));
						file.delete();
					}
					// Returns true whether or not the delete succeeded.
					return true;
				}
		};
	}

	/**
	 * 获取 文件下载任务执行完成事件处理函数
	 * 
	 * @return
	 */
	public Func.Three<Context, Object, FileTransferParams, Boolean> getOnCompletedEventHandler() {
		return mOnCompletedEventHandler;
	}

	/**
	 * This is true only when the name has no directory part. For example, "cust1.png" passes,
	 * while "../cust1.png" fails because getName() yields "cust1.png", which differs from the
	 * input.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.equals(new File(name).getName());
	}

	/**
	 * 启动下载服务器端自定义头像任务
	 * 
	 * @param onCompletedHandler
	 * @param userFromServer
	 */
	public void getUserCustomAvartar(Func.Three<Context, Object, FileTransferParams, Boolean> onCompletedHandler, User userFromServer) {
		String userId = userFromServer.getUserId();
		
		// If the user is not stored locally, headPhotoLocal stays null, so the name comparison
		// fails and a download is started.
		User userFromLocal = MobileManager.getInstance(this.mApp).getUser(userId);
		String headPhotoServer = userFromServer.getHeadPhoto();
		String headPhotoLocal = userFromLocal == null ? null : userFromLocal.getHeadPhoto();

		Logger.v(TAG, "headPhotoServer = " + headPhotoServer+ ",  headPhotoLocal = " + headPhotoLocal);
		
		// The account id is captured now so the URL thread can detect a switch of account before
		// it writes a file.
		final String currentUserId = mApp.getUserId_2();
		
		// 处理CC自定义头像
		if (headPhotoServer != null) {
			// 检查文件名前缀是否为'cust'
			if (headPhotoServer.regionMatches(true, 0, "cust", 0, 4)
					&& isPlainFileName(headPhotoServer)) {
				//记录文件的本地完整路径
				String filePath_Server = String.format(mApp.getString(R.string.smart_bra_biz_user_photo_path),
						mApp.getCustomAvatarDirPath(), File.separator,
						headPhotoServer);

				//若本地头像文件名与服务器不一致, 或文件不存在, 则重新下载
				boolean isFileNameEquals = headPhotoServer.equalsIgnoreCase(headPhotoLocal);
				boolean isFileExist = FileUtil.exists(filePath_Server);
				// A download starts when the names differ ignoring case or the expected file is
				// missing.
				if (!isFileNameEquals || !isFileExist) {
					// 停止和删除旧任务
					String fileKey = userId;
					FileManager fm = FileManager.getInstance(mApp);
					if (fm.containsTask(fileKey)) {
						fm.stopTask(fileKey, FileTransferStatus.Paused);
						fm.removeTask(fileKey);
					}
					// 获得文件传输参数
					FileTransferParams params = getFileTransferParams(fileKey, headPhotoServer);
					// 删除文件
					fm.deleteFileInTask(params.getFilePath());

					// 数据库处理
					FileTransferDbHelper db = new FileTransferDbHelper(mApp);
					// 删除下载任务记录
					db.delete(fileKey);
					// 插入新记录
					db.insert(params);

					// 添加新任务
					FileDownloadTask newDownloadTask = new FileDownloadTask(
							mApp, params);
					newDownloadTask.setTryCount(3);
					// This array layout is what the completion handler reads: index 0 is the user
					// id, index 1 is unused and empty, and index 2 is the old local name.
					newDownloadTask.setOnCompletedEvent(onCompletedHandler, new String[]{userId, "", headPhotoLocal});
					fm.addTask(fileKey, newDownloadTask);
					fm.startTask(fileKey);
				}
			} else if (Util.isNetworkUrl(headPhotoServer)) {// 如果是URL地址
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// 若账号一致, 且已挂载SD卡, 才下载
							if (currentUserId.equalsIgnoreCase(mApp
									.getUserId_2())
									&& FileUtil.checkSDCard()) {
								Bitmap bitmap = CacheManager
										.getBitmapFromServer(headPhotoServer);
								if (bitmap == null) {
									return;
								}
								
								// 若账号没变, 则写入文件
								if (currentUserId.equalsIgnoreCase(mApp
										.getUserId_2())) {
									// 若文件超过1M, 则压缩保存
									int size = ImageUtil.getBitmapSize(bitmap);
									Logger.d(TAG, "Server bitmapSize: "
											+ (size / 1024) + " K");
									// Bitmaps over 1048576 bytes are passed to ImageUtil.zoomImage
									// with 500 before saving.
									if (size > FILE_MAX_BYTES) {
										bitmap = ImageUtil.zoomImage(bitmap, 500);
									}
									
									// 头像保存的路径
									String filePath = getThirdHeadPhotoPath(mApp, headPhotoServer);
									if (!Util.isNullOrEmpty(filePath)) {
										File file = new File(filePath);
										if (ImageUtil.saveBitmap(bitmap,
												Bitmap.CompressFormat.JPEG, file)) {
											Logger.d(
													TAG,
													"Successful to pull third head, disk path: "
															+ filePath);
											// 刷新界面
											Intent userIntent = BizUtil.getUserIntent(userId);
											// The refresh broadcast is sent only after the JPEG
											// was written successfully.
											userIntent.setAction("com.szlanyou.action.REFRESH_USER");
											mApp.sendBroadcast(userIntent);
										}
									}

								}
							}
						} catch (Exception e) {
							Logger.e(TAG, "Failed to get third part head photo, headPhotoServer: " + headPhotoServer, e);
						}

					}
				}, "Pull_Third_Head_Thread").start();
			}
		}
		// 删除无用文件
		else if (headPhotoLocal != null
				&& headPhotoLocal.regionMatches(true, 0, "cust", 0, 4)
				&& isPlainFileName(headPhotoLocal)
				&& !headPhotoLocal.equalsIgnoreCase(headPhotoServer)) {
			File headpageFile = new File(String.format(mApp.getString(R.string.smart_bra_biz_user_photo_path),
					mApp.getCustomAvatarDirPath(),
					File.separator, headPhotoLocal));
			headpageFile.delete();
		}
	}
	
	/**
	 * 获得文件传输参数
	 * @param fileKey
	 * @param avatarFileName
	 * @return
	 */
	private FileTransferParams getFileTransferParams(String fileKey, String avatarFileName) {
		String fileName = avatarFileName;
		if (fileName == null) {
			throw new IllegalArgumentException(
					"AvatarFileName is null or empty.");
		}
		// The extension includes the dot; for example, "cust12.png" gives index 6 and the
		// extension ".png". A name with no dot is rejected.
		int extensionIndex = fileName.lastIndexOf(".");
		if (extensionIndex < 0)
			throw new IllegalArgumentException(
					"AvatarFileName has no extension, path: " + fileName);

		String fileExtension = fileName.substring(extensionIndex);
		FileTransferParams params = new FileTransferParams();
		params.setFileMD5(UserManager.getUserHeadPhotoMD5(fileName));
		params.setFileKey(fileKey);
		params.setTransferType(FileTransferType.TCP);
		params.setDownload(true);
		// The size and both progress counters start at 0 as the initial state of a new download
		// record.
		params.setFileSize(0L);
		params.setFileType(FileType.extensionOf(fileExtension));
		params.setFileParentPath(mApp.getCustomAvatarDirPath());
		params.setFileName(fileName);
		params.setFileExtension(fileExtension);
		params.setFileServerType(FileServerType.HeadPhoto);
		params.setTransferStatus(FileTransferStatus.Default);
		
		// Default值
		params.setFileTotalProgress(0L);
		params.setFileCompletedProgress(0L);
		
		return params;
	}
	
	/**
	 * 获取第三方头像所绝对路径
	 * @param context
	 * @param thirdPartHeadUrl
	 * @return
	 */
	public static String getThirdHeadPhotoPath(Context context, String thirdPartHeadUrl) {
		BaseMainApplication app = (BaseMainApplication) context.getApplicationContext();
		String customAvatarDirPath = app.getCustomAvatarDirPath();
		String result = null;
		if (!Util.isNullOrEmpty(customAvatarDirPath)) {
			// The same URL always maps to the same file name via hashCode(), which may be
			// negative, giving names such as "-123.jpg". The result is null when the avatar
			// directory is empty.
			result = customAvatarDirPath + File.separator
					+ thirdPartHeadUrl.hashCode() + ".jpg";
		}
		return result;
	}
}
