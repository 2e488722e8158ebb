/*
 * Builds the outgoing request packets for the two commands of BwhWorker. buildPacket picks a
 * builder from the command. Each builder writes a flat JSON object of string fields: user id,
 * device type, login type, the command's own values and the ticket from TicketConfig.
 * PacketFactory then wraps that JSON with the default cipher type. If JSON writing fails, null is
 * returned and no packet is made.
 */
package com.smart.bra.business.owner.worker;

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
import com.smart.bra.business.entity.Bwh;
import com.smart.bra.business.user.UserManager;

import java.io.IOException;
import java.io.StringWriter;

public class BwhBuilder extends BaseBuilder {

	private static final String TAG = "BwhBuilder";

	public static final String VERSION = "2.0";

	public BwhBuilder(BaseWorker worker) {
		super(worker);
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * The positional args must match what BwhWorker passes. For add they are (userId, UserType,
	 * Bwh), and for list they are (userId, UserType, Long start, Long end, Integer count). A wrong
	 * type throws ClassCastException and too few args throw ArrayIndexOutOfBoundsException. A
	 * message type other than WORKER_TYPE, or an unknown command code, throws
	 * IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends BasePacket> T buildPacket(Command command, Object... args) {
		Packet packet = null;
		if(command.getMessageType() == BwhWorker.WORKER_TYPE) {
			switch(command.getMessageCommand()) {
				case BwhWorker.COMMAND_ADD_BWH_TO_SERVER:
					// 发送添加Bwh信息到服务器
					packet = buildAddBwhPacket((String)args[0], (UserType)args[1], (Bwh)args[2]);
					break;
				case BwhWorker.COMMAND_GET_BWH_LIST_FROM_SERVER:
					packet = buildGetBwhListPacket((String)args[0], (UserType)args[1],(Long)args[2], (Long)args[3], (Integer)args[4]);
					break;
				default:
					throw new IllegalArgumentException("Unknow command in BwhWorker: " + command);
			}
		} else {
			throw new IllegalArgumentException("Unknow command in BwhWorker: " + command);
		}
		return (T)packet;
	}

	/**
	 * Every value, numbers included, goes out as a JSON string, and a null measurement is sent as
	 * an empty string. On IOException the error is logged and null is returned instead of a
	 * packet.
	 */
	private Packet buildAddBwhPacket(String selfUserId, UserType userType, Bwh bwh) {
		String body = null;
		StringWriter jsonWriter = null;
		JsonGenerator jsonGenerator = null;
		try {
			jsonWriter = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(jsonWriter);

			jsonGenerator.writeStartObject();
			jsonGenerator.writeStringField("UserID", selfUserId);
			jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
			jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(userType)));
			// For example, a bust point of 85 is written as "85", and a null bust point as "".
			jsonGenerator.writeStringField("BustPoint", bwh.getBustPoint() == null ? "" : String.valueOf(bwh.getBustPoint()));
			jsonGenerator.writeStringField("UnderBust", bwh.getUnderBust() == null ? "" : String.valueOf(bwh.getUnderBust()));
			jsonGenerator.writeStringField("Waist", bwh.getWaist() == null ? "" : String.valueOf(bwh.getWaist()));
			jsonGenerator.writeStringField("Hips", bwh.getHips() == null ? "" : String.valueOf(bwh.getHips()));
			jsonGenerator.writeStringField("Cup", bwh.getCup());
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());
			jsonGenerator.writeEndObject();
			// Flushing before toString pushes any output still buffered in the generator into the
			// StringWriter, so the body is complete.
			jsonGenerator.flush();

			body = jsonWriter.toString();
		} catch (IOException ioe) {
			Logger.e(TAG, "Failed to create the body in buildAddBwhPacket, selfUserId: " + selfUserId, ioe);
			return null;
		} finally {
			// Both closes run even after an early return from the catch block. Close failures are
			// only printed, so they never change the result.
			if(jsonWriter != null) {
				try {
					jsonWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Logger.d(TAG, "Request self info in buildAddBwhPacket：" + body);

		// The packet's Command uses message type 7 rather than WORKER_TYPE, and it keeps this
		// worker's command code.
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(), new Command((byte) 7, BwhWorker.COMMAND_ADD_BWH_TO_SERVER), body, null);
	}

	/**
	 * pullCount is sent as the Count string. Start and end times are optional bounds that are left
	 * empty when not given.
	 */
	private Packet buildGetBwhListPacket(String selfUserId, UserType userType, Long startTime, Long endTime, int pullCount) {
		String body = null;
		StringWriter jsonWriter = null;
		JsonGenerator jsonGenerator = null;
		try {
			jsonWriter = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(jsonWriter);

			jsonGenerator.writeStartObject();
			jsonGenerator.writeStringField("UserID", selfUserId);
			jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
			jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(userType)));
			jsonGenerator.writeStringField("Count", String.valueOf(pullCount));
			// Both null and 0 become "", so zero cannot be sent as a real bound. For example,
			// startTime 0L gives "" and startTime 1500L gives "1500".
			jsonGenerator.writeStringField("STime", startTime == null ? "" : startTime.equals(0L) ? "" : String.valueOf(startTime));
			jsonGenerator.writeStringField("ETime", endTime == null ? "" : endTime.equals(0L) ? "" : String.valueOf(endTime));
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = jsonWriter.toString();
		} catch (IOException ioe) {
			Logger.e(TAG, "Failed to create the body in buildGetBwhListPacket, selfUserId: " + selfUserId, ioe);
			return null;
		} finally {
			if(jsonWriter != null) {
				try {
					jsonWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Logger.d(TAG, "Request self info in buildGetBwhListPacket：" + body);

		// The list request is wrapped the same way as the add request: message type 7, default
		// cipher and no extra payload.
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(), new Command((byte) 7, BwhWorker.COMMAND_GET_BWH_LIST_FROM_SERVER), body, null);
	}
}
