/*
 * Opens TradeDetailInfoActivity for a trade picked in the inherited order list, passing only its
 * order id as the ORDER_ID extra, which that screen requires.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;

import com.smart.bra.business.entity.Trade;
import com.smart.bra.business.home.ui.BaseTradeOrderListActivity;

public class TradeOrderListActivity extends BaseTradeOrderListActivity {
    
    @Override
    protected void startTradeDetailInfoActivity(final Trade trade) {
        final Intent intent = new Intent(this, TradeDetailInfoActivity.class);
        intent.putExtra("ORDER_ID", trade.getOrderId());
        this.startActivity(intent);
    }

}
