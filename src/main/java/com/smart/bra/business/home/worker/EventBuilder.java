/*
 * Builds the request packets for promotional-event commands. buildPacket accepts only message type
 * 4, reads the message command number and passes its positional params to one private builder per
 * number. Each builder streams a flat JSON object through a Jackson generator into a StringWriter.
 * The object starts with UserID, DevType and LoginType, ends with Ticket, and writes every value
 * as a string. The body is logged and wrapped by PacketFactory with the default cipher type and
 * the application's device type, as message type 5 with the same command number for all fifteen
 * dispatched numbers. An IOException while writing is logged and gives a null result instead of an
 * exception.
 */
package com.smart.bra.business.home.worker;

import com.fasterxml.jackson.core.JsonGenerator;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.worker.BaseBuilder;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.smart.bra.business.enums.EventType;
import com.smart.bra.business.user.UserManager;

import java.io.IOException;
import java.io.StringWriter;

/**
 * 
 * 促销活动Builder。
 * 
 */
public class EventBuilder extends BaseBuilder {

	/**
	 * Returned by getVersion as this builder's version string; it is separate from the command
	 * numbers written into packets.
	 */
	public static final String VERSION = "2.0";
	/**
	 * Log tag shared by every Logger.d and Logger.e call in this class, so debug bodies and write
	 * failures from all builders appear under one tag.
	 */
	private static final String TAG = "EventBuilder";

