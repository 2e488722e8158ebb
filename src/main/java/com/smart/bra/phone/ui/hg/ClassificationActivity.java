/*
 * Phone screen for one event classification. It opens event detail for a chosen event and opens
 * search filtered by event type. Visitors must log in before they can praise an event.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;

import com.selvolor.common.enums.UserType;
import com.smart.bra.business.discovery.ui.BaseClassificationActivity;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.EventType;
import com.smart.bra.phone.ui.asld.PhoneSearchFragmentActivity;
import com.smart.bra.phone.util.PhoneBusiness;

public class ClassificationActivity extends BaseClassificationActivity
{

    @Override
    public void startEventDetailRegistrationActivity(Event event)
    {
        Intent intent = new Intent(ClassificationActivity.this, EventDetailRegistrationActivity.class);
        intent.putExtra("EVENT", event);
        // Detail type 0 is always sent here. EventCollectionActivity instead works it out from the
        // event's data type.
        intent.putExtra("EVENT_DTAIL_TYPE", 0);
        startActivity(intent);
    }

    @Override
    protected void startSearchEventUi(EventType eventType)
    {
        Intent intent = new Intent();
        // These are the same TYPE and EVENT_TYPE extras that DiscoveryActivity sends, but here the
        // filter is the classification's own event type rather than EventType.Default.
        intent.putExtra("TYPE", 0);
        intent.putExtra("EVENT_TYPE", eventType.value());
        intent.setClass(ClassificationActivity.this, PhoneSearchFragmentActivity.class);
        startActivity(intent);
    }

    @Override
    protected boolean hasAuthBeforePraiseEvent()
    {
        // A visitor is redirected to login and the check fails. All other user types pass.
        boolean hasAuth = true;
        if (getUserType() == UserType.Visitor)
        {
            PhoneBusiness.startLoginActivity(ClassificationActivity.this, true);
            hasAuth = false;
        }
        return hasAuth;
    }

}
