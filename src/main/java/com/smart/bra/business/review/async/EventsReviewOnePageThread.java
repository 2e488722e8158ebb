/*
 * Produces one page of at most ten review events for an area by combining a database read, a
 * server pull and the list already shown, then stores and delivers the page. run first waits for a
 * ticket from TicketConfig and gives the callback null if none appears. In database mode (null
 * refresh flag), a full local page is shown directly, while a partial or empty one is completed
 * from the network. processRespondData merges by event id and removes deleted ids. It then trims
 * the result to ten in database mode, or tops it up from mEvents when refreshing or loading more.
 * Finally it sorts the page through processSort and writes it through both database helpers.
 */
package com.smart.bra.business.review.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.core.Action.One;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.db.EventDbHelper;
import com.smart.bra.business.db.EventIDDbHelper;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.home.worker.EventWorker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 梳理拉取事件列表工作线程
 *
 */
public class EventsReviewOnePageThread extends Thread {

    private static final String TAG = "EventsReviewOnePageThread";
    private BaseApplication mApp;
    private EventWorker mEventWorker;
    private WeakReference<One<List<Event>>> mActionRef;
    private List<Event> mEvents;
    /**
     * null means database first and then network; TRUE means refresh, topping up from the end of
     * mEvents; FALSE means load more, topping up from its start.
     */
    private Boolean mIsUpToDownRefresh;
    private int mAreaId;
    /**
     * 开始拉取事件时间
     */
    private Long mStartTime;
    /**
     * 最后一次拉取事件时间
     */
    private Long mEndTime;
    /**
     * 是否按照时间排序
     */
    private boolean mIsSortByTime;

    public EventsReviewOnePageThread(Context context, Boolean isUpToDownRefresh, int areaId, Long startTime, Long endTime, boolean isSortByTime, One<List<Event>> action) {
        super("Events_Review_OnePage_Thread");
        mApp = (BaseApplication) context.getApplicationContext();
        mActionRef = new WeakReference<One<List<Event>>>(action);
        mIsUpToDownRefresh = isUpToDownRefresh;
        mAreaId = areaId;
        mStartTime = startTime;
        mEndTime = endTime;
        mIsSortByTime = isSortByTime;
    }

