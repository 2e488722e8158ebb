/*
 * Loads one page of ten collection events for an area on a background thread. It reads local rows,
 * calls EventWorker with command (4, 9) and delivers the merged list to a weakly held callback. On
 * a first load, a full local page is delivered at once, a short one sets the start bound from its
 * first row, and an empty table just clears both bounds. processRespondData merges, removes
 * deleted ids, trims or fills a page of ten, sorts with EventBusiness.NEWEST_PUBLISHED_FIRST and
 * rewrites the event and event-ID tables. setData is read inside run, so call it before start.
 */
package com.smart.bra.business.home.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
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
 * 异步处理事件审核列表，事件的下拉刷新或一键到底等同步操作。
 */
public class EventsCollectionReviewOnePageThread extends Thread {
	/**
	 * Keeps only the application context and a weak callback. isUpToDownRefresh is null for the
	 * first load, TRUE for pull-down and FALSE for the other direction.
	 */
	public EventsCollectionReviewOnePageThread(Context context,
			Boolean isUpToDownRefresh, int areaId, Long startTime,
			Long endTime, Action.One<List<Event>> action) {
		super("Events_Collection_Review_OnePage_Thread");

		this.mApp = (BaseApplication) context.getApplicationContext();
		this.mActionRef = new WeakReference<Action.One<List<Event>>>(action);
		this.mIsUpToDownRefresh = isUpToDownRefresh;
		this.mAreaId = areaId;
		this.mStartTime = startTime;
		this.mEndTime = endTime;
	}

	private BaseApplication mApp;
	private WeakReference<Action.One<List<Event>>> mActionRef;
	private EventWorker mEventWorker;
	private Boolean mIsUpToDownRefresh;
	private List<Event> mEvents;
	private int mAreaId;
	private Long mStartTime;
	private Long mEndTime;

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
		// Stops the worker request started by run, if there is one, before setting the normal
		// thread interrupt flag.
		if (this.mEventWorker != null) {
			this.mEventWorker.stop();
			this.mEventWorker = null;
		}

