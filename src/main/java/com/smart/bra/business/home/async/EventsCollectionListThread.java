/*
 * Loads the event-collection list for an area on a background thread and passes it to a weakly
 * held callback. A null refresh mode reads from the local database; true or false fetches from the
 * server through a pull-refresh or load-more manager. Server results are merged with the list
 * given to setData, deleted ids are removed, and the list is sorted newest first. interrupt stops
 * the active manager.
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
 * 赛事合集列表线程
 */
public class EventsCollectionListThread extends Thread
{
	/** 当前对象的上下文环境 */
	private BaseApplication mApp = null;
	/** 地区Id */
	private int mAreaId = Integer.MIN_VALUE;
	/** 事件发布时间 */
	private Long mEventTime = null;
	/** 赛事数据类表 */
	private List<Event> mEvents = null;
	/** 基本事件管理器 */
	private BaseEventManager mBaseEventManager = null;
	/** 当前对象的操作 */
	private WeakReference<Action.One<List<Event>>> mActionRef = null;
	/** 刷新方式（true-下拉刷新；false-加载更多；null-从本地数据库读取） */
	private Boolean mIsUpToDownRefresh = null;
	
	/**
	 * 构造方法
	 * 
	 * @param context 上下文环境
	 * @param isUpToDownRefresh 刷新方式
	 * @param areaId 地区Id
	 * @param eventTime 赛事发布时间
	 * @param action 当前对象的操作
	 */
	public EventsCollectionListThread(Context context, Boolean isUpToDownRefresh, int areaId, Long eventTime, 
			Action.One<List<Event>> action)
	{
		super("Events_Collection_List_Thread");
		
		this.mApp = (BaseApplication)context.getApplicationContext();
		this.mActionRef = new WeakReference<Action.One<List<Event>>>(action);
		this.mIsUpToDownRefresh = isUpToDownRefresh;
		this.mAreaId = areaId;
		this.mEventTime = eventTime;
	}
	
	/**
	 * 设置赛事列表数据
	 * 
	 * @param data 赛事列表数据
	 */
	public void setData(List<Event> data)
	{
		// The list is read later on this thread by processRespondData, so it must be set before
		// start() for the merge to include it.
		this.mEvents = data;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#interrupt()
	 */
	@Override
	public void interrupt() {
		if (this.mBaseEventManager != null) {
			this.mBaseEventManager.stop();
			this.mBaseEventManager = null;
		}

		super.interrupt();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		super.run();
		
		// 获取回调操作
		Action.One<List<Event>> action = this.mActionRef.get();
		if (action == null)
		{
			return;
		}

		// 获取当前用户的唯一标识
		String currentUserId = this.mApp.getUserId_2();
		if (this.mIsUpToDownRefresh == null)
		{
			// Local read for the collection type and area with the arguments 0 and 10; the server
			// is not contacted in this mode.
			List<Event> events = (new EventDbHelper(this.mApp)).getEvents(SuccessfulPeriodType.EventCollection, mAreaId, 0, 10);
			action = this.mActionRef.get();
			if (action == null)
			{
				return;
			}
			action.invoke(events);
		}
		else
		{
			if (this.mBaseEventManager != null)
			{
				this.mBaseEventManager.stop();
				this.mBaseEventManager = null;
			}
			BaseEventManager manager;
			// TRUE selects the pull-refresh manager and FALSE the load-more one; both ask for 10
			// events with type 8.
			if (this.mIsUpToDownRefresh == Boolean.TRUE)
			{
				manager = new EventScrollPullManager(SuccessfulPeriodType.EventCollection, this.mAreaId, 10, (short)8);
			}
			else
			{
				manager = new EventLoadMoreManager(SuccessfulPeriodType.EventCollection, this.mAreaId, 10, (short)8);
			}
			// Stored so that interrupt can stop the manager while getData is blocking.
			this.mBaseEventManager = manager;
			RespondData.Two<List<Event>, List<String>> respondData = manager.getData(this.mApp, currentUserId, this.mEventTime);
			action = this.mActionRef.get();
			if (action == null)
			{
				return;
			}
			if (respondData == null)
			{
				// A failed fetch is reported as null rather than as an empty list.
				action.invoke(null);
			}
			else
			{
				List<Event> eventTempList = this.processRespondData(respondData);
				action = this.mActionRef.get();
				if (action != null)
				{
					action.invoke(eventTempList);
				}
			}
		}
	}

	/**
	 * 处理解析服务返回的数据
	 */
	private List<Event> processRespondData(RespondData.Two<List<Event>, List<String>> respondData)
	{
		// Cached events are inserted first and server events second, so a server event replaces a
		// cached one with the same id but keeps its position. For example, cached A, B and server
		// B', C give A, B', C.
		List<Event> events = respondData.getData1();
		List<String> deleteEventIds = respondData.getData2();

		// 以赛事Id为键去除重复的赛事
		Map<String, Event> map = new LinkedHashMap<String, Event>();
		// 获取缓存中现有数据
		if (this.mEvents != null && !this.mEvents.isEmpty())
		{
			for (Event event : this.mEvents)
			{
				map.put(event.getEventId(), event);
			}
		}
		// 获取服务中的数据
		if (events != null && !events.isEmpty())
		{
			for (Event event : events)
			{
				map.put(event.getEventId(), event);
			}
		}
		// 将需要删除的赛事从列表中移除
		if (deleteEventIds != null && !deleteEventIds.isEmpty())
		{
			for (Iterator<String> it = deleteEventIds.iterator(); it.hasNext();)
			{
				String deleteId = it.next();
				map.remove(deleteId);
				// Also empties the response's list of deleted ids as it goes.
				it.remove();
			}
		}

		if (events == null)
		{
			events = new ArrayList<Event>();
		}
		// The server list object is cleared and refilled with the merged events and then returned;
		// a new list is created only when the server sent none.
		events.clear();
		events.addAll(map.values());
		Collections.sort(events, EventBusiness.NEWEST_PUBLISHED_FIRST);

		return events;
	}
}
