/*
 * Supplies the two navigation hooks that BaseUnJoinedEventActivity calls. An event opens
 * EventDetailRegistrationActivity with the full Event, detail type 0 and the EventUnJoined period
 * value; an order request opens EventUnJoinedOrderActivity with only the event id.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;

import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.home.ui.BaseUnJoinedEventActivity;

public class EventUnJoinedEventActivity extends BaseUnJoinedEventActivity {

    @Override
    protected void startEventDetailRegistrationActivity(Event event) {
        Intent intent = new Intent(this, EventDetailRegistrationActivity.class);
        
        intent.putExtra("EVENT", event);
        intent.putExtra("EVENT_DTAIL_TYPE", 0);
        intent.putExtra("SUCCESSFUL_PERIOD_TYPE", SuccessfulPeriodType.EventUnJoined.value());
        
        startActivity(intent);
    }

    @Override
    protected void startUnJoinedOrderActivity(Event event) {
        Intent intent = new Intent(this, EventUnJoinedOrderActivity.class);
        intent.putExtra("EVENT_ID", event.getEventId());
        startActivity(intent);
    }
}
