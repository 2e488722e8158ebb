/*
 * Loads one page of up to 10 un-joined events on a background thread and hands it to a weakly held
 * callback. On a first load (null refresh flag) it reads the cached page from the local database
 * and returns it at once if it already holds 10 events. Otherwise it asks the event worker
 * (command 4/10) for events in a time window. It then merges the reply with cached or currently
 * shown events, drops deleted ids, trims or fills toward 10, sorts newest first and writes the
 * page back to the database. setData supplies the shown events used for filling, and interrupt
 * stops the in-flight worker request.
 */
package com.smart.bra.business.home.async;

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
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventsUnJoinedOnePageThread extends Thread {

    private BaseApplication mApp;
    /**
     * Held weakly so this thread does not keep the caller alive; run re-reads it after every
     * blocking step and ends silently once it has been collected.
     */
    private WeakReference<Action.One<List<Event>>> mActionRef;
    private EventWorker mEventWorker;
    /**
     * Null means first load from cache, true means pull-down refresh, false means pull-up load
     * more; it selects both the window used and the fill strategy.
     */
    private Boolean mIsUpToDownRefresh;
    private int mAreaId;
    /**
     * Time window passed to the worker; a first load overwrites both bounds from the cache before
     * the request.
     */
    private Long mStartTime;
    private Long mEndTime;
    /**
     * Events currently shown by the caller, used only to top a refresh or load-more page back up
     * to 10; null or empty disables filling.
     */
    private List<Event> mEvents;

    public EventsUnJoinedOnePageThread(Context context, Boolean isUpToDownRefresh,
                                       int areaId, Long start, Long end,
                                       Action.One<List<Event>> action) {
        super("Events_Un_Joined_OnePage_Thread");
        this.mApp = (BaseApplication) context.getApplicationContext();
        this.mActionRef = new WeakReference<>(action);
        this.mIsUpToDownRefresh = isUpToDownRefresh;
        this.mAreaId = areaId;
        this.mStartTime = start;
        this.mEndTime = end;
    }

    public void setData(List<Event> events) {
        this.mEvents = events;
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
        Action.One<List<Event>> action = mActionRef.get();
        if (action == null) return;
        List<Event> originalEvents = null;
        // First-load path: the cache decides whether a network request is needed at all.
        if (mIsUpToDownRefresh == null) {
            originalEvents = new EventDbHelper(mApp).getEvents(SuccessfulPeriodType.EventUnJoined, mAreaId, 0, 10);
            action = mActionRef.get();
            if (action == null) return;
            if (originalEvents != null && !originalEvents.isEmpty()) {
                // Example: 10 cached events go straight to the callback with no request; 7 cached
                // events trigger a fetch starting from the first cached event's publish time with
                // an open end.
                boolean isNeedPullMore = 10 > originalEvents.size();
                if (!isNeedPullMore) {
                    action.invoke(originalEvents);
                    return;
                }
                mStartTime = originalEvents.get(0).getPublishTime();
                mEndTime = null;
            } else {
                mStartTime = null;
                mEndTime = null;
            }
        }
        // Any earlier worker is stopped so that interrupt only ever tracks the one request now
        // being made.
        if (mEventWorker != null) {
            mEventWorker.stop();
            mEventWorker = null;
        }
        EventWorker worker = new EventWorker(mApp);
        mEventWorker = worker;
        // The reply's first part is the event list and its fourth part is a list of deleted event
        // ids; the other two parts are not read here.
        RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = (RespondData.Four<List<Event>, Long[], Integer, List<String>>)
                worker.invoke(new Command((byte) 4, (short) 10), mAreaId, mStartTime, mEndTime, 10);
        action = mActionRef.get();
        if (action == null) return;
        // A null reply falls back to the cached events, which may themselves be null.
        if (respondData == null) {
            action.invoke(originalEvents);
            return;
        }
        List<Event> events = processRespondData(respondData, originalEvents);
        action = mActionRef.get();
        if (action == null) return;
        action.invoke(events);
    }

    /**
     * Event ids key a LinkedHashMap, so a server event replaces a cached one with the same id, and
     * a shown event is never added twice.
     */
    private List<Event> processRespondData(RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, List<Event> originalEvents) {
        List<Event> events = respondData.getData1();
        List<String> deleteEventIds = respondData.getData4();
        Map<String, Event> mapLeftEvents = new LinkedHashMap<>();
        boolean isNeedFill = false;
        //将原始数据放入
        if (mIsUpToDownRefresh == null && originalEvents != null && !originalEvents.isEmpty()) {
            for (Event e : originalEvents) {
                mapLeftEvents.put(e.getEventId(), e);
            }
        }
        //根据服务器返回的数据可能需要进行数据填补
        if (events != null && !events.isEmpty()) {
            for (Event e : events) {
                mapLeftEvents.put(e.getEventId(), e);
            }
        }
        //过滤被删除的活动
        Set<String> deletedIds = new HashSet<>();
        // Deleted ids are remembered so the fill steps below cannot bring them back; the reply's
        // own delete list is emptied as ids are consumed.
        if (deleteEventIds != null && !deleteEventIds.isEmpty()) {
            Iterator<String> iterator = deleteEventIds.iterator();
            while (iterator.hasNext()) {
                String deleteId = iterator.next();
                mapLeftEvents.remove(deleteId);
                deletedIds.add(deleteId);
                iterator.remove();
            }
        }
        // Example: 6 events left gives delta 4, so up to 4 shown events are added; 12 left gives a
        // negative delta and no fill.
        int delta = 10 - mapLeftEvents.size();
        isNeedFill = delta > 0;
        //控制设置条数
        if (mIsUpToDownRefresh == null) {
            // The first load keeps the 10 newest by publish time.
            int count = 0;
            List<Event> tempEvents = new ArrayList<>(mapLeftEvents.values());
            Collections.sort(tempEvents, EventBusiness.NEWEST_PUBLISHED_FIRST);
            for (Event temp : tempEvents) {
                // Entries from the 11th onward in newest-first order are removed from the map;
                // iterating the copied list keeps the map removal legal.
                if (count++ >= 10)
                    mapLeftEvents.remove(temp.getEventId());
            }
        } else if (mIsUpToDownRefresh) {
            //下拉刷新
            if (isNeedFill && mEvents != null && !mEvents.isEmpty()) {
                // Pull-down fills by walking the shown events from the last one backward, skipping
                // ids already present or deleted, until delta reaches 0.
                int max = mEvents.size() - 1;
                for (int i = max; i >= 0; i--) {
                    Event e = mEvents.get(i);
                    if (!mapLeftEvents.containsKey(e.getEventId()) && !deletedIds.contains(e.getEventId())) {
                        //有填补的情况
                        mapLeftEvents.put(e.getEventId(), e);
                        delta--;
                    }
                    if (delta == 0) break;
                }
            }
        } else {
            //上拉加载更多
            if (isNeedFill && mEvents != null && !mEvents.isEmpty()) {
                // Pull-up fills by walking the shown events from the first one forward, with the
                // same skip and stop rules.
                int max = mEvents.size() - 1;
                for (int i = 0; i <= max; i++) {
                    Event e = mEvents.get(i);
                    if (!mapLeftEvents.containsKey(e.getEventId()) && !deletedIds.contains(e.getEventId())) {
                        //有填补的情况
                        mapLeftEvents.put(e.getEventId(), e);
                        delta--;
                    }
                    if (delta == 0) break;
                }
            }
        }
        // The reply's list is reused as the output container and cleared before the merged page is
        // copied in.
        if (events == null) events = new ArrayList<>();
        events.clear();
        events.addAll(mapLeftEvents.values());
        Collections.sort(events, EventBusiness.NEWEST_PUBLISHED_FIRST);
        // An empty result leaves the database untouched, so an empty page never wipes the cache.
        if (!events.isEmpty()) {
            //将数据放入数据库
            new EventDbHelper(mApp).replace(events);
            EventIDDbHelper db = new EventIDDbHelper(mApp, SuccessfulPeriodType.EventUnJoined);
            // The un-joined id table is cleared completely and then refilled, so it lists exactly
            // this page, while event rows are replaced by id.
            db.delete(null, null);
            db.replace(events);
        }
        return events;
    }
}
