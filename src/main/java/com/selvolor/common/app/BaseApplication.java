/*
 * Application base class that holds process-wide state: the tracked activities, the signed-in
 * user's details and settings, runtime and call status, and a screenshot. On create it starts the
 * logger, installs a default uncaught-exception handler, runs onUpgrade when the stored version
 * name differs from the installed one, and registers a connectivity receiver that clears the DNS
 * cache. Crashes route through showUncaughtMessage, which may show a toast before calling exit.
 * exit finishes activities, runs onBeforeExit, frees the screenshot, stops the main service and
 * may kill the process. Databases opened by name are placed in a databases folder under the app's
 * persistent data directory.
 */
package com.selvolor.common.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.selvolor.common.app.qrcode.QRCodeData;
import com.selvolor.common.enums.CallType;
import com.selvolor.common.enums.DeviceType;
import com.selvolor.common.enums.NavigationBackgroundColorType;
import com.selvolor.common.enums.RuntimeStatus;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.sql.DatabaseHelper;
import com.selvolor.common.sql.SQLiteCreator;
import com.selvolor.common.sql.SQLiteHelper;
import com.selvolor.common.sql.SQLiteUpdater;
import com.selvolor.common.util.FileUtil;
import com.selvolor.common.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class BaseApplication extends Application {

	private static final String TAG = "BaseApplication";
	/**
	 * Name of the private preference file read by getBaseSharedPreferences; with the shared prefix
	 * it becomes CK_BaseConfig.
	 */
	private static final String APP_BASE_SHARED_PREFERENCES = Consts.COMMON_PREFIX_OF_APPLICATION + "BaseConfig";

	/**
	 * Marker passed to exit when a crash happened on the main thread; exit compares it
	 * case-insensitively and then always kills the process.
	 */
	private static final String FLAG_UNCAUGHT_EXCEPTION_IN_UI_THREAD = "FLAG_UNCAUGHT_EXCEPTION_IN_UI_THREAD";

	/**
	 * Set by activities through setCurrentActivity and cleared by the no-argument
	 * finishAllActivities; volatile so other threads read the latest value.
	 */
	private volatile Activity mCurrentActivity = null;
	private volatile Class<?> mStackTopClass;
	/**
	 * Activities registered through addActivity; both finish methods iterate over a copy and
	 * remove each entry before finishing it.
	 */
	private CopyOnWriteArraySet<Activity> mActivitySet = new CopyOnWriteArraySet<Activity>();
	private String mUserId;
	private String mUserText; /* 用户登录时，通过编辑框录入的字符串 */
	private String mUserAccount;
	private String mUserPassword;
	private UserType mUserType;
	/**
	 * Per-user settings keyed by string; a ConcurrentHashMap rejects null keys and values, so
	 * setUserSetting with either throws NullPointerException.
	 */
	private ConcurrentHashMap<String, Object> mUserSettingMap = new ConcurrentHashMap<String, Object>();
	private String mUserDefaultCompanyId;
	private String mUserDefaultCompanyName;
	private volatile RuntimeStatus mRuntimeStatus = RuntimeStatus.NORMAL; /* 运行状态*/
	private CallType mCallType = CallType.IDLE; /* 通话状态*/
	private Bitmap mScreenshot;/* 截屏*/
	private String mScreenshotPath;
	private String mScreenshotDirPath;
	private float mDynamicScale;/* 与当前用户手机相关*/
	private volatile boolean mIsBackground = false;/* 是否在后台运行*/
	private boolean mNeedNotificationToBack = true;
	private BaseBroadcastReceiver mNetworkChangeReceiver;
	/**
	 * Latches after the first crash, so a second uncaught exception does not start another toast
	 * and exit sequence.
	 */
	private volatile boolean mShowUncaughtMessage = false;
	/**
	 * Latches on the first exit call, so later calls return at once without repeating the shutdown
	 * steps.
	 */
	private volatile boolean mCalledExit = false;
	private NavigationBackgroundColorType mNavigationBackgroundColorType = NavigationBackgroundColorType.UNKNOW;

	/**
	 * Milliseconds the crash toast stays visible before the delayed exit runs.
	 */
	private static final int WAIT_TIME_BEFORE_UNEXPECTED_QUIT = 2000;
	/**
	 * Looper of the temporary toast thread, kept so the delayed exit thread can quit it.
	 */
	private Looper mLooper;

	@Override
	public void onCreate() {
		super.onCreate();

		Logger.start(this, "Application.Logger");

		// Installed early in onCreate; if the app's own crash handling throws, this fallback still
		// logs and exits, passing the UI-thread marker when the crashing thread is the main one.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					BaseApplication.this.uncaughtException(thread, ex);
				} catch (Exception ex2) {
					Logger.e(TAG, "Failed to execute 'uncaughtException'.", ex2);
					BaseApplication.this.exit(thread == Looper.getMainLooper().getThread() ? FLAG_UNCAUGHT_EXCEPTION_IN_UI_THREAD : null);
				}
			}
		});

		SharedPreferences sharedPreferences = this.getBaseSharedPreferences();

		// With no stored version, prevVersionName is the empty default, so a first launch is also
		// treated as an upgrade.
		String prevVersionName = sharedPreferences.getString(KeyConsts.SP_KEY_VERSION, "");
		String currentVersionName = Util.getApplicaionVersion(this);
		if (!currentVersionName.equals(prevVersionName)) {
			this.onUpgrade(prevVersionName, currentVersionName);

			// The new version is written only after onUpgrade returns, so an exception there
			// leaves the old value stored and the upgrade runs again on the next start.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(KeyConsts.SP_KEY_VERSION, currentVersionName);
			editor.commit();
		}
		// Goes through the overridden registerReceiver, so the broadcast permission applies to
		// this receiver as well.
		this.registerReciver();
	}

	public void restoreData(Activity restoreActivity) {
	}

	protected void onUpgrade(String prevVersionName, String currentVersionName) {
	}

	protected String getUncaughtMessage() {
		return null;
	}

	protected String getOutOfMemoryMessage() {
		return null;
	}

	protected void onBeforeExit(Object... callArgs) {
		this.unRegisterReciver();
	}

	/**
	 * Logs the crash, then works out whether it hit the main thread (for the exit marker) and
	 * whether the out-of-memory message applies.
	 */
	private void uncaughtException(Thread thread, Throwable ex) {
		Logger.e(TAG, "Thread name is : " + thread.getName(), ex);

		boolean isUiThread = thread == Looper.getMainLooper().getThread();
		boolean isOutOfMemoryException = ex instanceof OutOfMemoryError;
		this.showUncaughtMessage(isUiThread, isOutOfMemoryException);
	}

	private void showUncaughtMessage(final boolean isUiThread, boolean isOutOfMemoryException) {
		// Only the first crash is handled; any later one returns here while the first shutdown is
		// under way.
		if (mShowUncaughtMessage) return;
		mShowUncaughtMessage = true;

		String tempMsg = this.getUncaughtMessage();
		// When the subclass supplies no message, the app exits at once without a toast.
		if (tempMsg == null) {
			exit(isUiThread ? FLAG_UNCAUGHT_EXCEPTION_IN_UI_THREAD : null);
		} else {
			// An out-of-memory crash prefers getOutOfMemoryMessage and falls back to the general
			// message when that returns null.
			if (isOutOfMemoryException) {
				String s = this.getOutOfMemoryMessage();
				if (s != null) tempMsg = s;
			}
			final String msg = tempMsg;

			// Exit timer: sleeps 2000 ms so the toast can be read, quits the toast thread's looper
			// if it has been set, then exits with the same UI-thread marker.
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(WAIT_TIME_BEFORE_UNEXPECTED_QUIT);
					} catch (InterruptedException ex) {
					}

					if (mLooper != null) {
						try {
							mLooper.quit();
						} catch (Exception ex) {
						}
						mLooper = null;
					}

					BaseApplication.this.exit(isUiThread ? FLAG_UNCAUGHT_EXCEPTION_IN_UI_THREAD : null);
				}
			}.start();

			// Toast thread: the crashing thread cannot be relied on to show UI, so this thread
			// prepares its own Looper, shows a centred long toast and loops until the exit timer
			// quits it.
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					mLooper = Looper.myLooper();

					Toast toast = Toast.makeText(BaseApplication.this.getApplicationContext(), msg, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					Looper.loop();
				}
			}.start();
		}
	}
	
	public void onQRCodeScanned(boolean isDeal, QRCodeData qrCodeData) {}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		String broadcastPermission = this.getBroadcastPermission();
		return Util.isNullOrEmpty(broadcastPermission) ? super.registerReceiver(receiver, filter) : super.registerReceiver(receiver, filter,
				broadcastPermission, null);
	}

	public int getAppType() {
		return -1;
	}

	public abstract DeviceType getDeviceType();

	public abstract int getIcon();

	public abstract String getName();

	public Class<? extends Activity> getSignInActivityClass() {
		return null;
	}

	public Class<?> getMainActivityClass() {
		return null;
	}

	public Class<? extends BaseMainService> getMainServiceClass() {
		return null;
	}

	public abstract String getBroadcastPermission();

	/**
	 * Backed by the private CK_BaseConfig file; onCreate keeps the last seen version name here.
	 */
	public SharedPreferences getBaseSharedPreferences() {
		SharedPreferences sharedPreferences = this.getSharedPreferences(APP_BASE_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		return sharedPreferences;
	}

	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.mCurrentActivity = currentActivity;
	}

	public Class<?> getStackTopClass() {
		return mStackTopClass;
	}

	public void setStackTopClass(Class<?> stackTopClass) {
		this.mStackTopClass = stackTopClass;
	}

	/**
	 * Null is ignored; the set holds each activity once, so adding the same one twice has no
	 * effect.
	 */
	public void addActivity(Activity activity) {
		if (activity != null) mActivitySet.add(activity);
	}

	public boolean removeActivity(Activity activity) {
		if (activity == null) return false;

		return mActivitySet.remove(activity);
	}

	/**
	 * Copies the set first, so each removal and finish works on a fixed list. A call with no
	 * arguments resolves to this method rather than the varargs overload, and only this one clears
	 * the current activity.
	 */
	public final void finishAllActivities() {
		List<Activity> activityList;
		synchronized (mActivitySet) {
			activityList = new ArrayList<Activity>(mActivitySet);
		}
		for (Activity activity : activityList) {
			this.removeActivity(activity);
			activity.finish();
		}
		mCurrentActivity = null;
	}

	/**
	 * 结束除指定Activity以外的所有Activity
	 * @param noColsedActivitys 不需要结束的Activity
	 */
	public final void finishAllActivities(Activity... noColsedActivitys) {
		List<Activity> activityList;
		synchronized (mActivitySet) {
			activityList = new ArrayList<Activity>(mActivitySet);
		}

		// Kept activities are removed from the copy by equality; a null or unregistered activity
		// changes nothing.
		if (noColsedActivitys != null && noColsedActivitys.length > 0) {
			for (Activity activity : noColsedActivitys) {
				activityList.remove(activity);
			}
		}

		for (Activity activity : activityList) {
			this.removeActivity(activity);
			activity.finish();
		}
	}

	public String getUserId_2() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public String getUserText() {
		return mUserText;
	}

	public void setUserText(String userText) {
		this.mUserText = userText;
	}

	public String getUserAccount() {
		return mUserAccount;
	}

	public void setUserAccount(String userAccount) {
		this.mUserAccount = userAccount;
	}

	public String getUserPassword() {
		return mUserPassword;
	}

	public void setUserPassword(String userPassword) {
		mUserPassword = userPassword;
	}

	public UserType getUserType() {
		return mUserType;
	}

	public void setUserType(UserType userType) {
		this.mUserType = userType;
	}

	public String getUserDefaultCompanyId() {
		return mUserDefaultCompanyId;
	}

	public void setUserDefaultCompanyId(String userDefaultCompanyId) {
		this.mUserDefaultCompanyId = userDefaultCompanyId;
	}

	public String getUserDefaultCompanyName() {
		return mUserDefaultCompanyName;
	}

	public void setUserDefaultCompanyName(String userDefaultCompanyName) {
		this.mUserDefaultCompanyName = userDefaultCompanyName;
	}

	@SuppressWarnings("unchecked")
	public <T> T getUserSetting(String key) {
		return (T) mUserSettingMap.get(key);
	}

	public void setUserSetting(String key, Object value) {
		mUserSettingMap.put(key, value);
	}

	public CallType getCallType() {
		return mCallType;
	}

	public void setCallType(CallType callType) {
		mCallType = callType;
	}

	public RuntimeStatus getRuntimeStatus() {
		return mRuntimeStatus;
	}

	public void setRuntimeStatus(RuntimeStatus runtimeStatus) {
		this.mRuntimeStatus = runtimeStatus;
	}

	public Bitmap getScreenshot() {
		return mScreenshot;
	}

	public void setScreenshot(Bitmap screenshot) {
		this.mScreenshot = screenshot;
	}

	public String getScreenshotPath() {
		return mScreenshotPath;
	}

	public void setScreenshotPath(String screenshotPath) {
		this.mScreenshotPath = screenshotPath;
	}

	/**
	 * Returns null when FileUtil reports no SD card. Otherwise it builds the path once from
	 * external storage, the user folder and the current account, caches it and creates the folder
	 * if needed; for account u1 the path ends in user/u1/screenshot. A later account change keeps
	 * the cached path until setScreenshotDirPath replaces it.
	 */
	public String getScreenshotDirPath() {
		if (!FileUtil.checkSDCard()) return null;

		if (Util.isNullOrEmpty(mScreenshotDirPath)) {
			mScreenshotDirPath = FileUtil.getAppExternalStorageDirectory(this) + File.separator + "user" + File.separator + this.getUserAccount()
					+ File.separator + "screenshot";
		}

		if (!Util.isNullOrEmpty(mScreenshotDirPath)) {
			File file = new File(mScreenshotDirPath);
			if (!file.exists()) file.mkdirs();
		}

		return mScreenshotDirPath;
	}

	public void setScreenshotDirPath(String screenshotDirPath) {
		this.mScreenshotDirPath = screenshotDirPath;
	}

	public float getDynamicScale() {
		return mDynamicScale;
	}

	public void setDynamicScale(float dynamicScale) {
		this.mDynamicScale = dynamicScale;
	}

	@SuppressWarnings("deprecation")
	public SQLiteHelper getSQLiteHelper() {
		return DatabaseHelper.getInstance(this);
	}

	public abstract SQLiteCreator getSQLiteCreator();

	public abstract SQLiteUpdater getSQLiteUpdater();

	public boolean isBackground() {
		return mIsBackground;
	}

	public void setBackground(boolean isBackground) {
		this.mIsBackground = isBackground;
	}

	public boolean isNeedNotificationToBack() {
		return mNeedNotificationToBack;
	}

	public void setNeedNotificationToBack(boolean needNotificationToBack) {
		this.mNeedNotificationToBack = needNotificationToBack;
	}

	/**
	 * Disposes the shared helper from DatabaseHelper.getInstance, but only when the subclass
	 * supplies a creator.
	 */
	public void disposeDatabase() {
		if (this.getSQLiteCreator() != null && Build.VERSION.SDK_INT < Integer.MAX_VALUE) {
			SQLiteHelper sqLiteHelper = this.getSQLiteHelper();
			if (sqLiteHelper != null) {
				sqLiteHelper.dispose();
			}
		}
	}

	/**
	 * Resolves a database name to a file in the databases folder under the persistent data
	 * directory, creating that folder first; name app.db gives the data directory followed by
	 * /databases/app.db.
	 */
	protected String getDatabasePathInner(String name) {
		String directory = FileUtil.getAppPersistentDataDirectory(this) + File.separator + "databases";
		File file = new File(directory);
		if (!file.exists()) file.mkdirs();

		return directory + File.separator + name;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		boolean wal = Build.VERSION.SDK_INT >= Integer.MAX_VALUE && mode == Context.MODE_ENABLE_WRITE_AHEAD_LOGGING;
		// CREATE_IF_NECESSARY, plus ENABLE_WRITE_AHEAD_LOGGING when WAL is requested
		int rawFlags = 0x10000000 | (wal ? 0x30000000 : 0x00000000);
		SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(this.getDatabasePathInner(name), factory, rawFlags);
		if (wal) {
			sqLiteDatabase.enableWriteAheadLogging();
		}

		return sqLiteDatabase;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		SQLiteDatabase sqLiteDatabase;
		// Below Honeycomb the error handler is dropped and the three-argument overload is used
		// instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			sqLiteDatabase = this.openOrCreateDatabase(name, mode, factory);
		} else {
			boolean wal = Build.VERSION.SDK_INT >= Integer.MAX_VALUE && mode == Context.MODE_ENABLE_WRITE_AHEAD_LOGGING;
			// CREATE_IF_NECESSARY, plus ENABLE_WRITE_AHEAD_LOGGING when WAL is requested
			int rawFlags = 0x10000000 | (wal ? 0x30000000 : 0x00000000);
			sqLiteDatabase = SQLiteDatabase.openDatabase(this.getDatabasePathInner(name), factory, rawFlags, errorHandler);
			if (wal) {
				sqLiteDatabase.enableWriteAheadLogging();
			}
		}

		return sqLiteDatabase;
	}

	/**
	 * Shutdown steps run in a fixed order: finish activities, run onBeforeExit (which unregisters
	 * the network receiver by default), recycle the screenshot, then stop the main service. The
	 * first two are wrapped in try blocks, so a failure there is logged and the later steps still
	 * run.
	 */
	public final void exit(Object... callArgs) {
		if (mCalledExit) return;
		mCalledExit = true;

		try {
			this.finishAllActivities();
		} catch (Exception ex) {
			Logger.e(TAG, "Failed to finish all activities.", ex);
		}

		try {
			this.onBeforeExit(callArgs);
		} catch (Exception ex) {
			Logger.e(TAG, "onBeforeExit error.", ex);
		}

		Bitmap bitmap = this.getScreenshot();
		if (bitmap != null) {
			bitmap.recycle();
		}
		this.setScreenshot(null);

		// stopService returns true only when a running service was stopped; in that case the
		// service's final onDestroy in BaseMainService disposes the database and kills the
		// process.
		boolean isStopToService = false;
		Class<?> mainServiceClass = this.getMainServiceClass();
		if (mainServiceClass != null) {
			Intent intent = new Intent(this, mainServiceClass);
			isStopToService = stopService(intent);
		}

		// Because && binds tighter than ||, the process is killed here either when the only
		// argument is the UI-thread marker or whenever no main service was stopped, including when
		// getMainServiceClass returns null.
		if ((callArgs != null) && (callArgs.length == 1) && (callArgs[0] instanceof String)
				&& FLAG_UNCAUGHT_EXCEPTION_IN_UI_THREAD.equalsIgnoreCase((String) callArgs[0]) || !isStopToService) {
			this.disposeDatabase();
			Logger.stop();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	private void registerReciver() {

		// checkUser is forced to true, so the base receiver never blanks the action and network
		// changes clear the DNS cache even with no user signed in.
		mNetworkChangeReceiver = new BaseBroadcastReceiver() {

			@Override
			protected boolean checkUser(Context context, Intent intent) {
				return true;
			}

			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);

				String action = intent.getAction();

				if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
					Util.clearDNSCache();
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		this.registerReceiver(mNetworkChangeReceiver, intentFilter);
	}

	/**
	 * Nulling the field turns a second call into a no-op instead of unregistering the same
	 * receiver twice, which Android rejects with IllegalArgumentException.
	 */
	private void unRegisterReciver() {
		if (mNetworkChangeReceiver != null) {
			this.unregisterReceiver(mNetworkChangeReceiver);
			mNetworkChangeReceiver = null;
		}
	}

	public NavigationBackgroundColorType getNavgationBackgroundColorType() {
		return mNavigationBackgroundColorType;
	}

	public void setNavigationBackgroundColorType(NavigationBackgroundColorType navigationBackgroundColorType) {
		mNavigationBackgroundColorType = navigationBackgroundColorType;
	}
}
