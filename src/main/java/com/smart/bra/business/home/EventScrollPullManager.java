/*
 * Loads the next batch of events for one city when the list is scrolled or pulled. It serves them
 * from the local database when a stored "successful period" already covers the range, and
 * otherwise asks the server through an EventWorker. getData first tries local rows via
 * isNeedPullingEvents. If that fails, getScrollPullingTime reads and merges the stored periods to
 * choose a time gap and a status code, and a switch on that status widens, creates, merges or
 * deletes periods to match what the server returned. Fetched events are then written to the event
 * and event-ID tables, and the running worker is kept in a field so a new request or stop() can
 * halt it.
 */
package com.smart.bra.business.home;

import android.content.Context;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.db.EventDbHelper;
import com.smart.bra.business.db.EventIDDbHelper;
import com.smart.bra.business.db.EventSuccessfulPeriodDbHelper;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.entity.EventSuccessfulPeriod;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.home.worker.EventWorker;

import java.util.ArrayList;
import java.util.List;

public class EventScrollPullManager extends BaseEventManager {

    private static final String TAG = "EventScrollPullManager";

    /**
     * Worker for the server request in flight; it is replaced on each server pull and cleared by
     * stop().
     */
    private EventWorker mEventWorker;

    public EventScrollPullManager(SuccessfulPeriodType successfulPeriodType, int cityId, int defaultCount, short eventCommand) {
        super(successfulPeriodType, cityId, defaultCount, eventCommand);
    }

