/*
 * Phone screen of collected events. Tapping an event opens its detail screen, marks the launch
 * with the EventCollection period type, and logs the event id, detail type and associate id.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;

import com.selvolor.common.log.Logger;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.home.ui.BaseEventCollectionActivity;

public class EventCollectionActivity extends BaseEventCollectionActivity
{
	private static final String TAG = "EventCollectionActivity";
	
	@Override
    protected void startEventDetailRegistrationActivity(Event event)
    {
		// The detail type is the inverse of the event's data type: 0 becomes 1, and any other
		// value becomes 0. A null data type would throw a NullPointerException here, because
		// intValue() is called on it directly.
		int eventDetailType = event.getDataType().intValue() == 0 ? 1 : 0;
        Intent intent = new Intent(EventCollectionActivity.this, EventDetailRegistrationActivity.class);
        intent.putExtra("EVENT", event);
        intent.putExtra("EVENT_DTAIL_TYPE", eventDetailType);
        intent.putExtra("SUCCESSFUL_PERIOD_TYPE", SuccessfulPeriodType.EventCollection.value());
        Logger.d(TAG, "EventId: " + event.getEventId() + ", EventDetailType: " + eventDetailType + ", AssociateId: " + event.getAssociateId());
        startActivity(intent);
    }

}
