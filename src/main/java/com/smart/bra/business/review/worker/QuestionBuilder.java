/*
 * Builds outbound request packets for five question operations. buildPacket accepts only message
 * type 5 and, for commands 1 to 5, casts its positional arguments and hands them to one private
 * builder. Each builder writes a flat JSON object of string fields through a Jackson generator
 * into a StringWriter, always adding the device type and the ticket from TicketConfig. It then
 * wraps that text in a Packet with the default cipher type and a Command of type 7 whose
 * sub-number matches the inbound command. If writing the JSON throws IOException, the error is
 * logged and null is returned in place of a packet.
 */
package com.smart.bra.business.review.worker;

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
import com.smart.bra.business.user.UserManager;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Every builder calls the inherited getApplication() twice: once for the device type and once to
 * look up the TicketConfig instance.
 */
public class QuestionBuilder extends BaseBuilder {
	private static final String TAG = "QuestionBuilder";
	
	public static final String VERSION = "2.0";
	
	public QuestionBuilder(BaseWorker worker) {
		super(worker);
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * Any message type other than 5, or a command outside 1 to 5, throws IllegalArgumentException.
	 * The args array is positional and is not checked. A wrong type at an index throws
	 * ClassCastException, and too few elements throws ArrayIndexOutOfBoundsException. The cast to
	 * T is unchecked, so a T that cannot hold a Packet fails later, at the caller's assignment. A
	 * null result means JSON serialisation failed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends BasePacket> T buildPacket(Command command, Object... args) {
		T packet = null;
		switch (command.getMessageType()) {
			case 5:
				switch (command.getMessageCommand()) {
					// Inbound sub-command n produces a packet carrying Command (7, n); for
					// example, (5, 3) yields (7, 3).
					case 1:
						packet = (T) buildRaiseAQuestionPacket((String) args[0], (UserType) args[1], (String) args[2], (String) args[3], (String) args[4]);
						break;
					case 2:
						packet = (T) buildReplyAQuestionPacket((String) args[0], (UserType) args[1], (String) args[2], (Long) args[3], (String) args[4], (String) args[5], (String) args[6], (Long) args[7]);
						break;
					case 3:
						// args[3] is an Integer unboxed into the int pullCount parameter, so a
						// null there throws NullPointerException before any JSON is written.
						packet = (T) buildGetEventQuestionListPacket((String) args[0], (UserType) args[1], (String) args[2], (Integer) args[3], (Long) args[4], (Long) args[5]);
						break;
					case 4:
						packet = (T) buildGetAtMeQuestionListPacket((String) args[0], (UserType) args[1], (Long) args[2], (Long) args[3], (Integer) args[4]);
						break;
					case 5:
						// args[3] is a Boolean unboxed into the boolean isPraised parameter, so a
						// null there throws NullPointerException.
						packet = (T) buildEventPraisePacket((String) args[0], (UserType) args[1], (Long) args[2], (Boolean) args[3]);
						break;
					default:
						throw new IllegalArgumentException("Unknow command in QuestionWorker: " + command);
				}
				break;
			default:
				throw new IllegalArgumentException("Unknow command in QuestionWorker: " + command);
		}
		return packet;
	}

	/**
	 * The body holds the event, responder and content fields plus DevType and Ticket. leaderId
	 * appears only in the error log message, and leaderType is not read here.
	 */
	private Packet buildRaiseAQuestionPacket(String leaderId, UserType leaderType, String eventId, String responseUserId, String responseContent) {
		Packet packet = null;
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String ret = null;
		try {
			writer = new StringWriter();
			// The generator writes into writer, which is why writer.toString() below yields the
			// finished JSON text.
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();
			
			jsonGenerator.writeStringField("EventID", eventId);
			jsonGenerator.writeStringField("RespUserID", responseUserId);
			jsonGenerator.writeStringField("RespContent", responseContent);
			jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());
			
			jsonGenerator.writeEndObject();
			// Flushing pushes any output the generator has buffered into the writer; without it,
			// toString could return a truncated body.
			jsonGenerator.flush();
			ret = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildRaiseAQuestionPacket, selfUserId: " + leaderId, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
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
		// ret stays null only when an IOException was caught above; in that case no packet is
		// built and null is returned.
		if (ret != null) {
			// The body carries the ticket, so it is not written to the log
			Logger.d(TAG, "Request self info in buildRaiseAQuestionPacket");
			// The body string goes in as ret and the last argument is null; the Command (7, 1)
			// pairs with inbound command (5, 1).
			packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(), new Command((byte) 7, (short) 1), ret, null);
		}
		return packet;
	}

