/*
 * Loads collection events for an area on a background thread and passes them to a weakly held
 * callback. A first load (mIsUpToDownRefresh null) only reads up to ten local rows and delivers
 * them. Otherwise, a BaseEventManager fetches a page of ten anchored at mEventTime for the current
 * user. processRespondData then merges that page into the setData list, drops deleted ids and
 * sorts with EventBusiness.NEWEST_PUBLISHED_FIRST.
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

/**
 * 异步处理事件审核列表，事件的下拉刷新或一键到底等同步操作。
 */
public class EventsCollectionReviewListThread extends Thread {
	/**
	 * Holds only the application context and a weak callback. isUpToDownRefresh is null for a
	 * first load and TRUE for pull-down; any other value means load-more.
	 */
	public EventsCollectionReviewListThread(Context context,
			Boolean isUpToDownRefresh, int areaId, Long eventTime,
			Action.One<List<Event>> action) {
		super("Events_Collection_Review_List_Thread");

		this.mApp = (BaseApplication) context.getApplicationContext();
		this.mActionRef = new WeakReference<Action.One<List<Event>>>(action);
		this.mIsUpToDownRefresh = isUpToDownRefresh;
		this.mAreaId = areaId;
		this.mEventTime = eventTime;
	}

	private BaseApplication mApp;
	private WeakReference<Action.One<List<Event>>> mActionRef;
	private BaseEventManager mBaseEventManager;
	private Boolean mIsUpToDownRefresh;
	private List<Event> mEvents;
	private int mAreaId;
	private Long mEventTime;

	/**
	 * 设置事件数据。
	 * 
	 * @param events
	 *            用户收藏的事件列表。
	 */
	public void setData(List<Event> events) {
		this.mEvents = events;
	}

	@Override
	public void interrupt() {
		if (this.mBaseEventManager != null) {
			this.mBaseEventManager.stop();
			this.mBaseEventManager = null;
		}

		super.interrupt();
	}

	@Override
	public void run() {
		super.run();

		// The callback is fetched again after the database read, the manager call and the merge,
		// since it may be collected meanwhile.
		Action.One<List<Event>> action = this.mActionRef.get();
		if (action != null) {
			String currentUserId = this.mApp.getUserId_2();
			if (this.mIsUpToDownRefresh == null) { // 初始化
				EventDbHelper helper = new EventDbHelper(this.mApp);
				List<Event> events = helper.getEvents(SuccessfulPeriodType.EventCollection,
						this.mAreaId, 0, 10);

				action = this.mActionRef.get();
				if (action != null) {
					action.invoke(events);
				}
			} else {
				// Stops a manager left from an earlier run before creating a new one, so only one
				// is kept per thread.
				if (this.mBaseEventManager != null) {
					this.mBaseEventManager.stop();
					this.mBaseEventManager = null;
				}

				BaseEventManager manager;
				// TRUE selects EventScrollPullManager, otherwise EventLoadMoreManager; both use
				// the collection type, page size 10 and code 9.
				if (this.mIsUpToDownRefresh == Boolean.TRUE) {
					manager = new EventScrollPullManager(SuccessfulPeriodType.EventCollection,
							this.mAreaId, 10, (short) 9);
				} else {
					manager = new EventLoadMoreManager(SuccessfulPeriodType.EventCollection,
							this.mAreaId, 10, (short) 9);
				}
				this.mBaseEventManager = manager;

				RespondData.Two<List<Event>, List<String>> result = manager
						.getData(this.mApp, currentUserId,
								this.mEventTime);

				action = this.mActionRef.get();
				if (action != null) {
					if (result == null) {
						// A null manager result is delivered as a null list, not as the current
						// list.
						action.invoke(null);
					} else {
						List<Event> events = this.processRespondData(result);

						action = this.mActionRef.get();
						if (action != null) {
							action.invoke(events);
						}
					}
				}
			}
		}
	}

	/**
	 * 处理返回的数据，包括交集、并集等操作。
	 * 
	 */
	private List<Event> processRespondData(
			RespondData.Two<List<Event>, List<String>> respondData) {

		List<Event> events = respondData.getData1();
		List<String> deletedEventIds = respondData.getData2();

		// The current list goes in first and fetched events replace entries with the same id. The
		// result is not capped at ten: 10 current plus 10 fetched with 2 shared ids gives 18.
		Map<String, Event> maps = new LinkedHashMap<String, Event>();

		if (this.mEvents != null && !this.mEvents.isEmpty()) {
			for (Event event : this.mEvents) {
				maps.put(event.getEventId(), event);
			}
		}

		if (events != null && !events.isEmpty()) {
			for (Event event : events) {
				maps.put(event.getEventId(), event);
			}
		}

		if (deletedEventIds != null && !deletedEventIds.isEmpty()) {
			for (Iterator<String> iterator = deletedEventIds.iterator(); iterator
					.hasNext();) {
				String eventId = (String) iterator.next();
				maps.remove(eventId);

				// Consumes the reply's deleted-id list, leaving it empty.
				iterator.remove();
			}
		}

		// 将处理后的数据放入事件列表中
		if (events == null) {
			events = new ArrayList<Event>();
		}
		// The fetched list is refilled in place and returned, or a new list is used when the reply
		// had none.
		events.clear();
		events.addAll(maps.values());

		Collections.sort(events, EventBusiness.NEWEST_PUBLISHED_FIRST);

		return events;
	}
}
