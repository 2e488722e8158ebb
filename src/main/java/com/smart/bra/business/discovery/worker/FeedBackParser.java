/*
 * Turns the server reply to a feedback request into a RespondData. Only message type 6, command 1
 * is accepted; the reply body is not read, and the result carries just the error code from the
 * packet header.
 */
package com.smart.bra.business.discovery.worker;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseWorker;

public class FeedBackParser extends BaseParser {

	public static final String VERSION = "2.0";

	@Override
	public String getVersion() {
		return VERSION;
	}

	public FeedBackParser(BaseWorker worker) {
		super(worker);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends RespondData> T parsePacket(Command command, BasePacket packet, Object... args) {
		// Any other message type or command fails with IllegalArgumentException.
		if (command.getMessageType() != 6) {
			throw new IllegalArgumentException("Unknow command in FeedBackWorker: " + command);
		}

		switch (command.getMessageCommand()) {
		case 1:
			return (T) parseSendFeedBackToServer((Packet) packet);
		default:
			throw new IllegalArgumentException("Unknow command in FeedBackWorker: " + command);
		}
	}

	private RespondData parseSendFeedBackToServer(Packet respondPacket) {
		RespondData respondData = new RespondData();
		respondData.setRespondCode(respondPacket.getHead().getErrorCode());
		return respondData;
	}
}
