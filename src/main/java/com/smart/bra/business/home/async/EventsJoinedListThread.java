/*
 * Loads the user's joined events for an area on a background thread and passes them to a weakly
 * held callback. In manual mode, when the direction is null, run only reads the local cache and
 * never contacts the server. Otherwise it uses a scroll-pull manager for an up refresh or a
 * load-more manager for a down refresh, asks it for data from mEventTime, and merges the reply
 * with the events given through setData. interrupt stops the current manager before interrupting
 * the thread.
 */
package com.smart.bra.business.home.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.RespondData;
import com.smart.bra.business.db.EventDbHelper;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.home.BaseEventManager;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.home.EventLoadMoreManager;
import com.smart.bra.business.home.EventScrollPullManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventsJoinedListThread extends Thread {

	private BaseApplication mApp;
	/**
	 * Held weakly and re-read after each slow step; once the callback has been collected, run
	 * returns without delivering anything.
	 */
	private WeakReference<Action.One<List<Event>>> mActionRef;

	private BaseEventManager mBaseEventManager;
	private Boolean mIsUpToDownRefresh;
	private int mAreaId;
	private Long mEventTime;

	/**
	 * Previous events set through setData before start; processRespondData merges all of them, not
	 * just enough to fill a page.
	 */
	private List<Event> mEvents;

	public EventsJoinedListThread(Context context, Boolean isUpToDownRefresh,
			int areaId, Long eventTime, Action.One<List<Event>> action) {
		super("Events_Joined_List_Thread");
		mApp = (BaseApplication) context.getApplicationContext();
		mActionRef = new WeakReference<>(action);
		mIsUpToDownRefresh = isUpToDownRefresh;
		mAreaId = areaId;
		mEventTime = eventTime;
	}

	public void setData(List<Event> events) {
		mEvents = events;
	}

	@Override
	public void interrupt() {

		// The manager is stopped first so that a getData call in progress is told to stop, then
		// the thread itself is interrupted.
		if (null != mBaseEventManager) {
			mBaseEventManager.stop();
			mBaseEventManager = null;
		}

		super.interrupt();
	}

	@Override
	public void run() {
		super.run();

		Action.One<List<Event>> action = mActionRef.get();
		if (null == action) {
			return;
		}

		String uid = mApp.getUserId_2();

		if (mIsUpToDownRefresh == null) {
			List<Event> events = new EventDbHelper(mApp).getEvents(
					SuccessfulPeriodType.EventJoined, mAreaId, 0,
					10);

			action = mActionRef.get();
			if (null == action) {
				return;
			}

			// The cache result is delivered unchanged, whether it is null, empty or a full page.
			action.invoke(events);
		} else {
			if (null != mBaseEventManager) {
				mBaseEventManager.stop();
				mBaseEventManager = null;
			}

			BaseEventManager manager;
			if (mIsUpToDownRefresh == Boolean.TRUE) {
				manager = new EventScrollPullManager(
						SuccessfulPeriodType.EventJoined, mAreaId,
						10, (short) 9);
			} else {
				manager = new EventLoadMoreManager(
						SuccessfulPeriodType.EventJoined, mAreaId,
						10, (short) 9);
			}
			// Stored in the field so that interrupt, called from another thread, can reach the
			// manager while getData blocks.
			mBaseEventManager = manager;

			RespondData.Two<List<Event>, List<String>> respond = manager.getData(mApp, uid, mEventTime);

			action = mActionRef.get();
			if (null == action) {
				return;
			}

			// A null reply reaches the callback as null, not as the previous events.
			if (null == respond) {
				action.invoke(null);
				return;
			}

			List<Event> events = processRespondData(respond);

			action = mActionRef.get();
			if (null != action) {
				action.invoke(events);
			}
		}

	}

	/**
	 * Previous events go in first and server events replace those with the same id; deleted ids
	 * are then dropped and the whole set is sorted newest first. Nothing is capped or saved here,
	 * so 15 previous events, 3 new ones and 1 deletion give 17.
	 */
	private List<Event> processRespondData(RespondData.Two<List<Event>, List<String>> respond) {
		List<Event> eventList = respond.getData1();

		List<String> deleteEvenIds = respond.getData2();

		Map<String, Event> map = new LinkedHashMap<>();

		// 将上一次刷新之前的数据加入结果中
		if (null != mEvents && !mEvents.isEmpty()) {
			for (Event e : mEvents) {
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
		if (null != deleteEvenIds && !deleteEvenIds.isEmpty()) {
			Iterator<String> iter = deleteEvenIds.iterator();
			while (iter.hasNext()) {
				String deleteEvenId = iter.next();
				map.remove(deleteEvenId);
				iter.remove(); // 同时从删除列表中移除
			}
		}

		if (null == eventList) {
			eventList = new ArrayList<Event>();
		}
		// The reply's own list is cleared and refilled, so a non-null server list is the object
		// returned.
		eventList.clear();
		eventList.addAll(map.values());

		Collections.sort(eventList, EventBusiness.NEWEST_PUBLISHED_FIRST);

		return eventList;
	}
}
