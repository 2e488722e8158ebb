/*
 * Runs on its own thread to build colored bar entries, axis labels and a tip message from a
 * brooch's stored heart-rate points, then pass them to a two-argument callback. run waits up to a
 * bounded time for a connection ticket. If the ticket never appears, it restores the long
 * connection and reports nulls. Otherwise it loads points through HeartRateDbHelper and converts
 * them in processData. It forwards the bars and a four-string array only when processData ends
 * with code 0. The callback is held weakly and re-read before each stage; once it has been
 * collected, the thread returns without calling it.
 */
package com.smart.bra.business.healthy.async;

import android.content.Context;
import android.content.res.Resources;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.db.HeartRateDbHelper;
import com.smart.bra.business.entity.HeartCylinder;
import com.smart.bra.business.entity.HeartRate;
import com.smart.bra.business.owner.OusandaivBusiness;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * 加载心脂指数历史心率列表线程
 */
public class LoadHeartExponentHistoryHeartRateListThread extends Thread {

	private static final String TAG = "LoadHeartExponentHistoryHeartRateListThread";

	// 上下文对象
	private Resources mResources;
	private BaseApplication mApp;
	/**
	 * A weak reference keeps this thread from holding the callback alive; run re-reads it before
	 * every stage.
	 */
	private WeakReference<Action.Two<List<HeartCylinder>, String[]>> mActionRef;

	private String mBroochMac;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public LoadHeartExponentHistoryHeartRateListThread(Context context,
			String broochMac, Action.Two<List<HeartCylinder>, String[]> action) {
		super("Load_Heart_Exponent_History_Heart_Rate_List_Thread");
		mApp = (BaseApplication) context.getApplicationContext();
		// Resources come from the application context once and are reused for colors and the tip
		// string in processData.
		mResources = mApp.getResources();
		mActionRef = new WeakReference<Action.Two<List<HeartCylinder>, String[]>>(
				action);
		mBroochMac = broochMac;
	}

	@Override
	public void run() {
		super.run();
		Action.Two<List<HeartCylinder>, String[]> action = mActionRef.get();
		if (action == null) {
			return;
		}

		// 检测Ticket是否为空
		int count = 50;
		TicketConfig ticketConfig = TicketConfig.getInstance(mApp);
		// At most 50 checks with 200 ms sleeps, about 10 seconds in total. Interrupts are printed
		// and do not stop the loop.
		while (count > 0 && Util.isNullOrEmpty(ticketConfig.getTicket())) {
			count--;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Logger.d(TAG, "count: " + count);
		}

		// The ticket is rechecked because count reaches 0 even when the ticket shows up during the
		// final sleep.
		if (count == 0 && Util.isNullOrEmpty(ticketConfig.getTicket())) {
			// 重连接长链接
			LoginManager mLoginManager = new LoginManager(mApp);
			mLoginManager.restoreLongConnector(mApp.getUserId_2(), true);
			// The reconnect is started but not awaited; the callback is told there is no data
			// through two nulls.
			action.invoke(null, null);
		} else {
			action = mActionRef.get();
			if (action == null) {
				return;
			}

			// 获取本地的心率数据
			List<HeartRate> localHeartRates = new ArrayList<HeartRate>(
					new HeartRateDbHelper(mApp).getHeartRates(mBroochMac,
							Long.valueOf(1200L)).values());

			action = mActionRef.get();
			if (action == null) {
				return;
			}

			// Step 1 : 数据处理
			RespondData.Two<List<HeartCylinder>, String[]> respondData = processData(localHeartRates);

			// Step 2: 更新界面
			action = mActionRef.get();
			if (action != null) {
				// processData sets code 0 only as its final step, after the bars and labels are
				// stored; anything else yields nulls.
				if (respondData.getRespondCode() != 0) {
					action.invoke(null, null);
				} else {
					action.invoke(respondData.getData1(), respondData.getData2());
				}
			}
		}
	}

