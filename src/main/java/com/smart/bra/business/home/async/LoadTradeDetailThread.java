/*
 * Loads a trade's details and the event it belongs to on a background thread, using two sequential
 * requests. The order worker (command 7/5 with the order sequence) returns the Trade, and then the
 * event worker (command 4/1 with that trade's event id) returns an array whose second element is
 * the Event. The callback receives true with both objects only when both requests succeed, and
 * false with two nulls otherwise. The callback is held weakly and re-checked after each request,
 * and interrupt stops whichever worker is active.
 */
package com.smart.bra.business.home.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.Command;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.entity.Trade;
import com.smart.bra.business.home.worker.EventWorker;
import com.smart.bra.business.merchant.worker.OrderPayWorker;

import java.lang.ref.WeakReference;

/**
 *  加载交易单详情
 *
 */
public class LoadTradeDetailThread extends Thread {

    private BaseApplication mApp;
    private WeakReference<Action.Three<Boolean, Trade, Event>> mActionRef;
    private String mOrderSequence;
    private OrderPayWorker mOrderPayWorker;
    private EventWorker mEventWorker;

    public LoadTradeDetailThread(Context context, String orderSequence, Action.Three<Boolean, Trade, Event> action) {
        super("Load_Trade_Detail_Thread");
        this.mApp = (BaseApplication) context.getApplicationContext();
        this.mActionRef = new WeakReference<>(action);
        this.mOrderSequence = orderSequence;
    }

    @Override
    public void interrupt() {
        // Both workers are stopped because an interrupt can arrive during either of the two
        // requests.
        if(mOrderPayWorker != null){
            mOrderPayWorker.stop();
            mOrderPayWorker = null;
        }
        if (mEventWorker != null){
            mEventWorker.stop();
            mEventWorker = null;
        }
        super.interrupt();
    }

    @Override
    public void run() {
        super.run();
        Action.Three<Boolean, Trade, Event> action = mActionRef.get();
        if (action == null) return;
        // A worker left from an earlier run is stopped before a new one replaces it.
        if(mOrderPayWorker != null){
            mOrderPayWorker.stop();
            mOrderPayWorker = null;
        }
        OrderPayWorker orderPayWorker = new OrderPayWorker(mApp);
        mOrderPayWorker = orderPayWorker;
        Trade trade = (Trade) orderPayWorker.invoke(new Command((byte)7, (short) 5), mOrderSequence);
        action = mActionRef.get();
        if (action == null) return;
        // A missing trade ends the load here, so the event request is never sent.
        if(trade == null){
            action.invoke(false, null, null);
            return;
        }
        if (mEventWorker != null){
            mEventWorker.stop();
            mEventWorker = null;
        }
        EventWorker eventWorker = new EventWorker(mApp);
        mEventWorker = eventWorker;
        Object[] objs = (Object[]) eventWorker.invoke(new Command((byte)4, (short) 1), trade.getEventId());
        action = mActionRef.get();
        if (action == null) return;
        // Only the array's second element is used; a null array or a null second element both
        // report failure.
        if(objs == null || objs[1] == null){
            action.invoke(false, null, null);
        }else{
            action.invoke(true, trade, (Event)objs[1]);
        }
    }
}
