/*
 * Screens server replies for discount-event requests before they reach the caller. execute accepts
 * only commands whose message type is 4, picks a handler by message command, and passes it the
 * reply along with positional arguments taken from messages. Every handler returns null when the
 * respond code is non-zero, except the two detail handlers, which return a two-slot array carrying
 * only the code. Replies that no longer match the request, because the area or event id differs,
 * also come back as null, so stale network results are dropped. Only the two detail handlers touch
 * storage, writing the received Event through EventDbHelper.
 */
package com.smart.bra.business.home.worker;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.log.Logger;
import com.smart.bra.business.db.EventDbHelper;
import com.smart.bra.business.entity.Classification;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.EventType;

import java.util.List;

/**
 * Holds no state of its own beyond what the base class keeps for the worker; getApplication, used
 * for database access, is inherited.
 */
public class EventProcessor extends BaseProcessor {

    private static final String TAG = "EventProcessor";

    public static final String VERSION = "2.0";

    public EventProcessor(BaseWorker worker) {
        super(worker);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * messages must hold each case's arguments in the exact order and types cast below, or a
     * ClassCastException or ArrayIndexOutOfBoundsException follows. Integer elements are unboxed
     * where a handler takes int. The result is cast unchecked to T, so the caller's T must match
     * the handler's return type, for example Object[] for commands 1 and 3.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T execute(Command command, boolean forLoadFromServer, RespondData respondData, Object... messages) {
        // 4: 优惠事件消息
        if(command.getMessageType() != 4) {
            // Any other message type is rejected before dispatch, so every handler below deals
            // only with event replies.
            throw new IllegalArgumentException("Unknow command in EventWorker: " + command);
        }

        switch(command.getMessageCommand()) {
            case 1 :
                // Command 1: messages[0] is the requested event id, which is later compared with
                // the id in the reply.
                return (T)processEventDetailInfo(command, forLoadFromServer, (RespondData.One)respondData, (String)messages[0]);
            case 2 :
                // Commands 2 and 4 share one argument layout: area id, begin time, end time, mode;
                // of these the handlers read only the area id.
                return (T)processEventsReviewList(command, forLoadFromServer, (RespondData.Four)respondData, 
                                                  (Integer)messages[0], (Long)messages[1], (Long)messages[2], (Integer)messages[3]);
            case 3 :
                return (T)processEventsReviewDetailInfo(command, forLoadFromServer, (RespondData.One)respondData, (String)messages[0]);
            case 4 :
                return (T)processEventsHomePageList(command, forLoadFromServer, (RespondData.Four)respondData, 
                                                    (Integer)messages[0], (Long)messages[1], (Long)messages[2], (Integer)messages[3]);
            case 5 :
                return (T)processEventsDiscoveryListFromserver(command, forLoadFromServer, (RespondData.Two)respondData);
            case 6 :
                // Commands 6, 7 and 13 put an EventType first, which shifts the area id to
                // messages[1]; for example messages {type, 3, t0, t1, 0} with a reply whose third
                // data value is 5 gives null.
                return (T)processEventsBySpecifyType(command, forLoadFromServer, (RespondData.Four)respondData, 
                                                     (EventType)messages[0], (Integer)messages[1], (Long)messages[2], (Long)messages[3], (Integer)messages[4]);
            case 7 :
                return (T)processSearchEventsBySpecifyType(command, forLoadFromServer, (RespondData.Four)respondData, 
                                                           (EventType)messages[0], (Integer)messages[1], (Long)messages[2], (Long)messages[3], (Integer)messages[4]);
            case 8 :
                // Commands 8 to 12 take only begin time, end time and mode, and their handlers
                // check nothing but the respond code.
                return (T)processEventsCollectionList(command, forLoadFromServer, (RespondData.Four)respondData, (Long)messages[0], (Long)messages[1], (Integer)messages[2]);
            case 9 :
                return (T)processEventsJoinedList(command, forLoadFromServer, (RespondData.Four)respondData, (Long)messages[0], (Long)messages[1], (Integer)messages[2]);
            case 10 :
                return (T)processEventsUnJoinedList(command, forLoadFromServer, (RespondData.Four)respondData, (Long)messages[0], (Long)messages[1], (Integer)messages[2]);
            case 11 :
                return (T)processEventsMerchantPublishList(command, forLoadFromServer, (RespondData.Four)respondData, (Long)messages[0], (Long)messages[1], (Integer)messages[2]);
            case 12 :
                return (T)processEventsMerchantPublishReviewList(command, forLoadFromServer, (RespondData.Four)respondData, (Long)messages[0], (Long)messages[1], (Integer)messages[2]);
            case 13 :
                return (T)processEventsUpdateList(command, forLoadFromServer, (RespondData.Four)respondData,
                                                  (EventType)messages[0], (Integer)messages[1], (Long)messages[2], (Long)messages[3], (Integer)messages[4]);
            case 14 :
                // Commands 14 and 15 reach two overloads of processEventPraise; the compile-time
                // type of the reply cast, Three or Two, decides which one runs, and messages[1] is
                // unboxed to boolean.
                return (T)processEventPraise(command, forLoadFromServer, (RespondData.Three)respondData, (String)messages[0], (Boolean)messages[1]);
            case 15 :
                return (T)processEventPraise(command, forLoadFromServer, (RespondData.Two)respondData, (String)messages[0], (Boolean)messages[1]);
            default :
                // Message commands outside 1 to 15 are rejected the same way as a wrong message
                // type.
                throw new IllegalArgumentException("Unknow command in EventWorker: " + command);
        }
    }