	/**
	 * AskID is written with String.valueOf(sId) and has no null guard, unlike Timestamp.
	 */
	private Packet buildReplyAQuestionPacket(String leaderId, UserType leaderType, String eventId, Long sId, String reqId, String resId, String content, Long timestamp) {
		Packet packet = null;
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String ret = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("EventID", eventId);
			jsonGenerator.writeStringField("AskID", String.valueOf(sId));
			jsonGenerator.writeStringField("ReqUserID", reqId);
			jsonGenerator.writeStringField("RespUserID", resId);
			jsonGenerator.writeStringField("RespContent", content);
			// A null timestamp is written as an empty string instead of being left out, so the key
			// is always present; 42 becomes "42".
			jsonGenerator.writeStringField("Timestamp", timestamp == null ? "" : String.valueOf(timestamp));
			jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			ret = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildReplyAQuestionPacket, selfUserId: " + leaderId, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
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
		if (ret != null) {
			Logger.d(TAG, "Request self info in buildReplyAQuestionPacket");
			packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(), new Command((byte) 7, (short) 2), ret, null);
		}
		return packet;
	}

	/**
	 * The caller is identified by UserID plus a LoginType that UserManager.getLoginType derives
	 * from leaderType.
	 */
	private Packet buildGetEventQuestionListPacket(String leaderId, UserType leaderType, String eventId, int pullCount, Long sId, Long eId) {
		Packet packet = null;
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String ret = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", leaderId);
			jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
			jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(leaderType)));
			jsonGenerator.writeStringField("EventID", eventId);
			// pullCount is sent as text; for example, 20 becomes "20".
			jsonGenerator.writeStringField("Count", String.valueOf(pullCount));
			// A null bound becomes an empty string. For example, sId = null and eId = 120 give
			// SAskID "" and EAskID "120".
			jsonGenerator.writeStringField("SAskID", sId == null ? "" : String.valueOf(sId));
			jsonGenerator.writeStringField("EAskID", eId == null ? "" : String.valueOf(eId));
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			ret = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildGetEventQuestionListPacket, selfUserId: " + leaderId, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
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
		if (ret != null) {
			Logger.d(TAG, "Request self info in buildGetEventQuestionListPacket");
			packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(), new Command((byte) 7, (short) 3), ret, null);
		}
		return packet;
	}

	/**
	 * The body holds no EventID; it carries a count and an optional time window instead.
	 */
	private Packet buildGetAtMeQuestionListPacket(String leaderId, UserType leaderType, Long sTime, Long eTime, int pullCount) {
		Packet packet = null;
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String ret = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", leaderId);
			jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
			jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(leaderType)));
			jsonGenerator.writeStringField("Count", String.valueOf(pullCount));
			// Zero is treated the same as null. sTime = null or 0 gives STime "", while sTime =
			// 1500 gives "1500"; the same rule applies to ETime on the next line.
			jsonGenerator.writeStringField("STime", sTime == null ? "" : sTime.equals(Long.valueOf(0)) ? "" : String.valueOf(sTime));
			jsonGenerator.writeStringField("ETime", eTime == null ? "" : eTime.equals(Long.valueOf(0)) ? "" : String.valueOf(eTime));
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			ret = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildGetAtMeQuestionListPacket, selfUserId: " + leaderId, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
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
		if (ret != null) {
			Logger.d(TAG, "Request self info in buildGetAtMeQuestionListPacket");
			packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(), new Command((byte) 7, (short) 4), ret, null);
		}
		return packet;
	}

	/**
	 * isPraised is a primitive here, so the Boolean passed through buildPacket has already been
	 * unboxed by the time the body is built.
	 */
	private Packet buildEventPraisePacket(String leaderId, UserType leaderType, Long sId, boolean isPraised) {
		Packet packet = null;
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String ret = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", leaderId);
			jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
			jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(leaderType)));
			jsonGenerator.writeStringField("AskID", String.valueOf(sId));
			// The flag is sent as the string "1" for true and "0" for false, not as a JSON
			// boolean.
			jsonGenerator.writeStringField("IsPraised", isPraised ? "1" : "0");
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			ret = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildEventPraisePacket, selfUserId: " + leaderId, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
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
		if (ret != null) {
			Logger.d(TAG, "Request self info in buildEventPraisePacket");
			// Command (7, 5) pairs with inbound command (5, 5), as with the other builders.
			packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(), new Command((byte) 7, (short) 5), ret, null);
		}
		return packet;
	}
}
