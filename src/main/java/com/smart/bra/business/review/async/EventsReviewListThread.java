/*
 * Loads the event review list either from the local database or from the server and hands it to a
 * weakly held callback. A null refresh flag means a database read. TRUE selects an
 * EventScrollPullManager and any other value an EventLoadMoreManager, both built for
 * SuccessfulPeriodType.EventReview and the area id, and queried with the event time. Server
 * results are merged by event id with the list given through setData, ids in the deletion list are
 * dropped, and the result is sorted by publish time or by praise count. interrupt stops the
 * manager that run stored.
 */
package com.smart.bra.business.review.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.Action.One;
import com.selvolor.common.data.entity.RespondData;
import com.smart.bra.business.db.EventDbHelper;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.home.BaseEventManager;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.home.EventLoadMoreManager;
import com.smart.bra.business.home.EventScrollPullManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 拉取事件列表工作线程
 *
 */
public class EventsReviewListThread extends Thread {

    private BaseApplication mApp;
    /**
     * Set by run before the server call so that interrupt can stop it; it stays null on the
     * database path.
     */
    private BaseEventManager mBaseEventManager;
    private WeakReference<One<List<Event>>> mActionRef;
    private List<Event> mEvents;
    /**
     * Works as a three-way switch: null means database only, TRUE means the scroll-pull manager,
     * and FALSE means the load-more manager.
     */
    private Boolean mIsUpToDownRefresh;
    private int mAreaId;
    private Long mEventTime;
    /**
     * 是否按照时间排序
     */
    private boolean mIsSortByTime;

    public EventsReviewListThread(Context context, Boolean isUpToDownRefresh, int areaId, Long eventTime, boolean isSortByTime, One<List<Event>> action) {
        super("Events_Review_List_Thread");
        mApp = (BaseApplication) context.getApplicationContext();
        mActionRef = new WeakReference<One<List<Event>>>(action);
        mIsUpToDownRefresh = isUpToDownRefresh;
        mAreaId = areaId;
        mEventTime = eventTime;
        mIsSortByTime = isSortByTime;
    }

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

        One<List<Event>> action = mActionRef.get();
        if (action != null) {
            // Read before the branch, although only the server path passes it on.
            String userId = mApp.getUserId_2();
            if (mIsUpToDownRefresh == null) { // 从DB读数据
                EventDbHelper helper = new EventDbHelper(mApp);
                // The database path skips merging, deletion and sorting, so these rows reach the
                // callback exactly as read.
                List<Event> events = helper.getEvents(SuccessfulPeriodType.EventReview, mAreaId, 0, 10);

                action = mActionRef.get();
                if (action != null) {
                    action.invoke(events);
                }
            } else { // 从服务器读数据
                if (mBaseEventManager != null) {
                    mBaseEventManager.stop();
                    mBaseEventManager = null;
                }
                BaseEventManager manager;
                if (mIsUpToDownRefresh == Boolean.TRUE) {
                    manager = new EventScrollPullManager(SuccessfulPeriodType.EventReview, mAreaId, 10, (short) 2);
                } else {
                    manager = new EventLoadMoreManager(SuccessfulPeriodType.EventReview, mAreaId, 10, (short) 2);
                }
                mBaseEventManager = manager;
                // The first payload of the response holds the new events and the second holds ids
                // of events to remove. A null response reaches the callback as null.
                RespondData.Two<List<Event>, List<String>> respondData = manager.getData(mApp, userId, mEventTime);
                action = mActionRef.get();
                if (action != null) {
                    if (respondData == null) {
                        action.invoke(null);
                    } else {
                        List<Event> events = processRespondData(respondData);
                        action = mActionRef.get();
                        if (action != null) {
                            action.invoke(events);
                        }
                    }
                }
            }
        }
    }

    /**
     * 将下载数据与本地数据对比
     *
     * @param respondData
     * @return 应该显示的数据
     */
    private List<Event> processRespondData(RespondData.Two<List<Event>, List<String>> respondData) {
        List<Event> events = respondData.getData1();
        List<String> deleteEventIds = respondData.getData2();

        // Events from setData are added first; downloaded events with the same id overwrite them
        // but keep their position.
        Map<String, Event> map = new LinkedHashMap<String, Event>();
        if (mEvents != null && !mEvents.isEmpty()) {
            for (Event event : mEvents) {
                map.put(event.getEventId(), event);
            }
        }

        if (events != null && !events.isEmpty()) {
            for (Event event : events) {
                map.put(event.getEventId(), event);
            }
        }
        // Deletion runs after both lists are added, so a listed id is dropped even when it was
        // just downloaded. iterator.remove also empties the response's deletion list as it goes.
        if (deleteEventIds != null && !deleteEventIds.isEmpty()) {
            Iterator<String> iterator = deleteEventIds.iterator();
            while (iterator.hasNext()) {
                String deleteId = iterator.next();
                map.remove(deleteId);
                iterator.remove();
            }
        }

        if (events == null) {
            events = new ArrayList<Event>();
        }
        // The downloaded list object is reused as the result container.
        events.clear();
        events.addAll(map.values());
        if (mIsSortByTime) {
            Collections.sort(events, EventBusiness.NEWEST_PUBLISHED_FIRST);
        } else {
            // Sorts by praise count, highest first; for example, counts 5, 12 and 7 sort as 12, 7,
            // 5, and ties keep map order.
            Collections.sort(events, new Comparator<Event>() {
                @Override
                public int compare(Event lhs, Event rhs) {
                    return lhs.getPraiseCount() < rhs.getPraiseCount() ? 1 : (lhs.getPraiseCount() > rhs.getPraiseCount() ? -1 : 0);
                }
            });
        }
        return events;
    }
}
