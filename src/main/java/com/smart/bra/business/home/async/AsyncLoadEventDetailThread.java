/*
 * Loads one event's detail on a background thread and reports it through a weakly held
 * five-argument callback. run checks the user and event ids, then waits up to 100 × 200 ms for a
 * ticket from TicketConfig. It then calls getData up to 10 times, 500 ms apart. Each getData call
 * fetches the event through EventWorker, then up to five questions through QuestionWorker, then
 * turns the event content into alternating text and picture entries in a shared RespondData. After
 * each network step the callback is fetched again, and the run ends without reporting once it has
 * been collected or the signed-in user changes. interrupt stops whichever worker is active.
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
import com.smart.bra.business.R;
import com.smart.bra.business.db.EventDbHelper;
import com.smart.bra.business.entity.ActivityDetail;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.entity.Question;
import com.smart.bra.business.enums.ActivityDetailType;
import com.smart.bra.business.home.worker.EventWorker;
import com.smart.bra.business.review.worker.QuestionWorker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AsyncLoadEventDetailThread extends Thread
{
	/** 日志标签 */
	private static final String TAG = "AsyncLoadEventDetailThread";
	/** 当前对象的上下文环境 */
	private BaseApplication mApp = null;
	/** 浪专辑或浪赛事Id */
	private String mEventId = null;
	/** 是否是查看浪专辑，当为true时查看浪专辑，当为false时查看浪赛事 */
	private boolean mIsOfficialEvent;
	/** 赛事信息 */
	private EventWorker mEventWorker = null;
	/** 问题信息 */
	private QuestionWorker mQuestionWorker = null;
	/** 当前对象的操作 */
	private WeakReference<Action.Five<Object[], List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean>> mActionRef = null;
	
	/**
	 * 构造方法
	 * 
	 * @param context 上下文环境
	 * @param isOfficialEvent 具体类型实例（true-浪专辑；false-浪赛事）
	 * @param eventId Id
	 * @param action 当前对象的操作
	 */
	public AsyncLoadEventDetailThread(Context context, boolean isOfficialEvent, String eventId,
			Action.Five<Object[], List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean> action)
	{
		super("Async_Load_Event_Detail_Thread");
		
		// The application context must be a BaseApplication, otherwise this cast throws; the
		// callback is held weakly so this thread does not keep the caller's callback reachable.
		this.mApp = (BaseApplication)context.getApplicationContext();
		this.mIsOfficialEvent = isOfficialEvent;
		this.mEventId = eventId;
		this.mActionRef = new WeakReference<Action.Five<Object[], List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean>>(action);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#interrupt()
	 */
	@Override
	public void interrupt()
	{
		// Workers are stopped before the thread is interrupted so that a request already in flight
		// is cancelled; the sleeps in run catch InterruptedException and carry on, so interrupting
		// alone does not end their loops.
		if (this.mEventWorker != null)
		{
			this.mEventWorker.stop();
			this.mEventWorker = null;
		}
		if (this.mQuestionWorker != null)
		{
			this.mQuestionWorker.stop();
			this.mQuestionWorker = null;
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
		
		// Captured once so that each retry can compare it with the current user and drop results
		// fetched for someone who has since switched accounts.
		String currentUserId = this.mApp.getUserId_2();
		if (Util.isNullOrEmpty(currentUserId))
		{
			// These exceptions end the thread without the callback ever being invoked.
			throw new IllegalArgumentException("currentUserId is null or empty.");
		}
		if (Util.isNullOrEmpty(this.mEventId))
		{
			throw new IllegalArgumentException("mEventId is null or empty.");
		}

		Action.Five<Object[], List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean> action = this.mActionRef
				.get();
		if (action == null)
		{
			return;
		}

		// 每200毫秒尝试获取一次ticket，最多尝试100次
		int count = 100;
		// 获取网络连接器的配置数据对象
		TicketConfig ticketConfig = TicketConfig.getInstance(this.mApp);
		// With 100 tries of 200 ms, this waits at most about 20 seconds for a ticket before giving
		// up.
		while (count > 0 && Util.isNullOrEmpty(ticketConfig.getTicket()))
		{
			count--;
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			Logger.d(AsyncLoadEventDetailThread.TAG, "count: " + count);
		}

		action = this.mActionRef.get();
		if (action == null)
		{
			return;
		}

		// The ticket is checked again because it may have arrived during the final sleep, when
		// count has already reached 0.
		if (count == 0 && Util.isNullOrEmpty(ticketConfig.getTicket()))
		{
			action.invoke(null, null, null, null, false);
			return;
		}

		Action.Five<Object[], List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean> action1 = this.mActionRef
				.get();
		if (action1 == null)
		{
			return;
		}
		// 用于保存返回数据的对象
		RespondData.Five<Event, List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean> respondData = (new RespondData()).new Five<Event, List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean>();
		// The fifth slot is the success flag; getData sets it to true only after every part has
		// been loaded.
		respondData.setData5(false);
		// 再次检查回调操作是否存在
		Action.Five<Object[], List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean> params = this.mActionRef
				.get();
		if (params == null)
		{
			return;
		}
		// objs is seeded as [false, MIN_VALUE] so the loop runs at least once. Its slots are the
		// success flag, the server result code and the fetched event.
		int c = 10;
		Object[] objs = new Object[3];
		objs[0] = false;
		objs[1] = Integer.MIN_VALUE;

		while (c > 0 && objs != null && !(boolean)objs[0])
		{
			c--;
			objs = this.getData(respondData);

			action1 = this.mActionRef.get();
			// Stops without reporting when the callback was collected or a different user is now
			// signed in.
			if (action1 != null && currentUserId.equalsIgnoreCase(this.mApp.getUserId_2()))
			{
				if (objs == null)
				{
					return;
				}
				else
				{
					// Result code 5005 removes the event from the local database and reports the
					// "not exists" string in the second slot of the first argument.
					if ((int)objs[1] == 5005)
					{
						new EventDbHelper(this.mApp).delete(this.mEventId);
						action1.invoke(new Object[] { null,
								this.mApp.getString(R.string.smart_bra_biz_event_detail_is_not_exists) }, null, null,
								null, false);
						return;
					}
				}
			}
			else
			{
				return;
			}

			if ((boolean)objs[0])
			{
				break;
			}
			try
			{
				// Ten attempts separated by 500 ms pauses give at most nine pauses, about 4.5
				// seconds of waiting beyond the requests themselves.
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		action1 = this.mActionRef.get();
		if (action1 == null)
		{
			return;
		}
		// The outcome is taken from respondData, which getData clears at the start of every
		// attempt, so only the last attempt's data can be reported.
		if (!respondData.getData5())
		{
			action1.invoke(null, null, null, null, false);
		}
		else
		{
			action1.invoke(new Object[] { respondData.getData1(), null }, respondData.getData2(), respondData.getData3(),
					respondData.getData4(), true);
		}
	}

	/**
	 * Runs one attempt. It returns null when the callback is gone, [false, code, event] when the
	 * server returns a non-zero code, [false, MIN_VALUE, …] for other failures and [true, 0,
	 * event] on success.
	 */
	private Object[] getData(
			RespondData.Five<Event, List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean> respondData)
	{
		// Clears the previous attempt's results so that a failed retry can never report stale
		// data.
		respondData.setData1(null);
		respondData.setData2(null);
		respondData.setData3(null);
		respondData.setData4(null);
		respondData.setData5(false);
		Object[] objs = new Object[3];
		objs[0] = false;
		objs[1] = Integer.MIN_VALUE;

		Action.Five<Object[], List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean> action = this.mActionRef
				.get();
		if (action == null)
		{
			objs = null;
			return objs;
		}

		Object[] serverObjs = this.getEventDetail();
		Action.Five<Object[], List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean> action1 = this.mActionRef
				.get();
		if (action1 == null)
		{
			objs = null;
			return objs;
		}

		if (serverObjs == null)
		{
			return objs;
		}
		// The worker's result is read as [result code, Event].
		Event serverEvent = (Event)serverObjs[1];
		objs[1] = serverObjs[0];
		objs[2] = serverEvent;
		if ((int)serverObjs[0] != 0)
		{
			return objs;
		}
		if (serverEvent == null)
		{
			// A zero code without an event counts as a generic failure, so it cannot be mistaken
			// for success or for 5005.
			objs[1] = Integer.MIN_VALUE;
			return objs;
		}

		// The code is reset before later steps so that a missing question list is reported as a
		// generic failure rather than as code 0.
		objs[1] = Integer.MIN_VALUE;
		List<Question> serverEventQuestions = this.getEventQuestions();
		Action.Five<Object[], List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean> action2 = this.mActionRef
				.get();
		if (action2 == null)
		{
			objs = null;
			return objs;
		}
		if (serverEventQuestions == null)
		{
			return objs;
		}
		// Keeps at most five questions; for example, 8 returned questions become the first 5 as a
		// subList view.
		if (serverEventQuestions.size() > 5)
		{
			serverEventQuestions = serverEventQuestions.subList(0, 5);
		}

		List<ActivityDetail> activityDetails = null;
		// Only one of the two lists is built: details when mIsOfficialEvent is true and reviews
		// otherwise, and the other stays null.
		if (this.mIsOfficialEvent)
		{
			activityDetails = this.getActivityDetail(serverEvent);
		}
		Action.Five<Object[], List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean> action3 = this.mActionRef
				.get();
		if (action3 == null)
		{
			objs = null;
			return objs;
		}

		List<ActivityDetail> activityReviews = null;
		if (!this.mIsOfficialEvent)
		{
			activityReviews = this.getActivityReviews(serverEvent);
		}
		Action.Five<Object[], List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean> action4 = this.mActionRef
				.get();
		if (action4 == null)
		{
			objs = null;
			return objs;
		}

		respondData.setData1(serverEvent);
		respondData.setData2(activityDetails);
		respondData.setData3(activityReviews);
		respondData.setData4(serverEventQuestions);
		respondData.setData5(true);

		objs[0] = true;
		objs[1] = 0;

		return objs;
	}

	/**
	 * Stops and replaces any previous worker so that interrupt always reaches the one in use. It
	 * sends type 1 when mIsOfficialEvent is true and type 3 otherwise, and returns null on any
	 * exception, which getData treats as a failure it can retry.
	 */
	private Object[] getEventDetail()
	{
		Object[] result = null;
		try
		{
			if (this.mEventWorker != null)
			{
				this.mEventWorker.stop();
				this.mEventWorker = null;
			}
			this.mEventWorker = new EventWorker(this.mApp);
			short type = (short)1;
			if (!this.mIsOfficialEvent)
			{
				type = (short)3;
			}
			result = (Object[])this.mEventWorker.invoke(new Command((byte)4, type), this.mEventId);
		}
		catch (Exception e)
		{
			Logger.e(AsyncLoadEventDetailThread.TAG, "Failed to get event detail.", e);
		}

		return result;
	}
	
	/**
	 * Splits the content on U+2005 and drops empty texts and URLs. It pairs them as text, picture,
	 * text, picture and then appends what is left over; for example, 3 texts and 1 URL give T0,
	 * P0, T1, T2. Any exception, such as null content or null URLs, is logged and gives null.
	 */
	private List<ActivityDetail> getActivityDetail(Event serverEvent)
	{
		List<ActivityDetail> activityDetails = null;
		try
		{
			String content = serverEvent.getContent();
			String[] contentTexts = content.split("\u2005");
			String[] contentUrls = serverEvent.getContentUrls();
			List<String> contentTextList = new ArrayList<String>();
			List<String> contentUrlsList = new ArrayList<String>();
			int contentTextsLength = contentTexts.length;
			int contentUrlsLength = contentUrls.length;
			String tempText = null;
			String tempPicUrl = null;
			for (int i = 0; i < contentTextsLength; i++)
			{
				tempText = contentTexts[i];
				if (Util.isNullOrEmpty(tempText))
				{
					continue;
				}
				contentTextList.add(tempText);
			}
			for (int i = 0; i < contentUrlsLength; i++)
			{
				tempPicUrl = contentUrls[i];
				if (Util.isNullOrEmpty(tempPicUrl))
				{
					continue;
				}
				contentUrlsList.add(tempPicUrl);
			}

			contentTextsLength = contentTextList.size();
			contentUrlsLength = contentUrlsList.size();
			int size = Math.min(contentTextsLength, contentUrlsLength);
			activityDetails = new ArrayList<ActivityDetail>();
			for (int i = 0; i < size; i++)
			{
				activityDetails.add(new ActivityDetail(ActivityDetailType.Text, contentTextList.get(i), null));
				activityDetails.add(new ActivityDetail(ActivityDetailType.Picture, null, contentUrlsList.get(i)));
			}
			// When both counts are equal the else loop runs zero times, so nothing extra is
			// appended.
			if (contentTextsLength > size)
			{
				for (int i = size; i < contentTextsLength; i++)
				{
					activityDetails.add(new ActivityDetail(ActivityDetailType.Text, contentTextList.get(i), null));
				}
			}
			else
			{
				for (int i = size; i < contentUrlsLength; i++)
				{
					activityDetails.add(new ActivityDetail(ActivityDetailType.Picture, null, contentUrlsList.get(i)));
				}
			}
		}
		catch (Exception e)
		{
			Logger.e(AsyncLoadEventDetailThread.TAG, "Failed to get activity details.", e);
			activityDetails = null;
		}

		return activityDetails;
	}
	
	/**
	 * Builds the same interleaved text and picture list as getActivityDetail; its result is passed
	 * as the third callback argument when the event is not official.
	 */
	private List<ActivityDetail> getActivityReviews(Event serverEvent)
	{
		List<ActivityDetail> activityReviews = null;
		try
		{
			String content = serverEvent.getContent();
			String[] contentTexts = content.split("\u2005");
			String[] contentUrls = serverEvent.getContentUrls();
			List<String> contentTextList = new ArrayList<String>();
			List<String> contentUrlsList = new ArrayList<String>();
			int contentTextsLength = contentTexts.length;
			int contentUrlsLength = contentUrls.length;
			String tempText = null;
			String tempPicUrl = null;
			for (int i = 0; i < contentTextsLength; i++)
			{
				tempText = contentTexts[i];
				if (Util.isNullOrEmpty(tempText))
				{
					continue;
				}
				contentTextList.add(tempText);
			}
			for (int i = 0; i < contentUrlsLength; i++)
			{
				tempPicUrl = contentUrls[i];
				if (Util.isNullOrEmpty(tempPicUrl))
				{
					continue;
				}
				contentUrlsList.add(tempPicUrl);
			}

			contentTextsLength = contentTextList.size();
			contentUrlsLength = contentUrlsList.size();
			int size = Math.min(contentTextsLength, contentUrlsLength);
			activityReviews = new ArrayList<ActivityDetail>();
			for (int i = 0; i < size; i++)
			{
				activityReviews.add(new ActivityDetail(ActivityDetailType.Text, contentTextList.get(i), null));
				activityReviews.add(new ActivityDetail(ActivityDetailType.Picture, null, contentUrlsList.get(i)));
			}
			if (contentTextsLength > size)
			{
				for (int i = size; i < contentTextsLength; i++)
				{
					activityReviews.add(new ActivityDetail(ActivityDetailType.Text, contentTextList.get(i), null));
				}
			}
			else
			{
				for (int i = size; i < contentUrlsLength; i++)
				{
					activityReviews.add(new ActivityDetail(ActivityDetailType.Picture, null, contentUrlsList.get(i)));
				}
			}
		}
		catch (Exception e)
		{
			Logger.e(AsyncLoadEventDetailThread.TAG, "Failed to get activity details.", e);
			activityReviews = null;
		}

		return activityReviews;
	}

	/**
	 * Stops any earlier QuestionWorker before starting a new one. It requests questions for
	 * mEventId with the argument 5 and takes the list from the third slot of the response,
	 * returning null on exception or on a null response.
	 */
	private List<Question> getEventQuestions()
	{
		List<Question> result = null;
		try
		{
			if (this.mQuestionWorker != null)
			{
				this.mQuestionWorker.stop();
				this.mQuestionWorker = null;
			}
			this.mQuestionWorker = new QuestionWorker(this.mApp);
			@SuppressWarnings("unchecked")
			RespondData.Three<String, Long[], List<Question>> respondData = (RespondData.Three<String, Long[], List<Question>>)this.mQuestionWorker
					.invoke(new Command((byte)5, (short)3), this.mEventId, 5,
							null, null);
			result = (respondData == null) ? null : respondData.getData3();
		}
		catch (Exception e)
		{
			Logger.e(AsyncLoadEventDetailThread.TAG, "Failed to get event questions.", e);
		}

		return result;
	}
}
