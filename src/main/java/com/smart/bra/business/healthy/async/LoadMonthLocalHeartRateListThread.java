/*
 * Loads one brooch's stored heart-rate points on a background thread and collapses them into one
 * averaged point per 86400-wide time bucket. The result goes to a three-argument callback with a
 * fixed title string and an overall average. run first polls for a connection ticket, falling back
 * to restoring the long connection and reporting three nulls. It then reads points from
 * HeartRateDbHelper. processData does the bucketing and newest-first ordering, and
 * processSimpleData builds the title and average. The callback is held through a weak reference
 * that is checked before each stage, so a collected callback ends the thread with no call.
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

/**
 * 加载本地最近一个月的心率列表数据线程
 */
public class LoadMonthLocalHeartRateListThread extends Thread {

    private static final String TAG = "LoadMonthLocalHeartRateListThread";

    // 上下文对象
    private BaseApplication mApp;
    /**
     * Weak so a pending load does not keep the callback alive; it is fetched again before each
     * stage.
     */
    private WeakReference<Action.Three<List<HeartRate>, String, Integer>> mActionRef;

    private String mBroochMac;

    /**
     * 构造方法
     * 
     * @param context
     * @param broochMac
     * @param action
     */
    public LoadMonthLocalHeartRateListThread(Context context, String broochMac, Action.Three<List<HeartRate>, String, Integer> action) {
        super("Load_Month_Local_Heart_Rate_List_Thread");
        mApp = (BaseApplication) context.getApplicationContext();
        mActionRef = new WeakReference<Action.Three<List<HeartRate>, String, Integer>>(action);
        mBroochMac = broochMac;
    }

    @Override
    public void run() {
        super.run();
        Action.Three<List<HeartRate>, String, Integer> action = mActionRef.get();
        if (action == null) {
            return;
        }

        // 检测Ticket是否为空
        int count = 50;
        TicketConfig ticketConfig = TicketConfig.getInstance(mApp);
        // Polls at most 50 times with a 200 ms sleep, about 10 seconds, waiting for a ticket.
        // Interrupts are printed and polling continues.
        while (count > 0 && Util.isNullOrEmpty(ticketConfig.getTicket())) {
            count--;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "count: " + count);
        }

