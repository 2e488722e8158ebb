/*
 * Runs a search for one page of events of a given type that match a condition string, within an
 * area and time range. The merged page goes to a weakly held callback on this background thread.
 * setData supplies the events the caller already shows and run sends the query through an
 * EventWorker. processRespondData then removes deleted ids, tops the page up toward ten from the
 * held events, and sorts newest published first. interrupt stops the worker stored in
 * mEventWorker, a field it shares with run.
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

public class SearchEventsBySpecifyTypeOnePageThread extends Thread {

    private BaseApplication mApp;
    private WeakReference<Action.One<List<Event>>> mActionRef;
    private EventWorker mEventWorker;
    private EventType mEventType;
    /**
     * Passed to the worker unchanged, between the event type and the area id.
     */
    private String mCondition;
    private int mAreaId;
    private Long mStartTime;
    private Long mEndTime;
    /**
     * Null turns off the top-up; true and false pick which end of mEvents it walks from.
     */
    private Boolean mIsUpToDownRefresh;
    /**
     * Read in run, so it must be set through setData before start.
     */
    private List<Event> mEvents;

    public SearchEventsBySpecifyTypeOnePageThread(Context context, Boolean isUpToDownRefresh, EventType eventType, String condition, int areaId, Long startTime, Long endTime, Action.One<List<Event>> action) {
        super("Search_Events_By_Specify_Type_Thread");
        mApp = (BaseApplication) context.getApplicationContext();
        mActionRef = new WeakReference<Action.One<List<Event>>>(action);
        mIsUpToDownRefresh = isUpToDownRefresh;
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
        super.run();
        Action.One<List<Event>> action = mActionRef.get();
        if (action != null) {
            // Stops any worker from an earlier pass so that only the new one is stored for
            // interrupt.
            if (mEventWorker != null) {
                mEventWorker.stop();
                mEventWorker = null;
            }
            EventWorker worker = new EventWorker(mApp);
            mEventWorker = worker;
            // The trailing 10 matches itemCount in processRespondData.
            RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData =
                    (RespondData.Four<List<Event>, Long[], Integer, List<String>>)worker.invoke(new Command((byte)4, (short)7), mEventType, mCondition, mAreaId, mStartTime, mEndTime, 10);

            // The callback is fetched again after the blocking request; if its owner was
            // collected, nothing is delivered.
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

    /**
     * Server events are keyed by id, and reported deletions are removed from the map and
     * remembered. The page is then filled toward ten from mEvents and sorted, reusing the server's
     * list object when it is present.
     */
    private List<Event> processRespondData(RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData) {
        List<Event> events = respondData.getData1();
        List<String> deleteEventIds = respondData.getData4();

        Map<String, Event> destinations = new LinkedHashMap<String, Event>();
        if (events != null && !events.isEmpty()) {
            for (Event e : events) {
                destinations.put(e.getEventId(), e);
            }
        }
        // Remembered so that the top-up cannot restore an event the server says is deleted.
        Set<String> deletedIds = new HashSet<String>();
        if (deleteEventIds != null && !deleteEventIds.isEmpty()) {
            Iterator<String> it = deleteEventIds.iterator();
            while(it.hasNext()){
                String deleteId = it.next();
                destinations.remove(deleteId);
                deletedIds.add(deleteId);
                // Removing through the iterator empties the response's delete list as it goes.
                it.remove();
            }
        }

        int itemCount = 10;

        int size = destinations.size();
        // Example: 4 results with none deleted give needAddSize 6, so up to six held events not
        // already present are added.
        int needAddSize = itemCount - size;
        if (mIsUpToDownRefresh != null) {
            if (mIsUpToDownRefresh.booleanValue()) {
                if (needAddSize > 0 && mEvents != null && !mEvents.isEmpty()) {
                    int end = mEvents.size() - 1;
                    // An up-to-down refresh walks from the last held event toward the first.
                    for (int i=end; i>=0; i--) {
                        Event e = mEvents.get(i);
                        if (!destinations.containsKey(e.getEventId()) && !deletedIds.contains(e.getEventId())) {
                            destinations.put(e.getEventId(), e);
                            needAddSize--;
                        }
                        // A skipped duplicate or deleted id does not count, so the walk can pass
                        // several items before the page fills or the list ends.
                        if (needAddSize == 0) {
                            break;
                        }
                    }
                }
            } else {
                if (needAddSize > 0 && mEvents != null && !mEvents.isEmpty()) {
                    int end = mEvents.size() - 1;
                    // Otherwise the walk starts at the first held event.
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
        // Clearing first drops the raw server entries so only the reconciled map values remain.
        events.clear();
        events.addAll(destinations.values());
        Collections.sort(events, EventBusiness.NEWEST_PUBLISHED_FIRST);

        return events;
    }
}
