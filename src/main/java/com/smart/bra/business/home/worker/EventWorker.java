/*
 * Sends event-related requests for message type 4 to the server and hands each reply to a
 * processor. work checks the command's message type, picks one private request method by message
 * command, and casts the positional params to that method's arguments. Each request method reads
 * the user id and user type from the application, runs a network-state check, builds a packet with
 * EventBuilder and sends it through a new EventConnector. The transport code and then the server
 * error code in the packet head become the respond code; only when both are zero is the empty
 * result replaced by what EventParser returns. Every path, failed or not, ends in
 * EventProcessor.execute, whose return value becomes work's result.
 */
package com.smart.bra.business.home.worker;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.BaseWorker;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseBuilder;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.enums.NetworkState;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.connector.EventConnector;
import com.smart.bra.business.entity.Classification;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.EventType;

import java.util.List;

/**
 * The class declares no instance fields of its own; a builder, parser, processor and connector are
 * created new for every request, so nothing from one request is kept for the next.
 */
public class EventWorker extends BaseWorker {

	/**
	 * Tag given to Logger.e when the server's packet head reports a nonzero error code.
	 */
	private static final String TAG = "EventWorker";

	/**
	 * Message type this worker accepts: work throws IllegalArgumentException for any Command whose
	 * getMessageType differs, and getType returns this same value.
	 */
	public static final byte WORKER_TYPE = 4;

	/**
	 * Each command constant is compared with command.getMessageCommand() as a case label in work;
	 * the trailing comments give the request each one sends.
	 */
	public static final short COMMAND_GET_EVENT_DETAIL_DETAIL_DETAIL_INFO_FROM_SERVER = 1; // 获取活动详细详细信息

	public static final short COMMAND_GET_EVENTS_REVIEW_LIST_FROM_SERVER = 2; // 获取活动评论列表

	public static final short COMMAND_GET_EVENTS_REVIEW_DETAIL_INFO_FROM_SERVER = 3; // 获取活动评论详细信息

	public static final short COMMAND_GET_EVENTS_HOME_PAGE_LIST_FROM_SERVER = 4; // 获取活动首页列表

	public static final short COMMAND_GET_DISCOVERY_LIST_FROM_SERVER = 5; // 获取活动发现列表

	public static final short COMMAND_GET_EVENTS_BY_SPECIFY_TYPE_FROM_SERVER = 6; // 发现页面根据指定类型获取活动

	public static final short COMMAND_GET_SEARCH_EVENTS_BY_SPECIFY_TYPE_FROM_SERVER = 7; // 搜索指定类型活动

	public static final short COMMAND_GET_EVENTS_COLLECTION_LIST_FROM_SERVER = 8; // 获取收藏列表

	/**
	 * Holds the same value, 9, as the joined-list constant below; work's switch labels only the
	 * joined-list constant, so a command whose message command is 9 is handled by
	 * getEventsJoinedListFromServer.
	 */
	public static final short COMMAND_GET_EVENTS_COLLECTION_REVIEW_LIST_FROM_SERVER = 9; // 获取收藏预览列表

	public static final short COMMAND_GET_EVENTS_JOINED_LIST_FROM_SERVER = 9; // 获取参与列表

	public static final short COMMAND_GET_EVENTS_UN_JOINED_LIST_FROM_SERVER = 10; // 获取未参与列表

	public static final short COMMAND_GET_EVENTS_MERCHANT_PUBLISH_LIST_FROM_SERVER = 11; // 获取商家发布列表

	public static final short COMMAND_GET_EVENTS_MERCHANT_PUBLISH_REVIEW_LIST_FROM_SERVER = 12; // 获取个人发布活动列表

	public static final short COMMAND_GET_EVENTS_UPDATE_LIST_FROM_SERVER = 13; // 获取活动更新列表

	public static final short COMMAND_EVENT_PRAISE_TO_SERVER = 14; // 活动点赞

