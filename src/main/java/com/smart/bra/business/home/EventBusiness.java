/*
 * Static helpers for event and question screens, holding no state beyond constants. They split and
 * join semicolon-separated image URL strings, pick the newest or oldest publish or collection time
 * from event lists and the first or last question id or time, build success-period and Question
 * objects for the signed-in user, and turn second-based timestamps into day strings or midnight
 * seconds. Other helpers decode a Base64 raw resource, build a share URL from the route server
 * config and map a pay status to text. praiseEvent sends a praise command on the thread pool and
 * writes the answer back to both the event list and any visible row on the UI thread.
 */
package com.smart.bra.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cipher.base64.BASE64Util;
import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.DateUtil;
import com.selvolor.common.util.FileUtil;
import com.selvolor.common.util.ServerTimeUtil;
import com.selvolor.common.util.Util;
import com.selvolor.widget.view.dialog.CustomToast;
import com.smart.bra.business.R;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.entity.EventSuccessfulPeriod;
import com.smart.bra.business.entity.Question;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.enums.EventType;
import com.smart.bra.business.home.worker.EventWorker;
import com.smart.bra.business.user.UserManager;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 活动业务操作类.
 */
public class EventBusiness {

	/**
	 * Log tag passed to Logger by getRawContent and getServerCurrentTime0ClockSeconds.
	 */
	private static final String TAG = "EventBusiness";

	/** Newest publish time first; events without a publish time go last. */
	public static final Comparator<Event> NEWEST_PUBLISHED_FIRST = new Comparator<Event>() {
		@Override
		public int compare(Event lhs, Event rhs) {
			Long l = lhs.getPublishTime();
			Long r = rhs.getPublishTime();
			// A null publish time sorts after every non-null one and two nulls tie, so times 5,
			// null, 9 sort as 9, 5, null.
			if (l == null) {
				return r == null ? 0 : 1;
			}
			if (r == null) {
				return -1;
			}
			// Comparing r to l rather than l to r gives descending order.
			return r.compareTo(l);
		}
	};

	/**
	 * 根据活动的描述图片URL串拆分成图片的URL数组.
	 * 
	 * @param contentUrls
	 *            描述图片URL串
	 */
	public static String[] parseContentUrls(String contentUrls) {

		// Null input yields an empty array rather than null, so callers can loop without a check.
		if (contentUrls == null) {
			return new String[0];
		}
		// The -1 limit keeps trailing empty entries: "a;b;" gives {"a", "b", ""}, and "" gives
		// {""}.
		return contentUrls.split(";", -1);
	}

