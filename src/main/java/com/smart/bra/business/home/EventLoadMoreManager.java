/*
 * Serves older events for a city when the user scrolls back, taking them from the local store when
 * it can and pulling from the server only when it cannot. Stored successful periods mark time
 * ranges whose events are already complete locally. getData first asks isNeedLoadMoreEvents
 * whether such a period covers the adapter's oldest time. If not, it uses getLoadMorePullingTime
 * to choose the range to request and a status that decides how the periods are updated afterwards.
 * The pull runs on one EventWorker kept in a field, which the next pull and stop() both cancel.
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

public class EventLoadMoreManager extends BaseEventManager {
    private static final String LOG_TAG = "EventLoadMoreManager";
    /**
     * The worker of the latest server pull, kept so that a new getData call or stop() can cancel
     * it before it is replaced.
     */
    private EventWorker mEventWorker;

    /**
     * Passes the period type, city id, page size and server command word to the base class, which
     * exposes them through getters used below.
     */
    public EventLoadMoreManager(SuccessfulPeriodType mSuccessfulPeriodType, int mCityId,int mDefaultCount, short mEeventCommand) {
        super(mSuccessfulPeriodType, mCityId,mDefaultCount, mEeventCommand);
    }

    /**
     * Returns null when the user id is empty, the signed-in account differs from mPrevUserId, or
     * the worker returns null. Otherwise data1 holds the events and data2 holds the ids the server
     * listed for deletion.
     */
    @Override
    public RespondData.Two<List<Event>, List<String>> getData(Context context, String mPrevUserId, Long mAdapterMinEventTime) {
        BaseMainApplication mApp= (BaseMainApplication)context.getApplicationContext();
        // 最终要返回的结果
        RespondData.Two<List<Event>, List<String>> mData=new RespondData().new Two<List<Event>, List<String>>();
        mData.setData1(new ArrayList<Event>());

        // Null tells the caller that nothing should be shown, unlike an empty list; the account
        // check drops results that belong to a user who has since signed out.
        if(Util.isNullOrEmpty(mPrevUserId)) {
            Logger.i(LOG_TAG, "CurrentUserId is null or empty (scrollPullEvents).");
            return null;
        }else if(!mPrevUserId.equalsIgnoreCase(mApp.getUserId_2())) {
            Logger.i(LOG_TAG, "Current Device has changed Account, PrevUserId: " + mPrevUserId + ",  mApp.getUserId: " + mApp.getUserId_2());
            return null;
        }
        // Runs before any server work and appends any local events it finds straight into mData's
        // data1 list.
        boolean needLoadMoreEvents=isNeedLoadMoreEvents(context,mPrevUserId,mAdapterMinEventTime,mData.getData1());
        EventSuccessfulPeriodDbHelper mEventDbHelper=new EventSuccessfulPeriodDbHelper(mApp,getSuccessfulPeriodType());
        if(!needLoadMoreEvents) {
            Logger.d(LOG_TAG, "'Successful' to load local msgs, msgs.size(): " +mData.getData1().size());
        } else {
            // 获取加载更多需要拉取的时间段信息
            String[] scrollPullingInfo = getLoadMorePullingTime(mEventDbHelper);
            // The helper sets index 4 to true on every exit, so this re-runs the local check after
            // the helper may have merged overlapping periods; if local events are now found they
            // are returned without a pull.
            if(Boolean.parseBoolean(scrollPullingInfo[4]) &&  !isNeedLoadMoreEvents(context,mPrevUserId,mAdapterMinEventTime,mData.getData1())) {
                Logger.d(LOG_TAG, "'Successful' to load local msgs, msgs.size(): " + mData.getData1().size());
            } else {
                // 先设置返回的数据为null
                mData.setData1(null);
                // 解析拉取的开始时间和结束时间
                Long readyPullMsgStartTime = "null".equalsIgnoreCase(scrollPullingInfo[0]) ? null : Long.parseLong(scrollPullingInfo[0]);
                Long readyPullMsgEndTime = "null".equalsIgnoreCase(scrollPullingInfo[1]) ? null : Long.parseLong(scrollPullingInfo[1]);

                // Cancels any earlier pull so only one worker is active and the field always
                // refers to the current one.
                if (mEventWorker != null) {
                    mEventWorker.stop();
                    mEventWorker = null;
                }
                mEventWorker = new EventWorker(mApp);
                // Sends the fixed command byte with the base command word, the city, the requested
                // start and end (either may be null) and the page size.
                RespondData.Four<List<Event>,Long[], Integer, List<String>> respondData
                        = (RespondData.Four<List<Event>,Long[], Integer,List<String>>) mEventWorker.invoke(new Command((byte) 4, getEeventCommand()), getCityId(), readyPullMsgStartTime, readyPullMsgEndTime, getDefaultCount());
                if (respondData == null) {
                    return null;
                } else {
                    mData.setData1(respondData.getData1());
                    mData.setData2(respondData.getData4());
                }
                // 最新消息的时间
                // 最老消息的时间
                Long serverLatestMsgTimeDate = respondData.getData2()[0];
                Long serverOldestMsgTimeDate = respondData.getData2()[1];

                int pulledMsgCount = respondData.getData1().size();
                boolean needLoadMoreFromServerAgain=false;
                // 根据拉取状态和拉取的消息数量更新时间段
                EventSuccessfulPeriod mEventSuccessfulPeriod;
                // Index 5 is the status chosen by getLoadMorePullingTime: 1 for no stored period,
                // 2 for one period, 3 for a gap between two periods.
                switch (Integer.parseInt(scrollPullingInfo[5])) {
                    // With no stored period there is no period to extend, so nothing is updated
                    // here.
                    case 1:
                        break;
                    case 2:

                        if (pulledMsgCount == 0) {
                            // 没有拉取到消息，不需要更新时间段
                        } else {
                            // Example: period start 500, server batch latest 500 and oldest 500
                            // means the only event returned sits on a boundary that is already
                            // stored, so the list is emptied.
                            if (readyPullMsgEndTime.equals(serverLatestMsgTimeDate)
                                    && serverLatestMsgTimeDate.equals(serverOldestMsgTimeDate)) {
                                mData.getData1().clear();
                            } else {
                                // Example: period 500..900, batch latest 500, oldest 300; 500 >=
                                // 500, so the period becomes min(500,300)=300 to max(900,500)=900
                                // and is saved.
                                if (readyPullMsgEndTime.compareTo(serverLatestMsgTimeDate) >= 0) {
                                    mEventSuccessfulPeriod = mEventDbHelper.getChatMsgSuccessfulPeriod(Long.parseLong(scrollPullingInfo[2]));
                                    EventBusiness.updateComparedTime(mEventSuccessfulPeriod, EventBusiness.getMinDate(mEventSuccessfulPeriod.getLocalStartTime(), serverOldestMsgTimeDate),
                                            EventBusiness.getMaxDate(mEventSuccessfulPeriod.getLocalEndTime(), serverLatestMsgTimeDate));
                                    // 把时间段更新到数据表中
                                    mEventDbHelper.replace(mEventSuccessfulPeriod);
                                }
                            }
                        }
                        break;
                    // Ids at indexes 2 and 3 name the two periods around the gap; both are read
                    // again from the table before they are changed.
                    case 3:
                        // 获取第一个和第二个时间段
                        mEventSuccessfulPeriod = mEventDbHelper.getChatMsgSuccessfulPeriod(Long.parseLong(scrollPullingInfo[2]));
                        EventSuccessfulPeriod mEventSuccessfulPeriod2 = mEventDbHelper.getChatMsgSuccessfulPeriod(Long.parseLong(scrollPullingInfo[3]));
                        // 服务器没有返回消息时也算合并成功
                        if (pulledMsgCount == 0) {
                            // 更新第一个时间段的结束时间
                            mEventSuccessfulPeriod.setLocalEndTime(mEventSuccessfulPeriod2.getLocalEndTime());
                            // 将第二个时间段合并到第一个时间段后删除第二个时间段
                            mEventDbHelper.replace(mEventSuccessfulPeriod);
                            // 删除第二个时间段
                            mEventDbHelper.delete(mEventSuccessfulPeriod2.getId());
                            // 如果第二个时间段开始时间不晚于当前用户所看的最早消息，重新走加载更多流程重新获取数据
                            if (mAdapterMinEventTime != null && mEventSuccessfulPeriod2.getLocalStartTime().compareTo(mAdapterMinEventTime) <= 0) {
                                needLoadMoreFromServerAgain=true;
                            }
                        } else {
                            // 如果最早消息时间大于请求时间段的开始时间做修正
                            if (serverOldestMsgTimeDate.compareTo(readyPullMsgStartTime) > 0) {
                                // 更新第一个时间段的开始时间
                                mEventSuccessfulPeriod.setLocalStartTime(serverOldestMsgTimeDate);
                                // Fewer than 10 pulled events are taken to mean the gap is fully
                                // covered, so the first period takes the second's start and the
                                // second is deleted.
                                if (pulledMsgCount < 10) {// 拉取的数量少于10条时视为合并成功
                                    Logger.e(LOG_TAG, "=====================================================  Start代码恢复，因为服务器目前下发有问题的数据，导致时间段不能更新，现加上通过数量判断合并成功时间段  =====================================================================================================================================");
                                    // 更新第一个时间段的开始时间为第二个时间段的开始时间
                                    mEventSuccessfulPeriod.setLocalStartTime(mEventSuccessfulPeriod2.getLocalStartTime());
                                    // 删除第二个时间段
                                    mEventDbHelper.delete(mEventSuccessfulPeriod2.getId());
                                }
                                // 保存第一个时间段
                                mEventDbHelper.replace(mEventSuccessfulPeriod);
                            } else if (serverOldestMsgTimeDate.equals(readyPullMsgEndTime)) {
                                // The oldest returned event equals the requested end, so the
                                // periods are treated as joined and the second is removed.
                                mEventSuccessfulPeriod.setLocalStartTime(serverOldestMsgTimeDate);
                                mEventDbHelper.replace(mEventSuccessfulPeriod);
                                // 时间段已合并，删除第二个时间段
                                mEventDbHelper.delete(mEventSuccessfulPeriod2.getId());
                                // 如果第二个时间段开始时间不晚于当前用户所看的最早消息，重新走加载更多流程重新获取数据
                                if (pulledMsgCount <= 2 && mAdapterMinEventTime != null && mEventSuccessfulPeriod2.getLocalStartTime().compareTo(mAdapterMinEventTime) <= 0) {
                                    needLoadMoreFromServerAgain=true;
                                }
                            }
                        }
                        break;
                    default:
                }
                // An empty list after a merge that reaches the adapter's oldest event makes the
                // caller see no new events, while the stored periods have already been updated.
                if(needLoadMoreFromServerAgain) {
                    // 清空结果，以便重新拉取更多历史消息
                    mData.getData1().clear();
                } else {
                    // 保存拉取的事件，并删除返回列表中的事件
                    List<Event> tempEvents=mData.getData1();
                    (new EventDbHelper(mApp)).replace(tempEvents);
                    (new EventIDDbHelper(mApp,getSuccessfulPeriodType())).replace(tempEvents);
                    (new EventDbHelper(mApp)).delete(mData.getData2());
                }
            }
        }
        return mData;
    }
    /**
     * 判断当前数据是否需要加载更多，本地取到的事件会加入events
     */
    private boolean isNeedLoadMoreEvents(Context context,String currentUserId,Long adapterMinEventTime,List<Event> events) {
        // A null adapterMinEventTime means the adapter shows nothing yet, so the server must be
        // asked; an empty local result inside a matching period also forces a pull.
        boolean isNeedLoadMoreEvents=false;
        // 当没有数据的时候必须加载同步数据
        if(adapterMinEventTime==null) {
            isNeedLoadMoreEvents=true;
        } else {
            EventSuccessfulPeriodDbHelper mEventDbHelper=new EventSuccessfulPeriodDbHelper(context,getSuccessfulPeriodType());
            EventSuccessfulPeriod mEventSuccessfulPeriod=mEventDbHelper.isLoadMoreAcrossMultiEventSuccessfulPeriods(getCityId(), adapterMinEventTime);
            if(mEventSuccessfulPeriod==null){
                // 当查询不到本地的同步时间，表示需要去加载数据
                isNeedLoadMoreEvents=true;
            }else{
                // 从本地取出该时间段内更早的事件
                if(adapterMinEventTime.equals(mEventSuccessfulPeriod.getLocalStartTime())) {
                }else{
                    // Reads at most the default count of events between the period's start and the
                    // adapter's oldest time; when the two times are equal nothing older exists
                    // locally and this read is skipped.
                    EventDbHelper mDbHelper=new EventDbHelper(context);
                    events.addAll(mDbHelper.getLoadMoreEvents(getCityId(), mEventSuccessfulPeriod.getLocalStartTime(), adapterMinEventTime,getDefaultCount()));
                }
                if(events.isEmpty()) {
                    isNeedLoadMoreEvents=true;
                }
            }
        }
        return isNeedLoadMoreEvents;
    }

    /**
     * 获取下拉显示历史消息拉取消息的时间段
     * @return {String.valueOf(readyPullMsgStartTimeDate),String.valueOf(readyPullMsgEndTimeDate),String.valueOf(eventFirstPeriodId),String.valueOf(eventSecondPeriodId),String.valueOf(needPullFromServer),String.valueOf(pullEventStatus)}
     */
    private String[] getLoadMorePullingTime(EventSuccessfulPeriodDbHelper dbManager) {
        // Loops until the oldest periods no longer overlap; each pass that merges deletes one row,
        // so the list shrinks until a break branch is reached.
        Long readyPullMsgStartTimeDate = null, readyPullMsgEndTimeDate = null;
        long eventFirstPeriodId = 0, eventSecondPeriodId = 0;
        int pullEventStatus = 1;
        boolean needPullFromServer = true;
        while (true) {

            // Re-queried on each pass, so merges saved in the previous pass are seen.
            List<EventSuccessfulPeriod> eventSuccessfulPeriodList = dbManager.getOldestEventSuccessfulPeriods(getCityId(), null);
            if (eventSuccessfulPeriodList.isEmpty()) {
                // 表中没有时间段，不带起止时间拉取
                pullEventStatus = 1;
                needPullFromServer = true;
                break;
            } else if (eventSuccessfulPeriodList.size() == 1) {// 当表中只有一个时间段，此时不用关心时间段的合并问题
                EventSuccessfulPeriod mEventSuccessfulPeriod = eventSuccessfulPeriodList.get(0);
                pullEventStatus = 2;
                // 拉取的结束时间为这个时间段的开始时间
                readyPullMsgEndTimeDate = mEventSuccessfulPeriod.getLocalStartTime();
                eventFirstPeriodId = mEventSuccessfulPeriod.getId();
                needPullFromServer = true;
                break;
            } else {
                EventSuccessfulPeriod mEventSuccessfulPeriod = eventSuccessfulPeriodList.get(0);
                EventSuccessfulPeriod mEventSuccessfulPeriod2 = eventSuccessfulPeriodList.get(1);
                // 当两个时间段没有交叉时才拉取它们之间的数据
                if (mEventSuccessfulPeriod2.getLocalStartTime().compareTo(mEventSuccessfulPeriod.getLocalEndTime()) > 0) {
                    // Only a real gap between the two periods leads to a pull between them; their
                    // ids are returned so getData can merge them afterwards.
                    pullEventStatus = 3;
                    needPullFromServer = true;
                    // 拉取的开始时间为第二个时间段的结束时间，结束时间为第一个时间段的开始时间
                    readyPullMsgStartTimeDate = mEventSuccessfulPeriod2.getLocalEndTime();
                    readyPullMsgEndTimeDate = mEventSuccessfulPeriod.getLocalStartTime();

                    eventFirstPeriodId = mEventSuccessfulPeriod.getId();
                    eventSecondPeriodId = mEventSuccessfulPeriod2.getId();
                    break;
                } else {
                    // 两个时间段有交叉时先合并，结束时间保留较大值
                    mEventSuccessfulPeriod.setLocalEndTime(EventBusiness.getMaxDate(mEventSuccessfulPeriod2.getLocalEndTime(), mEventSuccessfulPeriod.getLocalEndTime()));
                    // Example: first period ends 200, second runs 150..300; 150 is not after 200,
                    // so the first period's end becomes max(300,200)=300, it is saved, the second
                    // is deleted and the loop repeats.
                    dbManager.replace(mEventSuccessfulPeriod);
                    // 删除第二个时间段
                    dbManager.delete(mEventSuccessfulPeriod2.getId());
                }
            }
        }
        // Null times become the text "null", which getData turns back into null.
        return new String[]{String.valueOf(readyPullMsgStartTimeDate), String.valueOf(readyPullMsgEndTimeDate), String.valueOf(eventFirstPeriodId), String.valueOf(eventSecondPeriodId), String.valueOf(needPullFromServer), String.valueOf(pullEventStatus)};
    }
    /**
     * Cancels a running pull and clears the field so the next getData starts a fresh worker.
     */
    @Override
    public void stop() {
        if (mEventWorker != null) {
            mEventWorker.stop();
            mEventWorker = null;
        }
    }
}
