/*
 * Fetches the trades of one event that the current user has not joined, on a background thread,
 * and delivers them to a weakly held callback. run stops any previous order worker and sends
 * command 7/7 with the event id. It sorts a non-null reply by pay time, newest first, before
 * invoking the callback, and passes a null reply on as null. The callback is re-checked after the
 * request and after sorting, and the run ends silently once it is gone. interrupt stops the active
 * worker so the request can end early.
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
 * 加载当前用户没有参加的交易列表
 *
 */
public class TradeUnJoinedListThread extends Thread {

    private BaseApplication mApp;
    private WeakReference<Action.One<List<Trade>>> mActionRef;
    private String mEventId;
    /**
     * The worker of the request in flight; interrupt stops it and clears the field.
     */
    private OrderPayWorker mOrderPayWorker;

    public TradeUnJoinedListThread(Context context, String eventId,
                                 Action.One<List<Trade>> action) {
        super("Trade_Un_Joined_List_Thread");
        this.mApp = (BaseApplication) context.getApplicationContext();
        this.mActionRef = new WeakReference<>(action);
        this.mEventId = eventId;
    }

    @Override
    public void interrupt() {
        // A run blocked in invoke returns once its worker is stopped, and only then is the thread
        // itself interrupted.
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
        // Any worker left from an earlier run is stopped before a new one is created.
        if(mOrderPayWorker != null){
            mOrderPayWorker.stop();
            mOrderPayWorker = null;
        }
        OrderPayWorker worker = new OrderPayWorker(mApp);
        mOrderPayWorker = worker;
        List<Trade> entities = (List<Trade>) worker.invoke(new Command((byte)7, (short) 7), mEventId);
        // The callback is fetched again after the blocking request because it is only weakly held.
        action = mActionRef.get();
        if (action == null) return;
        // The callback receives null when the request returned nothing, which differs from an
        // empty list.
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
        // Null or empty input is returned unchanged.
        if (entities == null || entities.isEmpty()) return entities;
        // Sorts the list in place by pay time, most recent first. Entries whose pay time is
        // null are placed last.
        Collections.sort(entities, new Comparator<Trade>() {
            @Override
            public int compare(Trade lhs, Trade rhs) {
                // Null pay times are handled first: a null on the left sorts after a non-null one,
                // a null on the right sorts before it, and two nulls compare equal.
                if (lhs.getPayTime() == null ||
                        rhs.getPayTime() == null) {
                    if (lhs.getPayTime() == null) return rhs.getPayTime() == null ? 0 : 1;
                    return -1;
                }
                // Example: pay times 4, 7 and null order as 7, 4, null.
                if (lhs.getPayTime() > rhs.getPayTime()) return -1;
                return lhs.getPayTime() < rhs.getPayTime() ? 1 : 0;
            }
        });
        return entities;
    }
}
