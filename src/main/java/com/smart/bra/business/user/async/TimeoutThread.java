/*
 * Waits mDelayTime whole seconds on a named thread, then invokes the callback with true. It does
 * so only if the Activity and callback are still reachable and the Activity is not finishing,
 * which is checked both before and after the wait.
 */
package com.smart.bra.business.user.async;

import android.app.Activity;

import com.selvolor.common.core.Action;

import java.lang.ref.WeakReference;

public class TimeoutThread extends Thread {

	private int mDelayTime;
	
	private final WeakReference<Activity> mActivityRef;
	
	private final WeakReference<Action.One<Boolean>> mActionRef;

	public TimeoutThread(Activity activity, int delayTime, Action.One<Boolean> action) {
		super("Timeout_Thread");

		mDelayTime = delayTime;
		
		mActivityRef = new WeakReference<Activity>(activity);
		mActionRef = new WeakReference<Action.One<Boolean>>(action);
	}

	@Override
	public void run() {
		super.run();
		
		Activity activity = mActivityRef.get();
		
		Action.One<Boolean> action = mActionRef.get();
		
		if(activity == null || activity.isFinishing() || action == null) {
			return;
		}
		
		int timer = 0;
		boolean isTimeout = false;
		// Counts one-second sleeps, so delayTime 5 means five sleeps, about five seconds, and zero
		// or a negative value skips the wait. An interrupt returns at once, so the callback is
		// never invoked.
		while (timer < mDelayTime) {
			try {
				this.sleep(1000);
				timer++;
			} catch (InterruptedException e) {
				e.printStackTrace();
				isTimeout = false;
				return;
			}
		}
		
		if(
				!isTimeout &&
				(activity = mActivityRef.get()) != null &&
				!activity.isFinishing() &&
				(action = mActionRef.get()) != null) {
			action.invoke(true);
		}
	}

}
