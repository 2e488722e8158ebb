/*
 * Fetches one page of events of a given type for an area and time range on a background thread,
 * reconciles it with events the caller already holds, and hands the result to a callback. The
 * constructor captures the query and setData supplies the caller's current list. run sends the
 * request through an EventWorker, then processRespondData builds the page before the callback is
 * invoked on this thread. interrupt stops the in-flight worker in mEventWorker, a field that run
 * and interrupt both use.
 */
package com.smart.bra.business.discovery.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.EventType;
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

public class EventsBySpecifyTypeOnePageThread extends Thread {

    private BaseApplication mApp;
    /**
     * Held weakly so a pending request does not keep the callback, or whatever it captures,
     * reachable; run rechecks it after each blocking step.
     */
    private WeakReference<Action.One<List<Event>>> mActionRef;
    private EventWorker mEventWorker;
    private EventType mEventType;
    private int mAreaId;
    private Long mStartTime;
    private Long mEndTime;
    /**
     * Null turns off topping up from mEvents; true and false choose which end of mEvents the
     * top-up starts from.
     */
    private Boolean mIsUpToDownRefresh;
    /**
     * Read during run, so setData must be called before start for the merge to see it.
     */
    private List<Event> mEvents;

    public EventsBySpecifyTypeOnePageThread(Context context, Boolean isUpToDownRefresh, EventType eventType, int areaId, Long startTime, Long endTime, Action.One<List<Event>> action) {
        super("Events_By_Specify_Type_Thread");
        mApp = (BaseApplication) context.getApplicationContext();
        mActionRef = new WeakReference<Action.One<List<Event>>>(action);
        mIsUpToDownRefresh = isUpToDownRefresh;
        mEventType = eventType;
        mAreaId = areaId;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public void setData(List<Event> events) {
        mEvents = events;
    }

    @Override
    public void interrupt() {
        // Stops the worker that run created, so a blocking request can end early rather than only
        // setting the thread's interrupt flag.
        if (mEventWorker != null) {
            mEventWorker.stop();
            mEventWorker = null;
        }
        super.interrupt();
    }

    @Override
    public void run() {
        // The thread was built with only a name, so this call has no target to run and does
        // nothing.
        super.run();
        Action.One<List<Event>> action = mActionRef.get();
        if (action != null) {
            // Clears any worker left from an earlier pass before a fresh one is made and stored
            // for interrupt.
            if (mEventWorker != null) {
                mEventWorker.stop();
                mEventWorker = null;
            }
            EventWorker eventWorker = new EventWorker(mApp);
            mEventWorker = eventWorker;
            // The trailing 10 is the same count that processRespondData tops the page up to.
            RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData =
                    (RespondData.Four<List<Event>, Long[], Integer, List<String>>)eventWorker.invoke(new Command((byte)4, (short)6), mEventType, mAreaId, mStartTime, mEndTime, 10);

            // The request may block, so the callback is fetched again; if its owner was collected
            // meanwhile, nothing is delivered.
            action = mActionRef.get();
            if (action != null) {
                if (respondData == null) {
                    // A null response reaches the callback as null, which is distinct from an
                    // empty page.
                    action.invoke(null);
                } else {
                    List<Event> events = this.processRespondData(respondData);
                    action = mActionRef.get();
                    if (action != null) {
                        action.invoke(events);
                    }
                }
            }
        }
    }

    /**
     * Builds the page in four steps. It keys the server's events by id, drops the ids the response
     * marks deleted, tops the page up to 10 from mEvents, then sorts. The server's own list object,
     * when present, is refilled and returned.
     */
    private List<Event> processRespondData(RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData) {
        List<Event> events = respondData.getData1();
        List<String> deleteEventIds = respondData.getData4();

        // LinkedHashMap keeps first-seen order and makes ids unique, so a repeated id from the
        // server replaces the earlier value in place.
        Map<String, Event> destinations = new LinkedHashMap<String, Event>();
        if (events != null && !events.isEmpty()) {
            for (Event e : events) {
                destinations.put(e.getEventId(), e);
            }
        }
        // Kept so that the top-up below cannot bring back an event the server reports as deleted.
        Set<String> deletedIds = new HashSet<String>();
        if (deleteEventIds != null && !deleteEventIds.isEmpty()) {
            Iterator<String> it = deleteEventIds.iterator();
            while(it.hasNext()){
                String deleteId = it.next();
                destinations.remove(deleteId);
                deletedIds.add(deleteId);
                // Removing through the iterator also empties the response's delete list as it is
                // consumed.
                it.remove();
            }
        }

        int itemCount = 10;

        int size = destinations.size();
        // Example: the server sends 7 events and one of them is in the delete list, leaving 6, so
        // 4 more are taken from mEvents. With 12 events from the server this goes negative and no
        // top-up happens.
        int needAddSize = itemCount - size;
        if (mIsUpToDownRefresh != null) {
            if (mIsUpToDownRefresh.booleanValue()) {
                if (needAddSize > 0 && mEvents != null && !mEvents.isEmpty()) {
                    int end = mEvents.size() - 1;
                    // On an up-to-down refresh the walk starts at the last held event and moves
                    // toward the first.
                    for (int i=end; i>=0; i--) {
                        Event e = mEvents.get(i);
                        if (!destinations.containsKey(e.getEventId()) && !deletedIds.contains(e.getEventId())) {
                            destinations.put(e.getEventId(), e);
                            needAddSize--;
                        }
                        // Checked after every element so the walk stops as soon as the page is
                        // full; skipped duplicates and deleted ids are not counted.
                        if (needAddSize == 0) {
                            break;
                        }
                    }
                }
            } else {
                if (needAddSize > 0 && mEvents != null && !mEvents.isEmpty()) {
                    int end = mEvents.size() - 1;
                    // Otherwise the walk runs forward from the first held event.
                    for (int i=0; i<=end; i++) {
                        Event e = mEvents.get(i);
                        if (!destinations.containsKey(e.getEventId()) && !deletedIds.contains(e.getEventId())) {
                            destinations.put(e.getEventId(), e);
                            needAddSize--;
                        }
                        if (needAddSize == 0) {
                            break;
                        }
                    }
                }
            }
        }

        if (events == null) {
            events = new ArrayList<Event>();
        }
        // Cleared before refilling so that no raw server entries, including deleted ones, remain.
        events.clear();
        events.addAll(destinations.values());
        // The map's order is lost here; the final order comes only from NEWEST_PUBLISHED_FIRST.
        Collections.sort(events, EventBusiness.NEWEST_PUBLISHED_FIRST);

        return events;
    }
}
