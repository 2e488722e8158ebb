/*
 * Loads the merchant publish-review event list for one area on a background thread and hands the
 * result to a callback. A null refresh mode reads stored events from EventDbHelper. True or false
 * picks a scroll-pull or a load-more manager, and its server result is merged with the displayed
 * list from setData, stripped of deleted IDs and sorted newest published first. The callback sits
 * behind a weak reference and is looked up again after each blocking step, so a collected callback
 * ends the run without delivering anything. interrupt stops whichever manager is in flight.
 */
package com.smart.bra.business.merchant.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.log.Logger;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布到复核列表线程(针对有限个)
 *
 */
public class EventsMerchantPublishReviewListThread extends Thread {

    private BaseApplication mApp;
    private Boolean mIsUpToDownRefresh;//刷新方式
    private int mAreaId;
    private Long mEventTime;
    private List<Event> mEvents;//显示的数据
    /**
     * Held weakly so a pending load does not keep the caller's callback, and through it the
     * screen, reachable.
     */
    private WeakReference<Action.One<List<Event>>> mActionRef;
    /**
     * volatile because interrupt reads and clears it from the caller's thread while run writes it
     * on this thread.
     */
    private volatile BaseEventManager mBaseEventManager;

    public EventsMerchantPublishReviewListThread(Context context, Boolean isUpToDownRefresh, int areaId, Long eventTime, Action.One<List<Event>> action) {
        super("Events_Merchant_Publish_Review_List");
        mApp = (BaseApplication) context.getApplicationContext();
        mActionRef = new WeakReference<>(action);
        mIsUpToDownRefresh = isUpToDownRefresh;
        mAreaId = areaId;
        mEventTime = eventTime;
    }

    /**
     * Must be called before start, since processRespondData reads it as the list already on
     * screen; if it is left null, only fetched events survive the merge.
     */
    public void setData(List<Event> events) {
        mEvents = events;
    }

    @Override
    public void interrupt() {
        Logger.d("BaseReleaseEventActivity", "Before mBaseEventManager.stop()");
        // Copied to a local first so the null check and the stop act on the same manager even if
        // run swaps the field meanwhile.
        final BaseEventManager current = mBaseEventManager;
        if (current != null) {
            current.stop();
            mBaseEventManager = null;
        }
        Logger.d("BaseReleaseEventActivity", "After mBaseEventManager.stop()");
        super.interrupt();
    }

    @Override
    public void run() {
        super.run();

        final Action.One<List<Event>> action = mActionRef.get();
        if (action == null) return;

        final String userId = mApp.getUserId_2();

        List<Event> events;

        if (mIsUpToDownRefresh == null) {
            events = new EventDbHelper(mApp).getEvents(SuccessfulPeriodType.EventMerchantPublishReview, mAreaId, 0, 10);

            final Action.One<List<Event>> action2 = mActionRef.get();
            if (action2 != null) action2.invoke(events);
        } else {

            // Any earlier manager is stopped before a new one is stored, so at most one is
            // referenced here at a time.
            final BaseEventManager previous = mBaseEventManager;
            if (previous != null) {
                previous.stop();
                mBaseEventManager = null;
            }
            final BaseEventManager manager;
            if (mIsUpToDownRefresh == Boolean.TRUE) {
                manager = new EventScrollPullManager(SuccessfulPeriodType.EventMerchantPublishReview, mAreaId, 10, (short) 12);
            } else {
                manager = new EventLoadMoreManager(SuccessfulPeriodType.EventMerchantPublishReview, mAreaId, 10, (short) 12);
            }
            mBaseEventManager = manager;

            // Blocking call; the callback is fetched again afterwards because it may have been
            // collected while waiting.
            final RespondData.Two<List<Event>, List<String>> respondData = manager.getData(mApp, userId, mEventTime);

            final Action.One<List<Event>> action2 = mActionRef.get();
            if (action2 == null) return;

            if (respondData == null) {
                // A null reply is passed on as null so the caller can still end its refresh
                // indicator without data.
                action2.invoke(null);
            } else {
                events = processRespondData(respondData);

                final Action.One<List<Event>> action3 = mActionRef.get();
                if (action3 != null) action3.invoke(events);
            }
        }
    }

    private List<Event> processRespondData(RespondData.Two<List<Event>, List<String>> respondData) {
        List<Event> events = respondData.getData1();
        //删除
        List<String> deleteEventIds = respondData.getData2();

        // Insertion-ordered map keyed by event ID: displayed events go in first, then fetched ones
        // replace any with the same ID. Example: displayed A and B, fetched B2 and C, deleted A
        // gives B2 and C.
        Map<String, Event> map = new LinkedHashMap<>();
        //保存当前能够显示的

        if (mEvents != null && !mEvents.isEmpty()) {
            for (Event event : mEvents) {
                String eventId = event.getEventId();
                map.put(eventId, event);
            }
        }

        //保存新增的
        if (events != null && !events.isEmpty()) {
            for (Event event : events) {
                String eventId = event.getEventId();
                map.put(eventId, event);
            }
        }

        if (deleteEventIds != null && !deleteEventIds.isEmpty()) {
            for (Iterator<String> it = deleteEventIds.iterator(); it.hasNext(); ) {
                String deleteId = it.next();
                map.remove(deleteId);
                // Removing through the iterator empties the reply's delete list as it is applied.
                it.remove();
            }
        }

        if (events == null) {
            events = new ArrayList<>();
        }

        //按照活动发布时间降序排序
        events.clear();
        events.addAll(map.values());
        Collections.sort(events, EventBusiness.NEWEST_PUBLISHED_FIRST);
        return events;
    }

}
