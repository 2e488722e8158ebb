/*
 * Loads a page of Bwh records on a background thread and hands the result to a callback that is
 * held only weakly. run first waits for a connection ticket. On the initial load it serves up to
 * 20 cached rows from BwhDbHelper and asks the server only when fewer than 20 are cached. A
 * BwhWorker fetches from the server, and processRespondData merges its reply with the rows already
 * shown, keeps a 20-row window, sorts it newest first and writes it back to the local database.
 * interrupt stops the in-flight worker before interrupting the thread, and setData must be called
 * before start for pull-down or pull-up to merge with the shown list.
 */
package com.smart.bra.business.owner.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.db.BwhDbHelper;
import com.smart.bra.business.entity.Bwh;
import com.smart.bra.business.owner.worker.BwhWorker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取食物照片列表异步线程
 *
 */
public class LoadFoodPhotoListThread extends Thread {

    private final static String TAG = "LoadAttentionListThread";
    private BaseApplication mApp;
    /**
     * Volatile because interrupt() runs on the caller's thread and reads this while run() replaces
     * it; keeping it here lets interrupt stop a blocking server call.
     */
    private volatile BwhWorker mBwhWorker;

    /**
     * 开始时间
     */
    private Long mStartTime;

    /**
     * 结束时间
     */
    private Long mEndTime;

    /**
     * true, 下拉获取最新数据
     * <p/>
     * false, 上拉获取更多数据
     * <p/>
     * null, 进入界面时加载数据
     */
    private Boolean mIsUpToDownRefresh;
    /**
     * Held weakly so this thread does not keep the callback, and whatever it references, alive;
     * run re-reads it after each blocking step and stops quietly once it has been cleared.
     */
    private WeakReference<Action.One<List<Bwh>>> mActionRef;
    private List<Bwh> mAdapterBwhs;

    /**
     * @param upToDownRefresh true, 下拉获取最新数据
     *                        <p/>
     *                        false, 上拉获取更多数据
     *                        <p/>
     *                        null, 进入界面时加载数据
     */
    public LoadFoodPhotoListThread(Context context, Boolean upToDownRefresh, Long startTime, Long endTime,
                                   Action.One<List<Bwh>> action) {
        super("Load_Bwh_List_Thread");
        mApp = (BaseApplication) context.getApplicationContext();
        mStartTime = startTime;
        mEndTime = endTime;
        mIsUpToDownRefresh = upToDownRefresh;
        mActionRef = new WeakReference<Action.One<List<Bwh>>>(action);
    }

    /**
     * Rows the list currently shows; they are merged with the server reply only for pull-down and
     * pull-up, and run reads this field, so it must be set before start.
     */
    public void setData(List<Bwh> adapterBwhs) {
        this.mAdapterBwhs = adapterBwhs;
    }

    @Override
    public void interrupt() {
        // Reads the field once so that the null check and stop() act on the same worker even if
        // run() swaps in a new one; stopping first lets a blocking invoke end before the thread
        // flag is set.
        BwhWorker worker = mBwhWorker;
        if (worker != null) {
            worker.stop();
            mBwhWorker = null;
        }
        super.interrupt();
    }

