/*
 * Converts the outcome of a feedback send into a Boolean for the caller. Only message type 6,
 * command 1 is accepted; the result is true exactly when the respond code is 0.
 */
package com.smart.bra.business.discovery.worker;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.data.worker.BaseWorker;

public class FeedBackProcessor extends BaseProcessor {

	public static final String VERSION = "2.0";

	@Override
	public String getVersion() {
		return VERSION;
	}
	
	public FeedBackProcessor(BaseWorker worker) {
		super(worker);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T execute(Command command, boolean previousWork, RespondData respondData, Object... args) {
		if (command.getMessageType() != 6) {
			throw new IllegalArgumentException("Unknow command in FeedBackWorker: " + command);
		}

		switch (command.getMessageCommand()) {
		case 1:
			// Three extra arguments are cast and passed on, but they do not affect the result.
			return (T) processSendFeedBack(command, previousWork, respondData, (String) args[0],(String) args[1],(String) args[2]);
		default:
			throw new IllegalArgumentException("Unknow command in FeedBackWorker: " + command);
		}
	}


	private Boolean processSendFeedBack(Command command, boolean previousWork, RespondData respondData, String feedBackContent, String mobile,String email) {
		// Any nonzero code gives false, including the code set when the network check fails before
		// sending.
		if (respondData.getRespondCode() != 0) {
			return Boolean.valueOf(false);
		} else {
			return Boolean.valueOf(true);
		}
	}

}
