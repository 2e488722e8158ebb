/*
 * Phone list of orders for one joined event, opened from EventHasJoinedEventActivity with an
 * EVENT_ID. Tapping a trade opens TradeDetailInfoActivity, keyed by its order id.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;

import com.smart.bra.business.entity.Trade;
import com.smart.bra.business.home.ui.BaseHasJoinedOrderActivity;

public class EventHasJoinedOrderActivity extends BaseHasJoinedOrderActivity
{
	@Override
	protected void startTradeDetailInfoActivity(Trade selectedItem)
    {
        Intent intent = new Intent(EventHasJoinedOrderActivity.this, TradeDetailInfoActivity.class);
        intent.putExtra("ORDER_ID", selectedItem.getOrderId());
        startActivity(intent);
    }
}
