/*
 * Runs the question commands of message type 5 against the server and returns the processed reply.
 * work dispatches by command code to one method per command, and each method follows the same
 * steps. It validates arguments, reads the current user id and type from the application, and
 * checks network state. It then builds a packet with QuestionBuilder, sends it through
 * QuestionConnector, and checks the transport code followed by the reply header's error code. Only
 * on full success does it let QuestionParser turn the body into a result. Every path, including
 * failures, ends in QuestionProcessor.execute with the same arguments, which may return null.
 */
package com.smart.bra.business.review.worker;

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
import com.smart.bra.business.connector.QuestionConnector;
import com.smart.bra.business.entity.Question;

import java.util.List;

public class QuestionWorker extends BaseWorker {
	
	/**
	 * The message type that QuestionParser and QuestionProcessor also check; commands with any
	 * other type are rejected in all three classes.
	 */
	public static final byte WORKER_TYPE = 5;
	
	/**
	 * Command codes 1 to 5 are matched by value in the switches of this class, QuestionParser and
	 * QuestionProcessor; changing one requires the same change in all of them.
	 */
	public static final short COMMAND_RAISE_A_QUESTION_TO_SERVER = 1;
	
	public static final short COMMAND_REPLY_A_QUESTION_TO_SERVER = 2;
	
	public static final short COMMAND_GET_EVENT_QUESTION_LIST_FROM_SERVER = 3;
	
	public static final short COMMAND_GET_AT_ME_QUESTION_LIST_FROM_SERVER = 4;
	
	public static final short COMMAND_EVENT_PRAISE_TO_SERVER = 5;
	
	private static final String TAG = "QuestionWorker";
	
	public QuestionWorker(Context context) {
		super(context);
	}

