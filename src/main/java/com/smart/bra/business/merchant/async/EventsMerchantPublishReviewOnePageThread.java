/*
 * Loads one page of merchant publish-review events for an area on a background thread and caches
 * the result. In entry mode (null refresh flag) it first reads stored events. Ten or more are
 * delivered straight away; otherwise the first stored event's publish time becomes the start bound
 * and the server is asked as well. Pull-down and load-more go straight to an EventWorker with the
 * bounds given by the caller. The reply is merged, stripped of deleted IDs, trimmed or padded
 * toward ten, sorted newest published first, written to EventDbHelper and EventIDDbHelper, and
 * passed to a weakly held callback.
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
 * 发布到复核列表线程(一页)
 *
 */
public class EventsMerchantPublishReviewOnePageThread extends Thread {

    private BaseApplication mApp;
    private Boolean mIsUpToDownRefresh;//刷新方式
    private int mAreaId;
    /**
     * Sent as the start bound of the request; entry mode overwrites it from stored data.
     */
    private Long mStartTime;//以正在查询列表的第一个为此参数
    private Long mEndTime;
    private List<Event> mEvents;//显示的数据
    private WeakReference<Action.One<List<Event>>> mActionRef;
    /**
     * volatile because interrupt clears it from another thread while run replaces it.
     */
    private volatile EventWorker mEventWorker;

    public EventsMerchantPublishReviewOnePageThread(Context context, Boolean isUpToDownRefresh, int areaId, Long startTime, Long endTime, Action.One<List<Event>> action) {
        super("Events_Merchant_Publish_Review_OnePage_Thread");
        mApp = (BaseApplication) context.getApplicationContext();
        mActionRef = new WeakReference<>(action);
        mIsUpToDownRefresh = isUpToDownRefresh;
        mAreaId = areaId;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    /**
     * Supplies the displayed list that pull-down and load-more use to pad the page back up to ten.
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

        final Action.One<List<Event>> action = mActionRef.get();
        if (action == null) return;


        List<Event> localEvents = null;

        if (mIsUpToDownRefresh == null) {

            localEvents = new EventDbHelper(mApp).getEvents(SuccessfulPeriodType.EventMerchantPublishReview, mAreaId, 0, 10);

            final Action.One<List<Event>> action2 = mActionRef.get();
            if (action2 == null) return;

            // With no stored events the request goes out with both bounds null.
            if (localEvents == null || localEvents.isEmpty()) {
                mStartTime = null;
                mEndTime = null;
            } else {
                //是否需要向服务器请求
                boolean isNeedPullMore = (10 > localEvents.size() ? true : false);
                if (!isNeedPullMore) {
                    action2.invoke(localEvents);
                    return;
                } else {
                    mStartTime = localEvents.get(0).getPublishTime();
                    mEndTime = null;
                }
            }
        }

        // Stops a worker left over from earlier before the new one is stored.
        if (mEventWorker != null) {
            mEventWorker.stop();
            mEventWorker = null;
        }
        final EventWorker eventWorker = new EventWorker(mApp);
        mEventWorker = eventWorker;
        final RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData =
                (RespondData.Four<List<Event>, Long[], Integer, List<String>>) eventWorker.invoke(new Command((byte) 4,
                        (short) 12), mAreaId, mStartTime, mEndTime, 10);

        final Action.One<List<Event>> action2 = mActionRef.get();
        if (action2 == null) return;

        if (respondData == null) {
            // With no reply, entry mode still shows what storage gave; the other modes have
            // localEvents null and so send null.
            action2.invoke(localEvents);
        } else {
            localEvents = processRespondData(respondData, localEvents);

            final Action.One<List<Event>> action3 = mActionRef.get();
            if (action3 != null) action3.invoke(localEvents);
        }
    }

    private List<Event> processRespondData(RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, List<Event> localEvents) {
        List<Event> events = respondData.getData1();

        List<String> deleteEventIds = respondData.getData4();

        Map<String, Event> map = new LinkedHashMap<String, Event>();
        //保存当前能够显示的

        if (mIsUpToDownRefresh == null && localEvents != null && !localEvents.isEmpty()) {//当是下拉刷新或上拉加载更多时，不需要显示本地数据了
            for (Event event : localEvents) {
                String eventId = event.getEventId();
                map.put(eventId, event);
            }
        }

        //保存新增的（10条）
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
                it.remove();
            }
        }

        int size = map.size();
        // Goes negative when the merge holds more than ten; only positive values trigger the
        // padding below.
        int needAddSize = 10 - size;

        // Entry mode keeps the 10 newest by publish time. Removals go through a copied list, so
        // the map is never changed while it is being iterated.
        if (mIsUpToDownRefresh == null) {//当进入Tab页面时，保存10条
            // Example: 13 merged events are sorted and those at positions 10 to 12 are removed,
            // leaving the 10 newest.
            int i = 0;
            List<Event> tempEvents = new ArrayList<Event>(map.values());
            Collections.sort(tempEvents, EventBusiness.NEWEST_PUBLISHED_FIRST);

            for (Event event2 : tempEvents) {
                if (i >= 10) map.remove(event2.getEventId());
                i++;
            }
        } else if (mIsUpToDownRefresh) {//当是下拉刷新时，不需要看是否加载更多。
            //当总数小于10时，还需要从本界面现有的显示列表数据添加够十个。
            if (needAddSize > 0) {
                if (mEvents != null && !mEvents.isEmpty()) {
                    int originalSize = mEvents.size();
                    for (int i = originalSize - 1; i >= 0; i--) {
                        Event tempEvent = mEvents.get(i);
                        if (!map.containsKey(tempEvent.getEventId())) {
                            map.put(tempEvent.getEventId(), tempEvent);
                            needAddSize--;
                        }
                        if (needAddSize == 0) break;
                    }
                }
            }
        } else {//当是上拉刷新时，不需要保存十条。
            //当总数小于10时，还需要从本界面现有的显示列表数据添加够十个。
            if (needAddSize > 0) {
                if (mEvents != null && !mEvents.isEmpty()) {
                    int originalSize = mEvents.size();
                    for (int i = 0; i <= originalSize - 1; i++) {
                        Event tempEvent = mEvents.get(i);
                        if (!map.containsKey(tempEvent.getEventId())) {
                            map.put(tempEvent.getEventId(), tempEvent);
                            needAddSize--;
                        }
                        if (needAddSize == 0) break;
                    }
                }
            }
        }

        if (events == null) {
            events = new ArrayList<Event>();
        }

        //按照活动发布时间降序排序
        events.clear();
        events.addAll(map.values());
        Collections.sort(events, EventBusiness.NEWEST_PUBLISHED_FIRST);

        // An empty result leaves both stored tables untouched.
        if (!events.isEmpty()) {
            //把数据库保存一份
            new EventDbHelper(mApp).replace(events);

            EventIDDbHelper mEventIDDbHelper = new EventIDDbHelper(mApp, SuccessfulPeriodType.EventMerchantPublishReview);
            // delete runs before replace, so the stored IDs for this type follow this result.
            mEventIDDbHelper.delete(null, null);
            mEventIDDbHelper.replace(events);
        }
        return events;
    }

}
