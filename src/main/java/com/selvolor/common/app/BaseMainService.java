/*
 * Main service base whose final onDestroy runs the before hook, the Service teardown and the after
 * hook, then disposes the database, stops logging and kills the process.
 */
package com.selvolor.common.app;

import com.selvolor.common.log.Logger;

public abstract class BaseMainService extends BaseService {

	public void onBeforeDestroy() {
	}

	public void onAfterDestory() {
	}

	@Override
	public final void onDestroy() {
		this.onBeforeDestroy();
		super.onDestroy();
		this.onAfterDestory();

		BaseApplication application = (BaseApplication) this.getApplication();
		application.disposeDatabase();

		Logger.stop();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
