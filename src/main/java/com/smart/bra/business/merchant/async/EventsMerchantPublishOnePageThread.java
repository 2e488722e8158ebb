/*
 * Loads one page of a merchant's published events on a background thread and hands it to a weakly
 * held callback. With a null refresh flag the cache is read first: a full page is returned at
 * once, a short page is topped up from the server starting at its first event's publish time, and
 * an empty cache is fetched without time bounds. The reply is merged with cached or current rows,
 * deleted ids are dropped, the page is trimmed or filled to 10, sorted newest published first and
 * written back to both event tables. interrupt stops the running EventWorker.
 */
package com.smart.bra.business.merchant.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.smart.bra.business.db.EventDbHelper;
import com.smart.bra.business.db.EventIDDbHelper;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.home.worker.EventWorker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取一页的商家发布的活动列表
 */
public class EventsMerchantPublishOnePageThread extends Thread {
    private WeakReference<Action.One<List<Event>>> mActionRef;
    private BaseApplication mApp;
    /**
     * 区域号
     */
    private int mAreaId;
    /**
     * 获取的类型
     */
    private Boolean mIsUpToDownRefresh;
    // 活动的开始时间
    private Long mStartTime;
    // 活动的结束时间
    private Long mEndTime;

    private List<Event> mEvents;
    /**
     * The worker of the running request, kept so interrupt can stop it.
     */
    private EventWorker mEventWorker;

    public EventsMerchantPublishOnePageThread(Context context, Boolean isUpToDownRefresh, int areaId, Long startTime,
                                              Long endTime, Action.One<List<Event>> callback) {
        super("Events_Merchant_Publish_OnePage_Thread");
        mApp = (BaseApplication) context.getApplicationContext();
        mActionRef = new WeakReference<>(callback);
        mIsUpToDownRefresh = isUpToDownRefresh;
        mAreaId = areaId;
        mStartTime = startTime;
        mEndTime = endTime;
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
        if (mEventWorker != null) {
            mEventWorker.stop();
            mEventWorker = null;
        }
        super.interrupt();
    }

    @Override
    public void run() {
        super.run();
        Action.One<List<Event>> callback = mActionRef.get();
        if (callback == null) {
            return;
        }
        List<Event> dbEvents = null;
        // A null flag marks the initial load, which starts from the database cache.
        if (mIsUpToDownRefresh == null) {
            dbEvents = new EventDbHelper(mApp)
                    .getEvents(SuccessfulPeriodType.EventMerchantPublish, mAreaId, 0, 10);
            callback = mActionRef.get();
            if (callback == null) {
                return;
            }
            // An empty cache clears both time bounds so the server is asked without limits.
            if (dbEvents == null || dbEvents.isEmpty()) {
                mStartTime = null;
                mEndTime = null;
            } else {
                // With 10 or more cached events the cache is returned without any request; with,
                // say, 7 the request starts from the first cached event's publish time and has no
                // end time.
                boolean isNeedPullMore = 10 > dbEvents.size();
                if (!isNeedPullMore) {
                    callback.invoke(dbEvents);
                    return;
                }
                mStartTime = dbEvents.get(0).getPublishTime();
                mEndTime = null;
            }
        }
        // Stops any earlier worker before starting a new one so interrupt reaches the current
        // request.
        if (mEventWorker != null) {
            mEventWorker.stop();
            mEventWorker = null;
        }
        EventWorker worker = new EventWorker(mApp);
        mEventWorker = worker;
        // The cast assumes the worker answers this command with a four-part reply; any other type
        // throws ClassCastException.
        RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = (RespondData.Four<List<Event>, Long[], Integer, List<String>>)
                worker.invoke(new Command((byte) 4, (short) 11), mAreaId, mStartTime, mEndTime, 10);
        callback = mActionRef.get();
        if (callback != null) {
            // A failed request returns the cached rows, which are null on the refresh paths.
            if (respondData == null) {
                callback.invoke(dbEvents);
            } else {
                List<Event> events = processRespondData(respondData, dbEvents);
                callback = mActionRef.get();
                if (callback != null) {
                    callback.invoke(events);
                }
            }
        }
    }

    /**
     * Builds the final page in an id-keyed map that keeps insertion order, so a later row with the
     * same id replaces an earlier one in its old position.
     */
    private List<Event> processRespondData(
            RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, List<Event> dbEvents) {
        List<Event> serverEvent = respondData.getData1();
        List<String> deleteData = respondData.getData4();
        // 存放最终的活动列表
        Map<String, Event> mappedEvent = new LinkedHashMap<String, Event>();
        // Cached rows take part only in the initial load; refresh paths merge with the current
        // rows further down.
        if (mIsUpToDownRefresh == null && dbEvents != null && !dbEvents.isEmpty()) {
            for (Event event : dbEvents) {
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
        int sum = mappedEvent.size();
        // Negative when more than 10 events are merged, in which case no current rows are added.
        int needAddSize = 10 - sum;
        // The initial load keeps only the 10 newest by publish time, cached or new.
        if (mIsUpToDownRefresh == null) {
            int count = 0;
            List<Event> events = new ArrayList<Event>(mappedEvent.values());
            Collections.sort(events, EventBusiness.NEWEST_PUBLISHED_FIRST);
            // Walks the list sorted newest first and drops everything from the 11th event on; 13
            // merged events lose the 3 oldest.
            for (Event event : events) {
                if (count >= 10) {
                    mappedEvent.remove(event.getEventId());
                }
                count++;
            }
        } else if (mIsUpToDownRefresh) {
            // Pull-down fills the page from the end of the current rows. Example: 6 merged events
            // leave room for 4, taken from the last current rows whose ids are not in the map yet.
            if (needAddSize > 0 && mEvents != null && !mEvents.isEmpty()) {
                int len = mEvents.size() - 1;
                for (int index = len; index >= 0; index--) {
                    Event event = mEvents.get(index);
                    if (!mappedEvent.containsKey(event.getEventId())) {
                        mappedEvent.put(event.getEventId(), event);
                        needAddSize--;
                    }
                    if (needAddSize == 0) {
                        break;
                    }
                }
            }
        } else {
            // Load-more fills the free places from the start of the current rows instead.
            if (needAddSize > 0 && mEvents != null && !mEvents.isEmpty()) {
                int len = mEvents.size() - 1;
                for (int index = 0; index <= len; index++) {
                    Event event = mEvents.get(index);
                    if (!mappedEvent.containsKey(event.getEventId())) {
                        mappedEvent.put(event.getEventId(), event);
                        needAddSize--;
                    }
                    if (needAddSize == 0) {
                        break;
                    }
                }
            }
        }

        // A reply without an event list gets a new list to hold the result.
        if (serverEvent == null) {
            serverEvent = new ArrayList<Event>();
        }
        serverEvent.clear();
        serverEvent.addAll(mappedEvent.values());
        Collections.sort(serverEvent, EventBusiness.NEWEST_PUBLISHED_FIRST);
        // store into db.
        if (!serverEvent.isEmpty()) {
            new EventDbHelper(mApp).replace(serverEvent);
            EventIDDbHelper helper = new EventIDDbHelper(mApp, SuccessfulPeriodType.EventMerchantPublish);
            // The id rows are cleared with no selection before being rewritten from this page.
            helper.delete(null, null);
            helper.replace(serverEvent);
        }
        return serverEvent;
    }
}