	/**
	 * getApplication, used by every builder below for the device type and ticket, is inherited
	 * from BaseBuilder.
	 */
	public EventBuilder(BaseWorker worker) {
		super(worker);
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * Positional dispatcher: params must match the chosen builder's order and boxed types. A wrong
	 * type throws ClassCastException and too short an array throws ArrayIndexOutOfBoundsException.
	 * Integer and Boolean entries are unboxed into int or boolean parameters, so a null there
	 * throws NullPointerException, while null Long times are accepted.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends BasePacket> T buildPacket(Command command,
			Object... params) {
		// Set by exactly one case; the default case throws, so the return below always sees a
		// builder's result, which may itself be null.
		Packet packet = null;
		// 检查消息类型
		if (command.getMessageType() != 4) {
			throw new IllegalArgumentException("Unknow command in EventWorker: "
					+ command);
		}
		// 检查消息命令
		switch (command.getMessageCommand()) {
		// Command 1 takes user id, user type and event id, and goes out as command 5/1.
		case 1:
			packet = buildGetEventDetailInfoPacket((String) params[0],
					(UserType) params[1], (String) params[2]);
			break;
		// Commands 2 and 4 share one layout: user id, user type, area id (Integer), start time and
		// end time (Long, null allowed), then count (Integer).
		case 2:
			packet = buildGetEventsReviewListPacket((String) params[0],
					(UserType) params[1], (Integer) params[2],
					(Long) params[3], (Long) params[4], (Integer) params[5]);
			break;
		case 3:
			packet = buildGetEventsReviewDetailInfoPacket((String) params[0],
					(UserType) params[1], (String) params[2]);
			break;
		// Same six params as command 2, but routed to the home-page builder and sent as 5/4.
		case 4:
			packet = buildGetEventsHomePageListPacket((String) params[0],
					(UserType) params[1], (Integer) params[2],
					(Long) params[3], (Long) params[4], (Integer) params[5]);
			break;
		// Command 5 reads only params[0] and params[1]; any further entries are ignored.
		case 5:
			packet = buildGetEventsDiscoveryListPacket((String) params[0],
					(UserType) params[1]);
			break;
		// Commands 6 and 13 take seven params with the EventType at index 2, before the area id.
		// Command 6 always writes type.value(), so a null EventType throws a NullPointerException
		// that the builder's IOException handler does not catch.
		case 6:
			packet = buildGetEventsBySpecifyTypePacket((String) params[0],
					(UserType) params[1], (EventType) params[2],
					(Integer) params[3], (Long) params[4],
					(Long) params[5], (Integer) params[6]);
			break;
		// Command 7 puts the search condition string at index 3, which moves area id, times and
		// count one slot later than in command 6.
		case 7:
			packet = buildGetSearchEventsBySpecifyTypePacket((String) params[0],
					(UserType) params[1], (EventType) params[2],
					(String) params[3], (Integer) params[4],
					(Long) params[5], (Long) params[6], (Integer) params[7]);
			break;
		// Commands 8 to 12 share the five-entry layout user id, user type, start time, end time,
		// count; none of them sends an area id.
		case 8:
			packet = buildGetEventsCollectionListPacket((String) params[0],
					(UserType) params[1], (Long) params[2], (Long) params[3],
					(Integer) params[4]);
			break;
		// Command 9 goes to the joined-list builder. The public collection review builder also
		// sends command number 9, but no case here calls it.
		case 9:
			packet = buildGetEventsJoinedListPacket((String) params[0],
					(UserType) params[1], (Long) params[2], (Long) params[3],
					(Integer) params[4]);
			break;
		case 10:
			packet = buildGetEventsUnJoinedListPacket((String) params[0],
					(UserType) params[1], (Long) params[2], (Long) params[3],
					(Integer) params[4]);
			break;
		case 11:
			packet = buildGetEventsMerchantPublishListPacket(
					(String) params[0], (UserType) params[1],
					(Long) params[2], (Long) params[3], (Integer) params[4]);
			break;
		case 12:
			packet = buildGetEventsMerchantPublishReviewListPacket(
					(String) params[0], (UserType) params[1],
					(Long) params[2], (Long) params[3], (Integer) params[4]);
			break;

		case 13:
			packet = buildGetEventsUpdateListPacket((String) params[0],
					(UserType) params[1], (EventType) params[2],
					(Integer) params[3], (Long) params[4],
					(Long) params[5], (Integer) params[6]);
			break;

		// Commands 14 and 15 take user id, user type, event id and a Boolean flag; the flag is
		// unboxed, so params[3] must not be null.
		case 14:
			packet = buildEventPraisePacket((String) params[0],
					(UserType) params[1], (String) params[2],
					(Boolean) params[3]);
			break;

		case 15:
			packet = buildEventCollectionPacket((String) params[0],
					(UserType) params[1], (String) params[2],
					(Boolean) params[3]);
			break;

		// Any number outside 1 to 15 ends here and throws the same message as a wrong message
		// type.
		default:
			throw new IllegalArgumentException("Unknow command in EventWorker: "
					+ command);
		}
		// Unchecked cast to the caller's type; a null from a builder that caught an IOException
		// passes through unchanged.
		return (T) packet;
	}

	/**
	 * 获取具体活动详细信息
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param eventId
	 * @return
	 */
	private Packet buildGetEventDetailInfoPacket(String selfUserId,
			UserType userType, String eventId) {

		// Declared before the try so the finally block can close whatever was opened; packet stays
		// null if writing fails.
		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;
		Packet packet = null;

		try {
			// The JSON body collects in memory and is read back with toString once the generator
			// has been flushed.
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// Fields are written in a fixed order: UserID, DevType (the device type's value as
			// text), LoginType from UserManager, EventID, then Ticket. Ticket is read from
			// TicketConfig each time a packet is built, not cached in this class.
			jsonGenerator.writeStartObject();

			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));

			// EventID
			jsonGenerator.writeStringField("EventID", eventId);

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			// Jackson generators buffer their output; without this flush sw.toString could return
			// an empty or cut-off body.
			jsonGenerator.flush();
			// Resulting shape, for example:
			// {"UserID":"u1","DevType":"2","LoginType":"1","EventID":"e9","Ticket":"abc"}, with
			// every value as a JSON string.
			String body = sw.toString();

			// The whole body, ticket included, is logged at debug level. It is then wrapped into a
			// packet with command 5/1; the factory's last argument is passed as null.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildGetEventDetailInfoPacket："
							+ body);
			// Create Packet
			packet = PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 1),
					body, null);
		} catch (IOException e) {
			// Only IOException from the generator is handled here: it is logged with the user id
			// and packet stays null. Runtime exceptions propagate to buildPacket's caller.
			Logger.e(
					TAG,
					"Failed to create the body in buildGetEventDetailInfoPacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			// Cleanup runs on success and on failure. Closing a StringWriter has no effect, and
			// the body has already been copied out, so the close order does not change the result.
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Closing the generator after the writer still works because a closed StringWriter
			// keeps accepting writes; close errors are printed and never replace the return value.
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null when the body could not be written, otherwise the packet from PacketFactory.
		return packet;
	}

	/**
	 * 获取营业区默认所有活动
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param areaID
	 * @param sTime
	 * @param eTime
	 * @param count
	 * @return
	 */
	private Packet buildGetEventsReviewListPacket(String selfUserId,
			UserType userType, int areaID, Long sTime, Long eTime,
			int count) {

		// This builder returns straight from inside the try, so it needs no packet local; the
		// final return null is reached only after a caught IOException.
		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;

		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// Body fields: UserID, DevType, LoginType, AreaID and Count as decimal text, STime and
			// ETime, then Ticket. A time that is null or 0 is sent as an empty string, otherwise
			// as its decimal value: sTime 0 gives "", null gives "", 1500 gives "1500".
			jsonGenerator.writeStartObject();

			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));
			// AreaID
			jsonGenerator.writeStringField("AreaID", String.valueOf(areaID));
			// Count
			jsonGenerator.writeStringField("Count", String.valueOf(count));

			// STime
			jsonGenerator.writeStringField("STime",
					(sTime == null) ? "" : ((sTime.equals(0L)) ? "" : String
							.valueOf(sTime)));

			// ETime
			jsonGenerator.writeStringField("ETime",
					(eTime == null) ? "" : ((eTime.equals(0L)) ? "" : String
							.valueOf(eTime)));
			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			// Flush before reading sw, or buffered fields may be missing from the body.
			jsonGenerator.flush();
			String body = sw.toString();

			// After logging, the body is sent as command 5/2.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildGetEventsReviewListPacket："
							+ body);
			// Create Packet
			return PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 2),
					body, null);
		} catch (IOException e) {
			// After logging, control falls through the finally block to the trailing return null.
			Logger.e(
					TAG,
					"Failed to create the body in buildGetEventsReviewListPacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			// The finally block also runs after the return inside the try, but by then the packet
			// is already built, so closing cannot alter it.
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only from the IOException path.
		return null;
	}

	/**
	 * 获取营业区默认所有活动-详细
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param eventId
	 * @return
	 */
	private Packet buildGetEventsReviewDetailInfoPacket(String selfUserId,
			UserType userType, String eventId) {

		// Same structure as the event detail builder: packet is kept in a local and returned after
		// cleanup.
		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;
		Packet packet = null;

		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// Writes the same identity fields and EventID as command 1; only the command number 3
			// and the log text differ.
			jsonGenerator.writeStartObject();

			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));
			// EventID
			jsonGenerator.writeStringField("EventID", eventId);

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			String body = sw.toString();

			// Logged, then packed as command 5/3.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildGetEventsReviewDetailInfoPacket："
							+ body);
			// Create Packet
			packet = PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 3),
					body, null);

		} catch (IOException e) {
			// packet stays null, and that null is what buildPacket hands back for command 3.
			Logger.e(
					TAG,
					"Failed to create the body in buildGetEventsReviewDetailInfoPacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null after a write failure, otherwise the 5/3 packet.
		return packet;
	}

	/**
	 * 获取营业区首页默认所有活动
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param areaID
	 * @param sTime
	 * @param eTime
	 * @param count
	 * @return
	 */
	private Packet buildGetEventsHomePageListPacket(String selfUserId,
			UserType userType, int areaID, Long sTime, Long eTime,
			int count) {

		// Returns from inside the try like the review list builder; the trailing return null
		// covers only the IOException case.
		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;

		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// Field set and the null-or-0-to-empty rule for times are identical to command 2's
			// body; only the command number differs.
			jsonGenerator.writeStartObject();

			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));
			// AreaID
			jsonGenerator.writeStringField("AreaID", String.valueOf(areaID));
			// Count
			jsonGenerator.writeStringField("Count", String.valueOf(count));

			// STime
			jsonGenerator.writeStringField("STime",
					(sTime == null) ? "" : ((sTime.equals(0L)) ? "" : String
							.valueOf(sTime)));

			// ETime
			jsonGenerator.writeStringField("ETime",
					(eTime == null) ? "" : ((eTime.equals(0L)) ? "" : String
							.valueOf(eTime)));

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			String body = sw.toString();

			// Sent as command 5/4.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildGetEventsHomePageListPacket："
							+ body);
			// Create Packet
			return PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 4),
					body, null);
		} catch (IOException e) {
			// Logged with the user id; the method then returns null.
			Logger.e(
					TAG,
					"Failed to create the body in buildGetEventsHomePageListPacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 活动发现页面活动
	 * 
	 * @param selfUserId
	 * @param userType
	 * @return
	 */
	private Packet buildGetEventsDiscoveryListPacket(String selfUserId,
			UserType userType) {

		// packet is set only when PacketFactory is reached, so any write failure leaves it null.
		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;
		Packet packet = null;

		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// The smallest body in this class: UserID, DevType, LoginType and Ticket, with no
			// event, area, paging or time fields.
			jsonGenerator.writeStartObject();

			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			String body = sw.toString();

			// Sent as command 5/5.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildGetEventsDiscoveryListPacket："
							+ body);
			// Create Packet
			packet = PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 5),
					body, null);
		} catch (IOException e) {
			// On failure the null packet is returned to buildPacket for command 5.
			Logger.e(
					TAG,
					"Failed to create the body in buildGetEventsDiscoveryListPacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return packet;
	}

	/**
	 * 获取指定类型促销活动信息
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param type
	 * @param areaID
	 * @param sTime
	 * @param eTime
	 * @param count
	 * @return
	 */
	private Packet buildGetEventsBySpecifyTypePacket(String selfUserId,
			UserType userType, EventType type, int areaID, Long sTime,
			Long eTime, int count) {

		// Returns directly from the try; the trailing return null covers only a caught
		// IOException.
		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;
		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// Type is written as type.value() without a Default check, so EventType.Default goes
			// out as its own value. After Type come AreaID, Count, the two times (null or 0
			// becomes "") and Ticket.
			jsonGenerator.writeStartObject();
			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));

			// Type
			jsonGenerator
					.writeStringField("Type", String.valueOf(type.value()));

			// AreaID
			jsonGenerator.writeStringField("AreaID", String.valueOf(areaID));
			// Count
			jsonGenerator.writeStringField("Count", String.valueOf(count));

			// STime
			jsonGenerator.writeStringField("STime",
					(sTime == null) ? "" : ((sTime.equals(0L)) ? "" : String
							.valueOf(sTime)));

			// ETime
			jsonGenerator.writeStringField("ETime",
					(eTime == null) ? "" : ((eTime.equals(0L)) ? "" : String
							.valueOf(eTime)));

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			String body = sw.toString();

			// Sent as command 5/6.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildGetEventsBySpecifyTypePacket："
							+ body);
			// Create Packet
			return PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 6),
					body, null);
		} catch (IOException e) {
			// A NullPointerException from a null type is not caught here; only IOException leads
			// to the null return.
			Logger.e(
					TAG,
					"Failed to create the body in buildGetEventsBySpecifyTypePacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached only from the IOException path.
		return null;
	}

	/**
	 * 获取具体查询条件的指定类型的促销活动信息
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param type
	 * @param consitions
	 * @param areaID
	 * @param sTime
	 * @param eTime
	 * @param count
	 * @return
	 */
	private Packet buildGetSearchEventsBySpecifyTypePacket(String selfUserId,
			UserType userType, EventType type, String consitions, int areaID,
			Long sTime, Long eTime, int count) {

		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;
		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// Type is blank when it equals EventType.Default, otherwise its value as text. The
			// Condition string is written exactly as given, followed by AreaID, Count, STime,
			// ETime and Ticket.
			jsonGenerator.writeStartObject();
			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));

			// Type
			jsonGenerator
					.writeStringField("Type",
							(type == EventType.Default) ? "" : String
									.valueOf(type.value()));

			// Condition
			jsonGenerator.writeStringField("Condition", consitions);

			// AreaID
			jsonGenerator.writeStringField("AreaID", String.valueOf(areaID));
			// Count
			jsonGenerator.writeStringField("Count", String.valueOf(count));

			// STime
			jsonGenerator.writeStringField("STime",
					(sTime == null) ? "" : ((sTime.equals(0L)) ? "" : String
							.valueOf(sTime)));

			// ETime
			jsonGenerator.writeStringField("ETime",
					(eTime == null) ? "" : ((eTime.equals(0L)) ? "" : String
							.valueOf(eTime)));

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			String body = sw.toString();

			// Sent as command 5/7.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildGetSearchEventsBySpecifyTypePacket："
							+ body);
			// Create Packet
			return PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 7),
					body, null);
		} catch (IOException e) {
			// Logged with the user id; the method then returns null.
			Logger.e(
					TAG,
					"Failed to create the body in buildGetSearchEventsBySpecifyTypePacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached only from the IOException path.
		return null;
	}

	/**
	 * 获取活动收藏列表
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param count
	 * @return
	 */
	private Packet buildGetEventsCollectionListPacket(String selfUserId,
			UserType userType, Long sTime, Long eTime, int count) {

		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;

		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// Paging-only body with no area id. For example, count 20, sTime null and eTime 1700
			// give Count "20", STime "" and ETime "1700".
			jsonGenerator.writeStartObject();

			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));

			// Count
			jsonGenerator.writeStringField("Count", String.valueOf(count));

			// STime
			jsonGenerator.writeStringField("STime",
					(sTime == null) ? "" : ((sTime.equals(0L)) ? "" : String
							.valueOf(sTime)));

			// ETime
			jsonGenerator.writeStringField("ETime",
					(eTime == null) ? "" : ((eTime.equals(0L)) ? "" : String
							.valueOf(eTime)));

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			String body = sw.toString();

			// Sent as command 5/8.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildGetEventsCollectionListPacket："
							+ body);
			// Create Packet
			return PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 8),
					body, null);
		} catch (IOException e) {
			// Logged; the method then returns null.
			Logger.e(
					TAG,
					"Failed to create the body in buildGetEventsCollectionListPacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 获取活动收藏列表(历史消息)
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param sTime
	 * @param eTime
	 * @param count
	 * @return
	 */
	public Packet buildGetEventsCollectionReviewListPacket(String selfUserId,
			UserType userType, Long sTime, Long eTime, int count) {

		// Public and not dispatched by buildPacket. It writes the same fields as the collection
		// list builder but sends command 5/9, the number also used by the joined-list builder.
		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;

		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// Count, STime and ETime follow the same null-or-0-to-empty rule as the other paging
			// builders.
			jsonGenerator.writeStartObject();

			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));

			// Count
			jsonGenerator.writeStringField("Count", String.valueOf(count));

			// STime
			jsonGenerator.writeStringField("STime",
					(sTime == null) ? "" : ((sTime.equals(0L)) ? "" : String
							.valueOf(sTime)));

			// ETime
			jsonGenerator.writeStringField("ETime",
					(eTime == null) ? "" : ((eTime.equals(0L)) ? "" : String
							.valueOf(eTime)));

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			String body = sw.toString();

			// Sent as command 5/9.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildGetEventsCollectionReviewListPacket："
							+ body);
			// Create Packet
			return PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 9),
					body, null);
		} catch (IOException e) {
			Logger.e(
					TAG,
					"Failed to create the body in buildGetEventsCollectionReviewListPacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only from the IOException path.
		return null;
	}

	/**
	 * 获取活动参与列表
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param count
	 * @return
	 */
	private Packet buildGetEventsJoinedListPacket(String selfUserId,
			UserType userType, Long sTime, Long eTime, int count) {

		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;

		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// Same five-field paging body as the collection list; this builder differs from it
			// only in its command number.
			jsonGenerator.writeStartObject();

			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));

			// Count
			jsonGenerator.writeStringField("Count", String.valueOf(count));

			// STime
			jsonGenerator.writeStringField("STime",
					(sTime == null) ? "" : ((sTime.equals(0L)) ? "" : String
							.valueOf(sTime)));

			// ETime
			jsonGenerator.writeStringField("ETime",
					(eTime == null) ? "" : ((eTime.equals(0L)) ? "" : String
							.valueOf(eTime)));

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			String body = sw.toString();

			// Sent as command 5/9, the same number as the incoming command 9.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildGetEventsJoinedListPacket："
							+ body);
			// Create Packet
			return PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 9),
					body, null);
		} catch (IOException e) {
			// Logged; the method then returns null.
			Logger.e(
					TAG,
					"Failed to create the body in buildGetEventsJoinedListPacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 获取活动参与列表(历史)
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param sTime
	 * @param eTime
	 * @param count
	 * @return
	 */
	private Packet buildGetEventsUnJoinedListPacket(String selfUserId,
			UserType userType, Long sTime, Long eTime, int count) {

		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;

		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// Same paging body as the joined list: UserID, DevType, LoginType, Count, STime,
			// ETime, Ticket.
			jsonGenerator.writeStartObject();

			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));

			// Count
			jsonGenerator.writeStringField("Count", String.valueOf(count));

			// STime
			jsonGenerator.writeStringField("STime",
					(sTime == null) ? "" : ((sTime.equals(0L)) ? "" : String
							.valueOf(sTime)));

			// ETime
			jsonGenerator.writeStringField("ETime",
					(eTime == null) ? "" : ((eTime.equals(0L)) ? "" : String
							.valueOf(eTime)));

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			String body = sw.toString();

			// Sent as command 5/10.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildGetEventsUnJoinedListPacket："
							+ body);
			// Create Packet
			return PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 10),
					body, null);
		} catch (IOException e) {
			Logger.e(
					TAG,
					"Failed to create the body in buildGetEventsUnJoinedListPacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only from the IOException path.
		return null;
	}

	/**
	 * 商家发布活动列表
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param count
	 * @return
	 */
	private Packet buildGetEventsMerchantPublishListPacket(String selfUserId,
			UserType userType, Long sTime, Long eTime, int count) {

		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;

		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// Same paging body; a zero start time is sent as "", exactly like a null one.
			jsonGenerator.writeStartObject();

			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));

			// Count
			jsonGenerator.writeStringField("Count", String.valueOf(count));

			// STime
			jsonGenerator.writeStringField("STime",
					(sTime == null) ? "" : ((sTime.equals(0L)) ? "" : String
							.valueOf(sTime)));

			// ETime
			jsonGenerator.writeStringField("ETime",
					(eTime == null) ? "" : ((eTime.equals(0L)) ? "" : String
							.valueOf(eTime)));

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			String body = sw.toString();

			// Sent as command 5/11.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildGetEventsMerchantPublishListPacket："
							+ body);
			// Create Packet
			return PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 11),
					body, null);
		} catch (IOException e) {
			Logger.e(
					TAG,
					"Failed to create the body in buildGetEventsMerchantPublishListPacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only from the IOException path.
		return null;
	}

	/**
	 * 商家发布活动列表(历史)
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param count
	 * @return
	 */
	private Packet buildGetEventsMerchantPublishReviewListPacket(
			String selfUserId, UserType userType, Long sTime, Long eTime,
			int count) {

		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;

		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// Same paging body as the merchant publish list; only the command number separates the
			// two requests.
			jsonGenerator.writeStartObject();

			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));

			// Count
			jsonGenerator.writeStringField("Count", String.valueOf(count));

			// STime
			jsonGenerator.writeStringField("STime",
					(sTime == null) ? "" : ((sTime.equals(0L)) ? "" : String
							.valueOf(sTime)));

			// ETime
			jsonGenerator.writeStringField("ETime",
					(eTime == null) ? "" : ((eTime.equals(0L)) ? "" : String
							.valueOf(eTime)));

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			String body = sw.toString();

			// Sent as command 5/12.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildGetEventsMerchantPublishReviewListPacket："
							+ body);
			// Create Packet
			return PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 12),
					body, null);
		} catch (IOException e) {
			Logger.e(
					TAG,
					"Failed to create the body in buildGetEventsMerchantPublishReviewListPacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only from the IOException path.
		return null;
	}

	/**
	 * 获取指定类型最新更新促销活动信息
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param type
	 * @param areaID
	 * @param sTime
	 * @param eTime
	 * @param count
	 * @return
	 */
	private Packet buildGetEventsUpdateListPacket(String selfUserId,
			UserType userType, EventType type, int areaID, Long sTime,
			Long eTime, int count) {

		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;
		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// Same fields as command 6, except that Type is blank for EventType.Default, so a
			// Default request sends Type "". A null type still throws, because the comparison with
			// Default fails and value() is then called on null.
			jsonGenerator.writeStartObject();
			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));

			// Type
			jsonGenerator.writeStringField("Type",
					(type == EventType.Default) ? "" : String.valueOf(type
							.value()));

			// AreaID
			jsonGenerator.writeStringField("AreaID", String.valueOf(areaID));
			// Count
			jsonGenerator.writeStringField("Count", String.valueOf(count));

			// STime
			jsonGenerator.writeStringField("STime",
					(sTime == null) ? "" : ((sTime.equals(0L)) ? "" : String
							.valueOf(sTime)));

			// ETime
			jsonGenerator.writeStringField("ETime",
					(eTime == null) ? "" : ((eTime.equals(0L)) ? "" : String
							.valueOf(eTime)));

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			String body = sw.toString();

			// Sent as command 5/13.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildGetEventsUpdateListPacket："
							+ body);
			// Create Packet
			return PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 13),
					body, null);
		} catch (IOException e) {
			Logger.e(
					TAG,
					"Failed to create the body in buildGetEventsUpdateListPacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached only from the IOException path.
		return null;
	}

	/**
	 * 活动点赞
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param evenId
	 * @param isPraised
	 * @return
	 */
	private Packet buildEventPraisePacket(String selfUserId,
			UserType userType, String evenId, boolean isPraised) {

		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;

		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// EventID goes through String.valueOf, so a null event id is sent as the text "null".
			// IsPraised maps true to "1" and false to "0".
			jsonGenerator.writeStartObject();

			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));

			// EventID
			jsonGenerator
					.writeStringField("EventID", String.valueOf(evenId));
			// IsPraised
			jsonGenerator.writeStringField("IsPraised", isPraised ? "1" : "0");

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			String body = sw.toString();

			// Sent as command 5/14.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildEventPraisePacket："
							+ body);
			// Create Packet
			return PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 14),
					body, null);
		} catch (IOException e) {
			Logger.e(
					TAG,
					"Failed to create the body in buildEventPraisePacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only from the IOException path.
		return null;
	}

	/**
	 * 活动收藏
	 * 
	 * @param selfUserId
	 * @param userType
	 * @param evenId
	 * @param isStoreUp
	 * @return
	 */
	private Packet buildEventCollectionPacket(String selfUserId,
			UserType userType, String evenId, boolean isStoreUp) {

		JsonGenerator jsonGenerator = null;
		StringWriter sw = null;

		try {
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);

			// Same layout as the praise body, with IsStoreUp in place of IsPraised: true gives
			// "1", false gives "0", and a null event id becomes "null".
			jsonGenerator.writeStartObject();

			// UserID
			jsonGenerator.writeStringField("UserID", selfUserId);

			// DevType
			jsonGenerator.writeStringField("DevType",
					String.valueOf(getApplication().getDeviceType().value()));

			// LoginType
			jsonGenerator.writeStringField("LoginType",
					String.valueOf(UserManager.getLoginType(userType)));

			// EventID
			jsonGenerator
					.writeStringField("EventID", String.valueOf(evenId));
			// IsStoreUp
			jsonGenerator
					.writeStringField("IsStoreUp", isStoreUp ? "1" : "0");

			// Ticket
			jsonGenerator.writeStringField("Ticket", TicketConfig
					.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			String body = sw.toString();

			// Sent as command 5/15, the highest number that buildPacket dispatches.
			Logger.d(EventBuilder.TAG,
					"Request self info in buildEventCollectionPacket："
							+ body);
			// Create Packet
			return PacketFactory.createPacket(
					CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
							.getDeviceType(), new Command((byte) 5, (short) 15),
					body, null);
		} catch (IOException e) {
			Logger.e(
					TAG,
					"Failed to create the body in buildEventCollectionPacket, selfUserId: "
							+ selfUserId, e);
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only from the IOException path.
		return null;
	}

}
