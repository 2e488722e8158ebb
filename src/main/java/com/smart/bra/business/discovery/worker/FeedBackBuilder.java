/*
 * Builds the outgoing feedback request packet for message type 6, command 1. buildPacket checks
 * the command and casts six positional arguments, in this order: user id, user type, content,
 * name, mobile and email. buildSendFeedBackPacket writes them together with the device type, login
 * type and stored ticket as a flat JSON object of string fields. The JSON then becomes the body of
 * a packet created with the default cipher type.
 */
package com.smart.bra.business.discovery.worker;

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

public class FeedBackBuilder extends BaseBuilder {

	private static final String TAG = "FeedBackBuilder";

	public static final String VERSION = "2.0";

	@Override
	public String getVersion() {
		return VERSION;
	}

	public FeedBackBuilder(BaseWorker worker) {
		super(worker);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends BasePacket> T buildPacket(Command command, Object... args) {
		// Any other message type, or any other command under type 6, fails with
		// IllegalArgumentException.
		if (command.getMessageType() != 6) {
			throw new IllegalArgumentException("Unknow command in FeedBackWorker: " + command);
		}

		switch (command.getMessageCommand()) {
		case 1:
			// The casts rely on the caller passing arguments in exactly this order; a wrong type
			// fails with ClassCastException.
			return (T) buildSendFeedBackPacket((String) args[0], (UserType) args[1],(String) args[2],(String) args[3],(String) args[4], (String) args[5]);
		default:
			throw new IllegalArgumentException("Unknow command in FeedBackWorker: " + command);
		}
	}

	private Packet buildSendFeedBackPacket(String selfUserId, UserType userType,String feedBackContent,String name,String mobile,String email) {
		StringWriter stringWriter = null;
		JsonGenerator jsonGenerator = null;
		String feedBackJson = null;
		try {
			stringWriter = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(stringWriter);
			jsonGenerator.writeStartObject();
			jsonGenerator.writeStringField("UserID", selfUserId);
			// Device type and login type are numeric values written as JSON strings.
			jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
			jsonGenerator
					.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(userType)));
			jsonGenerator.writeStringField("Content", feedBackContent);
			jsonGenerator.writeStringField("Name", name);
			jsonGenerator.writeStringField("Mobile", mobile);
			jsonGenerator.writeStringField("Email", email);
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			feedBackJson = stringWriter.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildSendFeedBackPacket, selfUserId: " + selfUserId, e);
			// On a serialisation failure no packet is built and null is returned, after the
			// finally block closes the writer and generator.
			return null;
		} finally {
			if (stringWriter != null) {
				try {
					stringWriter.close();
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
		// the request body carries the ticket, so it is not logged
		Logger.d(TAG, "Request self info in buildSendFeedBackPacket, selfUserId: " + selfUserId);
		// The packet uses its own command value of 17 and 1, which differs from the type 6 command
		// used to select this builder.
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication()
				.getDeviceType(), new Command((byte) 17, (short) 1), feedBackJson, null);
	}

}
