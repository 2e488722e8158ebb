/*
 * Loads one page of at most 20 DeliciousFood items for a weakly held callback, drawing on the
 * local database, the server and the list already shown. A null mIsUpToDownRefresh means an
 * initial load: the first 20 rows from DeliciousFoodDbHelper are returned at once if they fill a
 * page; otherwise the server is queried to top them up. For true or false, the server is queried
 * with the constructor's time bounds. processRespondData merges the sources by food id, sorts
 * newest first, trims to 20, and rewrites the database with the result. Before any of this, run
 * waits for a ticket from TicketConfig and asks LoginManager to restore the connection if none
 * appears.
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
import com.smart.bra.business.db.DeliciousFoodDbHelper;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.food.worker.FoodWorker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoadFoodPhotoListThread extends Thread {

	private static final String TAG = "LoadAttentionListThread";
	private BaseApplication mApp;
	private FoodWorker mFoodWorker;
	private WeakReference<Action.One<List<DeliciousFood>>> mActionRef;
	/**
	 * Set through setData before the thread starts; it is read only when mIsUpToDownRefresh is
	 * non-null. Its entries go into the merge first, so local and server items with the same id
	 * replace them.
	 */
	private List<DeliciousFood> mAdapterDeliciousFoods;
	/**
	 * null selects the initial load; true keeps the newest 20 merged items; false keeps the oldest
	 * 20.
	 */
	private Boolean mIsUpToDownRefresh;
	private Long mStartTime;
	private Long mEndTime;

	public LoadFoodPhotoListThread(Context context,
			Boolean isUpToDownRefresh, Long startTime, Long endTime,
			Action.One<List<DeliciousFood>> action) {
		super("Load_DeliciousFood_List_Thread");
		mApp = (BaseApplication) context.getApplicationContext();
		mIsUpToDownRefresh = isUpToDownRefresh;
		mStartTime = startTime;
		mEndTime = endTime;
		mActionRef = new WeakReference<Action.One<List<DeliciousFood>>>(action);
	}

	public void setData(List<DeliciousFood> ts) {
		mAdapterDeliciousFoods = ts;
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
	 * 拉取美味菜列表
	 * 当服务器无返回数据时，返回从DB中获取的数据。
	 */
	@Override
	public void run() {
		super.run();
		Action.One<List<DeliciousFood>> action = mActionRef.get();
		if (action != null) {

			// 等待获取Ticket，最多尝试10秒(50 * 0.2)
			int count = 50;
			TicketConfig cf = TicketConfig.getInstance(mApp);
			// An interrupt during a sleep is only logged here: the loop keeps polling until a
			// ticket appears or count reaches 0.
			while (count > 0 && Util.isNullOrEmpty(cf.getTicket())) {
				count--;
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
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

				// Stays null unless the initial load reads the database, so for refresh and
				// load-more a failed server call reports null.
				List<DeliciousFood> localDeliciousFoods = null;
				Action.One<List<DeliciousFood>> actionFromLocal = mActionRef
						.get();
				if (actionFromLocal != null) {

					// From Local Database
					Logger.d(TAG, "Start to pull deliciousfoods...");

					// 本地数据库操作
					if (mIsUpToDownRefresh == null) {
						DeliciousFoodDbHelper helper = new DeliciousFoodDbHelper(
								mApp);
						// Copies the values of the map returned by getDeliciousFoods(0, 20); the
						// list follows that map's iteration order.
						localDeliciousFoods = new ArrayList<DeliciousFood>(
								helper.getDeliciousFoods(
										0,
										20)
										.values());

						Action.One<List<DeliciousFood>> afs = mActionRef.get();

						if (afs == null) {
							// 回调已被回收，不再请求服务器
							return;
						} else if (localDeliciousFoods == null
								|| localDeliciousFoods.isEmpty()) {
							// 初始化时，数据库无数据，从服务器拉取最新数据
							mStartTime = null;
							// Clearing both bounds sends the server request with no time window.
							mEndTime = null;
						} else {
							// 初始化时，数据库数据不足一页则从服务器补充，否则直接返回本地数据
							boolean isNeedPullMore = 20 > localDeliciousFoods
									.size() ? true : false;
							// Example: 7 rows found, so 20 > 7 and the server is asked for items
							// from the first row's create time on, with no end bound.
							if (isNeedPullMore) {
								mStartTime = localDeliciousFoods.get(0)
										.getFoodCreateTime();
								mEndTime = null;
							} else {
								// A full page of 20 or more rows goes straight to the callback and
								// the server is never contacted.
								afs.invoke(localDeliciousFoods);
								return;
							}
						}
					}

					// From Server
					List<DeliciousFood> serverDeliciousFoods = null;
					// Any earlier worker is stopped first; the new one is stored before invoke so
					// interrupt can stop it mid-call.
					if (mFoodWorker != null) {
						mFoodWorker.stop();
						mFoodWorker = null;
					}
					mFoodWorker = new FoodWorker(mApp);
					serverDeliciousFoods = (List<DeliciousFood>) mFoodWorker.invoke(new Command(
							(byte) 9, (short) 2),
							mStartTime, mEndTime, 20);

					// Check for null
					Action.One<List<DeliciousFood>> afs = mActionRef.get();
					if (afs != null) {
						if (serverDeliciousFoods == null) {
							// When the server returns null, the callback gets the local rows,
							// which are null outside the initial load.
							afs.invoke(localDeliciousFoods);
						} else {
							List<DeliciousFood> resultDeliciousFoods = processRespondData(
									serverDeliciousFoods, localDeliciousFoods);

							Action.One<List<DeliciousFood>> finalAction = mActionRef
									.get();
							if (finalAction != null) {
								finalAction.invoke(resultDeliciousFoods);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Merges into a LinkedHashMap keyed by food id. For a repeated id, later puts replace the
	 * value but keep the key's first position, so server data overwrites database data, which
	 * overwrites the shown list.
	 */
	private List<DeliciousFood> processRespondData(
			List<DeliciousFood> serverDeliciousFoods,
			List<DeliciousFood> localDeliciousFoods) {
		if (serverDeliciousFoods != null && !serverDeliciousFoods.isEmpty()) {
			Map<String, DeliciousFood> resultDeliciousFoodsMap = new LinkedHashMap<String, DeliciousFood>();
			//初始化，合并本地数据库和服务器的数据
			if (mIsUpToDownRefresh == null) {
				if (localDeliciousFoods != null
						&& !localDeliciousFoods.isEmpty()) {
					for (DeliciousFood deliciousFood : localDeliciousFoods) {
						resultDeliciousFoodsMap.put(
								deliciousFood.getFoodId(),
								deliciousFood);
					}
				}
				if (serverDeliciousFoods != null
						&& !serverDeliciousFoods.isEmpty()) {
					for (DeliciousFood deliciousFood : serverDeliciousFoods) {
						resultDeliciousFoodsMap.put(
								deliciousFood.getFoodId(),
								deliciousFood);
					}
				}
			}
			//合并界面、本地数据库和服务器的数据
			else {
				if (mAdapterDeliciousFoods != null
						&& !mAdapterDeliciousFoods.isEmpty()) {
					for (DeliciousFood deliciousFood : mAdapterDeliciousFoods) {
						resultDeliciousFoodsMap.put(
								deliciousFood.getFoodId(),
								deliciousFood);
					}
				}
				if (localDeliciousFoods != null
						&& !localDeliciousFoods.isEmpty()) {
					for (DeliciousFood deliciousFood : localDeliciousFoods) {
						resultDeliciousFoodsMap.put(
								deliciousFood.getFoodId(),
								deliciousFood);
					}
				}
				if (serverDeliciousFoods != null
						&& !serverDeliciousFoods.isEmpty()) {
					for (DeliciousFood deliciousFood : serverDeliciousFoods) {
						resultDeliciousFoodsMap.put(
								deliciousFood.getFoodId(),
								deliciousFood);
					}
				}
			}

			// Put back newest first, so the trimming below keeps the newest (initial load, refresh)
			// or the oldest (load-more) entries.
			List<DeliciousFood> mergedDeliciousFoods = new ArrayList<DeliciousFood>(resultDeliciousFoodsMap.values());
			sort(mergedDeliciousFoods);
			// The map must be cleared before refilling: putting an existing key into a
			// LinkedHashMap keeps its old position, so the sorted order would be lost.
			resultDeliciousFoodsMap.clear();
			for (DeliciousFood deliciousFood : mergedDeliciousFoods) {
				resultDeliciousFoodsMap.put(deliciousFood.getFoodId(), deliciousFood);
			}

			// Initial load and refresh keep the first 20 in newest-first order. Example: 27 merged
			// items lose the 7 oldest.
			if (mIsUpToDownRefresh == null) {
				int size = 0;
				List<DeliciousFood> resultDeliciousFoods = new ArrayList<DeliciousFood>(
						resultDeliciousFoodsMap.values());
				for (DeliciousFood deliciousFood : resultDeliciousFoods) {
					if (size >= 20) {
						resultDeliciousFoodsMap.remove(deliciousFood.getFoodId());
					}
					size = size + 1;
				}

			} else if (mIsUpToDownRefresh) {
				int size = 0;
				List<DeliciousFood> resultDeliciousFoods = new ArrayList<DeliciousFood>(
						resultDeliciousFoodsMap.values());
				for (DeliciousFood deliciousFood : resultDeliciousFoods) {
					if (size >= 20) {
						resultDeliciousFoodsMap.remove(deliciousFood.getFoodId());
					}
					size = size + 1;
				}
			} else {
				int size = 0;
				List<DeliciousFood> resultDeliciousFoods = new ArrayList<DeliciousFood>(
						resultDeliciousFoodsMap.values());
				int length = resultDeliciousFoods.size();
				// Load-more walks from the oldest end and counts from there, so the first 20 seen
				// stay. Example: 35 items, indexes 34 down to 15 kept and the 15 newest removed.
				for (int i = length - 1; i >= 0; i--) {
					if (size >= 20) {
						resultDeliciousFoodsMap.remove(resultDeliciousFoods.get(i)
								.getFoodId());
					}
					size = size + 1;
				}
			}
			// The result is written into the server list object itself, and that same list is
			// returned.
			serverDeliciousFoods.clear();
			serverDeliciousFoods.addAll(resultDeliciousFoodsMap.values());
			sort(serverDeliciousFoods);

			//更新本地美食数据库
			if (!serverDeliciousFoods.isEmpty()) {
				DeliciousFoodDbHelper dbHelper = new DeliciousFoodDbHelper(
						mApp);
				dbHelper.delete(null, null);
				dbHelper.replace(serverDeliciousFoods);
			}
		} else {
			// An empty or null server list returns the local list unchanged, which may be null,
			// and leaves the database untouched.
			serverDeliciousFoods = localDeliciousFoods;
		}
		return serverDeliciousFoods;
	}

	/**
	 * Sorts newest first by create time. Equal times compare as 0, and items with a null time sort
	 * last.
	 */
	private void sort(List<DeliciousFood> serverDeliciousFoods) {
		// 按创建时间逆序排序
		Collections.sort(serverDeliciousFoods, new Comparator<DeliciousFood>() {
			@Override
			public int compare(DeliciousFood lhs, DeliciousFood rhs) {
				if (lhs.getFoodCreateTime() == null || rhs.getFoodCreateTime() == null) {
					return lhs.getFoodCreateTime() == null ? (rhs.getFoodCreateTime() == null ? 0 : 1) : -1;
				}
				// Comparing rhs to lhs reverses the natural order: for create times 100 and 200
				// the result puts 200 first.
				return rhs.getFoodCreateTime().compareTo(lhs.getFoodCreateTime());
			}

		});
	}

}