    /**
     * The list currently shown; only the refresh and load-more branches of processRespondData read
     * it.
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

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        super.run();
        One<List<Event>> action = mActionRef.get();

        if (action != null) {

            // 等待票据就绪，最多等待50次
            int time = 50;
            TicketConfig config = TicketConfig.getInstance(mApp);
            // Polls the ticket every 200 ms up to 50 times, roughly ten seconds in all. An
            // interrupt during the sleep ends the run with a null result.
            while (time > 0 && Util.isNullOrEmpty(config.getTicket())) {
                time--;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    action.invoke(null);
                    return;
                }
                Logger.d(TAG, "count: " + time);
            }
            // time reaches zero only after all 50 waits; if the ticket is still empty, the
            // callback gets null and nothing is fetched.
            if (time == 0 && Util.isNullOrEmpty(config.getTicket())) {
                action.invoke(null);
                return;
            }

            action = mActionRef.get();
            if (action != null) {
                List<Event> events = null;
                Logger.d(TAG, "Start to pull events...");
                if (mIsUpToDownRefresh == null) { // 从DB读数据
                    EventDbHelper helper = new EventDbHelper(mApp);
                    events = helper.getEvents(SuccessfulPeriodType.EventReview, mAreaId, 0, 10);

                    action = mActionRef.get();
                    if (action == null) return;
                    // An empty database clears both bounds, so the pull has no time limits. A
                    // partial page instead starts from the first row's publish time; for example,
                    // 6 rows whose first row has time T pull from T with no end.
                    if (events == null || events.isEmpty()) {
                        mStartTime = null;
                        mEndTime = null;
                    } else {
                        if (10 <= events.size()) { // 本地数据已满一页，直接显示
                            processSort(events);
                            action.invoke(events);
                            return;
                        } else { // 需要从网络拉取第一条开始直到最新
                            mStartTime = events.get(0).getPublishTime();
                            mEndTime = null;
                        }
                    }

                }

                // 从网络拉取数据
                if (mEventWorker != null) {
                    mEventWorker.stop();
                    mEventWorker = null;
                }
                // Kept in mEventWorker so that interrupt can stop the pull while invoke is
                // running.
                EventWorker worker = new EventWorker(mApp);
                mEventWorker = worker;
                Command command = new Command((byte) 4, (short) 2);
                // The cast is unchecked: the first payload is the event list and the fourth holds
                // ids to delete. The Long[] and Integer payloads are not read here.
                RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = (RespondData.Four<List<Event>, Long[], Integer, List<String>>) worker.invoke(command, mAreaId, mStartTime, mEndTime, 10);

                action = mActionRef.get();
                if (action != null) {
                    if (respondData == null) {
                        // On a failed pull, database mode delivers the local rows unsorted. Other
                        // modes deliver null, since events was never set.
                        action.invoke(events);
                    } else {
                        events = processRespondData(respondData, events);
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
    private List<Event> processRespondData(RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, List<Event> localEvents) {
        List<Event> events = respondData.getData1();
        List<String> deleteEventIds = respondData.getData4();

        Map<String, Event> map = new LinkedHashMap<String, Event>();
        // Local rows are added only in database mode; downloaded events then overwrite them by id.
        if (mIsUpToDownRefresh == null && localEvents != null && !localEvents.isEmpty()) {
            for (Event event : localEvents) {
                map.put(event.getEventId(), event);
            }
        }

        if (events != null && !events.isEmpty()) {
            for (Event event : events) {
                map.put(event.getEventId(), event);
            }
        }

        // Deletions apply after both merges, so local and downloaded events alike are removed. The
        // response's deletion list is emptied as it is read.
        if (deleteEventIds != null && !deleteEventIds.isEmpty()) {
            Iterator<String> iterator = deleteEventIds.iterator();
            while (iterator.hasNext()) {
                String deleteId = iterator.next();
                map.remove(deleteId);
                iterator.remove();
            }
        }

        int size = map.size();
        // Counted after deletions; for example, 7 entries left gives 3 to fill, while 12 left
        // gives -2 and nothing is added.
        int needAddSize = 10 - size;
        if (mIsUpToDownRefresh == null) { // 从数据库中读取，而且同时从网络拉取
            // The 10 newest by publish time are kept, whether local or new.
            int i = 0;
            // A sorted copy is used because the map keeps insertion order only. With 13 entries,
            // the last 3 of the copy, the oldest, are removed from the map.
            List<Event> tempEvents = new ArrayList<Event>(map.values());
            Collections.sort(tempEvents, EventBusiness.NEWEST_PUBLISHED_FIRST);
            for (Event event : tempEvents) {
                if (i >= 10) {
                    map.remove(event.getEventId());
                }
                i++;
            }
        } else if (mIsUpToDownRefresh == true) { // 刷新触发
            // Walks mEvents backwards from its last entry, adding events not already in the map
            // until needAddSize reaches zero.
            if (needAddSize > 0) {
                if (mEvents != null && !mEvents.isEmpty()) {
                    int originalSize = mEvents.size() - 1;
                    for (int i = originalSize; i >= 0; i--) {
                        Event tempEvent = mEvents.get(i);
                        if (!map.containsKey(tempEvent.getEventId())) {
                            map.put(tempEvent.getEventId(), tempEvent);
                            needAddSize--;
                        }
                        if (needAddSize == 0) {
                            break;
                        }
                    }
                }
            }
        } else { // 加载更多触发
            // The same top-up as for refresh, but walking mEvents forwards from its first entry.
            if (needAddSize > 0) {
                if (mEvents != null && !mEvents.isEmpty()) {
                    int originalSize = mEvents.size() - 1;
                    for (int i = 0; i <= originalSize; i++) {
                        Event tempEvent = mEvents.get(i);
                        if (!map.containsKey(tempEvent.getEventId())) {
                            map.put(tempEvent.getEventId(), tempEvent);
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
        // The downloaded list object becomes the result: it is refilled from the map and then
        // sorted.
        events.clear();
        events.addAll(map.values());
        processSort(events);
        /**
         * 对返回事件进行保存
         */
        if (!events.isEmpty()) {
            // Only a non-empty page is written; an empty result makes this method write nothing.
            new EventDbHelper(mApp).replace(events);
            // The id helper for EventReview runs delete(null, null) first and replace(events)
            // second.
            EventIDDbHelper helper = new EventIDDbHelper(mApp, SuccessfulPeriodType.EventReview);
            helper.delete(null, null);
            helper.replace(events);
        }
        return events;
    }

    /**
     * Shared by the full-local-page shortcut in run and by processRespondData. It sorts newest
     * published first when mIsSortByTime is set, otherwise by praise count, highest first; for
     * example, 3, 9 and 5 become 9, 5, 3.
     */
    private void processSort(List<Event> events) {
        if (mIsSortByTime) {
            Collections.sort(events, EventBusiness.NEWEST_PUBLISHED_FIRST);
        } else {
            Collections.sort(events, new Comparator<Event>() {
                @Override
                public int compare(Event lhs, Event rhs) {
                    return lhs.getPraiseCount() < rhs.getPraiseCount() ? 1 : (lhs.getPraiseCount() > rhs.getPraiseCount() ? -1 : 0);
                }
            });
        }
    }

}
