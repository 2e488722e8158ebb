/*
 * Holds the lifecycle logic shared by the base activity classes, which forward each callback to
 * it. Static counters shared by every instance track how many non-tab activities are started. When
 * a real stop drops that count to zero, with no back press and nothing finishing, it posts a
 * notification, marks the application as in background and calls the host's move-to-back handler;
 * the next start from zero cancels that notification. onCreate and onRestart send the user to the
 * sign-in activity when user checking is on and no valid user is present.
 */
package com.selvolor.widget.app;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.Action;
import com.selvolor.common.enums.RuntimeStatus;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.util.Util;
import com.selvolor.widget.util.NotificationUtil;

public class ActivityImpl implements IActivity {
	private boolean mBackKeyPressed = false;
	private String mBroadcastPermission;
	private boolean mCheckUser;
	private boolean mIsTabActivity;
	/**
	 * Number of non-tab activities between onStart and onStop across all instances; stop/start
	 * pairs caused by configuration changes are not counted.
	 */
	private static int mForegroundActivityCount = 0;
	/** Non-tab stops skipped for a configuration change, whose recreated start is skipped too. */
	private static int mPendingConfigChangeStarts = 0;
	/**
	 * These flags are fixed at construction from the host's hook methods.
	 */
	private boolean mNeedMoveTaskToBack;
	private boolean mNeedNotificationToBack;
	private boolean mNeedUpdateStackTopClass;
    private Activity mActivity;
    private BaseApplication mApp;
	private Action.Void mMoveTaskToBackEventHandler;

	public ActivityImpl(Activity activity, boolean needMoveTaskToBack, boolean needNotificationToBack, boolean checkUser, boolean needUpdateStackTopClass, Action.Void moveTaskToBackEventHandler) {
        mActivity = activity;
		mIsTabActivity = activity instanceof TabActivity;
		mNeedMoveTaskToBack = needMoveTaskToBack;
		mNeedNotificationToBack = needNotificationToBack;
		mCheckUser = checkUser;
		mNeedUpdateStackTopClass = needUpdateStackTopClass;
		mMoveTaskToBackEventHandler = moveTaskToBackEventHandler;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        mApp = (BaseApplication) mActivity.getApplicationContext();
        mApp.addActivity(mActivity);
		mBroadcastPermission = mApp.getBroadcastPermission();

		// The flag is written by onSaveInstanceState, so any instance rebuilt from saved state
		// restores application data, while a fresh launch has a null bundle.
		if (savedInstanceState != null && savedInstanceState.getBoolean("NEED_RESTORE_DATA", false)) {
			mApp.restoreData(mActivity);
        }

        mApp.setDynamicScale(Util.getDynamicScale(mActivity));
		checkUser();
    }

	@Override
	public void onRestart() {
		checkUser();
    }

