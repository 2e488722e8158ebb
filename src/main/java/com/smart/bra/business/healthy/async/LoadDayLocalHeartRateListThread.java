/*
 * Runs on a background thread to read one brooch's stored heart-rate points. It delivers them to a
 * three-argument callback as the point list, a title string and an average value. run waits for a
 * connection ticket; if none arrives, it restores the long connection and reports three nulls.
 * Otherwise it loads points from HeartRateDbHelper and sorts them newest first in processData.
 * processSimpleData then builds the title and the average. The callback sits behind a weak
 * reference that is checked again before each stage, so a collected callback ends the thread with
 * no call.
 */
package com.smart.bra.business.healthy.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.db.HeartRateDbHelper;
import com.smart.bra.business.entity.HeartRate;
import com.smart.bra.business.owner.OusandaivBusiness;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 获取本地最近一天的心率数据线程
 * 
 */
public class LoadDayLocalHeartRateListThread extends Thread {

    private static final String TAG = "LoadDayLocalHeartRateListThread";

    // 上下文对象
    private BaseApplication mApp;
    /**
     * Weak so this thread does not keep the callback reachable; each stage of run fetches it
     * again.
     */
    private WeakReference<Action.Three<List<HeartRate>, String, Integer>> mActionRef;

    private String mBroochMac;

    /**
     * 构造方法
     * 
     * @param context
     * @param action
     */
    public LoadDayLocalHeartRateListThread(Context context, String broochMac, Action.Three<List<HeartRate>, String, Integer> action) {
        super("Load_Day_Local_Heart_Rate_List_Thread");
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
        // Up to 50 polls of 200 ms each, roughly 10 seconds in total, waiting for a ticket. An
        // interrupt is printed and polling continues.
        while (count > 0 && Util.isNullOrEmpty(ticketConfig.getTicket())) {
            count--;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "count: " + count);
        }

        // count can hit 0 just as the ticket appears, so the ticket is tested again before
        // choosing the reconnect path.
        if (count == 0 && Util.isNullOrEmpty(ticketConfig.getTicket())) {
            // 重连接长链接
            LoginManager mLoginManager = new LoginManager(mApp);
            mLoginManager.restoreLongConnector(mApp.getUserId_2(), true);
            // Starts the reconnect without waiting for it, and signals "no data" with three nulls.
            action.invoke(null, null, null);
        } else {
            action = mActionRef.get();
            if (action == null) {
                return;
            }

            // 获取本地最近一天的心率数据
            List<HeartRate> localHeartRates = new ArrayList<HeartRate>((new HeartRateDbHelper(mApp).getHeartRates(mBroochMac,
                    1)).values());

            action = mActionRef.get();
            if (action == null) {
                return;
            }

            // Step 1 : 数据处理
            // data1：心率点的列表无标准的时间点
            List<HeartRate> heartRates = processData(localHeartRates);

            // This is the final check. The same reference is used for the invoke below with no
            // further recheck.
            action = mActionRef.get();
            if (action == null) {
                return;
            }

            // Step 2: 简单数据处理
            RespondData.Three<List<HeartRate>, String, Integer> theLastRespondData = processSimpleData(heartRates);

            // Step 3: 更新界面
            if (theLastRespondData.getRespondCode() != 0) {
                // Unless processSimpleData reached code 0, the callback receives three nulls
                // instead of partial data.
                action.invoke(null, null, null);
            } else {
                action.invoke(theLastRespondData.getData1(),
                        theLastRespondData.getData2(),
                        theLastRespondData.getData3());
            }
        }
    }

    /**
     * 数据处理的方法
     * 
     * @param localHeartRates
     * @return
     */
    private List<HeartRate> processData(List<HeartRate> localHeartRates) {
        // Null, empty or single-element lists need no ordering and are passed back as is.
        if (localHeartRates == null || localHeartRates.size() <= 1) {
            return localHeartRates;
        }

        // 排序，降序
        Collections.sort(localHeartRates, new Comparator<HeartRate>() {
            @Override
            public int compare(HeartRate lhs, HeartRate rhs) {
                // Descending by create time, newest first. Null times sort last.
                if (lhs.getCreateTime() == null || rhs.getCreateTime() == null) {
                    // Example: create times 5, 9 and null sort as 9, 5, null; two nulls compare
                    // equal.
                    return lhs.getCreateTime() == null ? (rhs.getCreateTime() == null ? 0 : 1) : -1;
                }
                if (lhs.getCreateTime() > rhs.getCreateTime()) {
                    return -1;
                }
                return lhs.getCreateTime() < rhs.getCreateTime() ? 1 : 0;
            }
        });

        // The sort is in place, so the returned list is the same object that was passed in.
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
        // Returned without code 0 when there is nothing to summarize.
        RespondData.Three<List<HeartRate>, String, Integer> theLastRespondData = (new RespondData()).new Three<List<HeartRate>, String, Integer>();
        if (heartRates == null || heartRates.isEmpty()) {
            return theLastRespondData;
        }

        try {
            // After processData's sort, index 0 holds the newest point, so the title is formatted
            // from the latest create time.
            String latestDayContent = OusandaivBusiness
                    .toDayViewTitleString(heartRates.get(0).getCreateTime());
            // Averaged over every point in the sorted list, not only the first.
            int averageHeartRateValue = OusandaivBusiness.getAverageHeartRateValue(heartRates);

            // 拼接数据
            theLastRespondData.setData1(heartRates);
            theLastRespondData.setData2(latestDayContent);
            theLastRespondData.setData3(averageHeartRateValue);
            theLastRespondData.setRespondCode(0);
        } catch (Exception e) {
            // Any failure is logged, and the object is returned without code 0.
            Logger.e(TAG, "", e);
        }
        return theLastRespondData;
    }
}