		super.interrupt();
	}

	@Override
	public void run() {
		super.run();

		// The weak callback is fetched again after every slow step, because it may be collected
		// while the thread works.
		Action.One<List<Event>> action = this.mActionRef.get();
		if (action != null) {

			List<Event> events = null;
			if (this.mIsUpToDownRefresh == null) { // 初始化
				EventDbHelper helper = new EventDbHelper(this.mApp);
				// 页面初始化时先读取10条本地数据
				events = helper.getEvents(SuccessfulPeriodType.EventCollection,
						this.mAreaId, 0, 10);

				action = this.mActionRef.get();
				if (action == null) {
					return;
				}

				// With no local rows, both time bounds are cleared before the worker call; unlike
				// the plain collection page, no clear message is sent.
				if (events == null || events.isEmpty()) {
					this.mStartTime = null;
					this.mEndTime = null;
				} else {
					// 本地数据不足10条时需要从服务端拉取
					if (10 > events.size()) {
						// 从服务端拉取最新的收藏数据
						this.mStartTime = events.get(0).getPublishTime();
						this.mEndTime = null;
					} else {
						// 直接使用本地数据，刷新视图。
						action.invoke(events);
						return;
					}
				}
			}

			if (this.mEventWorker != null) {
				this.mEventWorker.stop();
				this.mEventWorker = null;
			}

			EventWorker worker = new EventWorker(this.mApp);
			this.mEventWorker = worker;
			// Sends command (4, 9) with the area, the time bounds and a page size of 10; only
			// data1 (events) and data4 (deleted ids) are read from the reply.
			RespondData.Four<List<Event>, Long[], Integer, List<String>> result = (RespondData.Four<List<Event>, Long[], Integer, List<String>>) worker
					.invoke(new Command((byte) 4, (short) 9),
							this.mAreaId, this.mStartTime, this.mEndTime, 10);

			action = this.mActionRef.get();
			if (action != null) {
				if (result == null) {
					// A null reply delivers the local rows, which are null when this was not a
					// first load.
					action.invoke(events);
				} else {
					// 注意。该方法内部有保存worker查找到的数据到数据库的操作，因此此处不再执行。
					events = this.processRespondData(result, events);

					action = this.mActionRef.get();
					if (action != null) {
						action.invoke(events);
					}
				}
			}
		}
	}

	/**
	 * 处理EventWorker返回的数据，包括交集、并集等操作。
	 * 
	 */
	private List<Event> processRespondData(
			RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData,
			List<Event> events) {

		List<Event> newEvents = respondData.getData1();
		List<String> deletedEventIds = respondData.getData4();

		// Keyed by event id with insertion order kept, so server events replace local rows with
		// the same id; local rows join only on a first load.
		Map<String, Event> maps = new LinkedHashMap<String, Event>();
		if (this.mIsUpToDownRefresh == null && events != null
				&& !events.isEmpty()) {
			for (Event event : events) {
				maps.put(event.getEventId(), event);
			}
		}

		if (newEvents != null && !newEvents.isEmpty()) {
			for (Event event : newEvents) {
				maps.put(event.getEventId(), event);
			}
		}

		Set<String> deletedIds = new HashSet<String>();
		if (deletedEventIds != null && !deletedEventIds.isEmpty()) {
			for (Iterator<String> iterator = deletedEventIds.iterator(); iterator
					.hasNext();) {
				String eventId = (String) iterator.next();
				maps.remove(eventId);
				deletedIds.add(eventId);

				// Empties the reply's deleted-id list while copying it into deletedIds, which the
				// fill loops use to skip those ids.
				iterator.remove();
			}
		}

		// Free slots in a page of ten: 6 merged events leave 4, and 11 give -1, which skips both
		// fill loops.
		int needAddSize = 10
				- maps.size();
		// First load keeps the 10 newest by publish time.
		if (this.mIsUpToDownRefresh == null) {
			// Sorts a copy and drops every entry from position 10 on, so 14 merged events shrink
			// to the first 10 in that order.
			int i = 0;
			// 这边只保留前10条
			List<Event> tmp = new ArrayList<Event>(maps.values());
			Collections.sort(tmp, EventBusiness.NEWEST_PUBLISHED_FIRST);
			for (Event event : tmp) {
				if (i >= 10) {
					maps.remove(event.getEventId());
				}
				i++;
			}
		} else if (this.mIsUpToDownRefresh) {
			// 只有当这边的本地数量，不足, 才进行比较
			if (needAddSize > 0 && this.mEvents != null
					&& !this.mEvents.isEmpty()) {
				// Pull-down walks the setData list from its last entry backwards, adding ids
				// neither merged nor deleted until the free slots are used up.
				int m = this.mEvents.size() - 1;
				for (int i = m; i >= 0; i--) {
					Event event = this.mEvents.get(i);
					if (!maps.containsKey(event.getEventId()) && !deletedIds.contains(event.getEventId())) {
						maps.put(event.getEventId(), event);

						// 可用空间减少一个
						needAddSize--;
					}
					// 如果所需要的数量已经满足，停止循环
					if (needAddSize == 0) {
						break;
					}
				}
			}
		} else {
			if (needAddSize > 0 && this.mEvents != null
					&& !this.mEvents.isEmpty()) { // 只有当这边的本地数量，不足,
													// 才进行比较
				int m = this.mEvents.size() - 1;
				// The other direction walks the setData list from its first entry forward, with
				// the same skip and stop rules.
				for (int i = 0; i <= m; i++) {
					Event event = this.mEvents.get(i);
					if (!maps.containsKey(event.getEventId()) && !deletedIds.contains(event.getEventId())) {
						maps.put(event.getEventId(), event);

						// 可用空间减少一个
						needAddSize--;
					}
					// 如果所需要的数量已经满足，停止循环
					if (needAddSize == 0) {
						break;
					}
				}
			}
		}

		// 将处理后的数据放入事件列表中
		if (newEvents == null) {
			newEvents = new ArrayList<Event>();
		}
		// The worker's own list is cleared and refilled when it exists, so the caller receives
		// that same list object.
		newEvents.clear();
		newEvents.addAll(maps.values());

		Collections.sort(newEvents, EventBusiness.NEWEST_PUBLISHED_FIRST);

		// 如果不为空，写数据库，需要更新事件ID记录表
		if (!newEvents.isEmpty()) {
			// 更新事件表
			EventDbHelper eventDbHelper = new EventDbHelper(this.mApp);
			// An empty result writes nothing; otherwise the returned events are written to the
			// event table.
			eventDbHelper.replace(newEvents);

			// 先删除收藏类型的全部事件ID记录
			EventIDDbHelper eventIDDBHelper = new EventIDDbHelper(this.mApp,
					SuccessfulPeriodType.EventCollection);
			// Deleting all collection-type ID rows before writing makes that table hold exactly
			// the returned events.
			eventIDDBHelper.delete(null, null);

			// 写入新的事件ID记录
			eventIDDBHelper.replace(newEvents);
		}

		return newEvents;
	}
}