        // The ticket is tested again because count reaches 0 even if the ticket arrived during the
        // last sleep.
        if (count == 0 && Util.isNullOrEmpty(ticketConfig.getTicket())) {
            // 重连接长链接
            LoginManager mLoginManager = new LoginManager(mApp);
            mLoginManager.restoreLongConnector(mApp.getUserId_2(), true);
            // The reconnect is started without waiting; the callback receives three nulls.
            action.invoke(null, null, null);
        } else {
            action = mActionRef.get();
            if (action == null) {
                return;
            }

            // 获取本地最近三十天的心率数据
            List<HeartRate> localHeartRates = new ArrayList<HeartRate>((new HeartRateDbHelper(mApp).getHeartRates(mBroochMac, 30)).values());

            action = mActionRef.get();
            if (action == null) {
                return;
            }

            // Step 1 : 数据处理
            // data1：心率点的列表（数据经过聚合）
            List<HeartRate> heartRates = processData(localHeartRates);

            // This is the final recheck. The reference is then used for the invoke below without
            // another check.
            action = mActionRef.get();
            if (action == null) {
                return;
            }

            // Step 2: 简单数据处理
            RespondData.Three<List<HeartRate>, String, Integer> theLastRespondData = processSimpleData(heartRates);

            // Step 3: 更新界面
            if (theLastRespondData.getRespondCode() != 0) {
                // Unless processSimpleData reached code 0, the callback gets three nulls.
                action.invoke(null, null, null);
            } else {
                action.invoke(theLastRespondData.getData1(), theLastRespondData.getData2(),
                              theLastRespondData.getData3());
            }
        }
    }

    /**
     * 数据处理
     * 
     * @param localHeartRates
     */
    private List<HeartRate> processData(List<HeartRate> localHeartRates) {
        // Only lists with two or more points are bucketed. A null, empty or single-point list is
        // returned unchanged and unaveraged.
        if (localHeartRates != null && localHeartRates.size() > 1) {
            // The first entry is taken as the latest and the last as the oldest, so the bucket
            // range depends on the list coming newest first.
            Long latestTime = localHeartRates.get(0).getCreateTime();
            Long oldestTime = localHeartRates.get(localHeartRates.size() - 1).getCreateTime();

            // 生成时间标准点（按天）
            List<Long> standardTimeList = new ArrayList<Long>();
            // Rounds down to a multiple of 86400. For example, oldest 100000 gives 86400, and
            // latest 200000 gives maxTime (2 + 1) * 86400 = 259200.
            Long minTime = oldestTime / 86400L * 86400L;
            standardTimeList.add(minTime);
            Long maxTime = (latestTime / 86400L + 1L) * 86400L;
            // Adds boundaries up to and including maxTime; with the example above, the list is
            // 86400, 172800, 259200.
            for (long i = minTime + 86400L; i <= maxTime; i += 86400L) {
                standardTimeList.add(i);
            }

            // 按照标准时间点来聚合心率点
            Map<Long, List<HeartRate>> map = new LinkedHashMap<Long, List<HeartRate>>();
            int standardTimeListSize = standardTimeList.size();
            for (int i = 0; i < standardTimeListSize; i++) {
                // The last boundary only closes the previous bucket and opens none.
                if (i == standardTimeListSize - 1) {
                    break;
                }

                Long currentItemTime = standardTimeList.get(i);
                Long nextItemTime = standardTimeList.get(i + 1);
                Iterator<HeartRate> iterator = localHeartRates.iterator();
                List<HeartRate> tempHeartRates = new ArrayList<HeartRate>();
                while (iterator.hasNext()) {
                    HeartRate tempHeartRate = iterator.next();
                    Long tempHeartRateCreateTime = tempHeartRate.getCreateTime();
                    // Half-open range, so a point exactly on a boundary falls into the later
                    // bucket.
                    if (tempHeartRateCreateTime >= currentItemTime &&
                        tempHeartRateCreateTime < nextItemTime) {
                        tempHeartRates.add(tempHeartRate);
                        // Removing matched points means later buckets scan fewer points and no
                        // point is counted twice. It also empties matched entries from the
                        // caller's list.
                        iterator.remove();
                    }
                }

                // Buckets with no points get no key, so gaps yield no zero-valued points.
                if (!tempHeartRates.isEmpty()) {
                    map.put(currentItemTime, tempHeartRates);
                }
            }

            // 生成聚合心率点列表
            List<HeartRate> newCombinedHeartRates = new ArrayList<HeartRate>();
            // LinkedHashMap keeps the buckets in ascending start order, the order they were put.
            for (Long tempTime : map.keySet()) {
                List<HeartRate> tempHeartRates = map.get(tempTime);
                HeartRate tempHeartRate = new HeartRate();
                tempHeartRate.setBroochMac(mBroochMac);
                // The combined point is stamped with its bucket start, not any original create
                // time, and carries the bucket's average as its content.
                tempHeartRate.setCreateTime(tempTime);
                tempHeartRate.setContent(OusandaivBusiness.getAverageHeartRateValue(tempHeartRates));
                newCombinedHeartRates.add(tempHeartRate);
            }

            // 大时间点在前 小时间点在后
            Collections.sort(newCombinedHeartRates, new Comparator<HeartRate>() {
                @Override
                public int compare(HeartRate lhs, HeartRate rhs) {
                    if (lhs.getCreateTime() != null && rhs.getCreateTime() != null &&
                        lhs.getCreateTime() >= rhs.getCreateTime()) {
                        return -1;
                    }
                    return 1;
                }
            });

            return newCombinedHeartRates;
        }

        // Reached only for null or fewer than two points.
        return localHeartRates;
    }

    /**
     * 简单数据处理（同处理数据一起，在线程内加载）
     * 
     * @param heartRates
     * @return
     */
    private RespondData.Three<List<HeartRate>, String, Integer> processSimpleData(
            List<HeartRate> heartRates) {
        RespondData.Three<List<HeartRate>, String, Integer> theLastRespondData = (new RespondData()).new Three<List<HeartRate>, String, Integer>();

        if (heartRates == null || heartRates.isEmpty()) {
            return theLastRespondData;
        }

        try {
            // A fixed resource string, not formatted from any timestamp.
            String latestMonthContent = mApp.getString(R.string.smart_bra_biz_health_history_latest_month_records);
            // Here the input is the list of per-bucket points, so the overall figure is computed
            // from bucket averages rather than from raw readings.
            int averageHeartRateValue = OusandaivBusiness.getAverageHeartRateValue(heartRates);

            // 拼接数据
            theLastRespondData.setData1(heartRates);
            theLastRespondData.setData2(latestMonthContent);
            theLastRespondData.setData3(averageHeartRateValue);
            theLastRespondData.setRespondCode(0);
        } catch (Exception e) {
            // Any failure is logged, and the object is returned without code 0.
            Logger.e(TAG, "", e);
        }
        return theLastRespondData;
    }
}
