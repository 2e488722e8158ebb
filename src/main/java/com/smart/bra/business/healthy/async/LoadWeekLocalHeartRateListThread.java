/*
 * Builds a per-day heart rate summary for one brooch on a background thread and hands it to a
 * caller. run first polls TicketConfig for a ticket, then reads records through HeartRateDbHelper.
 * processData buckets them into 86400-second slots and averages each slot, and processSimpleData
 * adds a title and an overall average. The callback is held only weakly and receives either the
 * list, title and average, or three nulls.
 */
package com.smart.bra.business.healthy.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.db.HeartRateDbHelper;
import com.smart.bra.business.entity.HeartRate;
import com.smart.bra.business.owner.OusandaivBusiness;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoadWeekLocalHeartRateListThread extends Thread {

	private static final String TAG = "LoadWeekLocalHeartRateListThread";

	/**
	 * Held weakly so this thread does not keep the caller alive; run reads it again before each
	 * stage and stops without calling back once it yields null.
	 */
	private WeakReference<Action.Three<List<HeartRate>, String, Integer>> mActionRef;
	
	private BaseApplication mApp;
	
	private String mBroochMac;

	/**
	 * 加载最近一周的本地心率记录
	 * 
	 * @param context
	 * @param broochMac
	 * @param action
	 */
	public LoadWeekLocalHeartRateListThread(Context context, String broochMac,
			Action.Three<List<HeartRate>, String, Integer> action) {
		super("Load_Week_Local_Heart_Rate_List_Thread");
		mApp = (BaseApplication) context.getApplicationContext();
		mActionRef = new WeakReference<Action.Three<List<HeartRate>, String, Integer>>(
				action);
		mBroochMac = broochMac;
		
	}

	@Override
	public void run() {
		super.run();
		
		Action.Three<List<HeartRate>, String, Integer> action = mActionRef.get();
		if (null != action) {
			int count = 50;
			// 等待票据，最多尝试50次，每次间隔200毫秒 = 10秒
			TicketConfig ticketConfig = TicketConfig.getInstance(mApp);
			while (count > 0 && Util.isNullOrEmpty(ticketConfig.getTicket())) {
				count--;
				// An interrupt only ends the current sleep; the exception is printed and polling
				// continues until the count runs out or a ticket appears.
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Logger.d(TAG, "count: " + count);
			}
			// Both checks are needed: a ticket that arrives on the last poll leaves count at 0 but
			// still takes the load path. On timeout the long connection is restored and the caller
			// gets three nulls.
			if (count == 0 && Util.isNullOrEmpty(ticketConfig.getTicket())) {
				new LoginManager(mApp).restoreLongConnector(mApp.getUserId_2(), true);
				action.invoke(null, null, null);
			} else {
				action = mActionRef.get();
				// The map values are copied into an ArrayList, which processData indexes and
				// removes elements from.
				if (action != null) {
					// 获取本地心率记录
					List<HeartRate> heartRates = new ArrayList<HeartRate>(
							new HeartRateDbHelper(mApp).getHeartRates(mBroochMac, 7)
									.values());
					action = mActionRef.get();
					if (action != null) {
						// 处理周数据
						heartRates = processData(heartRates);
						action = mActionRef.get();
						if (action != null) {
							// 处理简单类型数据
							RespondData.Three<List<HeartRate>, String, Integer> theLastRespondData = processSimpleData(heartRates);
							// The code is 0 only when processSimpleData finished for a non-empty
							// list; otherwise the caller receives three nulls.
							if (theLastRespondData.getRespondCode() != 0) {
								action.invoke(null, null, null);
							} else {
								action.invoke(theLastRespondData.getData1(),
										theLastRespondData.getData2(),
										theLastRespondData.getData3());
							}
						}
					}
				}
			}
		}

	}

	/**
	 * 按天合并数据
	 * 
	 * @param heartRates
	 * @return
	 */
	private List<HeartRate> processData(List<HeartRate> heartRates) {
		List<HeartRate> newCombinedHeartRates;

		// Null, empty and one-record lists are returned unchanged, so a single record keeps its
		// own createTime rather than a slot start. Index 0 is taken as the newest record and the
		// last index as the oldest.
		if (null != heartRates && heartRates.size() > 1) {

			// 找到最近和最久的数据
			Long latestTime = heartRates.get(0).getCreateTime();
			Long oldestTime = heartRates.get(heartRates.size() - 1)
					.getCreateTime();
			List<Long> standardTimeList = new ArrayList<Long>();

			// Slot bounds start at the oldest time floored to a multiple of 86400 and step by
			// 86400 to one step past the newest time's floor. For example, oldest 100000 and
			// newest 300000 give 86400, 172800, 259200 and 345600, which is three slots.
			Long tempTime = oldestTime / 86400 * 86400;
			standardTimeList.add(tempTime);
			long latestTimeArg = (latestTime / 86400 + 1) * 86400;
			for (long i = tempTime + 86400; i <= latestTimeArg; i += 86400) {
				standardTimeList.add(i);
			}

			Map<Long, List<HeartRate>> timeSlotMap = new LinkedHashMap<Long, List<HeartRate>>();
			// 根据时间标准，给列表划分时间段
			int listSize = standardTimeList.size();

			// Each consecutive pair of bounds forms a half-open slot [current, next). Matched
			// records are removed so later slots scan fewer, and records outside the whole span
			// are dropped. Empty slots get no entry, and the LinkedHashMap keeps the slots in
			// ascending order.
			for (int i = 0; i < listSize && i != listSize - 1; i++) {
				Long currentItemTime = standardTimeList.get(i);
				Long nextItemTime = standardTimeList.get(i + 1);
				Iterator<HeartRate> iterator = heartRates.iterator();
				// 每天的心率
				List<HeartRate> tempHeartRates = new ArrayList<HeartRate>();
				while (iterator.hasNext()) {
					HeartRate heartRate = iterator.next();
					Long tempHeartRateCreateTime = heartRate.getCreateTime();
					if (tempHeartRateCreateTime >= currentItemTime
							&& tempHeartRateCreateTime < nextItemTime) {
						tempHeartRates.add(heartRate);
						iterator.remove();
					}
				}
				if (!tempHeartRates.isEmpty()) {
					timeSlotMap.put(currentItemTime, tempHeartRates);
				}
			}

			// 计算每份数据的结果
			newCombinedHeartRates = new ArrayList<HeartRate>();
			for (Long tempTimeKey : timeSlotMap.keySet()) {
				List<HeartRate> tempHeartRates = timeSlotMap.get(tempTimeKey);
				// One new record per slot: createTime is the slot start and content is the average
				// of that slot's records.
				HeartRate heartRate = new HeartRate();
				heartRate.setBroochMac(mBroochMac);
				heartRate.setCreateTime(tempTimeKey);
				int dayHeartRate = OusandaivBusiness
						.getAverageHeartRateValue(tempHeartRates);
				heartRate.setContent(dayHeartRate);
				newCombinedHeartRates.add(heartRate);
			}
			
			// 根据时间降序排序
			Collections.sort(newCombinedHeartRates, new Comparator<HeartRate>(){

				// Returns -1 when lhs is at least as recent, giving newest-first order; a null
				// createTime on either side yields 1.
				@Override
				public int compare(HeartRate lhs, HeartRate rhs) {
					int result = 1;
					if (lhs.getCreateTime() != null && rhs.getCreateTime() != null) {
						if (lhs.getCreateTime() >= rhs.getCreateTime()) {
							result = -1;
						}
					}
					return result;
				}
				
			});
		} else {
			newCombinedHeartRates = heartRates;
		}
		return newCombinedHeartRates;
	}

	/**
	 * 生成简单数据
	 * 
	 * @param heartRates
	 * @return
	 */
	private RespondData.Three<List<HeartRate>, String, Integer> processSimpleData(
			List<HeartRate> heartRates) {
		// Only the success path sets the respond code to 0; a null or empty list, or an exception,
		// leaves the code RespondData starts with.
		RespondData.Three<List<HeartRate>, String, Integer> theLastRespondData = new RespondData().new Three<List<HeartRate>, String, Integer>();
		try {
			if (null != heartRates && !heartRates.isEmpty()) {
				// 列表显示的title
				String title = mApp
						.getString(R.string.smart_bra_biz_health_history_latest_week_records);
				// After processData has combined the records, this averages per-day values, so
				// each day weighs the same whatever its reading count.
				int averageHeartRateValue = OusandaivBusiness
						.getAverageHeartRateValue(heartRates);
				theLastRespondData.setData1(heartRates);
				theLastRespondData.setData2(title);
				theLastRespondData.setData3(averageHeartRateValue);
				theLastRespondData.setRespondCode(0);
			}
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
		return theLastRespondData;
	}

}