	public static final short COMMAND_EVENT_COLLECTION_TO_SERVER = 15; // 活动收藏

	/**
	 * Passes the Android context straight to BaseWorker; no other setup happens here.
	 */
	public EventWorker(Context context) {
		super(context);
	}

	@Override
	public byte getType() {
		// Returns WORKER_TYPE, the same value work compares each incoming command's message type
		// against.
		return WORKER_TYPE;
	}

	@Override
	public BaseBuilder getBuilder(String protocolVersion) {
		// protocolVersion is ignored: every call returns a new EventBuilder bound to this worker,
		// and each request method calls this once per request with "2.0".
		return new EventBuilder(this);
	}

	@Override
	public BaseParser getParser(String protocolVersion) {
		// protocolVersion is ignored here too; a new EventParser is created per call, and the
		// request methods ask for one only after both the transport code and the server error code
		// are zero.
		return new EventParser(this);
	}

	@Override
	public BaseProcessor getProcessor(String protocolVersion) {
		// Returns a new EventProcessor on each call; every request method ends by calling its
		// execute with isAsync, the respond data and that method's request arguments.
		return new EventProcessor(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T work(Command command, boolean isAsync, Object... params) {
		// The type check runs before any param is read, so a command meant for another worker
		// fails with IllegalArgumentException rather than with a cast or index error further down.
		if (command.getMessageType() != WORKER_TYPE)
			throw new IllegalArgumentException("Unknow command in EventWorker: " + command);

		// Every case either assigns data or throws, so null is returned only when the chosen
		// request method itself returns null from the processor.
		T data = null;
		// params are positional and cast without checks: too few elements throw
		// ArrayIndexOutOfBoundsException, a wrong type throws ClassCastException, and a null
		// Integer or Boolean bound to an int or boolean parameter throws NullPointerException on
		// unboxing. For example, the home page list reads params as (Integer limitType, Long
		// startTime, Long endTime, Integer pullCount).
		switch (command.getMessageCommand()) {
		case COMMAND_GET_EVENT_DETAIL_DETAIL_DETAIL_INFO_FROM_SERVER:
			// Expects params[0] to be the event id as a String; the called method rejects a null
			// or empty id.
			data = (T) this.getEventDetailInfo(command, isAsync, (String) params[0]);
			break;
		case COMMAND_GET_EVENTS_REVIEW_LIST_FROM_SERVER:
			// List commands share the layout limitType, startTime, endTime, pullCount; the two
			// times stay Long and may be null, while limitType and pullCount are unboxed into int
			// parameters and must not be null.
			data = (T) this.getEventsReviewListFromServer(command, isAsync, (Integer) params[0], (Long) params[1],
					(Long) params[2], (Integer) params[3]);
			break;
		case COMMAND_GET_EVENTS_REVIEW_DETAIL_INFO_FROM_SERVER:
			// Reads the same single String event id as the detail command above.
			data = (T) this.getEventsReviewDetailInfoFromServer(command, isAsync, (String) params[0]);
			break;
		case COMMAND_GET_EVENTS_HOME_PAGE_LIST_FROM_SERVER:
			data = (T) this.getEventsHomePageListFromServer(command, isAsync, (Integer) params[0], (Long) params[1],
					(Long) params[2], (Integer) params[3]);
			break;
		case COMMAND_GET_DISCOVERY_LIST_FROM_SERVER:
			// The discovery list takes no params; anything passed in params is never read.
			data = (T) this.getEventsDiscoveryListFromServer(command, isAsync);
			break;
		case COMMAND_GET_EVENTS_BY_SPECIFY_TYPE_FROM_SERVER:
			// Puts an EventType in front of the usual list layout, so params needs five elements:
			// eventType, limitType, startTime, endTime, pullCount.
			data = (T) this.getEventsBySpecifyTypeFromServer(command, isAsync, (EventType) params[0], (Integer) params[1],
					(Long) params[2], (Long) params[3], (Integer) params[4]);
			break;
		case COMMAND_GET_SEARCH_EVENTS_BY_SPECIFY_TYPE_FROM_SERVER:
			// Search inserts the condition String second, giving six elements: eventType,
			// condition, limitType, startTime, endTime, pullCount.
			data = (T) this.getSearchEventsBySpecifyTypeFromServer(command, isAsync, (EventType) params[0],
					(String) params[1], (Integer) params[2], (Long) params[3], (Long) params[4], (Integer) params[5]);
			break;
		case COMMAND_GET_EVENTS_COLLECTION_LIST_FROM_SERVER:
			// Reads the same four-element layout as the other list commands, including limitType
			// at params[0].
			data = (T) this.getEventsCollectionListFromServer(command, isAsync, (Integer) params[0], (Long) params[1],
					(Long) params[2], (Integer) params[3]);
			break;
		case COMMAND_GET_EVENTS_JOINED_LIST_FROM_SERVER:
			// This is the case reached for message command 9.
			data = (T) this.getEventsJoinedListFromServer(command, isAsync, (Integer) params[0], (Long) params[1],
					(Long) params[2], (Integer) params[3]);
			break;
		case COMMAND_GET_EVENTS_UN_JOINED_LIST_FROM_SERVER:
			data = (T) this.getEventsUnJoinedListFromServer(command, isAsync, (Integer) params[0], (Long) params[1],
					(Long) params[2], (Integer) params[3]);
			break;
		case COMMAND_GET_EVENTS_MERCHANT_PUBLISH_LIST_FROM_SERVER:
			data = (T) this.getEventsMerchantPublishListFromServer(command, isAsync, (Integer) params[0], (Long) params[1],
					(Long) params[2], (Integer) params[3]);
			break;
		case COMMAND_GET_EVENTS_MERCHANT_PUBLISH_REVIEW_LIST_FROM_SERVER:
			data = (T) this.getEventsMerchantPublishReviewListFromServer(command, isAsync, (Integer) params[0], (Long) params[1],
					(Long) params[2], (Integer) params[3]);
			break;
		case COMMAND_GET_EVENTS_UPDATE_LIST_FROM_SERVER:
			// Same layout as COMMAND_GET_EVENTS_BY_SPECIFY_TYPE_FROM_SERVER: eventType, limitType,
			// startTime, endTime, pullCount.
			data = (T) this.getEventsUpdateListFromServer(command, isAsync, (EventType) params[0], (Integer) params[1],
					(Long) params[2], (Long) params[3], (Integer) params[4]);
			break;
		case COMMAND_EVENT_PRAISE_TO_SERVER:
			// Praise and collection both take the event id and then a Boolean flag, which is
			// unboxed into the called method's boolean parameter.
			data = (T) this.eventPraiseToServer(command, isAsync, (String) params[0], (Boolean) params[1]);
			break;
		case COMMAND_EVENT_COLLECTION_TO_SERVER:
			data = (T) this.eventCollectionToServer(command, isAsync, (String) params[0], (Boolean) params[1]);
			break;
		// Every value from 1 to 15 has a case above, so any message command outside that range is
		// rejected here.
		default:
			throw new IllegalArgumentException("Unknow command in EventWorker: " + command);
		}

		// Holds whatever EventProcessor.execute returned, cast unchecked to the caller's T; a
		// mismatched T surfaces as a ClassCastException at the caller.
		return data;
	}

	/**
	 * 获取活动详细详细信息
	 * 
	 * @param command
	 * @param isAsync
	 * @param eventId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getEventDetailInfo(Command command, boolean isAsync, String eventId) {

		// The event id is checked before the user, so a blank id throws even when the user id is
		// missing as well.
		if (Util.isNullOrEmpty(eventId))
			throw new IllegalArgumentException("eventId is null or empty.");

		BaseApplication application = this.getApplication();

		// The user id and user type come from the application, not from params; every request
		// method requires both and throws IllegalArgumentException if either is missing, before
		// any network work.
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Starts as an empty single-value result; on every failure path it is returned holding
		// only a respond code, and on success it is replaced by the parser's object.
		RespondData.One<Event> respondData = new RespondData().new One<Event>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, eventId);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// sendPacket returns a wrapper whose respond code describes the transport outcome; the
			// received packet is read only when that code is 0.
			respondPacketData = this.sendPacket(connector, sendPacket);
			// Copied at once so the processor sees a transport failure even though no packet is
			// read or parsed.
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			// For example, a transport code of 0 with a head error code of 5 leaves respondData at
			// code 5, logs that 5 with TAG, and never calls the parser.
			if (code == 0) {
				Packet packet = respondPacketData.getData();
				// A zero transport code can still carry a server-side error in the packet head;
				// this second code overwrites the first on respondData.
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				// On a nonzero server code only a log line is written; respondData keeps that code
				// and no payload.
				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to get event detail info, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.One<Event>) this.getParser("2.0").parsePacket(command,
							packet);
				}
			}
		}

		// Runs on every path, including network and server failures, with isAsync passed through
		// and eventId appended after respondData.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, eventId);
	}

	/**
	 * 获取活动评论列表
	 * 
	 * @param command
	 * @param isAsync
	 * @param limitType
	 * @param startTime
	 * @param endTime
	 * @param pullCount
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getEventsReviewListFromServer(Command command, boolean isAsync, int limitType, Long startTime, Long endTime,
			int pullCount) {

		// pullCount is checked first: 0 or a negative count throws before the user is looked up.
		// limitType and both times are not checked, so null times go on to the builder.
		if (pullCount <= 0)
			throw new IllegalArgumentException("pullCount must be larger than zero.");

		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Four-slot result typed as a list of Event, a Long array, an Integer and a list of
		// String; the slots are filled only when the parser replaces this object.
		RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = new RespondData().new Four<List<Event>, Long[], Integer, List<String>>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, limitType, startTime,
					endTime, pullCount);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// Each request opens its own EventConnector on the application; no connector is kept
			// between calls.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			// Taken before the packet is read, so a failed send leaves its transport code as the
			// result.
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				// A failed server code is logged with TAG and left on the otherwise empty result.
				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to events review list from server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.Four<List<Event>, Long[], Integer, List<String>>) this.getParser("2.0")
							.parsePacket(command, packet);
				}
			}
		}

		// limitType, startTime, endTime and pullCount reach the processor in the same order they
		// were given to the builder.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, limitType, startTime, endTime,
				pullCount);
	}

	/**
	 * 获取活动评论详细信息
	 * 
	 * @param command
	 * @param isAsync
	 * @param eventId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getEventsReviewDetailInfoFromServer(Command command, boolean isAsync, String eventId) {

		// Same id check and same single Event result type as getEventDetailInfo.
		if (Util.isNullOrEmpty(eventId))
			throw new IllegalArgumentException("eventId is null or empty.");

		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		RespondData.One<Event> respondData = new RespondData().new One<Event>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, eventId);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// The packet is built from the same arguments as in getEventDetailInfo; the two
			// requests differ only in the command handed to builder, parser and processor.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to get events review detail info from server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.One<Event>) this.getParser("2.0").parsePacket(command, packet);
				}
			}
		}

		// eventId follows respondData, matching the detail request's processor call.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, eventId);
	}

	/**
	 * 获取活动首页列表
	 * 
	 * @param command
	 * @param isAsync
	 * @param limitType
	 * @param startTime
	 * @param endTime
	 * @param pullCount
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getEventsHomePageListFromServer(Command command, boolean isAsync, int limitType, Long startTime, Long endTime,
			int pullCount) {

		// Rejects a pullCount of 0 or less; for example 0 throws IllegalArgumentException, while
		// 20 passes through unchanged.
		if (pullCount <= 0)
			throw new IllegalArgumentException("pullCount must be larger than zero.");

		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Same four-slot result shape as the review list, filled by the parser only when both
		// codes are zero.
		RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = new RespondData().new Four<List<Event>, Long[], Integer, List<String>>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, limitType, startTime,
					endTime, pullCount);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// Transport result of this send; its code becomes the first respond code.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				// The head error code replaces the transport code, so a successful send with a
				// server error still reports that error.
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to events home page list from server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.Four<List<Event>, Long[], Integer, List<String>>) this.getParser("2.0")
							.parsePacket(command, packet);
				}
			}
		}

		// The four list arguments are forwarded to the processor after respondData, as in the
		// review list request.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, limitType, startTime, endTime,
				pullCount);
	}

	/**
	 * 获取活动发现列表
	 * 
	 * @param command
	 * @param isAsync
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getEventsDiscoveryListFromServer(Command command, boolean isAsync) {

		// The discovery request takes no arguments, so the only checks are on the user id and user
		// type.
		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Two-slot result: a list of Classification objects and a list of String.
		RespondData.Two<List<Classification>, List<String>> respondData = new RespondData().new Two<List<Classification>, List<String>>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// Sends a packet built only from command, user id and user type.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to get events discovery list from server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.Two<List<Classification>, List<String>>) this.getParser("2.0")
							.parsePacket(command, packet);
				}
			}
		}

		// Only respondData follows isAsync here, since the request had no arguments.
		return this.getProcessor("2.0").execute(command, isAsync, respondData);
	}

	/**
	 * 发现页面根据指定类型获取活动
	 * 
	 * @param command
	 * @param isAsync
	 * @param eventType
	 * @param limitType
	 * @param startTime
	 * @param endTime
	 * @param pullCount
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getEventsBySpecifyTypeFromServer(Command command, boolean isAsync, EventType eventType, int limitType,
			Long startTime, Long endTime, int pullCount) {

		// Both null and EventType.Unknow are rejected, so only a concrete event type reaches the
		// builder.
		if (eventType == null || eventType == EventType.Unknow)
			throw new IllegalArgumentException("eventType is wrong, eventType: " + eventType);
		// Checked after the event type, so a bad type is reported even when pullCount is also
		// invalid.
		if (pullCount <= 0)
			throw new IllegalArgumentException("pullCount must be larger than zero.");

		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Same four-slot list result as the other event list requests.
		RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = new RespondData().new Four<List<Event>, Long[], Integer, List<String>>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, eventType, limitType,
					startTime, endTime, pullCount);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// Transport result of this send; its code becomes the first respond code.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to events by specify type from server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.Four<List<Event>, Long[], Integer, List<String>>) this.getParser("2.0")
							.parsePacket(command, packet);
				}
			}
		}

		// eventType is forwarded to the processor ahead of limitType, startTime, endTime and
		// pullCount.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, eventType, limitType, startTime,
				endTime, pullCount);
	}

	/**
	 * 搜索指定类型活动
	 * 
	 * @param command
	 * @param isAsync
	 * @param eventType
	 * @param condition
	 * @param limitType
	 * @param startTime
	 * @param endTime
	 * @param pullCount
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getSearchEventsBySpecifyTypeFromServer(Command command, boolean isAsync, EventType eventType, String condition,
			int limitType, Long startTime, Long endTime, int pullCount) {

		// The order of checks is type, then condition, then pullCount; the first one to fail
		// decides the exception message.
		if (eventType == null || eventType == EventType.Unknow)
			throw new IllegalArgumentException("eventType is wrong, eventType: " + eventType);
		// condition must be non-empty; it is placed in the packet between eventType and limitType.
		if (Util.isNullOrEmpty(condition))
			throw new IllegalArgumentException("condition is null or empty.");
		if (pullCount <= 0)
			throw new IllegalArgumentException("pullCount must be larger than zero.");

		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = new RespondData().new Four<List<Event>, Long[], Integer, List<String>>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, eventType, condition,
					limitType, startTime, endTime, pullCount);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// Transport result of this send; its code becomes the first respond code.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to get search events by specify type from server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.Four<List<Event>, Long[], Integer, List<String>>) this.getParser("2.0")
							.parsePacket(command, packet);
				}
			}
		}

		// condition goes into the packet but not to the processor, which receives eventType,
		// limitType, startTime, endTime and pullCount.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, eventType, limitType, startTime,
				endTime, pullCount);
	}

	/**
	 * 获取收藏列表
	 * 
	 * @param command
	 * @param isAsync
	 * @param limitType
	 * @param startTime
	 * @param endTime
	 * @param pullCount
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getEventsCollectionListFromServer(Command command, boolean isAsync, int limitType, Long startTime,
			Long endTime, int pullCount) {

		// Rejects a pullCount of 0 or less before the user is looked up.
		if (pullCount <= 0)
			throw new IllegalArgumentException("pullCount must be larger than zero.");

		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Same four-slot list result as the other event list requests.
		RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = new RespondData().new Four<List<Event>, Long[], Integer, List<String>>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, startTime, endTime,
					pullCount);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// Transport result of this send; its code becomes the first respond code.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to get events collection list from server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.Four<List<Event>, Long[], Integer, List<String>>) this.getParser("2.0")
							.parsePacket(command, packet);
				}
			}
		}

		// limitType is a parameter here, but neither the builder call nor this processor call
		// receives it; both get startTime, endTime and pullCount only.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, startTime, endTime, pullCount);
	}

	/**
	 * 获取收藏评论列表
	 * 
	 * @param command
	 * @param isAsync
	 * @param limitType
	 * @param startTime
	 * @param endTime
	 * @param pullCount
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getEventsCollectionReviewListFromServer(Command command, boolean isAsync, int limitType, Long startTime,
			Long endTime, int pullCount) {

		// Unlike the other request methods this one is public; its checks, packet arguments and
		// result shape are the same as getEventsCollectionListFromServer's.
		if (pullCount <= 0)
			throw new IllegalArgumentException("pullCount must be larger than zero.");

		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Four-slot list result; left empty with only a respond code when either code is nonzero.
		RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = new RespondData().new Four<List<Event>, Long[], Integer, List<String>>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, startTime, endTime,
					pullCount);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// Transport result of this send; its code becomes the first respond code.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to get events collection review list from server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.Four<List<Event>, Long[], Integer, List<String>>) this.getParser("2.0")
							.parsePacket(command, packet);
				}
			}
		}

		// As in the collection list, the processor gets startTime, endTime and pullCount after
		// respondData.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, startTime, endTime, pullCount);
	}

	/**
	 * 获取参与列表
	 * 
	 * @param command
	 * @param isAsync
	 * @param limitType
	 * @param startTime
	 * @param endTime
	 * @param pullCount
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getEventsJoinedListFromServer(Command command, boolean isAsync, int limitType, Long startTime,
			Long endTime, int pullCount) {

		// Rejects a pullCount of 0 or less before the user is looked up.
		if (pullCount <= 0)
			throw new IllegalArgumentException("pullCount must be larger than zero.");

		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Same four-slot list result as the other event list requests.
		RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = new RespondData().new Four<List<Event>, Long[], Integer, List<String>>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, startTime, endTime,
					pullCount);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// Transport result of this send; its code becomes the first respond code.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to get events joined list from server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.Four<List<Event>, Long[], Integer, List<String>>) this.getParser("2.0")
							.parsePacket(command, packet);
				}
			}
		}

		// The processor gets startTime, endTime and pullCount; limitType is not passed on.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, startTime, endTime, pullCount);
	}

	/**
	 * 获取未参与列表
	 * 
	 * @param command
	 * @param isAsync
	 * @param limitType
	 * @param startTime
	 * @param endTime
	 * @param pullCount
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getEventsUnJoinedListFromServer(Command command, boolean isAsync, int limitType, Long startTime,
			Long endTime, int pullCount) {

		// Rejects a pullCount of 0 or less before the user is looked up.
		if (pullCount <= 0)
			throw new IllegalArgumentException("pullCount must be larger than zero.");

		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Same four-slot list result as the joined list.
		RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = new RespondData().new Four<List<Event>, Long[], Integer, List<String>>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, startTime, endTime,
					pullCount);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// Transport result of this send; its code becomes the first respond code.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to get events joined list from server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.Four<List<Event>, Long[], Integer, List<String>>) this.getParser("2.0")
							.parsePacket(command, packet);
				}
			}
		}

		// The processor gets startTime, endTime and pullCount; limitType is not passed on.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, startTime, endTime, pullCount);
	}

	/**
	 * 获取商家发布列表
	 * 
	 * @param command
	 * @param isAsync
	 * @param limitType
	 * @param startTime
	 * @param endTime
	 * @param pullCount
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getEventsMerchantPublishListFromServer(Command command, boolean isAsync, int limitType, Long startTime,
			Long endTime, int pullCount) {

		// Rejects a pullCount of 0 or less before the user is looked up.
		if (pullCount <= 0)
			throw new IllegalArgumentException("pullCount must be larger than zero.");

		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Same four-slot list result as the other event list requests.
		RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = new RespondData().new Four<List<Event>, Long[], Integer, List<String>>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, startTime, endTime,
					pullCount);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// Transport result of this send; its code becomes the first respond code.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to get events merchant publish list from server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.Four<List<Event>, Long[], Integer, List<String>>) this.getParser("2.0")
							.parsePacket(command, packet);
				}
			}
		}

		// The processor gets startTime, endTime and pullCount; limitType is not passed on.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, startTime, endTime, pullCount);
	}

	/**
	 * 获取个人发布活动列表
	 * 
	 * @param command
	 * @param isAsync
	 * @param limitType
	 * @param startTime
	 * @param endTime
	 * @param pullCount
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getEventsMerchantPublishReviewListFromServer(Command command, boolean isAsync, int limitType, Long startTime,
			Long endTime, int pullCount) {
		// Rejects a pullCount of 0 or less before the user is looked up.
		if (pullCount <= 0)
			throw new IllegalArgumentException("pullCount must be larger than zero.");

		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Same four-slot list result as the other event list requests.
		RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = new RespondData().new Four<List<Event>, Long[], Integer, List<String>>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, startTime, endTime,
					pullCount);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// Transport result of this send; its code becomes the first respond code.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to get events merchant publish list from server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.Four<List<Event>, Long[], Integer, List<String>>) this.getParser("2.0")
							.parsePacket(command, packet);
				}
			}
		}

		// The processor gets startTime, endTime and pullCount; limitType is not passed on.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, startTime, endTime, pullCount);
	}

	/**
	 * 获取活动更新列表
	 * 
	 * @param command
	 * @param isAsync
	 * @param eventType
	 * @param limitType
	 * @param startTime
	 * @param endTime
	 * @param pullCount
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getEventsUpdateListFromServer(Command command, boolean isAsync, EventType eventType, int limitType,
			Long startTime, Long endTime, int pullCount) {

		// Same type and count checks as getEventsBySpecifyTypeFromServer; null or EventType.Unknow
		// throws.
		if (eventType == null || eventType == EventType.Unknow)
			throw new IllegalArgumentException("eventType is wrong, eventType: " + eventType);
		if (pullCount <= 0)
			throw new IllegalArgumentException("pullCount must be larger than zero.");

		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Same four-slot list result as the type-filtered request.
		RespondData.Four<List<Event>, Long[], Integer, List<String>> respondData = new RespondData().new Four<List<Event>, Long[], Integer, List<String>>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, eventType, limitType,
					startTime, endTime, pullCount);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// Transport result of this send; its code becomes the first respond code.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to get events update list from server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.Four<List<Event>, Long[], Integer, List<String>>) this.getParser("2.0")
							.parsePacket(command, packet);
				}
			}
		}

		// Arguments and their order match getEventsBySpecifyTypeFromServer; only the command
		// differs.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, eventType, limitType, startTime,
				endTime, pullCount);
	}

	/**
	 * 活动点赞
	 * 
	 * @param command
	 * @param isAsync
	 * @param eventId
	 * @param isPraised
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T eventPraiseToServer(Command command, boolean isAsync, String eventId, boolean isPraised) {

		// No check is made on eventId here, unlike the detail requests, so a null or empty id is
		// passed to the builder as given.
		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Three-slot result of a String, a Boolean and a Long, filled by the parser only on
		// success.
		RespondData.Three<String, Boolean, Long> respondData = new RespondData().new Three<String, Boolean, Long>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, eventId, isPraised);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// Transport result of this send; its code becomes the first respond code.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to event praise to server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.Three<String, Boolean, Long>) this.getParser("2.0").parsePacket(
							command, packet);
				}
			}
		}

		// eventId and isPraised are forwarded to the processor in the same order they went into
		// the packet.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, eventId, isPraised);
	}

	/**
	 * 活动收藏
	 * 
	 * @param command
	 * @param isAsync
	 * @param eventId
	 * @param isStoreUp
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T eventCollectionToServer(Command command, boolean isAsync, String eventId, boolean isStoreUp) {

		// As with praise, eventId is not checked; only the user id and user type are required.
		BaseApplication application = this.getApplication();

		String userId = application.getUserId_2();
		UserType userType = application.getUserType();

		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Two-slot result of a String and a Boolean, filled by the parser only on success.
		RespondData.Two<String, Boolean> respondData = new RespondData().new Two<String, Boolean>();
		RespondData.One<Packet> respondPacketData;

		// 过早公共检测
		if (!this.isPastCommonCheck()) {
			// 网络未连接
			respondData.setRespondCode(-2147483639);
		} else {
			// 建造数据包
			Packet sendPacket = this.getBuilder("2.0").buildPacket(command, userId, userType, eventId, isStoreUp);

			// 发送数据包并获取结果
			EventConnector connector = new EventConnector(this.getApplication());
			// Transport result of this send; its code becomes the first respond code.
			respondPacketData = this.sendPacket(connector, sendPacket);
			int code = respondPacketData.getRespondCode();
			respondData.setRespondCode(code);

			if (code == 0) {
				Packet packet = respondPacketData.getData();
				code = packet.getHead().getErrorCode();
				respondData.setRespondCode(code);

				if (code != 0) {
					// 获取失败
					Logger.e(TAG, "Failed to event collection to server, error code: " + code);
				} else {
					// 获取成功，解析数据包
					respondData = (RespondData.Two<String, Boolean>) this.getParser("2.0").parsePacket(command,
							packet);
				}
			}
		}

		// eventId and isStoreUp are forwarded to the processor in the same order they went into
		// the packet.
		return this.getProcessor("2.0").execute(command, isAsync, respondData, eventId, isStoreUp);
	}

	/**
	 * 过早公共检测
	 * 
	 * @return
	 */
	private boolean isPastCommonCheck() {
		// The network state is read from the application on each call, so every request checks the
		// current state rather than a cached one.
		NetworkState networkState = Util.getNetworkState(this.getApplication());
		// 网络未连接
		if (networkState == NetworkState.NETWORK_NO) {
			return false;
		}
		// An unknown state fails the check the same way as no network, so no packet is built or
		// sent.
		if (networkState == NetworkState.NETWORK_UNKNOWN) {
			return false;
		}

		// Any state other than NETWORK_NO and NETWORK_UNKNOWN passes, and the caller goes on to
		// build and send its packet.
		return true;
	}
}
