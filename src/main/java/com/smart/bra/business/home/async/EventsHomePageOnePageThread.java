/*
 * Loads one page of up to ten home-page events for an area on a background thread and hands the
 * result to a callback that is held only weakly. run first waits for a login ticket. In manual
 * mode it then reads the local cache and may stop there; otherwise it asks an EventWorker for the
 * page. processRespondData then merges the cache, the server reply, remote deletions and the
 * previous on-screen events, and writes the result back to the database. setData must be called
 * before start for the fill-up step to see the earlier events, and interrupt stops the current
 * worker as well as the thread.
 */
package com.smart.bra.business.home.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.db.EventDbHelper;
import com.smart.bra.business.db.EventIDDbHelper;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.home.worker.EventWorker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本类用来分页请求活动首页面数据，分页分区域，其中请求服务器参数的发送情况如下:
 * <ol>
 * <li>如果是手动刷新，会先取本地数据。如果本地数据获取的数据已经大于等于每页的数量，那么就不会发起请求了，否则以本地第一条活动的发布时间为起始时间请求服务器</li>
 * <li>如果是向上或向下刷新，则直接用构造时传入的起止时间请求服务器</li>
 * </ol>
 * <p>
 * 可先调用 {@link #setData(List)} 设置活动列表值（上次刷新之前的数据），用于补足不满一页的数据
 * <p>
 * 再调用 {@link #start()} 开始分页请求 </p><p>
 * 可以调用 {@link #interrupt()} 提前终止分页请求</p>
 */
public class EventsHomePageOnePageThread extends Thread {

	private static final String TAG = "EventsHomePageOnePageThread";

	private EventWorker mEventWorker;

	private BaseApplication mApp;
	/**
	 * The callback is held weakly so this thread does not keep its owner alive; run re-reads it
	 * after each slow step and quits without a callback once it has been collected.
	 */
	private WeakReference<Action.One<List<Event>>> mActionRef;

	/**
	 * <ul>
	 * <li>false 为向下刷新，向服务器中获取下一页更老的数据</li>
	 * <li>true 为向上刷新，向服务器中获取更新的数据</li>
	 * <li>null 为手动刷新，会先查询 SQLite 数据库，然后再请求服务器</li>
	 * </ul>
	 */
	private Boolean mIsUpToDownRefresh;

	private int mAreaId;
	private Long mStartTime;
	private Long mEndTime;

	/**
	 * Events from the previous refresh, set by setData; only the up and down modes read them, to
	 * top a short page back up toward ten.
	 */
	private List<Event> mEvents;

	public EventsHomePageOnePageThread(Context context,
			Boolean isUpToDownRefresh, int areaId, Long startTime,
			Long endTime, Action.One<List<Event>> action) {
		super("Events_Home_Page_OnePage_Thread");
		mApp = (BaseApplication) context.getApplicationContext();
		mActionRef = new WeakReference<>(action);
		mIsUpToDownRefresh = isUpToDownRefresh;

		mAreaId = areaId;
		mStartTime = startTime;
		mEndTime = endTime;
	}

	public void setData(List<Event> events) {
		mEvents = events;
	}

	@Override
	public void interrupt() {

		// The worker is stopped before the usual thread interrupt, so a request already handed to
		// it is told to stop as well.
		if (null != mEventWorker) {
			mEventWorker.stop();
			mEventWorker = null;
		}

		super.interrupt();
	}

	@Override
	public void run() {
		// The thread was created with only a name and no Runnable, so this call does nothing.
		super.run();

		Action.One<List<Event>> action = mActionRef.get();
		if (null == action) {
			return;
		}

		// 等待登录票据，最多 50 次，每次 200 毫秒
		int count = 50;
		TicketConfig tc = TicketConfig.getInstance(mApp);
		// Polls at most 50 times with 200 ms sleeps, about 10 seconds in all; an interrupt during
		// a sleep ends run with no callback at all.
		while (count > 0 && Util.isNullOrEmpty(tc.getTicket())) {
			count--;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
			Logger.d(TAG, "count: " + count);
		}

		// Only a ticket still empty after the last try counts as failure, so one that arrives on
		// the fiftieth check lets the load go on; failure is reported to the callback as a null
		// list.
		if (count == 0 && Util.isNullOrEmpty(tc.getTicket())) {
			action.invoke(null);
			return;
		}

		action = mActionRef.get();
		if (null == action) {
			return;
		}

		List<Event> events = null;

		Logger.d(TAG, "Start to pull events...");

		if (mIsUpToDownRefresh == null) {
			// 首次进入初始化的情况下，需要先从本地数据库获取缓存的数据
			events = new EventDbHelper(mApp).getEvents(
					SuccessfulPeriodType.EventHomePage, mAreaId, 0,
					10);

			action = mActionRef.get();
			if (null == action) {
				return;
			}

			boolean isNeedPullMore = true;

			// With 10 or more cached rows the cache alone is delivered and the server is never
			// asked; with, say, 6 rows the request starts from the first row's publish time and
			// has no end bound.
			if (null != events && !events.isEmpty()) {
				// 本地数据库够一页，则不去请求服务器
				isNeedPullMore = 10 > events.size();
				if (!isNeedPullMore) {
					action.invoke(events);
					return;
				}

				mStartTime = events.get(0).getPublishTime();
				mEndTime = null;
			} else {
				// A null or empty cache sends both time bounds as null.
				mStartTime = null;
				mEndTime = null;
			}
		}

		if (null != mEventWorker) {
			mEventWorker.stop();
			mEventWorker = null;
		}

		// The new worker is stored in the field so that interrupt, called from another thread, can
		// stop it while invoke is running.
		EventWorker eventWorker = new EventWorker(mApp);
		mEventWorker = eventWorker;
		Command cmd = new Command((byte) 4, (short) 4);

		@SuppressWarnings("unchecked")
		RespondData.Four<List<Event>, Long[], Integer, List<String>> respond = (RespondData.Four<List<Event>, Long[], Integer, List<String>>) eventWorker
				.invoke(cmd, mAreaId, mStartTime, mEndTime,
						10);

		// If the callback is gone after the request, run returns before processRespondData, so
		// nothing from this reply reaches the database.
		action = mActionRef.get();
		if (null == action) {
			return;
		}

		// A null reply delivers the cached rows in manual mode, but null in the up and down modes,
		// where events was never filled.
		if (null == respond) {
			action.invoke(events);
			return;
		}

		events = processRespondData(respond, events);

		action = mActionRef.get();
		if (null != action) {
			action.invoke(events);
		}
	}

	/**
	 * Builds an insertion-ordered map keyed by event id, so a later put for the same id replaces
	 * the earlier entry and each id appears once in the result.
	 */
	private List<Event> processRespondData(
			RespondData.Four<List<Event>, Long[], Integer, List<String>> respond,
			List<Event> events) {

		List<Event> eventList = respond.getData1();

		List<String> deleteEvenIds = respond.getData4();

		Map<String, Event> map = new LinkedHashMap<>();

		// 将本地数据库中的数据加入查询结果中
		if (null == mIsUpToDownRefresh && null != events && !events.isEmpty()) {
			for (Event e : events) {
				map.put(e.getEventId(), e);
			}
		}

		// 服务器返回的数据覆盖同 id 的数据
		if (null != eventList && !eventList.isEmpty()) {
			for (Event e : eventList) {
				map.put(e.getEventId(), e);
			}
		}

		// 剔除远程已经删除的活动的数据
		Set<String> deletedIds = new HashSet<String>();
		// Deleted ids are also kept in deletedIds so the fill-up steps below cannot bring a
		// deleted event back from mEvents; the reply's own delete list ends up empty.
		if (null != deleteEvenIds && !deleteEvenIds.isEmpty()) {
			Iterator<String> iter = deleteEvenIds.iterator();
			while (iter.hasNext()) {
				String deleteEvenId = iter.next();
				map.remove(deleteEvenId);
				deletedIds.add(deleteEvenId);
				iter.remove(); // 同时从删除列表中移除
			}
		}

		int size = map.size();
		// delta is the number of free slots in a page of ten. It goes negative when the merge
		// already holds more than ten; then no fill-up runs and the up and down results are not
		// trimmed.
		int delta = 10 - size;

		if (null == mIsUpToDownRefresh) {
			// 只保留前10条数据
			int index = 0;
			// Trimming runs after sorting by publish time, so the 10 kept are the newest. It walks
			// a copy because removing from the map while iterating its values view would throw.
			List<Event> tempEvents = new ArrayList<Event>(map.values());
			Collections.sort(tempEvents, EventBusiness.NEWEST_PUBLISHED_FIRST);
			for (Event e : tempEvents) {
				if (index >= 10) {
					map.remove(e.getEventId());
				}
				index++;
			}
		} else if (mIsUpToDownRefresh) {
			// 为向上刷新，保留服务器获取的数据 + 屏幕中上一次最后的数据

			if (delta > 0) {

				if (mEvents != null && !mEvents.isEmpty()) {

					int size2 = mEvents.size() - 1;

					// Walks mEvents from its end, adding only ids absent from both the map and
					// deletedIds; for example, 7 merged events give delta 3, so at most 3 usable
					// events from the tail are added.
					for (int i = size2; i >= 0; i--) {
						Event e = mEvents.get(i);
						if (map.containsKey(e.getEventId()) || deletedIds.contains(e.getEventId())) {
							continue;
						} else {
							map.put(e.getEventId(), e);
							delta--;
						}
						if (delta == 0) {
							break;
						}
					}

				}

			}
		} else {
			// mIsUpToDownRefresh == false
			// 为向下刷新，会把上一次数据中靠前的数据补入到数据集中

			if (delta > 0) {

				if (mEvents != null && !mEvents.isEmpty()) {

					int size2 = mEvents.size() - 1;

					// Walks mEvents from its start instead, with the same skip rules and the same
					// stop once delta reaches 0.
					for (int i = 0; i <= size2; i++) {
						Event e = mEvents.get(i);
						if (map.containsKey(e.getEventId()) || deletedIds.contains(e.getEventId())) {
							continue;
						} else {
							map.put(e.getEventId(), e);
							delta--;
						}

						if (delta == 0) {
							break;
						}
					}

				}

			}
		}

		if (null == eventList) {
			eventList = new ArrayList<Event>();
		}
		// The reply's own list object is cleared and refilled, so when the server sent a list, the
		// returned list is that same object.
		eventList.clear();
		eventList.addAll(map.values());

		Collections.sort(eventList, EventBusiness.NEWEST_PUBLISHED_FIRST);

		if (!eventList.isEmpty()) {
			// 保存活动数据
			new EventDbHelper(mApp).replace(eventList);

			// 更新该周期类型对应的活动 id 记录
			EventIDDbHelper eventIDDbHelper = new EventIDDbHelper(mApp,
					SuccessfulPeriodType.EventHomePage);
			// The id records for this period type are deleted with null arguments and rewritten
			// from the final list; an empty result skips both writes and leaves the stored data
			// unchanged.
			eventIDDbHelper.delete(null, null);
			eventIDDbHelper.replace(eventList);
		}

		return eventList;
	}
}