    @Override
    public RespondData.Two<List<Event>, List<String>> getData(Context context, String currentUserId, Long adapterMaxEventTime) {
        BaseMainApplication mApp = (BaseMainApplication) context.getApplicationContext();
        RespondData.Two<List<Event>, List<String>> datas = new RespondData().new Two<List<Event>, List<String>>();

        if (Util.isNullOrEmpty(currentUserId)) {
            Logger.i(TAG, "CurrentUserId is null or empty (scrollPullEvents).");
            return null;
        }

        // The request belongs to a user who is no longer the app's current user, so its result is
        // dropped.
        if (!currentUserId.equalsIgnoreCase(mApp.getUserId_2())) {
            Logger.i(TAG, "Current Device has changed Account, PrevUserId: " + currentUserId + ",  mApp.getUserId: " + mApp.getUserId_2());
            return null;
        }

        datas.setData1(new ArrayList<Event>());

        // First try: a non-empty list means local rows newer than adapterMaxEventTime already
        // exist inside a stored period, so no network call is needed.
        boolean isNeedPullingTargetMsgs = isNeedPullingEvents(context, currentUserId, adapterMaxEventTime, datas.getData1());
        EventSuccessfulPeriodDbHelper successfulPeriodDbHelper = new EventSuccessfulPeriodDbHelper(mApp, getSuccessfulPeriodType());

        if (!isNeedPullingTargetMsgs) {
            Logger.d(TAG, "'Successful' to load local msgs, msgs.size(): " + datas.getData1().size());
        } else {
            String[] scrollPullingTime = getScrollPullingTime(successfulPeriodDbHelper);
            // getScrollPullingTime may have merged overlapping periods, so the local check is
            // repeated against the new layout. Index 4 is true on every return path, so only the
            // second check decides here. That call appends to the same list, which the first call
            // left empty.
            if (Boolean.parseBoolean(scrollPullingTime[4]) && !isNeedPullingEvents(context, currentUserId, adapterMaxEventTime, datas.getData1())) {
                Logger.d(TAG, "'Successful' to load local msgs, msgs.size(): " + datas.getData1().size());
            } else {
                // Clears the list so that the server response replaces it.
                datas.setData1(null);

                Long readyPullMsgStartTime;
                Long readyPullMsgEndTime;

                // String.valueOf on a null Long yields "null", which is turned back into null
                // here.
                if ("null".equalsIgnoreCase(scrollPullingTime[0])) {
                    readyPullMsgStartTime = null;
                } else {
                    readyPullMsgStartTime = Long.parseLong(scrollPullingTime[0]);
                }

                if ("null".equalsIgnoreCase(scrollPullingTime[1])) {
                    readyPullMsgEndTime = null;
                } else {
                    readyPullMsgEndTime = Long.parseLong(scrollPullingTime[1]);
                }

                // Halts any earlier worker before a new one is started.
                if (mEventWorker != null) {
                    mEventWorker.stop();
                    mEventWorker = null;
                }

                mEventWorker = new EventWorker(mApp);
                // Asks the server for up to getDefaultCount() events between the two bounds,
                // either of which may be null. data2 of the reply holds the latest and the oldest
                // event times, in that order.
                RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = (RespondData.Four) mEventWorker.invoke(
                        new Command((byte) 4, getEeventCommand()),
                        getCityId(), readyPullMsgStartTime, readyPullMsgEndTime, getDefaultCount()
                );

                if (respondData == null) {
                    return null;
                }

                datas.setData1(respondData.getData1());
                datas.setData2(respondData.getData4());
                Long serverLatestMsgTimeDate = respondData.getData2()[0];
                Long serverOldestMsgTimeDate = respondData.getData2()[1];
                int pulledMsgCount = respondData.getData1().size();
                EventSuccessfulPeriod newEventFirstPeriod;
                boolean needPullFromServerAgain = false;

                // Status from getScrollPullingTime: 1 means no stored period, 2 means one period,
                // and 3 means two periods with a gap between them.
                switch (Integer.parseInt(scrollPullingTime[5])) {
                    case 1: //首次进入且本地不存在成功时间段
                        if (pulledMsgCount != 0) {
                            // Looks for a stored period again. If none is found, one is created
                            // from the pulled range; otherwise the existing period is widened to
                            // span both ranges.
                            newEventFirstPeriod = successfulPeriodDbHelper.getLatestEventSuccessfulPeriod(getCityId(), null);
                            if (newEventFirstPeriod == null) {
                                newEventFirstPeriod = EventBusiness.createNewChatMsgSuccessfulPeriod(
                                        getCityId(),
                                        serverLatestMsgTimeDate,
                                        serverOldestMsgTimeDate
                                );
                            } else {
                                EventBusiness.updateComparedTime(
                                        newEventFirstPeriod,
                                        EventBusiness.getMinDate(newEventFirstPeriod.getLocalStartTime(), serverOldestMsgTimeDate),
                                        EventBusiness.getMaxDate(newEventFirstPeriod.getLocalEndTime(), serverLatestMsgTimeDate)
                                );
                            }
                            successfulPeriodDbHelper.replace(newEventFirstPeriod);
                        }
                        break;
                    case 2: //下拉刷新时，本地不存在连续时间段或本地不存在未覆盖时间段
                        if (pulledMsgCount != 0) {
                            // The start bound is the period's own end, so a reply whose only time
                            // is that bound holds nothing newer. The list is cleared and no period
                            // changes.
                            if (readyPullMsgStartTime.equals(serverLatestMsgTimeDate) &&
                                    serverLatestMsgTimeDate.equals(serverOldestMsgTimeDate)) {
                                datas.getData1().clear();
                                break;
                            }

                            // A short batch, or one reaching back to the period's end, leaves no
                            // gap, so the period is widened. Otherwise a separate new period is
                            // stored. Example: defaultCount 20, start 1000, 20 events with oldest
                            // 1500; 20 is not below 20 and 1000 < 1500, so a new period is made.
                            if (pulledMsgCount < getDefaultCount() || readyPullMsgStartTime.compareTo(serverOldestMsgTimeDate) >= 0) {
                                newEventFirstPeriod = successfulPeriodDbHelper.getChatMsgSuccessfulPeriod(Long.parseLong(scrollPullingTime[2]));
                                EventBusiness.updateComparedTime(
                                        newEventFirstPeriod,
                                        EventBusiness.getMinDate(newEventFirstPeriod.getLocalStartTime(), serverOldestMsgTimeDate),
                                        EventBusiness.getMaxDate(newEventFirstPeriod.getLocalEndTime(), serverLatestMsgTimeDate)
                                );
                                successfulPeriodDbHelper.replace(newEventFirstPeriod);
                            } else {
                                successfulPeriodDbHelper.replace(EventBusiness.createNewChatMsgSuccessfulPeriod(
                                        getCityId(),
                                        serverOldestMsgTimeDate,
                                        serverLatestMsgTimeDate
                                ));
                            }
                        }
                        break;
                    case 3: //下拉刷新时，本地存在连续时间段且本地存在未覆盖时间段
                        // Index 2 holds the newer period and index 3 the older one; the fetch
                        // covered the gap between them.
                        newEventFirstPeriod = successfulPeriodDbHelper.getChatMsgSuccessfulPeriod(Long.parseLong(scrollPullingTime[2]));
                        EventSuccessfulPeriod newEventSecondPeriod = successfulPeriodDbHelper.getChatMsgSuccessfulPeriod(Long.parseLong(scrollPullingTime[3]));

                        // Nothing lies in the gap, so the newer period takes the older one's start
                        // and the older one is deleted. If the older period ends at or after
                        // adapterMaxEventTime, the results are discarded below.
                        if (pulledMsgCount == 0) {
                            newEventFirstPeriod.setLocalStartTime(newEventSecondPeriod.getLocalStartTime());
                            successfulPeriodDbHelper.replace(newEventFirstPeriod);
                            successfulPeriodDbHelper.delete(newEventSecondPeriod.getId());

                            if (adapterMaxEventTime != null && newEventSecondPeriod.getLocalEndTime().compareTo(adapterMaxEventTime) >= 0) {
                                needPullFromServerAgain = true;
                            }
                            break;
                        }

                        // The server stopped short of the older period, so only the covered part
                        // is added by lowering the newer period's start to the oldest time
                        // returned. A batch of fewer than 10 events is merged fully with the older
                        // period anyway.
                        if (serverOldestMsgTimeDate.compareTo(readyPullMsgStartTime) > 0) {
                            newEventFirstPeriod.setLocalStartTime(serverOldestMsgTimeDate);
                            if (pulledMsgCount < 10) {
                                Logger.e(TAG, "=====================================================  Start代码恢复，" +
                                        "因为服务器目前下发有问题的数据，导致时间段不能更新，现加上通过数量判断合并成功时间段" +
                                        "  =====================================================================================================================================");
                                newEventFirstPeriod.setLocalStartTime(newEventSecondPeriod.getLocalStartTime());
                                successfulPeriodDbHelper.delete(newEventSecondPeriod.getId());
                            }
                            successfulPeriodDbHelper.replace(newEventFirstPeriod);
                        } else if (serverOldestMsgTimeDate.equals(readyPullMsgStartTime)) {
                            newEventFirstPeriod.setLocalStartTime(newEventSecondPeriod.getLocalStartTime());
                            successfulPeriodDbHelper.replace(newEventFirstPeriod);
                            successfulPeriodDbHelper.delete(newEventSecondPeriod.getId());

                            if (pulledMsgCount <= 2 && adapterMaxEventTime != null && newEventSecondPeriod.getLocalEndTime().compareTo(adapterMaxEventTime) >= 0) {
                                needPullFromServerAgain = true;
                            }
                        }
                        break;
                    default:
                        break;
                }

                // When flagged, nothing is returned or stored. Otherwise the pulled events are
                // saved to both tables, and the returned strings are passed to
                // EventDbHelper.delete.
                if (needPullFromServerAgain) {
                    datas.getData1().clear();
                } else {
                    List<Event> tempEvents = datas.getData1();
                    EventDbHelper eventDbHelper = new EventDbHelper(mApp);
                    eventDbHelper.replace(tempEvents);

                    EventIDDbHelper eventIDDbHelper = new EventIDDbHelper(mApp, getSuccessfulPeriodType());
                    eventIDDbHelper.replace(tempEvents);

                    eventDbHelper.delete(datas.getData2());
                }
            }
        }

        return datas;
    }

