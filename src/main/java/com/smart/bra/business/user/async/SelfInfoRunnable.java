/*
 * Fetches the current user's details through UserWorker and acts on the result. For a disabled
 * account it starts sign-in and stops. For an enabled account it broadcasts a refresh intent
 * carrying the user id (and, for individual users, the name) and loads the custom avatar on the UI
 * thread. When no user comes back, it invokes the callback with true and shows a failure toast.
 * The Activity is held weakly and checked again after the blocking fetch, so a finished or
 * collected Activity ends the run without further effect.
 */
package com.smart.bra.business.user.async;

import android.app.Activity;
import android.content.Intent;

import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.selvolor.widget.view.dialog.CustomToast;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.user.UserManager;
import com.smart.bra.business.user.worker.user.UserAvatarUtil;
import com.smart.bra.business.user.worker.user.UserWorker;
import com.smart.bra.business.util.BizUtil;

import java.lang.ref.WeakReference;

public class SelfInfoRunnable implements Runnable {
	
	private static final String TAG = "SelfInfoRunnable";
	
	public static final String INVALID_USER = "INVALID_USER";
	public static final String INDIVIDUAL_USER_TYPE = "INDIVIDUAL_USER_TYPE";
	
	public static final int INVALID_USER_RESULT_CODE = 321;
	
	private BaseMainApplication mApp;
	private WeakReference<Activity> mActivityRef;
	private String mCurrentUserId;
	private WeakReference<Action.One<Boolean>> mActionRef;

	public SelfInfoRunnable(Activity activity, Action.One<Boolean> action) {
		mApp = (BaseMainApplication) activity.getApplicationContext();
		// The id is captured at construction; a later change of the application's current user
		// does not affect this run.
		mCurrentUserId = mApp.getUserId_2();
		mActionRef = new WeakReference<Action.One<Boolean>>(action);
		mActivityRef = new WeakReference<Activity>(activity);
	}
	
	@Override
	public void run() {
			Activity activity = mActivityRef.get();
			
			if(activity == null || activity.isFinishing()) {
				return;
			}

			UserWorker worker = new UserWorker(mApp);
			Command cmd = new Command((byte) 2, (short) 1);

			// The cast requires the worker to return a User or null for this command.
			User user = (User) worker.invoke(cmd, mCurrentUserId);

			String userId = null;
			String userName = null;
			
			boolean isEnabled = false;

            if (user != null) {
                userId = user.getUserId();
                userName = user.getUserName();
                isEnabled = user.isEnabled();

                // The user type is stored before the enabled check, so a disabled account still
                // updates it.
                mApp.setUserType(user.getUserType());

                if (!isEnabled) {
                    Logger.i(TAG, "CurrentUser is deleted by admin: " + userId);

                    LoginManager loginManager = new LoginManager(mApp);
                    // Sign-in starts from the application context, and the run ends here without a
                    // broadcast, callback or toast.
                    loginManager.startSignInActivity(mApp);

                    return;
                }
            }

			// Read again after the blocking fetch, because the Activity may have finished while it
			// ran.
			activity = mActivityRef.get();
			
			if(activity == null || activity.isFinishing()) {
				return;
			}

			if (user != null) {
			    Intent intent = BizUtil.getUserIntent(userId);

                if (!isEnabled) {
                    intent.putExtra(INVALID_USER, false);
                }
                
                if (UserManager.isIndividualUser(user.getUserType())) {
                    if (!Util.isNullOrEmpty(userName)) {
                        intent.putExtra(INDIVIDUAL_USER_TYPE, userName);
                    }
                }

                intent.putExtra("USER_ID", userId);
				intent.setAction("com.szlanyou.action.REFRESH_USER");
				mApp.sendBroadcast(intent);

				if (!isEnabled) {
					Logger.w(TAG, "User is invalid, UserId: " + userId + ", UserName: " + userName);
				} else {
					// 更新自定义头像
					activity = mActivityRef.get();
					
					if(activity != null && !activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								UserAvatarUtil userAvatarUtil = new UserAvatarUtil(mApp);
								userAvatarUtil.getUserCustomAvartar(
										userAvatarUtil.getOnCompletedEventHandler(), user);
							}
						});
					}
				}
			} else {
				// The callback is invoked only on this failure path; a successful fetch never
				// calls it.
				Action.One<Boolean> action = mActionRef.get();
				
				if(action != null) {
					action.invoke(true);
				}
				
				// The toast is posted through the application's current Activity, not the weakly
				// held one.
				mApp.getCurrentActivity().runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						CustomToast.makeText(
								mApp, R.string.smart_bra_biz_user_get_detail_info_failed, 0).show();
					}
				});
			}
	}
}
