/*
 * Supplies the hook that BaseUnJoinedOrderActivity calls for a chosen trade, opening
 * TradeDetailInfoActivity with only the trade's order id under "ORDER_ID".
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;

import com.smart.bra.business.entity.Trade;
import com.smart.bra.business.home.ui.BaseUnJoinedOrderActivity;

public class EventUnJoinedOrderActivity extends BaseUnJoinedOrderActivity {

    @Override
    protected void startTradeDetailInfoActivity(Trade trade) {
        Intent intent = new Intent(this, TradeDetailInfoActivity.class);
        
        intent.putExtra("ORDER_ID", trade.getOrderId());
        
        startActivity(intent);
    }
}
