/*
 * Fetches a merchant's published events on a background thread and passes the list to a weakly
 * held callback, so nothing is delivered once the receiver has been collected. A null refresh flag
 * reads the cached merchant-publish events from the database; true uses a pull-down manager and
 * false a load-more manager, each queried with the given event time. A server reply is merged with
 * the rows handed in through setData, which should be called before start, then deleted ids are
 * dropped and the result is sorted newest published first. interrupt stops the running manager
 * before interrupting the thread.
 */
package com.smart.bra.business.merchant.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.RespondData;
import com.smart.bra.business.db.EventDbHelper;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.home.BaseEventManager;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.home.EventLoadMoreManager;
import com.smart.bra.business.home.EventScrollPullManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取商家发起的活动
 */
public class EventsMerchantPublishListThread extends Thread {
    /**
     * A weak reference lets the receiver be collected while the request is still running.
     */
    private WeakReference<Action.One<List<Event>>> mActionRef;
    private BaseApplication mApp;
    /**
     * 地址id
     */
    private int mAreaId;
    /**
     * 刷新的类型
     */
    private Boolean mIsUpToDownRefresh;
    // 活动的时间
    private Long mEventTime;
    /**
     * 管理类
     */
    private BaseEventManager mBaseEventManager;

    private List<Event> mEvents;

    public EventsMerchantPublishListThread(Context context, Boolean isUpToDownRefresh,
                                           int areaId, Long eventTime, Action.One<List<Event>> callback) {
        super("Events_Merchant_Publish_List");
        mApp = (BaseApplication) context.getApplicationContext();
        mActionRef = new WeakReference<>(callback);
        mIsUpToDownRefresh = isUpToDownRefresh;
        mAreaId = areaId;
        mEventTime = eventTime;
    }

    /**
     * 设置当前数据
     *
     * @param events
     */
    public void setData(List<Event> events) {
        mEvents = events;
    }

    @Override
    public void interrupt() {
        if (mBaseEventManager != null) {
            mBaseEventManager.stop();
            mBaseEventManager = null;
        }
        super.interrupt();
    }

    @Override
    public void run() {
        super.run();
        // Returns before any database or network work when the receiver is already gone.
        Action.One<List<Event>> callback = mActionRef.get();
        if (callback == null) {
            return;
        }
        String userId = mApp.getUserId_2();
        if (mIsUpToDownRefresh == null) {
            List<Event> events = new EventDbHelper(mApp)
                    .getEvents(SuccessfulPeriodType.EventMerchantPublish, mAreaId, 0, 10);
            // The callback is read again after every slow step because it may have been collected
            // meanwhile.
            callback = mActionRef.get();
            if (callback != null) {
                callback.invoke(events);
            }
        } else {
            // Any earlier manager is stopped before a new one replaces it, so interrupt always
            // reaches the current request.
            if (mBaseEventManager != null) {
                mBaseEventManager.stop();
                mBaseEventManager = null;
            }
            BaseEventManager manager;
            // 如果等于true 下拉刷新
            if (mIsUpToDownRefresh == Boolean.TRUE) {
                mBaseEventManager = manager = new EventScrollPullManager(SuccessfulPeriodType.EventMerchantPublish, mAreaId, 10,
                        (short) 11);
            } else {
                mBaseEventManager = manager = new EventLoadMoreManager(SuccessfulPeriodType.EventMerchantPublish, mAreaId, 10,
                        (short) 11);
            }
            RespondData.Two<List<Event>, List<String>> respondData = manager
                    .getData(mApp, userId, mEventTime);
            callback = mActionRef.get();
            if (callback != null) {
                // A null reply is passed on as null, letting the receiver tell a failed request
                // from an empty list.
                if (respondData == null) {
                    callback.invoke(null);
                } else {
                    List<Event> events = processRespondData(respondData);
                    callback = mActionRef.get();
                    if (callback != null) {
                        callback.invoke(events);
                    }
                }
            }
        }
    }

    /**
     * Events are keyed by id in insertion order: current rows first, then server rows, which
     * replace a current row with the same id in its old position. Deleted ids are removed last.
     * Example: current [A, B], server [B', C], deleted [A] gives B' and C, then sorted newest
     * published first.
     */
    private List<Event> processRespondData(RespondData.Two<List<Event>, List<String>> respondData) {
        List<Event> serverEvent = respondData.getData1();
        List<String> deleteData = respondData.getData2();
        // 存放最终的活动列表
        Map<String, Event> mappedEvent = new LinkedHashMap<String, Event>();
        if (mEvents != null && !mEvents.isEmpty()) {
            for (Event event : mEvents) {
                mappedEvent.put(event.getEventId(), event);
            }
        }
        if (serverEvent != null && !serverEvent.isEmpty()) {
            for (Event event : serverEvent) {
                mappedEvent.put(event.getEventId(), event);
            }
        }
        if (deleteData != null && !deleteData.isEmpty()) {
            for (Iterator<String> iterator = deleteData.iterator(); iterator.hasNext(); ) {
                String deleteId = iterator.next();
                mappedEvent.remove(deleteId);
                // Removing through the iterator also empties the reply's delete list.
                iterator.remove();
            }
        }

        // The server list is reused as the result: cleared and refilled with the merged values.
        serverEvent.clear();
        serverEvent.addAll(mappedEvent.values());
        Collections.sort(serverEvent, EventBusiness.NEWEST_PUBLISHED_FIRST);
        return serverEvent;
    }

}
