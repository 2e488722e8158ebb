/*
 * Fetches a material list for one material name on a background thread and hands it to a callback
 * that is held only weakly. run first polls TicketConfig for a ticket, up to 50 times at 200 ms
 * each. If no ticket arrives, it asks LoginManager to restore the long connection and reports
 * null. Otherwise it creates a FoodWorker, keeps it in mFoodWorker so interrupt can stop it, and
 * passes the worker's result through processRespondData to the callback. The callback is read
 * again from the weak reference before each stage, so a collected callback ends the work without a
 * report.
 */
package com.smart.bra.business.food.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.entity.Material;
import com.smart.bra.business.food.worker.FoodWorker;

import java.lang.ref.WeakReference;
import java.util.List;

public class LoadFoodMaterialListThread extends Thread {

	private static final String TAG = "LoadAttentionListThread";
	private BaseApplication mApp;
	private FoodWorker mFoodWorker;
	private String mMaterialName;
	/**
	 * Weak so this thread never keeps the callback's owner reachable; every stage calls get()
	 * again and skips its report when it is cleared.
	 */
	private WeakReference<Action.One<List<Material>>> mActionRef;

	public LoadFoodMaterialListThread(Context context,
			Boolean isUpToDownRefresh, String materialName,
			Action.One<List<Material>> action) {
		super("Load_Material_List_Thread");
		mApp = (BaseApplication) context.getApplicationContext();
		mMaterialName = materialName;
		mActionRef = new WeakReference<Action.One<List<Material>>>(action);
	}

	public void setData(List<Material> ts) {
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
	 * 从服务器拉取食材列表，拉取失败时回调null。
	 */
	@Override
	public void run() {
		super.run();
		Action.One<List<Material>> action = mActionRef.get();
		if (action != null) {

			// 等待获取Ticket，最多尝试10秒(50 * 0.2)
			int count = 50;
			TicketConfig cf = TicketConfig.getInstance(mApp);
			// An interrupt during sleep ends the wait and reports null, as a missing ticket does.
			while (count > 0 && Util.isNullOrEmpty(cf.getTicket())) {
				count--;
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
					action.invoke(null);
					return;
				}
				Logger.d(TAG, "count: " + count);
			}

			// Ticket获取不到时要及时告知用户，避免无限进行无效更新数据
			if (count == 0 && Util.isNullOrEmpty(cf.getTicket())) {
				// 执行重新登陆
				new LoginManager(mApp).restoreLongConnector(
						mApp.getUserId_2(), true);
				// 告知用户保持长连接失败
				action.invoke(null);
			} else {

				// From Server
				List<Material> serverDeliciousFoods = null;
				Action.One<List<Material>> actionFromServer = mActionRef.get();
				if (actionFromServer != null) {
					Logger.d(TAG, "Start to pull materials...");
					if (mFoodWorker != null) {
						mFoodWorker.stop();
						mFoodWorker = null;
					}
					// The worker is stored in the field before invoke so that interrupt, called
					// from another thread, can reach it during the server call.
					FoodWorker foodWorker = new FoodWorker(mApp);
					mFoodWorker = foodWorker;
					 serverDeliciousFoods = (List<Material>) foodWorker.invoke(new Command(
							(byte) 9, (short) 3), mMaterialName);
				}

				// Check for null
				Action.One<List<Material>> afs = mActionRef.get();
				if (afs != null) {
					// A null result from the worker is reported to the callback as a null list,
					// the same as a ticket failure.
					if (serverDeliciousFoods == null) {
						afs.invoke(null);
					} else {
						List<Material> resultDeliciousFoods = processRespondData(serverDeliciousFoods);

						Action.One<List<Material>> finalAction = mActionRef.get();
						if (finalAction != null) {
							finalAction.invoke(resultDeliciousFoods);
						}
					}
				}
			}
		}
	}

	private List<Material> processRespondData(
			List<Material> serverDeliciousFoods) {
		if (serverDeliciousFoods != null && serverDeliciousFoods.isEmpty()) {
			
		}
		return serverDeliciousFoods;
	}


}
