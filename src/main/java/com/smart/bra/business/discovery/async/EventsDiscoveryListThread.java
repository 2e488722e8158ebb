/*
 * Loads the discovery classifications in the background. It waits for a connection ticket, may
 * first hand back the cached copy from the database, then fetches from the server, sorts by event
 * type, rewrites the cache and passes the fresh list to the callback. The callback can therefore
 * run twice, first with cached and then with server data. It can also receive null on a ticket
 * timeout or a null response. interrupt stops the worker used for the server request.
 */
package com.smart.bra.business.discovery.async;

import android.content.Context;

import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.db.ClassificationDbHelper;
import com.smart.bra.business.entity.Classification;
import com.smart.bra.business.home.worker.EventWorker;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventsDiscoveryListThread extends Thread {

    private static final String TAG = "EventsDiscoveryListThread";

    private WeakReference<Action.One<List<Classification>>> mActionRef;
    private EventWorker mEventWorker;
    private Context mContext;
    /**
     * Null means an initial load that first delivers cached classifications; any non-null value
     * skips the cache.
     */
    private Boolean mIsUpToDownRefresh;

    public EventsDiscoveryListThread(Context context, Boolean isUpToDownRefresh, Action.One<List<Classification>> action) {
        super("Events_Discovery_List_Thread");
        mContext = context.getApplicationContext();
        mIsUpToDownRefresh = isUpToDownRefresh;
        mActionRef = new WeakReference<Action.One<List<Classification>>>(action);
    }

    @Override
    public void interrupt() {
        if (mEventWorker != null) {
            mEventWorker.stop();
            mEventWorker = null;
        }
        super.interrupt();
    }

    @Override
    public void run() {
        super.run();
        Action.One<List<Classification>> action = mActionRef.get();
        if (action != null) {
            // Up to 50 polls of 200 ms each, so the wait for a ticket lasts about ten seconds.
            int count = 50;
            TicketConfig ticketConfig = TicketConfig.getInstance(mContext);
            while (count > 0 && Util.isNullOrEmpty(ticketConfig.getTicket())) {
                --count;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag that the caught exception cleared and ends
                    // without invoking the callback.
                    Thread.currentThread().interrupt();
                    return;
                }
                Logger.d(TAG, "count: " + count);
            }
            // A ticket that arrives during the last sleep leaves count at 0 but still passes, so
            // only a still-empty ticket gives the null callback. This uses the callback reference
            // taken before the wait.
            if (count == 0 && Util.isNullOrEmpty(ticketConfig.getTicket())) {
                action.invoke(null);
                return;
            }

            action = mActionRef.get();
            if (action != null) {

                ClassificationDbHelper db = new ClassificationDbHelper(mContext);

                // load from DB
                if (mIsUpToDownRefresh == null) {
                    List<Classification> classifications = db.getAll();
                    // An empty or missing cache sends nothing, which leaves the server result as
                    // the first delivery.
                    if (classifications != null && !classifications.isEmpty()) {
                        action.invoke(classifications);
                    }
                }

                // load from server
                Logger.d(TAG, "Start to pull discovery...");
                EventWorker eventWorker = new EventWorker(mContext);
                mEventWorker = eventWorker;
                // The cast fixes the expected shape: the first item is the classification list,
                // and the second is not read here.
                RespondData.Two<List<Classification>, List<String>> orResponseData = (RespondData.Two<List<Classification>, List<String>>)eventWorker.invoke(new Command((byte)4, (short)5));
                action = mActionRef.get();
                if (action != null) {
                    if (orResponseData == null) {
                        action.invoke(null);
                    } else {

                        final List<Classification> classifications = orResponseData.getData1();

                        // sort
                        Collections.sort(classifications, new Comparator<Classification>() {
                            @Override
                            public int compare(Classification lhs, Classification rhs) {
                                if (lhs.getEventType().value() < rhs.getEventType().value()) {
                                    return -1;
                                }
                                if (lhs.getEventType().value() > rhs.getEventType().value()) {
                                    return 1;
                                }
                                return 0;
                            }
                        });

                        // save into DB
                        db.delete(null, null);
                        db.replace(classifications);

                        // Rechecked after the database writes, which also run on this thread.
                        action = mActionRef.get();
                        if (action != null) {
                            action.invoke(classifications);
                        }
                    }
                }

            }
        }
    }
}
