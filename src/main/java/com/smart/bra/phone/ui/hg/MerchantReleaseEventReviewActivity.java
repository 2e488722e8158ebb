/*
 * Supplies the hook that BaseReleaseEventReviewActivity calls for a chosen event, opening
 * EventDetailRegistrationActivity with the Event, detail type 0 and the EventMerchantPublishReview
 * period value, which marks the review flow.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;

import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.merchant.ui.BaseReleaseEventReviewActivity;

public class MerchantReleaseEventReviewActivity extends BaseReleaseEventReviewActivity{

    @Override
    protected void startEventDetailRegistrationActivity(Event event) {
        Intent intent = new Intent(this, EventDetailRegistrationActivity.class);
        
        intent.putExtra("EVENT", event);
        intent.putExtra("EVENT_DTAIL_TYPE", 0);
        intent.putExtra("SUCCESSFUL_PERIOD_TYPE", SuccessfulPeriodType.EventMerchantPublishReview.value());
        
        startActivity(intent);
    }

}
