/*
 * Loads one page of at most 20 Bwh records for a weakly held callback, using a BwhDbHelper cache
 * and a BwhWorker server request. After waiting for a connection ticket, a first load reads a
 * cached page via getBwhs(0, 20) and answers from it alone when it holds 20 or more records.
 * Otherwise the server is asked for a page, and server, cached and on-screen records are merged by
 * id, trimmed to 20 and sorted newest first. The result is written back through BwhDbHelper before
 * the callback gets it. A missing reply passes the cached list on.
 */
package com.smart.bra.business.owner.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.db.BwhDbHelper;
import com.smart.bra.business.entity.Bwh;
import com.smart.bra.business.owner.worker.BwhWorker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoadBwhListThread extends Thread {

	private static final String TAG = "LoadAttentionListThread";
	private BaseApplication mApp;
	private WeakReference<Action.One<List<Bwh>>> mActionRef;

	private Long mStartTime;
	private Long mEndTime;
	/**
	 * null means a first load from the cache; true and false choose how the merged page is
	 * trimmed.
	 */
	private Boolean mIsUpToDownRefresh;

	/**
	 * Records already on screen, set through setData before start; merged only when the flag is
	 * not null.
	 */
	private List<Bwh> mAdapterBwhs;
	private BwhWorker mBwhWorker;

	public LoadBwhListThread(Context context,
			Boolean isUpToDownRefresh, Long startTime,
			Long endTime, Action.One<List<Bwh>> action) {
		super("Load_Bwh_List_Thread");

		mApp = ((BaseApplication) context.getApplicationContext());
		mIsUpToDownRefresh = isUpToDownRefresh;
		mStartTime = startTime;
		mEndTime = endTime;
		mActionRef = new WeakReference<>(action);
	}

	public void setData(List<Bwh> adapterBwhs) {
		this.mAdapterBwhs = adapterBwhs;
	}

	public void interrupt() {
		if (null != this.mBwhWorker) {
			this.mBwhWorker.stop();
			this.mBwhWorker = null;
		}

		super.interrupt();
	}

	public void run() {
		super.run();

		Action.One<List<Bwh>> action = this.mActionRef
				.get();

		if (null == action) {
			return;
		}

		// Wait up to 10 seconds for the connection ticket
		int count = 50;
		TicketConfig ticketConfig = TicketConfig
				.getInstance(this.mApp);

		while ((count > 0)
				&& (Util.isNullOrEmpty(ticketConfig.getTicket()))) {
			count--;
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt during the wait ends the thread with no callback.
				return;
			}

			Logger.d("LoadAttentionListThread", "count: " + count);
		}

		if ((count == 0)
				&& (Util.isNullOrEmpty(ticketConfig.getTicket()))) {
			new LoginManager(this.mApp).restoreLongConnector(
					this.mApp.getUserId_2(), true);

			action.invoke(null);
			return;
		}

		Action.One<List<Bwh>> action1 = this.mActionRef
				.get();
		if (null == action1) {
			return;
		}

		List<Bwh> localBwhs = null;

		Logger.d("LoadAttentionListThread", "Start to pull bwhs...");

		// On the first load, use the cached page and only pull newer records when it is not full
		if (null == this.mIsUpToDownRefresh) {
			localBwhs = new ArrayList<Bwh>(new BwhDbHelper(this.mApp)
					.getBwhs(0, 20).values());
			Action.One<List<Bwh>> action2 = this.mActionRef
					.get();
			if (null == action2) {
				return;
			}
			if ((null != localBwhs) && (!localBwhs.isEmpty())) {
				boolean isNeedPullMore;
				// A full cached page is returned as is with no server call. A partial one sets
				// mStartTime to the first cached record's create time and clears mEndTime for the
				// server query.
				if (20 > localBwhs.size())
					isNeedPullMore = true;
				else {
					isNeedPullMore = false;
				}
				if (!isNeedPullMore) {
					action2.invoke(localBwhs);
					return;
				}
				this.mStartTime = localBwhs.get(0).getCreateTime();
				this.mEndTime = null;
			} else {
				this.mStartTime = null;
				this.mEndTime = null;
			}
		}

		if (null != this.mBwhWorker) {
			this.mBwhWorker.stop();
			this.mBwhWorker = null;
		}

		this.mBwhWorker = new BwhWorker(this.mApp);
		List<Bwh> serverBwhs = (List) this.mBwhWorker
				.invoke(new Command((byte) 10, (short) 2), this.mStartTime,
						this.mEndTime, 20);

		Action.One<List<Bwh>> action2 = this.mActionRef
				.get();
		if (null == action2) {
			return;
		}

		if (null == serverBwhs) {
			// On a refresh localBwhs is still null, so a failed request passes null; on a first
			// load the partial cache is passed instead.
			action2.invoke(localBwhs);
			return;
		}

		List<Bwh> combinedBwhs = processRespondData(
				serverBwhs, localBwhs);

		Action.One<List<Bwh>> action3 = this.mActionRef
				.get();
		if (null == action3) {
			return;
		}

		action3.invoke(combinedBwhs);
	}

	/**
	 * Merge keyed by getBwhId(). Later puts win, so on a refresh the order adapter, server, local
	 * means a local copy replaces the others. On a first load cached and server records are kept,
	 * with server copies replacing cached ones. An
	 * empty or null reply returns localBwhs and leaves the database as it is.
	 */
	private List<Bwh> processRespondData(List<Bwh> serverBwhs,
			List<Bwh> localBwhs) {
		// run() returns before this when the reply is null, so only an empty reply reaches the
		// else branch.
		if ((null != serverBwhs) && (!serverBwhs.isEmpty())) {
			Map<String, Bwh> map = new LinkedHashMap<>();
			if (null == this.mIsUpToDownRefresh) {
				if ((null != localBwhs) && (!localBwhs.isEmpty())) {
					for (Bwh bwh : localBwhs)
						map.put(bwh.getBwhId(), bwh);
				}
				if ((null != serverBwhs) && (!serverBwhs.isEmpty())) {
					for (Bwh bwh : serverBwhs)
						map.put(bwh.getBwhId(), bwh);
				}
			} else {
				if ((null != this.mAdapterBwhs) && (!this.mAdapterBwhs.isEmpty())) {
					for (Bwh bwh : this.mAdapterBwhs) {
						map.put(bwh.getBwhId(), bwh);
					}
				}
				if ((null != serverBwhs) && (!serverBwhs.isEmpty())) {
					for (Bwh bwh : serverBwhs) {
						map.put(bwh.getBwhId(), bwh);
					}
				}
				if ((null != localBwhs) && (!localBwhs.isEmpty())) {
					for (Bwh bwh : localBwhs) {
						map.put(bwh.getBwhId(), bwh);
					}
				}
				sort(serverBwhs);
			}
			// Keep at most 20 records
			if (null == this.mIsUpToDownRefresh) {
				// Sorted newest first, every record from index 20 on is removed, so the first 20
				// in that order remain; e.g. 23 merged records lose the last three.
				int i = 0;
				List<Bwh> tempBwhs = new ArrayList<>(map.values());
				sort(tempBwhs);
				for (Bwh bwh : tempBwhs) {
					if (i >= 20) {
						map.remove(bwh.getBwhId());
					}
					i++;
				}
			} else if (this.mIsUpToDownRefresh) {
				int i = 0;
				List<Bwh> tempBwhs = new ArrayList<>(map.values());
				sort(tempBwhs);
				for (Bwh bwh : tempBwhs) {
					if (i >= 20) {
						map.remove(bwh.getBwhId());
					}
					i++;
				}
			} else {
				// Reached only when the flag is false. Walking back from the end of the insertion
				// order keeps the last 20 inserted, and a key replaced by a later put keeps its
				// first position. For example, 25 entries drop positions 0 to 4.
				int i = 0;
				List<Bwh> tempBwhs = new ArrayList<>(map.values());
				int bwhSize = tempBwhs.size();
				for (int j = bwhSize - 1; j >= 0; j--) {
					if (i >= 20) {
						map.remove(tempBwhs.get(j)
								.getBwhId());
					}
					i++;
				}
			}

			// The reply list object is reused and refilled from the trimmed map, then sorted
			// newest first.
			serverBwhs.clear();
			serverBwhs.addAll(map.values());
	
			sort(serverBwhs);

			if (!serverBwhs.isEmpty()) {
				// delete is called with no condition before replace writes the merged page; an
				// empty merge leaves the cache alone.
				BwhDbHelper bwhDbHelper = new BwhDbHelper(this.mApp);
				bwhDbHelper.delete(null, null);
				bwhDbHelper.replace(serverBwhs);
			}
		} else {
			serverBwhs = localBwhs;
		}
		return serverBwhs;
	}

	/**
	 * Newest create time first; records without a time sort after all timed ones and count as
	 * equal to each other.
	 */
	private void sort(List<Bwh> serverBwhs) {
		Collections.sort(serverBwhs, new Comparator<Bwh>() {
					public int compare(Bwh lhs, Bwh rhs) {
						if ((null != lhs.getCreateTime())
								&& (null != rhs.getCreateTime()))
							return rhs.getCreateTime().compareTo(lhs.getCreateTime());
						return (null == lhs.getCreateTime()) ? ((null == rhs.getCreateTime()) ? 0 : 1) : -1;
					}
				});
	}
}
