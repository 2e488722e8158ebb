/*
 * Phone list of all orders. Tapping a trade opens TradeDetailInfoActivity, which receives only
 * that trade's order id as ORDER_ID.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;

import com.smart.bra.business.entity.Trade;
import com.smart.bra.business.home.ui.BaseAllOrderActivity;

public class EventAllOrderActivity extends BaseAllOrderActivity
{
	@Override
	protected void startTradeDetailInfoActivity(Trade selectedItem)
    {
        Intent intent = new Intent(EventAllOrderActivity.this, TradeDetailInfoActivity.class);
        intent.putExtra("ORDER_ID", selectedItem.getOrderId());
        startActivity(intent);
    }
}