    /**
     * 优惠详情
     */
    private Object[] processEventDetailInfo(Command command, boolean forLoadFromServer, RespondData.One<Event> respondData, String eventId) {
        // In every array returned, slot 0 holds the respond code; slot 1 is filled only on
        // success.
        Object[] returnData = new Object[2];
        int errorCode = respondData.getRespondCode();
        returnData[0] = errorCode;
        if(errorCode != 0) {
            // On error the event is neither read nor stored; for example, code 5 returns {5,
            // null}.
            return returnData;
        }
        
        // 忽略请求eventId和回复评论eventId不同时的回复，回复已丢弃
        Event event = respondData.getData();
        String serverEventId = event.getEventId();
        // The comparison ignores case, so ids differing only in letter case count as the same
        // event; a mismatch returns null rather than an array, which callers have to tell apart
        // from an error result.
        if(!eventId.equalsIgnoreCase(serverEventId)) {
            return null;
        }
        // The event is placed in the result before the database write, so the caller still
        // receives it if the write fails.
        returnData[1] = event;
        
        // Storage failures are logged and swallowed; they never change the returned code.
        try {
            // A new helper is built on each call, using the inherited application context.
            EventDbHelper evDbHelper = new EventDbHelper(getApplication());
            evDbHelper.update(event);
        } catch (Exception e) {
            Logger.e(TAG, "Failed to update event, event: " + event, e);
        }
        
        return returnData;
    }

    /**
     * 带点评的优惠信息列表
     */
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> processEventsReviewList(Command command, boolean forLoadFromServer,
                                                                                                 RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, 
                                                                                                 int areaId, Long beginTime, Long endTime, int mode) {
        // A non-zero code yields null here, so unlike the detail handlers the caller gets no code
        // back.
        if(respondData.getRespondCode() != 0) {
            return null;
        }
        
        // 处理切换区域后，网络请求回复的数据
        if(areaId != respondData.getData3()) {
            // The third data value is treated as the area id the reply belongs to; it is unboxed
            // and compared with the requested one, so a request for area 3 answered for area 5
            // gives null.
            return null;
        }
        
        // The reply object itself is returned; nothing is copied or stored.
        return respondData;
    }

    /**
     * 带点评优惠信息详情
     */
    private Object[] processEventsReviewDetailInfo(Command command, boolean forLoadFromServer, RespondData.One<Event> respondData, String eventId) {
        // Same flow as processEventDetailInfo: code in slot 0, a case-insensitive id check, then a
        // database update whose failure is only logged.
        Object[] returnData = new Object[2];
        int errorCode = respondData.getRespondCode();
        returnData[0] = errorCode;
        if(errorCode != 0) {
            return returnData;
        }
        
        // 忽略请求eventId和回复评论eventId不同时的回复，回复已丢弃
        Event event = respondData.getData();
        String serverEventId = event.getEventId();
        if(!eventId.equalsIgnoreCase(serverEventId)) {
            return null;
        }
        returnData[1] = event;
        
        try {
            EventDbHelper evDbHelper = new EventDbHelper(getApplication());
            evDbHelper.update(event);
        } catch (Exception e) {
            Logger.e(TAG, "Failed to update event, event: " + event, e);
        }
        
        return returnData;
    }

    /**
     * 首页优惠商家信息列表
     */
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> processEventsHomePageList(Command command, boolean forLoadFromServer,
                                                                                                   RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, 
                                                                                                   int areaId, Long beginTime, Long endTime, int mode) {
        // Same rules as processEventsReviewList: a non-zero code or an area mismatch gives null.
        if(respondData.getRespondCode() != 0) {
            return null;
        }
        
        // 处理切换区域后，网络请求回复的数据
        if(areaId != respondData.getData3()) {
            return null;
        }
        
        return respondData;
    }

    /**
     * Discovery商家列表（从网络）
     */
    private RespondData.Two<List<Classification>, List<String>> processEventsDiscoveryListFromserver(Command command, boolean forLoadFromServer, RespondData.Two<List<Classification>, List<String>> respondData) {
        // Only the respond code is checked; the classification list and strings are passed on as
        // received.
        if(respondData.getRespondCode() != 0) {
            return null;
        }
        
        return respondData;
    }

    /**
     * 按优惠事件类型及条件（如location、preference、较新/较热等）查询获得优惠信息列表
     */
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> processEventsBySpecifyType(Command command, boolean forLoadFromServer,
                                                                                                     RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, 
                                                                                                     EventType eventType, int areaId, Long beginTime, Long endTime, int mode) {
        // eventType, the time range and mode are not used here; only the code and the area id
        // decide the result.
        if(respondData.getRespondCode() != 0) {
            return null;
        }
        
        // 处理切换区域后，网络请求回复的数据
        if(areaId != respondData.getData3()) {
            return null;
        }
        
        return respondData;
    }

