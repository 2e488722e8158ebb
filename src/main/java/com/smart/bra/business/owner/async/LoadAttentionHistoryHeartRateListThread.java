/*
 * Loads one page of heart-rate history for a target on a background thread and hands it to a
 * weakly held four-argument callback. run() first polls TicketConfig for a ticket. It then asks a
 * BroochWorker for up to 20 records in the time range and merges them with the records already on
 * screen, which come through setData before start. Finally it sorts them newest first and adds a
 * day title and an average value. A failure reports four nulls; if the callback has been
 * collected, the thread ends without calling anything.
 */
package com.smart.bra.business.owner.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.entity.HeartRate;
import com.smart.bra.business.healthy.worker.BroochWorker;
import com.smart.bra.business.owner.OusandaivBusiness;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoadAttentionHistoryHeartRateListThread extends Thread {

	private static final String TAG = "LoadAttentionHistoryHeartRateListThread";

	private BaseApplication mApp;
	/**
	 * Held weakly so this thread does not keep the caller alive; run() reads it again after each
	 * slow step and quits quietly once it is gone.
	 */
	private WeakReference<Action.Four<List<HeartRate>, String, Integer, String>> mActionRef;

	private Long mStartTime;
	private Long mEndTime;
	private Boolean mIsUpToDownRefresh;
	private String mTargetId;
	private String mBroochMac;

	/**
	 * Records already shown, set through setData before start; only read when merging to fill the
	 * page.
	 */
	private List<HeartRate> mAdapterHeartRates;

	/**
	 * Kept so interrupt() can stop a request in progress; a new worker is made for each request.
	 */
	private BroochWorker mBroochWorker;

	public LoadAttentionHistoryHeartRateListThread(Context context,
			Boolean isUpToDownRefresh, String targetId,
			String broochMac, Long startTime, Long endTime,
			Action.Four<List<HeartRate>, String, Integer, String> action) {
		super("Load_Attention_History_Heart_Rate_List_Thread");
		mApp = (BaseApplication) context.getApplicationContext();
		mActionRef = new WeakReference<Action.Four<List<HeartRate>, String, Integer, String>>(
				action);

		this.mIsUpToDownRefresh = isUpToDownRefresh;
		this.mTargetId = targetId;
		this.mBroochMac = broochMac;
		this.mStartTime = startTime;
		this.mEndTime = endTime;
	}

	public void setData(List<HeartRate> adapterHeartRates) {
		mAdapterHeartRates = adapterHeartRates;
	}

	/**
	 * Stops and clears the current worker first, then sets the thread's interrupt flag.
	 */
	public void interrupt() {
		if (null != this.mBroochWorker) {
			this.mBroochWorker.stop();
			this.mBroochWorker = null;
		}

		super.interrupt();
	}

	public void run() {
		super.run();

		Action.Four<List<HeartRate>, String, Integer, String> action = this.mActionRef
				.get();

		if (null == action) {
			return;
		}

		// Wait up to 10 seconds for the connection ticket
		int count = 50;
		TicketConfig ticketConfig = TicketConfig.getInstance(this.mApp);

		// The loop leaves as soon as a non-empty ticket appears, so count reaches 0 only when
		// every try came back empty.
		while ((count > 0)
				&& (Util.isNullOrEmpty(ticketConfig.getTicket()))) {
			count--;
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Logger.d("LoadAttentionHistoryHeartRateListThread", "count: " + count);
		}

		// Both checks are needed because the ticket can arrive during the last sleep, leaving
		// count at 0 with a ticket set. Without a ticket the long connection is restored and the
		// caller gets the four-null failure.
		if ((count == 0)
				&& (Util.isNullOrEmpty(ticketConfig
						.getTicket()))) {
			new LoginManager(this.mApp).restoreLongConnector(this.mApp.getUserId_2(), true);
			action.invoke(null, null, null, null);
			return;
		}

		Action.Four<List<HeartRate>, String, Integer, String> action1 = this.mActionRef
				.get();
		if (null == action1) {
			return;
		}

		Logger.d("LoadAttentionHistoryHeartRateListThread",
				"Start to Load_Attention_History_Heart_Rate_List_Thread");

		// Any earlier worker is stopped before a new one replaces it, so interrupt() always
		// reaches the one in use.
		if (null != this.mBroochWorker) {
			this.mBroochWorker.stop();
			this.mBroochWorker = null;
		}

		this.mBroochWorker = new BroochWorker(this.mApp);
		// Asks for at most 20 records between mStartTime and mEndTime for the target and brooch;
		// the reply holds the record list first and a MAC string third.
		RespondData.Three<List<HeartRate>, Long[], String> respondData = (RespondData.Three) this.mBroochWorker
				.invoke(new Command((byte) 8, (short) 2),
						this.mTargetId, this.mBroochMac, this.mStartTime,
						this.mEndTime, 20);

		Action.Four<List<HeartRate>, String, Integer, String> action2 = this.mActionRef
				.get();
		if (null == action2) {
			return;
		}

		if (null == respondData) {
			action2.invoke(null, null, null, null);
			return;
		}

		// The MAC from the reply, not the one passed in, is what the callback receives as its
		// fourth argument.
		String broochMac = respondData.getData3();

		List<HeartRate> heartRates = processRespondData(respondData);

		Action.Four<List<HeartRate>, String, Integer, String> action3 = this.mActionRef
				.get();
		if (null == action3) {
			return;
		}

		RespondData.Three<List<HeartRate>, String, Integer> theLastRespondData = processSimpleData(heartRates);

		// processSimpleData sets the code to 0 only after every value is filled, so any other code
		// means an empty or failed result.
		if ((0 != theLastRespondData.getRespondCode())) {
			action3.invoke(null, null, null, null);
			return;
		}

		action3.invoke(theLastRespondData.getData1(),
				theLastRespondData.getData2(),
				theLastRespondData.getData3(), broochMac);
	}

	/**
	 * Merges server and on-screen records keyed by getId(). Server records go in first, so a
	 * duplicate keeps the server copy. With 15 downloaded, up to 20 - 15 = 5 on-screen records not
	 * already present are added. They are taken from the start of the adapter list when
	 * mIsUpToDownRefresh is true and from its end when false; none are added when it is null. The
	 * server list object is reused and returned newest first. A reply without a record list gives
	 * null, which run() reports as a failure.
	 */
	private List<HeartRate> processRespondData(RespondData.Three<List<HeartRate>, Long[], String> respondData) {
		List<HeartRate> serverHeartRates = respondData.getData1();
		Map<String, HeartRate> map = new LinkedHashMap<>();

		if ((null != serverHeartRates) && (!serverHeartRates.isEmpty())) {
			for (HeartRate heartRate : serverHeartRates) {
				map.put(heartRate.getId(), heartRate);
			}
		}

		// Fill the page up to 20 entries with the records already shown
		int downloadDataSize = map.size();
		int needAddSize = 20 - downloadDataSize;
		if (null != this.mIsUpToDownRefresh) {
			if (this.mIsUpToDownRefresh) {
				if ((needAddSize > 0) && (null != this.mAdapterHeartRates)
						&& (!this.mAdapterHeartRates.isEmpty())) {
					// Index of the last element, which is why the loop bound uses <=.
					int originalSize = this.mAdapterHeartRates.size() - 1;
					for (int i = 0; i <= originalSize; i++) {
						HeartRate tempHeartRate = this.mAdapterHeartRates
								.get(i);
						if (!map.containsKey(tempHeartRate.getId())) {
							map.put(tempHeartRate.getId(),
									tempHeartRate);
							needAddSize--;
						}
						// Checked after every record, skipped duplicates included, so the loop
						// stops as soon as the page reaches 20.
						if (needAddSize == 0) {
							break;
						}
					}
				}
			} else if ((needAddSize > 0) && (null != this.mAdapterHeartRates)
					&& (!this.mAdapterHeartRates.isEmpty())) {
				int originalSize = this.mAdapterHeartRates.size() - 1;
				for (int i = originalSize; i >= 0; i--) {
					HeartRate tempHeartRate = this.mAdapterHeartRates.get(i);
					if (!map.containsKey(tempHeartRate
							.getId())) {
						map.put(tempHeartRate.getId(),
								tempHeartRate);
						needAddSize--;
					}
					if (needAddSize == 0) {
						break;
					}
				}
			}
		}

		if (null == serverHeartRates) {
			return null;
		}
		serverHeartRates.clear();
		serverHeartRates.addAll(map.values());

		Collections.sort(serverHeartRates, new Comparator<HeartRate>() {
					public int compare(HeartRate lhs, HeartRate rhs) {
						if ((null != lhs.getCreateTime())
								&& (null != rhs.getCreateTime()))
							return rhs.getCreateTime().compareTo(lhs.getCreateTime());
						// Newest first by create time; records without a time go to the end, e.g.
						// times 5, null, 9 become 9, 5, null.
						return (null == lhs.getCreateTime()) ? ((null == rhs.getCreateTime()) ? 0 : 1) : -1;
					}

				});
		return serverHeartRates;
	}

	/**
	 * Builds the callback payload: the list, a title made from the first record's time, which is
	 * the newest after sorting, and the average value.
	 */
	private RespondData.Three<List<HeartRate>, String, Integer> processSimpleData(List<HeartRate> heartRates) {
		RespondData.Three<List<HeartRate>, String, Integer> theLastRespondData = new RespondData().new Three<>();

		// An empty or null list, or any exception while formatting, leaves the respond code not
		// set to 0, which run() treats as failure.
		if ((null != heartRates) && (!heartRates.isEmpty()))
			try {
				String timeString = OusandaivBusiness
						.toDayViewTitleString(heartRates
								.get(0).getCreateTime());
				int averageHeartRateValue = OusandaivBusiness.getAverageHeartRateValue(heartRates);

				theLastRespondData.setData1(heartRates);
				theLastRespondData.setData2(timeString);
				theLastRespondData.setData3(averageHeartRateValue);
				theLastRespondData.setRespondCode(0);
			} catch (Exception e) {
				Logger.e("LoadAttentionHistoryHeartRateListThread", "",
						e);
			}

		return theLastRespondData;
	}
}
