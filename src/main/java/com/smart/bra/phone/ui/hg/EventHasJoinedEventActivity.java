/*
 * Phone list of joined events, which can lead to two screens. Tapping an event opens its detail
 * screen with detail type 0 and the EventJoined period type. The order action opens
 * EventHasJoinedOrderActivity, passing only the event id.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;

import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.home.ui.BaseHasJoinedEventActivity;

public class EventHasJoinedEventActivity extends BaseHasJoinedEventActivity
{
	@Override
    protected void startEventDetailRegistrationActivity(Event event)
    {
        Intent intent = new Intent(EventHasJoinedEventActivity.this, EventDetailRegistrationActivity.class);
        intent.putExtra("EVENT", event);
        intent.putExtra("EVENT_DTAIL_TYPE", 0);
        // This period type tells this launch apart from the collection list, which sends
        // EventCollection to the same detail screen.
        intent.putExtra("SUCCESSFUL_PERIOD_TYPE", SuccessfulPeriodType.EventJoined.value());
        startActivity(intent);
    }
	
	@Override
    protected void startHasJoinedOrderActivity(Event event)
    {
		Intent intent = new Intent(EventHasJoinedEventActivity.this, EventHasJoinedOrderActivity.class);
		intent.putExtra("EVENT_ID", event.getEventId());
		startActivity(intent);
    }
}
