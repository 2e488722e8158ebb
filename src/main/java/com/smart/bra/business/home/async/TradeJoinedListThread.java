/*
 * Fetches the trades of one event that the current user took part in, running on a background
 * thread and reporting to a weakly held callback. run stops any earlier order worker and sends
 * command 7/6 with the event id. It then sorts a non-null reply by pay time, newest first, and
 * hands it to the callback, while a null reply is passed on as null. The callback is re-checked
 * after each step and skipped once collected, and interrupt stops the active worker.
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
 * 加载当前用户参加的所有交易列表
 *
 */
public class TradeJoinedListThread extends Thread {

    private BaseApplication mApp;
    private WeakReference<Action.One<List<Trade>>> mActionRef;
    private String mEventId;
    /**
     * The worker of the current request, kept so interrupt can stop it; each run replaces it.
     */
    private OrderPayWorker mOrderPayWorker;

    public TradeJoinedListThread(Context context, String eventId,
                                 Action.One<List<Trade>> action) {
        super("Trade_Joined_List_Thread");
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
        // Any worker from an earlier run is stopped so that only one request is tracked at a time.
        if(mOrderPayWorker != null){
            mOrderPayWorker.stop();
            mOrderPayWorker = null;
        }
        OrderPayWorker worker = new OrderPayWorker(mApp);
        mOrderPayWorker = worker;
        List<Trade> entities = (List<Trade>) worker.invoke(new Command((byte)7, (short) 6), mEventId);
        // The callback may have been collected during the blocking request, so it is fetched again
        // before use.
        action = mActionRef.get();
        if (action == null) return;
        // A null reply is forwarded as null, which the caller can tell apart from an empty list.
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
        // Null or empty input is returned as is, with no sorting.
        if (entities == null || entities.isEmpty()) return entities;
        // In-place sort, latest pay time first. Trades with a null pay time go last.
        Collections.sort(entities, new Comparator<Trade>() {
            @Override
            public int compare(Trade lhs, Trade rhs) {
                // Example: pay times null, 3 and 8 order as 8, 3, null; equal pay times compare as
                // 0, so the sort keeps their relative order.
                if (lhs.getPayTime() == null) return rhs.getPayTime() == null ? 0 : 1;
                if (rhs.getPayTime() == null) return -1;
                return lhs.getPayTime() > rhs.getPayTime() ? -1
                        : (lhs.getPayTime() < rhs.getPayTime() ? 1 : 0);
            }
        });
        return entities;
    }
}