	/**
	 * 根据图片的URL数组拼串.
	 * 
	 * @param contentUrls
	 *            图片的URL数组
	 */
	public static String formatContentUrls(String[] contentUrls) {

		// Null or an empty array joins to "".
		if (contentUrls == null || contentUrls.length == 0) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (String url : contentUrls) {
			// Each URL gets a trailing ";" and the last one is removed below, so {"a", "b"}
			// becomes "a;b"; a null element is appended as the text "null". For any non-null
			// string s, formatting parseContentUrls(s) gives s back.
			sb.append(url).append(";");
		}
		sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

	/**
	 * 得到最新活动时间.
	 * 
	 * @param datas
	 *            数据
	 * 
	 * @return 最新活动时间
	 */
	public static Long getLatestEventTime(List<Event> datas) {

		Long result = null;

		// datas must not be null; an empty list returns null.
		if (!datas.isEmpty()) {

			// Long.MIN_VALUE is the starting value, so any real time replaces it; events whose
			// publish time is null are skipped. For times 30, null, 10 the result is 30.
			Long latestTime = Long.MIN_VALUE;
			for (Event event : datas) {
				Long tempTime = event.getPublishTime();
				if (tempTime != null && tempTime > latestTime) {
					latestTime = tempTime;
				}
			}
			// The sentinel survives only when no event had a publish time, and that case returns
			// null.
			if (latestTime.equals(Long.MIN_VALUE)) {
				latestTime = null;
			}
			result = latestTime;
		}

		return result;
	}

	/**
	 * 得到最旧活动时间.
	 * 
	 * @param datas
	 *            数据
	 * 
	 * @return 最旧活动时间
	 */
	public static Long getOldestEventTime(List<Event> datas) {

		Long result = null;

		if (!datas.isEmpty()) {

			// Long.MAX_VALUE is the starting value; for times 30, null, 10 the result is 10, and a
			// list whose times are all null returns null.
			Long oldestTime = Long.MAX_VALUE;
			for (Event event : datas) {
				Long tempTime = event.getPublishTime();
				if (tempTime != null && tempTime < oldestTime) {
					oldestTime = tempTime;
				}
			}
			if (oldestTime.equals(Long.MAX_VALUE)) {
				oldestTime = null;
			}
			result = oldestTime;
		}

		return result;
	}

	/**
	 * 得到最新收藏时间.
	 * 
	 * @param datas
	 *            数据
	 * 
	 * @return 最新收藏时间
	 */
	public static Long getLatestCollectTime(List<Event> datas) {

		Long result = null;

		// Same scan as getLatestEventTime but over collection times; datas must be non-null and an
		// empty list returns null.
		if (!datas.isEmpty()) {

			Long latestTime = Long.MIN_VALUE;
			for (Event event : datas) {
				Long tempTime = event.getCollectionTime();
				if (tempTime != null && tempTime > latestTime) {
					latestTime = tempTime;
				}
			}
			if (latestTime.equals(Long.MIN_VALUE)) {
				latestTime = null;
			}
			result = latestTime;
		}

		return result;
	}

	/**
	 * 得到最旧收藏时间.
	 * 
	 * @param datas
	 *            数据
	 * 
	 * @return 最旧收藏时间
	 */
	public static Long getOldestCollectTime(List<Event> datas) {

		Long result = null;

		// Same scan as getOldestEventTime but over collection times, returning null when none is
		// set.
		if (!datas.isEmpty()) {

			Long oldestTime = Long.MAX_VALUE;
			for (Event event : datas) {
				Long tempTime = event.getCollectionTime();
				if (tempTime != null && tempTime < oldestTime) {
					oldestTime = tempTime;
				}
			}
			if (oldestTime.equals(Long.MAX_VALUE)) {
				oldestTime = null;
			}
			result = oldestTime;
		}

		return result;
	}

	/**
	 * 根据ID找对应的事件.
	 * 
	 * @param eventId
	 *            事件ID
	 * @param datas
	 *            所有数据
	 * 
	 * @return 找到的事件, 为null表示所有数据中没有，在删除的时候会出现这种情况
	 */
	public static Event findEventById(String eventId, List<Event> datas) {

		Event result = null;

		// A null or empty id, or a null or empty list, returns null without scanning.
		if (Util.isNullOrEmpty(eventId)) {
			return result;
		}

		if (datas == null || datas.isEmpty()) {
			return result;
		}

		for (Event i : datas) {
			// The match ignores case and the first matching event wins, so duplicates after it are
			// never returned.
			if (eventId.equalsIgnoreCase(i.getEventId())) {

				result = i;
				break;
			}
		}

		return result;
	}

	/**
	 * 获取第一个问答ID.
	 * 
	 * @param datas
	 *            所有数据
	 * 
	 * @return 第一个问答ID，如果没有，返回null。
	 */
	public static Long getLatesQuestiontId(List<Question> datas) {

		Long result = null;

		// Takes the first element as the latest, so the result depends on the list's order; datas
		// must be non-null.
		result = datas.isEmpty() ? null : datas.get(0).getQuestionId();

		return result;
	}

	/**
	 * 获取最后个问答ID.
	 * 
	 * @param datas
	 *            所有数据
	 * 
	 * @return 最后个问答ID，如果没有，返回null。
	 */
	public static Long getOldestQuestionId(List<Question> datas) {

		Long result = null;

		// Takes the last element as the oldest, again relying on list order.
		result = datas.isEmpty() ? null : datas.get(datas.size() - 1)
				.getQuestionId();

		return result;
	}

	/**
	 * 获取第一个问答时间.
	 * 
	 * @param datas
	 *            所有数据
	 * 
	 * @return 第一个问答时间, 如果没有，返回null。
	 */
	public static Long getLatesQuestiontTime(List<Question> datas) {

		Long result = null;

		// Response time of the first element, or null for an empty list.
		result = datas.isEmpty() ? null : datas.get(0).getResponseTime();

		return result;
	}

	/**
	 * 获取最后个问答时间.
	 * 
	 * @param datas
	 *            所有数据
	 * 
	 * @return 最后个问答时间，如果没有，返回null。
	 */
	public static Long getOldestQuestionTime(List<Question> datas) {

		Long result = null;

		// Response time of the last element, or null for an empty list.
		result = datas.isEmpty() ? null : datas.get(datas.size() - 1)
				.getResponseTime();

		return result;
	}

	/**
	 * 创建新的对话消息时间成功段对象.
	 * 
	 * @param cityId
	 *            城市ID
	 * @param localStartTime
	 *            本地开始时间
	 * @param localEndTime
	 *            本地结束时间
	 * 
	 * @return 新创建的对话消息时间成功段对象
	 */
	public static EventSuccessfulPeriod createNewChatMsgSuccessfulPeriod(
			int cityId, Long localStartTime, Long localEndTime) {

		// Only the city id and the two local bounds are set on the new object.
		EventSuccessfulPeriod cSuccessfulPeriod = new EventSuccessfulPeriod();
		cSuccessfulPeriod.setCityId(cityId);
		cSuccessfulPeriod.setLocalStartTime(localStartTime);
		cSuccessfulPeriod.setLocalEndTime(localEndTime);

		return cSuccessfulPeriod;
	}

	/**
	 * 更新对话消息时间成功段的开始时间与结束时间.
	 * 
	 * @param cSuccessfulPeriod
	 *            对话消息时间成功段对象
	 * @param localStartTime
	 *            本地开始时间
	 * @param localEndTime
	 *            本地结束时间
	 */
	public static void updateComparedTime(
			EventSuccessfulPeriod cSuccessfulPeriod, Long localStartTime,
			Long localEndTime) {

		// Both bounds are overwritten, including with null if null is passed.
		cSuccessfulPeriod.setLocalStartTime(localStartTime);
		cSuccessfulPeriod.setLocalEndTime(localEndTime);
	}

	/**
	 * 获得最小的日期.
	 * 
	 * @param date1
	 *            比较日期1
	 * @param date2
	 *            比较日期2
	 * 
	 * @return 最小日期对象
	 */
	public static Long getMinDate(Long date1, Long date2) {

		// Passing two nulls is the only case that throws; otherwise a null argument is ignored.
		if (date1 == null && date2 == null) {
			throw new IllegalArgumentException("arg1 and arg2 are null.");
		}

		// date2 is reused as the result: (5, null) gives 5, (null, 7) gives 7, (3, 7) gives 3.
		if (date1 != null) {
			if (date2 == null) {
				date2 = date1;
			} else {
				if (date1.compareTo(date2) < 0) {
					date2 = date1;
				}
			}
		}

		return date2;
	}

	/**
	 * 获得最大的日期.
	 * 
	 * @param date1
	 *            比较日期1
	 * @param date2
	 *            比较日期2
	 * 
	 * @return 最大日期对象
	 */
	public static Long getMaxDate(Long date1, Long date2) {

		if (date1 == null && date2 == null) {
			throw new IllegalArgumentException("arg1 and arg2 are null.");
		}

		// Mirrors getMinDate with the comparison reversed: (3, 7) gives 7, (null, 7) gives 7.
		if (date1 != null) {
			if (date2 == null) {
				date2 = date1;
			} else {
				if (date1.compareTo(date2) > 0) {
					date2 = date1;
				}
			}
		}

		return date2;
	}
	
	/**
	 * 创建提问问答对象.
	 * 
	 * @param context 应用层上下文
	 * @param questionId 问答ID
	 * @param eventId 活动ID
	 * @param eventType 活动类型
	 * @param responseContent 回复内容
	 * @param responseTime 回复时间
	 * 
	 * @return 问答对象
	 */
	public static Question getRaiseQuestion(Context context, Long questionId,
			String eventId, EventType eventType, String responseContent,
			Long responseTime) {

		BaseApplication app = (BaseApplication) context.getApplicationContext();

		// The current user is looked up by the app's id, and selfUser must exist or getHeadPhoto
		// throws.
		String selfUserId = app.getUserId_2();
		User selfUser = MobileManager.getInstance(app).getUser(selfUserId);
		String headPhotoUrl = UserManager.getHGHeadPhotoUrl(app,
				selfUser.getHeadPhoto());

		Question question = new Question();
		question.setQuestionId(questionId);
		question.setEventId(eventId);
		question.setEventType(eventType);
		question.setResponseUserId(selfUserId);
		question.setResponseUserAccount(selfUser.getUserAccount());
		question.setResponseUserName(selfUser.getNickName());
		question.setResponseUserHeadUrl(headPhotoUrl);
		question.setResponseContent(responseContent);
		question.setResponseTime(responseTime);
		// A new question starts enabled, not praised and with a praise count of zero.
		question.setEnabled(true);
		question.setPraised(false);
		question.setPraiseCount(0L);

		return question;
	}

	/**
	 * 创建回复问答对象.
	 * 
	 * @param context 应用层上下文
	 * @param targetQuestion 要回复的问答对象
	 * @param questionId 问答ID
	 * @param eventId 活动ID
	 * @param eventType 活动类型
	 * @param responseContent 回复内容
	 * @param responseTime 回复时间
	 * 
	 * @return 回复对象
	 */
	public static Question getReplyQuestion(Context context,
			Question targetQuestion, Long questionId, String eventId,
			EventType eventType, String responseContent, Long responseTime) {

		BaseApplication app = (BaseApplication) context.getApplicationContext();

		String selfUserId = app.getUserId_2();
		User selfUser = MobileManager.getInstance(app).getUser(selfUserId);
		String headPhotoUrl = UserManager.getHGHeadPhotoUrl(app,
				selfUser.getHeadPhoto());

		Question question = new Question();
		question.setQuestionId(questionId);
		question.setEventId(eventId);
		question.setEventType(eventType);
		// The request fields copy the target's response fields, so the reply names the author of
		// the question it answers.
		question.setRequestUserId(targetQuestion.getResponseUserId());
		question.setRequestUserAccount(targetQuestion.getResponseUserAccount());
		question.setRequestUserName(targetQuestion.getResponseUserName());
		question.setRequestUserHeadUrl(targetQuestion.getResponseUserHeadUrl());
		// The response side is filled from the current user, as in getRaiseQuestion.
		question.setResponseUserId(selfUserId);
		question.setResponseUserAccount(selfUser.getUserAccount());
		question.setResponseUserName(selfUser.getNickName());
		question.setResponseUserHeadUrl(headPhotoUrl);
		question.setResponseContent(responseContent);
		question.setResponseTime(responseTime);
		question.setEnabled(true);
		question.setPraised(false);
		question.setPraiseCount(0L);

		return question;
	}

	/**
	 * 得到Raw内容.
	 * 
	 * @param context
	 *            应用层上下文
	 * @param rawResId
	 *            Raw ID
	 * 
	 * @return Raw内容
	 */
	public static String getRawContent(Context context, int rawResId) {

		String content = null;

		try {
			// The resource text is read whole, then Base64-decoded and read as UTF-8.
			content = FileUtil.readAllText(context.getResources()
					.openRawResource(rawResId));
			content = new String(BASE64Util.decrypt(content), "UTF-8");
		} catch (Exception e) {
			Logger.e(TAG, "Failed to get content.", e);
		}

		return content;
	}

	/**
	 * 转换为活动时间字符串.
	 * 
	 * @param time
	 *            时间对象
	 * 
	 * @return 时间字符串
	 */
	public static String toEventTimeString(Long time) {

		// The time is in seconds and is multiplied by 1000 for Date; null gives "". The format
		// uses the default time zone, so 86400 prints 1970.01.02 when that zone is UTC.
		return time == null ? "" : DateUtil.formatDate(
				new Date(time * 1000),
				new SimpleDateFormat("yyyy.MM.dd"));
	}

	/**
	 * 转换为问答时间字符串.
	 * 
	 * @param time
	 *            时间对象
	 * 
	 * @return 时间字符串
	 */
	public static String toQuestionTimeString(Long time) {

		// Same seconds-to-day conversion and format as toEventTimeString.
		return time == null ? "" : DateUtil.formatDate(
				new Date(time * 1000),
				new SimpleDateFormat("yyyy.MM.dd"));
	}

	/**
	 * 获取服务器当前日期0点秒数.
	 * 
	 * @return 服务器当前日期0点秒数
	 */
	public static Long getServerCurrentTime0ClockSeconds() {

		Long seconds;

		try {
			// Formatting the server time to day precision and parsing it back drops the time of
			// day, leaving that day's midnight in the default time zone.
			Date serverCurrDate = new Date(ServerTimeUtil.getServerTime()
					.getTime());
			String serverCurrString = DateUtil.formatDate(serverCurrDate,
					new SimpleDateFormat("yyyy.MM.dd"));
			Date converDate = DateUtil.parseDate(serverCurrString,
					new SimpleDateFormat("yyyy.MM.dd"));
			// Milliseconds are divided by 1000 so the result is in seconds, like the other time
			// values here.
			seconds = converDate.getTime() / 1000;
		} catch (Exception e) {
			Logger.d(TAG, "Failed to get current time 0clock seconds.");
			seconds = getLocalCurrentTime0ClockSeconds();
		}

		return seconds;
	}

	/**
	 * 获取指定日期0点秒数.
	 * 
	 * @param specifyTime 指定日期秒数
	 * 
	 * @return 指定日期0点秒数
	 */
	public static Long getSpecifyTime0ClockSeconds(Long specifyTime) {

		// Unlike the server variant, this has no fallback: null throws, and nothing is caught.
		if (specifyTime == null) {
			throw new IllegalArgumentException("specifyTime is null.");
		}
		
		Long seconds;
		
		// With a UTC default zone, 90000 (01:00 on 1970-01-02) maps to 86400.
		Date specifyDate = new Date(specifyTime * 1000);
		String specifyString = DateUtil.formatDate(specifyDate,
				new SimpleDateFormat("yyyy.MM.dd"));
		Date converDate = DateUtil.parseDate(specifyString,
				new SimpleDateFormat("yyyy.MM.dd"));
		seconds = converDate.getTime() / 1000;

		return seconds;
	}
	
	/**
	 * 获取本地当前日期0点秒数.
	 * 
	 * @return 本地当前日期0点秒数
	 */
	public static Long getLocalCurrentTime0ClockSeconds() {

		Long seconds;

		// Uses the device clock through new Date(), not server time.
		String serverCurrString = DateUtil.formatDate(new Date(),
				new SimpleDateFormat("yyyy.MM.dd"));
		Date converDate = DateUtil.parseDate(serverCurrString,
				new SimpleDateFormat("yyyy.MM.dd"));
		seconds = converDate.getTime() / 1000;

		return seconds;
	}

	/**
	 * 转换为订单支付时间字符串.
	 * 
	 * @param time
	 *            时间秒数
	 * 
	 * @return 时间字符串
	 */
	public static String toOrderPayTimeString(Long time) {

		// Same seconds conversion as toEventTimeString, but to minute precision.
		return time == null ? "" : DateUtil.formatDate(
				new Date(time * 1000),
				new SimpleDateFormat("yyyy.MM.dd HH:mm"));
	}

	/**
	 * 获取活动分享的URL.
	 * 
	 * @param context
	 *            应用上下文
	 * @param eventId
	 *            活动标识
	 * 
	 * @return 分享URL, 服务器地址或端口无效时为null
	 */
	public static String getEventShareUrl(Context context, String eventId) {
		
		String resultUrl = null;
		
		// 格式: http://IP:port/alipayWS/activity/displayActdetail.action?actId=活动ID
		ServerConfig serverConfig = ServerConfig.getInstance(context);
		String ip = serverConfig.getRouteIP();
		int port = serverConfig.getRoutePort();
		// A URL is built only when the IP is non-empty and the port lies in 1 to 65535; otherwise
		// null is returned.
		if (!Util.isNullOrEmpty(ip) && port > 0 && port <= 65535) {

			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append("http://").append(ip).append(":").append(port);
			urlBuilder.append("/alipayWS/activity/displayActdetail.action");
			// eventId is appended as given, so a null id gives "actId=null".
			urlBuilder.append("?actId=").append(eventId);

			resultUrl = urlBuilder.toString();
		}
		
		return resultUrl;
	}
	
	/**
	 * 获取支付状态.
	 * 
	 * @param context
	 *            应用上下文
	 * @param payStatus
	 *            支付状态
	 * 
	 * @return 支付状态显示文字
	 */
	public static String getPayStatus(Context context, String payStatus) {
		
		Resources resources = context.getResources();
		
		// Only "TRADE_SUCCESS", in any case, gives the success text; every other value, null
		// included, gives the failed text.
		String payStatusString = "TRADE_SUCCESS".equalsIgnoreCase(payStatus) ? resources
				.getString(R.string.smart_bra_biz_all_my_order_in_one_event_order_pay_success) : resources
				.getString(R.string.smart_bra_biz_all_my_order_in_one_event_order_pay_failed);
		
		return payStatusString;
	}

	/**
	 * Sends a praise toggle (4,14) for an event of a list screen on the thread pool, then stores the
	 * new count on the list's event and shows it on the row tagged with the event id.
	 */
	public static void praiseEvent(final Activity activity, Event targetEvent, final boolean prevStatus,
			final List<Event> datas, final ListView listView) {
		// The user id is taken before the background work so that a reply arriving after the user
		// has changed can be dropped below.
		final BaseApplication app = (BaseApplication) activity.getApplication();
		final String selfUserId = app.getUserId_2();
		final String eventId = targetEvent.getEventId();
		// The command runs on the thread pool, off the UI thread; all view changes are posted back
		// with runOnUiThread.
		ThreadPool.queueWork(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				// From how it is used below, getData2 is the new praised flag and getData3 the new
				// count; getData1 is not read here.
				final RespondData.Three<Long, Boolean, Long> respondData = (RespondData.Three<Long, Boolean, Long>) new EventWorker(
						activity).invoke(new Command((byte) 4, (short) 14), eventId, prevStatus);
				// Nothing is posted once the activity is finishing.
				if (activity.isFinishing()) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// A null reply or a changed signed-in user counts as failure: a visible
						// row's checkbox is set to !prevStatus and a failure toast is shown.
						if (respondData == null || !selfUserId.equalsIgnoreCase(app.getUserId_2())) {
							// Rows are found by a tag equal to the event id, and only a row that
							// is currently shown is touched.
							View failedRow = listView.findViewWithTag(eventId);
							if (failedRow != null && failedRow.isShown()) {
								((CheckBox) failedRow.findViewById(R.id.praise_status_checkbox)).setChecked(!prevStatus);
							}
							CustomToast.showShortText(activity, activity.getString(R.string.smart_bra_biz_event_detail_failed_to_praise));
							return;
						}
						// The list's event is updated so that rows bound later show the new
						// values; it may be null if the event has left the list.
						Event event = findEventById(eventId, datas);
						if (event != null) {
							event.setPraiseCount(respondData.getData3());
							event.setPraised(respondData.getData2());
						}
						// The visible row is updated separately, because a recycled row is not
						// rebound by the model change.
						View row = listView.findViewWithTag(eventId);
						if (row != null && row.isShown()) {
							((CheckBox) row.findViewById(R.id.praise_status_checkbox)).setChecked(Boolean.TRUE.equals(respondData.getData2()));
							// Only the home page's rows show the count.
							TextView countView = (TextView) row.findViewById(R.id.praise_count_tv);
							// A row without a count view keeps only the checkbox change.
							if (countView != null) {
								countView.setText(String.valueOf(respondData.getData3()));
							}
						}
					}
				});
			}
		});
	}
}
