/*
 * Fetches events of one type for an area and time range in the background and merges them into the
 * full list the caller already holds, with no fixed page size. run issues the EventWorker request.
 * processRespondData puts the held events, then the server events, into one map keyed by id, drops
 * the ids reported deleted, and sorts. The result goes to a weakly held callback on this thread,
 * and interrupt stops the worker that run created.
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

public class EventsBySpecifyTypeThread extends Thread {

    private BaseApplication mApp;
    private WeakReference<Action.One<List<Event>>> mActionRef;
    private EventWorker mEventWorker;
    private EventType mEventType;
    private int mAreaId;
    private Long mStartTime;
    private Long mEndTime;
    /**
     * Events the caller already holds; set through setData before start so that run sees them.
     */
    private List<Event> mEvents;

    public EventsBySpecifyTypeThread(Context context, EventType eventType, int areaId, Long startTime, Long endTime, Action.One<List<Event>> action) {
        super("Events_By_Specify_Type_Thread");
        mApp = (BaseApplication) context.getApplicationContext();
        mActionRef = new WeakReference<Action.One<List<Event>>>(action);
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
        if (mEventWorker != null) {
            mEventWorker.stop();
            mEventWorker = null;
        }
        super.interrupt();
    }

    @Override
    public void run() {
        // Only a name was passed to Thread, so there is no target and this does nothing.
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
            // delete, as processRespondData uses them.
            RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData =
                    (RespondData.Four<List<Event>, Long[], Integer, List<String>>)eventWorker.invoke(new Command((byte)4, (short)6), mEventType, mAreaId, mStartTime, mEndTime, 10);

            // Rechecked after the blocking request so that a collected callback owner gets
            // nothing.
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

        // Held events go in first; a server event with the same id then replaces the value but
        // keeps the held event's position. Example: held A, B and server B2, C give A, B2, C
        // before deletes.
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
        if (deleteEventIds != null && !deleteEventIds.isEmpty()) {
            Iterator<String> it = deleteEventIds.iterator();
            while(it.hasNext()){
                String deleteId = it.next();
                // Applied after both lists are merged, so a deleted id is dropped whichever side
                // it came from; in the example, deleting A leaves B2, C.
                destinations.remove(deleteId);
                // This also empties the response's own delete list as it is consumed.
                it.remove();
            }
        }

        if (events == null) {
            events = new ArrayList<Event>();
        }
        // When the server's list object is present, it is cleared, refilled with the merged events
        // and returned; otherwise a new list is used.
        events.clear();
        events.addAll(destinations.values());
        // The map order only serves deduplication; the callback sees newest-published-first order.
        Collections.sort(events, EventBusiness.NEWEST_PUBLISHED_FIRST);

        return events;
    }
}