	@Override
	public byte getType() {
		return WORKER_TYPE;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public BaseBuilder getBuilder(String version) {
		return new QuestionBuilder(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public BaseParser getParser(String version) {
		return new QuestionParser(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public BaseProcessor getProcessor(String version) {
		return new QuestionProcessor(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T work(Command command, boolean isSync, Object... args) {
		if (command.getMessageType() != WORKER_TYPE) {
			throw new IllegalArgumentException("Unknow command in QuestionWorker: " + command);
		}
		
		T result = null;
		
		short commandCode = command.getMessageCommand();
		switch (commandCode) {
		case COMMAND_RAISE_A_QUESTION_TO_SERVER:
			result = raiseAQuestionToServer(command, isSync, (String) args[0], (String) args[1], (String) args[2]);
			break;
			
		case COMMAND_REPLY_A_QUESTION_TO_SERVER:
			result = replyAQuestionToServer(command, isSync, (String) args[0], (Long)args[1],
					(String) args[2], (String) args[3], (String) args[4], (Long) args[5]);
			break;

		case COMMAND_GET_EVENT_QUESTION_LIST_FROM_SERVER:
			// The Integer is unboxed into an int parameter, so a null pullCount throws
			// NullPointerException before any request is made.
			result = getEventQuestionListFromServer(command, isSync, (String) args[0], (Integer) args[1],
					(Long) args[2], (Long) args[3]);
			break;

		case COMMAND_GET_AT_ME_QUESTION_LIST_FROM_SERVER:
			result = getAtMeQuestionListFromServer(command, isSync, (Long) args[0], (Long) args[1], (Integer) args[2]);
			break;
			
		case COMMAND_EVENT_PRAISE_TO_SERVER:
			// The Boolean is unboxed into boolean isPraised, so args[1] must be non-null.
			result = eventPraiseToServer(command, isSync, (Long) args[0], (Boolean)args[1]);
			break;
			
		default:
			throw new IllegalArgumentException("Unknow command in QuestionWorker: " + command);
		}
		
		return result;
	}
	
	private <T> T raiseAQuestionToServer(Command command, boolean isSync, 
			String eventId, String responseUserId, String responseContent) {
		// Argument checks throw before any network work, so bad input surfaces as an exception
		// rather than as an error code or a null result.
		if (Util.isNullOrEmpty(eventId)) {
			throw new IllegalArgumentException("eventId is null or empty.");
		}
		if (Util.isNullOrEmpty(responseUserId)) {
			throw new IllegalArgumentException("responseUserId is null or empty.");
		}
		if (Util.isNullOrEmpty(responseContent)) {
			throw new IllegalArgumentException("responseContent is null or empty.");
		}
		
		// The sender identity comes from application state, not from the caller; a missing user id
		// or type throws instead of sending an anonymous request.
		BaseApplication application = getApplication();
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		if (Util.isNullOrEmpty(userId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		if (userType == null) {
			throw new IllegalArgumentException("userType is null.");
		}
		
		// This holder is what the processor sees on every failure path. On success it is replaced
		// by the parser's own object, so at that point it carries only an error code.
		RespondData.Three<String, Long, Long> respondData = new RespondData().new Three<String, Long, Long>();
		
		// 前置通用检查（网络状态）
		boolean isPast = isPastCommonCheck();
		if (!isPast) {
			// Set when isPastCommonCheck fails, so nothing is sent; the processor then turns this
			// nonzero code into a null result.
			respondData.setRespondCode(-2147483639);
		} else {
			// sendPacket is given a new QuestionConnector per call. The builder receives the
			// command, user id and user type first, followed by the command's own arguments in the
			// same order as they arrive here.
			final RespondData.One<Packet> respondPacketData = sendPacket(new QuestionConnector(getApplication()), 
					(Packet) getBuilder("2.0").buildPacket(command, 
					userId, userType, eventId, responseUserId, responseContent));
			
			// Errors are checked at two levels: first the transport code from sendPacket, where
			// nonzero means no usable packet; then the error code in the reply packet's header.
			// Either nonzero value becomes the final respond code.
			int errorCode = respondPacketData.getRespondCode();
			respondData.setRespondCode(errorCode);
			if (errorCode == 0) {
				final Packet respondPacket = respondPacketData.getData();
				errorCode = respondPacket.getHead().getErrorCode();
				respondData.setRespondCode(errorCode);
				if (errorCode != 0) {
					Logger.e(TAG, "Failed to raise a question to server, error code: " + errorCode);
				} else {
					// The parser builds a fresh holder whose code is 0 or its own empty-body or
					// parse-failure code, discarding the header code of 0 set just above.
					respondData = (RespondData.Three<String, Long, Long>) 
							getParser(QuestionParser.VERSION).parsePacket(command, respondPacket);
				}
			}
		}
		
		// The processor receives the original request arguments so it can compare the echoed event
		// id; it returns null on any nonzero code or id mismatch.
		return getProcessor(QuestionProcessor.VERSION).
				execute(command, isSync, respondData, eventId, responseUserId, responseContent);
	}
	
	private <T> T replyAQuestionToServer(Command command, boolean isSync, 
			String eventId, Long questionId, String requestUserId, 
			String responseUserId, String responseContent, Long adapterMaxTime) {
		if (Util.isNullOrEmpty(eventId)) {
			throw new IllegalArgumentException("eventId is null or empty.");
		}
		// questionId is a boxed Long, so it is checked for null separately; adapterMaxTime is not
		// checked and is forwarded as given.
		if (questionId == null) {
			throw new IllegalArgumentException("questionId is null.");
		}
		if (Util.isNullOrEmpty(requestUserId)) {
			throw new IllegalArgumentException("requestUserId is null or empty.");
		}
		if (Util.isNullOrEmpty(responseUserId)) {
			throw new IllegalArgumentException("responseUserId is null or empty.");
		}
		if (Util.isNullOrEmpty(responseContent)) {
			throw new IllegalArgumentException("responseContent is null or empty.");
		}
		
		BaseApplication application = getApplication();
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		if (Util.isNullOrEmpty(userId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		if (userType == null) {
			throw new IllegalArgumentException("userType is null.");
		}
		
		RespondData.Four<String, Long, Long, List<Question>> respondData = 
				new RespondData().new Four<String, Long, Long, List<Question>>();
		
		// 前置通用检查（网络状态）
		boolean isPast = isPastCommonCheck();
		if (!isPast) {
			respondData.setRespondCode(-2147483639);
		} else {
			final RespondData.One<Packet> respondPacketData = sendPacket(new QuestionConnector(getApplication()), 
					(Packet) getBuilder("2.0").buildPacket(command, 
					userId, userType, eventId, questionId, requestUserId, responseUserId, responseContent, adapterMaxTime));
			
			int errorCode = respondPacketData.getRespondCode();
			respondData.setRespondCode(errorCode);
			if (errorCode == 0) {
				final Packet respondPacket = respondPacketData.getData();
				errorCode = respondPacket.getHead().getErrorCode();
				respondData.setRespondCode(errorCode);
				if (errorCode != 0) {
					Logger.e(TAG, "Failed to reply a question to server, error code: " + errorCode);
				} else {
					respondData = (RespondData.Four<String, Long, Long, List<Question>>) 
							getParser(QuestionParser.VERSION).parsePacket(command, respondPacket);
				}
			}
		}
		
		return getProcessor(QuestionProcessor.VERSION).
				execute(command, isSync, respondData, eventId, questionId,
						requestUserId, responseUserId, responseContent, adapterMaxTime);
	}
	
	private <T> T getEventQuestionListFromServer(Command command, boolean isSync,
			String eventId, int pullCount, Long startQuestionId, Long endQuestionId) {
		// Only the event id is required; pullCount and the start and end question ids are passed
		// to the builder without checks, so null bounds reach it unchanged.
		if (Util.isNullOrEmpty(eventId)) {
			throw new IllegalArgumentException("eventId is null or empty.");
		}
		
		BaseApplication application = getApplication();
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		if (Util.isNullOrEmpty(userId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		if (userType == null) {
			throw new IllegalArgumentException("userType is null.");
		}
		
		RespondData.Three<String, Long[], List<Question>> respondData = 
				new RespondData().new Three<String, Long[], List<Question>>();

		// 前置通用检查（网络状态）
		boolean isPast = isPastCommonCheck();
		if (!isPast) {
			respondData.setRespondCode(-2147483639);
		} else {
			final RespondData.One<Packet> respondPacketData = sendPacket(new QuestionConnector(getApplication()), 
					(Packet) getBuilder("2.0").buildPacket(command,
					userId, userType, eventId, pullCount, startQuestionId, endQuestionId));
			
			int errorCode = respondPacketData.getRespondCode();
			respondData.setRespondCode(errorCode);
			if (errorCode == 0) {
				final Packet respondPacket = respondPacketData.getData();
				errorCode = respondPacket.getHead().getErrorCode();
				respondData.setRespondCode(errorCode);
				if (errorCode != 0) {
					Logger.e(TAG, "Failed to get event question list from server, error code: " + errorCode);
				} else {
					respondData = (RespondData.Three<String, Long[], List<Question>>) 
							getParser(QuestionParser.VERSION).parsePacket(command, respondPacket);
				}
			}
		}
		
		return getProcessor(QuestionProcessor.VERSION).
				execute(command, isSync, respondData, eventId, pullCount, startQuestionId, endQuestionId);
	}
	
	/**
	 * No request arguments are checked here; startTime, endTime and pullCount go straight to the
	 * builder. Only the user identity is required.
	 */
	private <T> T getAtMeQuestionListFromServer(Command command, boolean isSync,
			Long startTime, Long endTime, int pullCount) {
		
		BaseApplication application = getApplication();
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		if (Util.isNullOrEmpty(userId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		if (userType == null) {
			throw new IllegalArgumentException("userType is null.");
		}
		
		RespondData.One<List<Question>> respondData = 
				new RespondData().new One<List<Question>>();

		// 前置通用检查（网络状态）
		boolean isPast = isPastCommonCheck();
		if (!isPast) {
			respondData.setRespondCode(-2147483639);
		} else {
			final RespondData.One<Packet> respondPacketData = sendPacket(new QuestionConnector(getApplication()), 
					(Packet) getBuilder("2.0").buildPacket(command,
					userId, userType, startTime, endTime, pullCount));
			
			int errorCode = respondPacketData.getRespondCode();
			respondData.setRespondCode(errorCode);
			if (errorCode == 0) {
				final Packet respondPacket = respondPacketData.getData();
				errorCode = respondPacket.getHead().getErrorCode();
				respondData.setRespondCode(errorCode);
				if (errorCode != 0) {
					Logger.e(TAG, "Failed to get at me question list from server, error code: " + errorCode);
				} else {
					respondData = (RespondData.One<List<Question>>) 
							getParser(QuestionParser.VERSION).parsePacket(command, respondPacket);
				}
			}
		}
		
		return getProcessor(QuestionProcessor.VERSION).
				execute(command, isSync, respondData, startTime, endTime, pullCount);
	}
	
	/**
	 * questionId is not checked for null here, but QuestionProcessor calls equals on it after a
	 * successful reply, so callers must supply one.
	 */
	private <T> T eventPraiseToServer(Command command, boolean isSync, Long questionId, boolean isPraised) {
		
		BaseApplication application = getApplication();
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		if (Util.isNullOrEmpty(userId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		if (userType == null) {
			throw new IllegalArgumentException("userType is null.");
		}
		
		RespondData.Three<Long, Boolean, Long> respondData = 
				new RespondData().new Three<Long, Boolean, Long>();

		// 前置通用检查（网络状态）
		boolean isPast = isPastCommonCheck();
		if (!isPast) {
			respondData.setRespondCode(-2147483639);
		} else {
			// The request carries only the question id and the praised flag after the user
			// identity; the reply echoes AskID, which the processor compares with questionId.
			final RespondData.One<Packet> respondPacketData = sendPacket(new QuestionConnector(getApplication()), 
					(Packet) getBuilder("2.0").buildPacket(command,
					userId, userType, questionId, isPraised));
			
			int errorCode = respondPacketData.getRespondCode();
			respondData.setRespondCode(errorCode);
			if (errorCode == 0) {
				final Packet respondPacket = respondPacketData.getData();
				errorCode = respondPacket.getHead().getErrorCode();
				respondData.setRespondCode(errorCode);
				if (errorCode != 0) {
					Logger.e(TAG, "Failed to get at me question list from server, error code: " + errorCode);
				} else {
					respondData = (RespondData.Three<Long, Boolean, Long>) 
							getParser(QuestionParser.VERSION).parsePacket(command, respondPacket);
				}
			}
		}
		
		return getProcessor(QuestionProcessor.VERSION).
				execute(command, isSync, respondData, questionId, isPraised);
	}

	/**
	 * Only NETWORK_NO and NETWORK_UNKNOWN block a request; every other state returns true, so a
	 * connected network is not checked for reachability.
	 */
	private boolean isPastCommonCheck() {
		NetworkState networkState = Util.getNetworkState(getApplication());
		if (networkState == NetworkState.NETWORK_NO || networkState == NetworkState.NETWORK_UNKNOWN) {
			return false;
		}
		return true;
	}

}
