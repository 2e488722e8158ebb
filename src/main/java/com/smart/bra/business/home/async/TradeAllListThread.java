/*
 * Fetches every trade of one event on a background thread and passes the list to a weakly held
 * callback. run stops any previous order worker, sends command 7/8 with the event id, and sorts a
 * non-null reply newest pay time first before invoking the callback. A null reply is passed
 * through as null, and the callback is skipped entirely once it has been garbage collected.
 * interrupt stops the active worker so the blocking request can end.
 */
package com.smart.bra.business.home.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.Command;
import com.smart.bra.business.entity.Trade;
import com.smart.bra.business.merchant.worker.OrderPayWorker;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 加载所有的交易列表
 *
 */
public class TradeAllListThread extends Thread {

    private BaseApplication mApp;
    private WeakReference<Action.One<List<Trade>>> mActionRef;
    private String mEventId;
    /**
     * The worker of the request in flight, kept so interrupt can stop it; it is replaced on each
     * run.
     */
    private OrderPayWorker mOrderPayWorker;


    public TradeAllListThread(Context context, String eventId, Action.One<List<Trade>> action) {
        super("Trade_All_List_Thread");
        this.mApp = (BaseApplication) context.getApplicationContext();
        this.mActionRef = new WeakReference<>(action);
        this.mEventId = eventId;
    }

    @Override
    public void interrupt() {
        if(mOrderPayWorker != null){
            mOrderPayWorker.stop();
            mOrderPayWorker = null;
        }
        super.interrupt();
    }

    @Override
    public void run() {
        super.run();
        Action.One<List<Trade>> action = mActionRef.get();
        if (action == null) return;
        if(mOrderPayWorker != null){
            mOrderPayWorker.stop();
            mOrderPayWorker = null;
        }
        OrderPayWorker worker = new OrderPayWorker(mApp);
        mOrderPayWorker = worker;
        List<Trade> entities = (List<Trade>) worker.invoke(new Command((byte)7, (short) 8), mEventId);
        // The weak callback is re-read after the blocking request because the caller may have gone
        // away while it waited.
        action = mActionRef.get();
        if (action == null) return;
        // A null reply means the request failed or was stopped; the callback then receives null
        // rather than an empty list.
        if (entities == null) {
            action.invoke(null);
            return;
        }
        entities = processRespondData(entities);
        action = mActionRef.get();
        if (action == null) return;
        action.invoke(entities);
    }

    private List<Trade> processRespondData(List<Trade> entities) {
        // An empty list is returned unchanged, so the caller gets the same instance.
        if (entities == null || entities.isEmpty()) return entities;
        // Sorts in place by pay time, newest first. Trades without a pay time are placed last.
        Collections.sort(entities, new Comparator<Trade>() {
            @Override
            public int compare(Trade lhs, Trade rhs) {
                // Example: pay times 5, null and 9 sort as 9, 5, null; two null pay times compare
                // equal.
                if (lhs.getPayTime() == null) return rhs.getPayTime() == null ? 0 : 1;
                if (rhs.getPayTime() == null) return -1;
                if (lhs.getPayTime() > rhs.getPayTime()) return -1;
                return lhs.getPayTime() < rhs.getPayTime() ? 1 : 0;
            }
        });
        return entities;
    }
}
