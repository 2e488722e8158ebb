/*
 * Builds a fresh list of twenty sample indoor events with numbered titles, publisher names and
 * praise counts, each stamped with the current time and alternately marked as praised.
 */
package com.smart.bra.business.chat;

import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.EventType;

import java.util.ArrayList;
import java.util.List;

public class EventDatas
{
    public static List<Event> getEventReviewData()
    {
        List<Event> eventList = new ArrayList<Event>();
        
        Event event = null;
        for (int i = 0; i < 20; i++)
        {
            event = new Event();
            // This is string concatenation, not addition: for i = 3 the ID is "21474836473", so
            // the twenty IDs are distinct.
            event.setEventId(Integer.MAX_VALUE + "" + i);
            event.setTitle("活动 " + i);
            event.setEventType(EventType.InDoor);
            event.setCreatedUserName("发布人 " + i);
            event.setPraiseCount(100L + i);
            event.setPraised(i % 2 == 0);
            event.setPublishTime(System.currentTimeMillis());
            eventList.add(event);
        }
        
        return eventList;
    }
}