    /**
     * Returns true when the server should be asked. That is the case with no adapter time, or when
     * no stored period is found for that time. Otherwise up to getDefaultCount() local events
     * between adapterMaxEventTime and the period's end are appended to events, and the result is
     * whether the list is still empty. If the adapter time equals the period's end, nothing is
     * added.
     */
    private boolean isNeedPullingEvents(Context context, String currentUserId, Long adapterMaxEventTime, List<Event> events) {
        if (adapterMaxEventTime == null) {
            return true;
        }

        EventSuccessfulPeriodDbHelper successfulPeriodDbHelper = new EventSuccessfulPeriodDbHelper(context, getSuccessfulPeriodType());
        EventSuccessfulPeriod eventSuccessfulPeriod = successfulPeriodDbHelper.isPullingAcrossMultiEventSuccessfulPeriods(getCityId(), adapterMaxEventTime);
        if (eventSuccessfulPeriod == null) {
            return true;
        }

        if (!adapterMaxEventTime.equals(eventSuccessfulPeriod.getLocalEndTime())) {
            EventDbHelper db = new EventDbHelper(context);
            events.addAll(db.getPullingEvents(getCityId(), adapterMaxEventTime, eventSuccessfulPeriod.getLocalEndTime(), getDefaultCount()));
        }

        return events.isEmpty();
    }