    @Override
    public void run() {
        super.run();
        Action.One<List<Bwh>> action = mActionRef.get();
        if (action != null) {
            // Polls for the ticket up to 50 times at 200 ms, about 10 seconds in total; an
            // interrupt during the sleep restores the flag and exits without calling the callback.
            int count = 50;
            final TicketConfig conn = TicketConfig.getInstance(mApp);
            while (count > 0 && Util.isNullOrEmpty(conn.getTicket())) {
                count--;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return;
                }
                Logger.d(TAG, "count: " + count);
            }

            // Only a ticket still empty at the end counts as failure: if it arrives during the
            // last sleep, count is 0 but loading continues. On failure the long connection is
            // restored and the callback gets null.
            if (count == 0 && Util.isNullOrEmpty(conn.getTicket())) {
                new LoginManager(mApp).restoreLongConnector(mApp.getUserId_2(), true);
                action.invoke(null);
                return;
            }

            action = mActionRef.get();
            if (action != null) {
                List<Bwh> localBwhs = null;

                Logger.d(TAG, "Start to pull bwhs...");
                if (mIsUpToDownRefresh == null) {
                    // The initial load reads up to 20 cached rows. A full 20 is delivered as is
                    // with no server call; otherwise the server is asked from the first cached
                    // row's create time with no end bound, and an empty cache asks with both
                    // bounds null.
                    localBwhs = new ArrayList<Bwh>(new BwhDbHelper(mApp).getBwhs(0, 20).values());

                    action = mActionRef.get();
                    if (action == null) {
                        return;
                    }

                    if (localBwhs != null && !localBwhs.isEmpty()) {
                        boolean isNeedPullMore = 20 > localBwhs.size() ? true : false;
                        if (!isNeedPullMore) {
                            action.invoke(localBwhs);
                            return;
                        }

                        mStartTime = localBwhs.get(0).getCreateTime();
                        mEndTime = null;

                    } else {
                        mStartTime = null;
                        mEndTime = null;
                    }
                }

                // Any previous worker is stopped before the new one is published to mBwhWorker, so
                // interrupt() stops the one currently in use.
                BwhWorker worker = mBwhWorker;
                if (worker != null) {
                    worker.stop();
                    mBwhWorker = null;
                }
                worker = new BwhWorker(mApp);
                mBwhWorker = worker;

                List<Bwh> dataList = (List<Bwh>) worker.invoke(new Command((byte) 10, (short) 2), mStartTime,
                        mEndTime, 20);

                action = mActionRef.get();
                if (action != null) {
                    // 网络异常
                    if (dataList == null) {
                        // On a null reply localBwhs is delivered: the cached rows on the initial
                        // load, and null for pull-down or pull-up, since only the initial branch
                        // assigns it.
                        action.invoke(localBwhs);
                    } else {
                        List<Bwh> temList = processRespondData(dataList, localBwhs);
                        action = mActionRef.get();
                        if (action != null) {
                            action.invoke(temList);
                        }
                    }
                }
            }
        }
    }

    private List<Bwh> processRespondData(List<Bwh> respondData, List<Bwh> localList) {
        List<Bwh> bwhs;

        if (respondData == null || respondData.isEmpty()) {
            bwhs = localList;
        } else {
            // Keyed by getBwhId so duplicates collapse; LinkedHashMap keeps the first insertion
            // position while a later put replaces the value, so shown rows keep their place but
            // take the server's copy.
            Map<String, Bwh> bwhMap = new LinkedHashMap<String, Bwh>();

            // The initial load puts only the server rows in the map; cached rows reach the caller
            // only through the null-reply path in run.
            if (mIsUpToDownRefresh == null) {
                if (respondData != null && !respondData.isEmpty()) {
                    for (Bwh bwh : respondData) {
                        bwhMap.put(bwh.getBwhId(), bwh);
                    }
                }
            } else {
                if (mAdapterBwhs != null && !mAdapterBwhs.isEmpty()) {
                    for (Bwh bwh : mAdapterBwhs) {
                        bwhMap.put(bwh.getBwhId(), bwh);
                    }
                }

                if (respondData != null && !respondData.isEmpty()) {
                    for (Bwh bwh : respondData) {
                        bwhMap.put(bwh.getBwhId(), bwh);
                    }
                }

                if (localList != null && !localList.isEmpty()) {
                    for (Bwh bwh : localList) {
                        bwhMap.put(bwh.getBwhId(), bwh);
                    }
                }

                sort(respondData);
            }

            // 去掉多余的数据
            if (mIsUpToDownRefresh == null) {
                int i = 0;
                List<Bwh> tempBwhs = new ArrayList<Bwh>(bwhMap.values());
                for (Bwh temp : tempBwhs) {
                    if (i >= 20) {
                        bwhMap.remove(temp.getBwhId());
                    }
                    i++;
                }
            } else if (mIsUpToDownRefresh) {
                int i = 0;
                List<Bwh> tempBwhs = new ArrayList<Bwh>(bwhMap.values());
                for (Bwh temp : tempBwhs) {
                    if (i >= 20) {
                        bwhMap.remove(temp.getBwhId());
                    }
                    i++;
                }
            } else {
                int i = 0;
                List<Bwh> tempBwhs = new ArrayList<Bwh>(bwhMap.values());
                int size = tempBwhs.size();
                for (int j = size - 1; j >= 0; j--) {
                    if (i >= 20) {
                        Bwh temp = tempBwhs.get(j);
                        bwhMap.remove(temp.getBwhId());
                    }
                    i++;
                }
            }

            // The worker's reply list is reused as the output: it is emptied, refilled with the
            // windowed map values and sorted newest first.
            respondData.clear();
            respondData.addAll(bwhMap.values());
            sort(respondData);
            bwhs = respondData;

            if (!respondData.isEmpty()) {
                // 数据库操作
                BwhDbHelper db = new BwhDbHelper(mApp);
                db.delete(null, null);
                db.replace(respondData);
            }
        }
        return bwhs;
    }

    /**
     * Orders newest first by create time. Equal times compare as 0, and rows with a null time sort
     * last.
     */
    private void sort(List<Bwh> result) {
        Collections.sort(result, new Comparator<Bwh>() {
            @Override
            public int compare(Bwh lhs, Bwh rhs) {
                if (lhs.getCreateTime() == null || rhs.getCreateTime() == null) {
                    return lhs.getCreateTime() == null ? (rhs.getCreateTime() == null ? 0 : 1) : -1;
                }

                // The arguments are swapped for descending order: for rows at 100 and 200,
                // compare(100-row, 200-row) returns 200.compareTo(100) > 0, so the 200 row comes
                // first.
                return rhs.getCreateTime().compareTo(lhs.getCreateTime());
            }
        });
    }
}