	/**
	 * 数据处理
	 * 
	 * @param localHeartRates
	 */
	private RespondData.Two<List<HeartCylinder>, String[]> processData(
			List<HeartRate> localHeartRates) {
		// Left as is, without code 0, for null or empty input.
		RespondData.Two<List<HeartCylinder>, String[]> respondData = Objects.requireNonNull(new RespondData()).new Two<List<HeartCylinder>, String[]>();
		if (localHeartRates == null || localHeartRates.isEmpty()) {
			return respondData;
		}

		try {
			int maxHeartRateValue = OusandaivBusiness
					.getMaxHeartRateValue(localHeartRates);

			// 心率值最大的心率点的集合
			List<HeartRate> highHeartValueList = new ArrayList<HeartRate>();

			// 生成心率柱列表
			List<HeartCylinder> heartCylinders = new ArrayList<HeartCylinder>();
			// Each point becomes one bar that also carries the overall maximum for scaling. Bars
			// equal to that maximum get the highest color, and their source points are kept for
			// the tip text.
			for (HeartRate heartRate : localHeartRates) {
				HeartCylinder tempHeartCylinder = new HeartCylinder();
				tempHeartCylinder.setMaxValue(maxHeartRateValue);
				tempHeartCylinder.setCreateTime(heartRate.getCreateTime());
				tempHeartCylinder.setValue(heartRate.getContent());

				if (tempHeartCylinder.getValue() == maxHeartRateValue) {
					tempHeartCylinder.setColorResId(mResources
							.getColor(R.color.smart_bra_biz_buy_buy_buy_highest_background_color));
					highHeartValueList.add(heartRate);
				} else {
					tempHeartCylinder.setColorResId(mResources
							.getColor(R.color.smart_bra_biz_buy_buy_buy_normal_background_color));
				}

				heartCylinders.add(tempHeartCylinder);
			}
			// Ascending by create time. Null times sort first.
			Collections.sort(heartCylinders, new Comparator<HeartCylinder>() {
				@Override
				public int compare(HeartCylinder lhs, HeartCylinder rhs) {
					Long l = lhs.getCreateTime();
					Long r = rhs.getCreateTime();
					if (l == null) {
						return r == null ? 0 : -1;
					}
					if (r == null) {
						return 1;
					}
					return l.compareTo(r);
				}
			});

			// 获取时间信息
			Long maxHeartTime = localHeartRates.get(0).getCreateTime();
			// The two ends come from the first and last entries of the list in the order
			// HeartRateDbHelper returned it, not from the sorted bars.
			Long minHeartTime = localHeartRates.get(localHeartRates.size() - 1)
					.getCreateTime();
			// Integer division; for example, ends 3000 and 4001 give a middle label time of 3500.
			Long centerHeartTime = (maxHeartTime + minHeartTime) / 2L;
			String maxHeartTimeString = OusandaivBusiness
					.toBuyAndHeartExponentString(maxHeartTime);
			String minHeartTimeString = OusandaivBusiness
					.toBuyAndHeartExponentString(minHeartTime);
			String centerHeartTimeString = OusandaivBusiness
					.toBuyAndHeartExponentString(centerHeartTime);

			// 最大心率数据拼接相应的格式化字符串
			StringBuilder sb = new StringBuilder();
			for (HeartRate rate : highHeartValueList) {
				sb.append(OusandaivBusiness.toBuyAndHeartExponentString(rate
						.getCreateTime())).append("、");
			}
			// Strips the final "、", so three top points formatted as A, B and C become "A、B、C".
			sb.deleteCharAt(sb.length() - 1);
			// Uses the heart-exponent tip string resource; the bar colors reuse the same color
			// resources as the other history loader.
			String tipMsgContent = String.format(
					mResources
							.getString(R.string.smart_bra_biz_heart_exponent_tip_msg_content),
					sb.toString());

			// 拼接数据
			respondData.setData1(heartCylinders);
			// Position order is fixed: last entry's time label, midpoint, first entry's time
			// label, then the tip text.
			respondData.setData2(new String[] { minHeartTimeString,
					centerHeartTimeString, maxHeartTimeString, tipMsgContent });
			respondData.setRespondCode(0);
		} catch (Exception e) {
			// Exceptions are logged only; the object goes back without code 0.
			Logger.e(TAG, "", e);
		}
		return respondData;
	}
}