    /**
     * Returns six strings: start bound, end bound, newer period id, older period id, need-pull
     * flag and status. Unused ids stay 0. The loop reads the first two stored periods for the city
     * and treats the first as the newer one. While the two overlap they are merged and read again,
     * so the loop exits only when zero periods, one period, or two separated periods remain.
     */
    private String[] getScrollPullingTime(EventSuccessfulPeriodDbHelper successfulPeriodDbHelper) {
        int pullEventStatus = 1;
        Long readyPullMsgStartTimeDate = null;
        Long readyPullMsgEndTimeDate = null;
        long eventSuccessfulPeriod1Id = 0;
        long eventSuccessfulPeriod2Id = 0;
        boolean needPullFromServer;

        EventSuccessfulPeriod eventSuccessfulPeriod;
        while (true) {
            //下拉刷新从服务器拉时，从本地DB获取获取前2个有效时间段
            List<EventSuccessfulPeriod> eventPeriods = successfulPeriodDbHelper.getLatestEventSuccessfulPeriods(getCityId(), null);

            if (eventPeriods.isEmpty()) {
                needPullFromServer = true;
                break;
            }

            if (eventPeriods.size() == 1) {
                eventSuccessfulPeriod = eventPeriods.get(0);

                pullEventStatus = 2;
                // With one period, everything newer than its end is fetched, and the end bound
                // stays null.
                readyPullMsgStartTimeDate = eventSuccessfulPeriod.getLocalEndTime();
                eventSuccessfulPeriod1Id = eventSuccessfulPeriod.getId();
                needPullFromServer = true;
                break;
            }

            eventSuccessfulPeriod = eventPeriods.get(0);
            EventSuccessfulPeriod eventSuccessfulPeriod2 = eventPeriods.get(1);

            // Example: newer [500,900] and older [300,600]; 600 >= 500, so the newer period
            // becomes [300,900], the older one is deleted, and the loop reads again.
            if (eventSuccessfulPeriod2.getLocalEndTime().compareTo(eventSuccessfulPeriod.getLocalStartTime()) >= 0) {
                eventSuccessfulPeriod.setLocalStartTime(
                        EventBusiness.getMinDate(eventSuccessfulPeriod.getLocalStartTime(), eventSuccessfulPeriod2.getLocalStartTime())
                );
                successfulPeriodDbHelper.replace(eventSuccessfulPeriod);
                successfulPeriodDbHelper.delete(eventSuccessfulPeriod2.getId());
            } else {
                // A gap remains, so the fetch runs from the older period's end up to the newer
                // period's start.
                pullEventStatus = 3;
                readyPullMsgStartTimeDate = eventSuccessfulPeriod2.getLocalEndTime();
                readyPullMsgEndTimeDate = eventSuccessfulPeriod.getLocalStartTime();
                eventSuccessfulPeriod1Id = eventSuccessfulPeriod.getId();
                eventSuccessfulPeriod2Id = eventSuccessfulPeriod2.getId();
                needPullFromServer = true;
                break;
            }
        }

        return new String[]{
                String.valueOf(readyPullMsgStartTimeDate), String.valueOf(readyPullMsgEndTimeDate),
                String.valueOf(eventSuccessfulPeriod1Id), String.valueOf(eventSuccessfulPeriod2Id),
                String.valueOf(needPullFromServer), String.valueOf(pullEventStatus)
        };
    }

    @Override
    public void stop() {
        if (mEventWorker != null) {
            mEventWorker.stop();
            mEventWorker = null;
        }
    }
}