    /**
     * 按优惠事件类型及搜索关键字获得优惠信息列表
     */
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> processSearchEventsBySpecifyType(Command command, boolean forLoadFromServer,
                                                                                                            RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, 
                                                                                                            EventType eventType, int areaId, Long beginTime, Long endTime, int mode) {
        // Same checks as processEventsBySpecifyType, so a reply for another area is dropped.
        if(respondData.getRespondCode() != 0) {
            return null;
        }
        
        // 处理切换区域后，网络请求回复的数据
        if(areaId != respondData.getData3()) {
            return null;
        }
        
        return respondData;
    }

    /**
     * 优惠商家的收集列表
     */
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> processEventsCollectionList(Command command, boolean forLoadFromServer,
                                                                                                     RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, 
                                                                                                     Long beginTime, Long endTime, int mode) {
        // No area id is passed to this and the following list handlers, so only a zero code lets
        // the reply through.
        if(respondData.getRespondCode() != 0) {
            return null;
        }
        
        return respondData;
    }

    /**
     * 带点评功能的优惠商家的收藏列表
     */
    public RespondData.Four<List<Event>, Long[], Integer, List<String>> processEventsCollectionReviewList(Command command, boolean forLoadFromServer, 
                                                                                                          RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, 
                                                                                                          Long beginTime, Long endTime, int mode) {
        // Public, and no case in execute dispatches to it; it applies the same code-only check.
        if(respondData.getRespondCode() != 0) {
            return null;
        }
        
        return respondData;
    }

    /**
     * 已参与的优惠商家列表
     */
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> processEventsJoinedList(Command command, boolean forLoadFromServer,
                                                                                                 RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, 
                                                                                                 Long beginTime, Long endTime, int mode) {
        // Code-only check, as for the collection list.
        if(respondData.getRespondCode() != 0) {
            return null;
        }
        
        return respondData;
    }

    /**
     * 未参与的优惠商家列表
     */
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> processEventsUnJoinedList(Command command, boolean forLoadFromServer,
                                                                                                   RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, 
                                                                                                   Long beginTime, Long endTime, int mode) {
        // Same code-only check; the time range and mode are ignored.
        if(respondData.getRespondCode() != 0) {
            return null;
        }
        
        return respondData;
    }

    /**
     * 商户发布的优惠信息列表
     */
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> processEventsMerchantPublishList(Command command, boolean forLoadFromServer,
                                                                                                          RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, 
                                                                                                          Long beginTime, Long endTime, int mode) {
        // Passes any zero-code reply through without looking at its contents.
        if(respondData.getRespondCode() != 0) {
            return null;
        }
        
        return respondData;
    }

    /**
     * 商户发布带点评功能的优惠信息列表
     */
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> processEventsMerchantPublishReviewList(Command command, boolean forLoadFromServer,
                                                                                                                   RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, 
                                                                                                                   Long beginTime, Long endTime, int mode) {
        // Same as the merchant publish list: only a non-zero code yields null.
        if(respondData.getRespondCode() != 0) {
            return null;
        }
        
        return respondData;
    }

    /**
     * 优惠信息列表更新
     */
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> processEventsUpdateList(Command command, boolean forLoadFromServer,
                                                                                                  RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData, 
                                                                                                  EventType eventType, int areaId, Long beginTime, Long endTime, int mode) {
        // Although it takes an event type like commands 6 and 7, it filters the same way: a
        // non-zero code or a different area id gives null.
        if(respondData.getRespondCode() != 0) {
            return null;
        }
        
        // 处理切换区域后，网络请求回复的数据
        if(areaId != respondData.getData3()) {
            return null;
        }
        
        return respondData;
    }

    /**
     * 优惠赞操作
     */
    private RespondData.Three<String, Boolean, Long> processEventPraise(Command command, boolean forLoadFromServer,
                                                                         RespondData.Three<String, Boolean, Long> respondData, 
                                                                         String eventId, boolean isPraised) {
        // Three-value reply: data1 is compared with the requested id, and the Boolean and Long
        // values are passed on without being inspected.
        if(respondData.getRespondCode() != 0) {
            return null;
        }
        
        // 忽略请求eventId和回复eventId不同时的回复
        if(!eventId.equals(respondData.getData1())) {
            // Unlike the detail handlers, this comparison is case-sensitive, and isPraised is
            // never compared with the reply.
            return null;
        }
        
        return respondData;
    }

    /**
     * 收藏商家
     */
    private RespondData.Two<String, Boolean> processEventPraise(Command command, boolean forLoadFromServer, 
                                                                RespondData.Two<String, Boolean> respondData, 
                                                                String eventId, boolean isCollected) {
        // Chosen for command 15 because its reply is a Two; it applies the same code check and
        // exact id check, and isCollected is not read.
        if(respondData.getRespondCode() != 0) {
            return null;
        }
        
        // 忽略请求eventId和回复eventId不同时的回复
        if(!eventId.equals(respondData.getData1())) {
            return null;
        }
        
        return respondData;
    }

}