	@Override
	public void onStart() {
		boolean isConfigChanged = false;

		// isChangingConfigurations exists from API 11. On older versions a rotation is counted as
		// a real stop and start. The recreated instance is not itself changing configurations, so
		// the stop recorded in onStop is used instead.
		if (Build.VERSION.SDK_INT >= 11) {// HONEYCOMB = 11;
			// Trace: a started activity rotates, onStop sees a configuration change and raises the
			// pending count to 1; the new instance finds it here, lowers it to 0 and skips the
			// increment, so the foreground count stays at 1.
			isConfigChanged = !mIsTabActivity && mPendingConfigChangeStarts > 0;
			if (isConfigChanged) {
				mPendingConfigChangeStarts--;
			}
		}

		// TabActivity不计入前台Activity计数
		if (!mIsTabActivity && !isConfigChanged) {
			if (mForegroundActivityCount == 0) {
				// The first activity to come forward removes the notification posted when the app
				// went to background.
				NotificationUtil.cancelNotification(mApp);
			}

			mForegroundActivityCount++;
		}
    }

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Nothing to do here.
    }

	@Override
	public void onResume() {
		mBackKeyPressed = false;

		if (!mIsTabActivity) {
			mApp.setCurrentActivity(mActivity);
		}
		if (mNeedUpdateStackTopClass) {
			// Walks up getParent to the outermost activity, so for an activity embedded in a host
			// the host's class is stored.
			Activity tempActivity = mActivity;
			Activity parent = tempActivity.getParent();
			while (parent != null) {
				tempActivity = parent;
				parent = tempActivity.getParent();
			}
					// 存储位于栈顶的Activity类型
					mApp.setStackTopClass(tempActivity.getClass());
		}
		mApp.setBackground(false);
    }

	@Override
	public void onPause() {
		// Nothing to do here.
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("NEED_RESTORE_DATA", true);
    }

	@Override
	public void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.getBoolean("NEW_INTENT_NEED_RESET", false)) {
            mActivity.setIntent(intent);
        }
    }

	@Override
	public void onStop() {
		boolean isConfigChanged = false;

		if (Build.VERSION.SDK_INT >= 11) {// HONEYCOMB = 11;
			// A stop caused by a configuration change is not counted; the else branch records it
			// so the recreated instance's onStart skips its increment too.
			isConfigChanged = mActivity.isChangingConfigurations();
		}

		if (!mIsTabActivity && !isConfigChanged) {
			mForegroundActivityCount--;

			// mBackKeyPressed, cleared in onResume, keeps a back press from posting here, since
			// the press either finishes the activity or already went through moveTaskToBack, which
			// posts on its own.
			if (mApp.isNeedNotificationToBack() && mNeedNotificationToBack && !mBackKeyPressed && mForegroundActivityCount == 0) {
				boolean isFinishing = mActivity.isFinishing();

				// If this activity or any parent is finishing, the screen is closing rather than
				// being hidden, so no notification is shown.
				Activity parent = mActivity.getParent();
				while (!isFinishing && parent != null) {
					isFinishing = parent.isFinishing();

					parent = parent.getParent();
				}

				if (!isFinishing) {
					NotificationUtil.showNotification(mActivity);

					mApp.setBackground(true);

					if (mMoveTaskToBackEventHandler != null) {
						mMoveTaskToBackEventHandler.invoke();
					}
				}
            }
        } else if (!mIsTabActivity) {
			mPendingConfigChangeStarts++;
        }
    }

	@Override
	public void onDestroy() {
        mApp.removeActivity(mActivity);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only for back when the task should move to back; returning false
		// lets the host fall through to its default handling.
		boolean consumed = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
			mBackKeyPressed = true;

			if (mNeedMoveTaskToBack) {
				// 默认按下后退键后不关闭Activity, 而是将Task放入后台
				moveTaskToBack();
			} else {
				consumed = false;
            }
        } else {
			consumed = false;
        }

		return consumed;
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mApp.setDynamicScale(Util.getDynamicScale(mActivity));
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		Intent retVal = null;

		// Without a permission the receiver is registered on the base context, because the hosts'
		// two-argument registerReceiver delegates back here and calling it on the activity would
		// recurse; the four-argument overload is not overridden by the hosts.
		if (Util.isNullOrEmpty(mBroadcastPermission)) {
			retVal = mActivity.getBaseContext().registerReceiver(receiver, filter);
		} else {
			retVal = mActivity.registerReceiver(receiver, filter, mBroadcastPermission, null);
		}

		return retVal;
    }

	@Override
	public String getUserId() {
		return mApp.getUserId_2();
    }

	@Override
	public String getUserText() {
		return mApp.getUserText();
    }

	@Override
	public String getUserAccount() {
		return mApp.getUserAccount();
    }

	@Override
	public UserType getUserType() {
		return mApp.getUserType();
	}
	
	@Override
	public String getUserDefaultCompanyId() {
		return mApp.getUserDefaultCompanyId();
	}
	
	@Override
	public String getUserDefaultCompanyName() {
		return mApp.getUserDefaultCompanyName();
    }

	@Override
	public final void moveTaskToBack() {
        if (mApp.isNeedNotificationToBack() && mNeedNotificationToBack) {
            NotificationUtil.showNotification(mActivity);
        }

        mApp.setBackground(true);

		// Starting the home screen hides the task without finishing any activity.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
        mActivity.startActivity(i);

		if (mMoveTaskToBackEventHandler != null) {
			mMoveTaskToBackEventHandler.invoke();
		}
    }

	private boolean checkUser() {
		boolean valid = true;

		// Runs only when the host asked for checking; a missing user id or any runtime status
		// other than NORMAL counts as not signed in.
		if (mCheckUser && (mApp.getUserId_2() == null || mApp.getRuntimeStatus() != RuntimeStatus.NORMAL)) {
			Class<?> signInActivityClass = mApp.getSignInActivityClass();
			if (signInActivityClass == null) {
				throw new IllegalArgumentException("Need to check the user, but BaseApplication.getSignInActivityClass() is null");
			}

			// The sign-in activity is not redirected to itself; any other activity opens sign-in,
			// finishes and reports false.
			if (signInActivityClass != mActivity.getClass()) {
                mActivity.startActivity(new Intent(mApp, signInActivityClass));
                mActivity.finish();

				valid = false;
            }
        }

		return valid;
	}
}
