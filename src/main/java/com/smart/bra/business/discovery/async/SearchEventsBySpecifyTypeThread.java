/*
 * Runs a search for events of a given type that match a condition string, within an area and time
 * range, and merges the results into the full list the caller already holds. run sends the query
 * through an EventWorker. processRespondData puts the held events, then the server results, into
 * one map keyed by id, removes reported deletions and sorts newest published first, with no page
 * limit. The merged list goes to a weakly held callback on this thread, and interrupt stops the
 * worker in flight.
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchEventsBySpecifyTypeThread extends Thread {

    private BaseApplication mApp;
    private WeakReference<Action.One<List<Event>>> mActionRef;
    private EventWorker mEventWorker;
    private EventType mEventType;
    private String mCondition;
    private int mAreaId;
    private Long mStartTime;
    private Long mEndTime;
    /**
     * The caller's current events, set via setData before start so that run reads them.
     */
    private List<Event> mEvents;

    public SearchEventsBySpecifyTypeThread(Context context, Boolean isUpToDownRefresh, EventType eventType, String condition, int areaId, Long startTime, Long endTime, Action.One<List<Event>> action) {
        super("Search_Events_By_Specify_Type_Thread");
        mApp = (BaseApplication) context.getApplicationContext();
        mActionRef = new WeakReference<Action.One<List<Event>>>(action);
        mEventType = eventType;
        mCondition = condition;
        mAreaId = areaId;
        mStartTime = startTime;
        mEndTime = endTime;
    }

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
        // Thread got no target here, so this does nothing.
        super.run();
        Action.One<List<Event>> action = mActionRef.get();
        if (action != null) {
            if (mEventWorker != null) {
                mEventWorker.stop();
                mEventWorker = null;
            }
            EventWorker eventWorker = new EventWorker(mApp);
            mEventWorker = eventWorker;
            // The response's first item is read as the event list and its fourth as the ids to
            // delete.
            RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData =
                    (RespondData.Four<List<Event>, Long[], Integer, List<String>>)eventWorker.invoke(new Command((byte)4, (short)7), mEventType, mCondition, mAreaId, mStartTime, mEndTime, 10);

            // Rechecked after the blocking request so that nothing is delivered if the callback
            // owner was collected.
            action = mActionRef.get();
            if (action != null) {
                if (respondData == null) {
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

    private List<Event> processRespondData(RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData) {
        List<Event> events = respondData.getData1();
        List<String> deleteEventIds = respondData.getData4();

        // Held events go in first and server results second, so a repeated id keeps the held
        // position but takes the server's value. Example: held X, Y and results Y2, Z give X, Y2,
        // Z.
        Map<String, Event> destinations = new LinkedHashMap<String, Event>();
        if (mEvents != null && !mEvents.isEmpty()) {
            for (Event e : mEvents) {
                destinations.put(e.getEventId(), e);
            }
        }
        if (events != null && !events.isEmpty()) {
            for (Event e : events) {
                destinations.put(e.getEventId(), e);
            }
        }
        // Deletions run on the merged map, so a deleted id is removed whether it was held or
        // returned; deleting X from the example leaves Y2, Z.
        if (deleteEventIds != null && !deleteEventIds.isEmpty()) {
            Iterator<String> it = deleteEventIds.iterator();
            while(it.hasNext()){
                String deleteId = it.next();
                destinations.remove(deleteId);
                // Consuming through the iterator empties the response's delete list.
                it.remove();
            }
        }

        if (events == null) {
            events = new ArrayList<Event>();
        }
        // When the server's list is present it is cleared and refilled; a null list is replaced by
        // a new one.
        events.clear();
        events.addAll(destinations.values());
        Collections.sort(events, EventBusiness.NEWEST_PUBLISHED_FIRST);

        return events;
    }
}
