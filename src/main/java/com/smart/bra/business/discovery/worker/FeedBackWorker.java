/*
 * Sends user feedback to the server and reports success as a Boolean. work dispatches message type
 * 6, command 1 to sendFeedBackToServer, which gathers the user id, user type and display name from
 * the application. It then checks the network, builds the packet with FeedBackBuilder and sends it
 * through a FeedBackConnector. A transport code of 0 leads to the header error code, and on
 * success FeedBackParser reads the reply. FeedBackProcessor always runs last and turns the final
 * respond code into the returned value.
 */
package com.smart.bra.business.discovery.worker;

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
import com.smart.bra.business.connector.FeedBackConnector;

public class FeedBackWorker extends BaseWorker {

	private static final String TAG = "FeedBackWorker";

	public static final byte WORKER_TYPE = 6;

	public static final short COMMAND_SEND_FEED_BACK_TO_SERVER = 1;

	public FeedBackWorker(Context context) {
		super(context);
	}

	@Override
	public byte getType() {
		return WORKER_TYPE;
	}

	/**
	 * The version argument is ignored here and in the two getters below; each call returns a new
	 * instance.
	 */
	@Override
	public BaseBuilder getBuilder(String version) {
		return new FeedBackBuilder(this);
	}

	@Override
	public BaseParser getParser(String version) {
		return new FeedBackParser(this);
	}

	@Override
	public BaseProcessor getProcessor(String version) {
		return new FeedBackProcessor(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected <T> T work(Command command, boolean previousWork, Object... args) {
		if (command.getMessageType() != 6) {
			throw new IllegalArgumentException("Unknow command in FeedBackWorker: " + command);
		}

		switch (command.getMessageCommand()) {
		case 1:
			return (T) sendFeedBackToServer(command,previousWork,(String) args[0],(String) args[1],(String) args[2]);
		default:
			throw new IllegalArgumentException("Unknow command in FeedBackWorker: " + command);
		}
	}

	private <T> T sendFeedBackToServer(Command command, boolean previousWork, String feedBackContent, String mobile,String email) {
		BaseApplication application = getApplication();
		String selfUserId = application.getUserId_2();
		UserType userType = application.getUserType();
		// A missing user id or user type throws before anything is sent.
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		if (null == userType){
			throw new IllegalArgumentException("userType is null.");
		}

		// Null mobile and email are sent as empty strings.
		if (null == mobile){
			mobile = "";
		}
		
		if (null == email){
			email = "";
		}
		
		String name = "";
		// The account name is used when present; otherwise the user text is used.
		if (Util.isNullOrEmpty(application.getUserAccount())) {
			name = application.getUserText();
		} else {
			name = application.getUserAccount();
		}
		
		RespondData respondData = new RespondData();
		// With no network or an unknown network state, the packet is never built and this fixed
		// failure code goes straight to the processor, which returns false.
		if (!isPastCommonCheck()) {
			respondData.setRespondCode(-2147483639);
		} else {
			RespondData.One<Packet> respondPacketData = sendPacket(new FeedBackConnector(
					getApplication()), (Packet) getBuilder("2.0").buildPacket(command, selfUserId, userType, feedBackContent, name, mobile, email));
			int respondCode = respondPacketData.getRespondCode();
			respondData.setRespondCode(respondCode);
			// The respond code is checked at two levels: first the transport, then the error code
			// in the reply header. The parser runs only when both are 0.
			if (respondCode == 0) {
				Packet respondPacket = (Packet) respondPacketData.getData();
				respondCode = respondPacket.getHead().getErrorCode();
				respondData.setRespondCode(respondCode);
				if (respondCode != 0) {
					Logger.e(TAG, "Failed to send feed back to server, error code: " + respondCode);
				} else {
					respondData = getParser("2.0").parsePacket(command, respondPacket);
				}
			}
		}

		// Runs on every path, so the caller always receives a Boolean rather than an exception for
		// server or network failures.
		return getProcessor("2.0").execute(command, previousWork, respondData, feedBackContent, mobile, email);
	}

	private boolean isPastCommonCheck() {
		NetworkState networkState = Util.getNetworkState(getApplication());
		if (networkState == NetworkState.NETWORK_NO || networkState == NetworkState.NETWORK_UNKNOWN) {
			return false;
		}
		return true;
	}
}
