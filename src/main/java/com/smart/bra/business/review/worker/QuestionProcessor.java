/*
 * Post-processes parsed question replies before QuestionWorker returns them to its caller. execute
 * checks the message type, dispatches by command code, and unpacks the positional args in the
 * order QuestionWorker passes them. Each handler either returns the same result holder or returns
 * null. It returns null when the respond code is nonzero, and when the id echoed by the server
 * does not match the id that was requested. The at-me list has no echoed id, so only its code is
 * checked.
 */
package com.smart.bra.business.review.worker;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.data.worker.BaseWorker;
import com.smart.bra.business.entity.Question;

import java.util.List;

public class QuestionProcessor extends BaseProcessor {
	
	/**
	 * Returned by getVersion; QuestionWorker.getProcessor ignores the version and always builds
	 * this class.
	 */
	public static final String VERSION = "2.0";
	
	public QuestionProcessor(BaseWorker worker) {
		super(worker);
	}
	
	@Override
	public String getVersion() {
		return VERSION;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> T execute(Command command, boolean justProcessPacket, RespondData respondData, Object... args) {
		if (command.getMessageType() != QuestionWorker.WORKER_TYPE) {
            throw new IllegalArgumentException("Unknow command in QuestionWorker: " + command);
		}
		
		short commandCode = command.getMessageCommand();
		T result = null;
		switch (commandCode) {
		case QuestionWorker.COMMAND_RAISE_A_QUESTION_TO_SERVER:
			result = (T) processRaiseAQuestion(command, justProcessPacket,
				(RespondData.Three<String, Long, Long>) respondData, (String) args[0], (String) args[1],
				(String) args[2]);
			break;
			
		case QuestionWorker.COMMAND_REPLY_A_QUESTION_TO_SERVER:
			result = (T) processReplyAQuestion(command, justProcessPacket,
				(RespondData.Four<String, Long, Long, List<Question>>) respondData, (String) args[0], (Long) args[1],
				(String) args[2], (String) args[3], (String) args[4], (Long) args[5]);
			break;
			
		case QuestionWorker.COMMAND_GET_EVENT_QUESTION_LIST_FROM_SERVER:
			// The Integer at args[1] is unboxed into the int pullCount parameter, so a null there
			// throws NullPointerException.
			result = (T) processEventQuestionList(command, justProcessPacket,
				(RespondData.Three<String, Long[], List<Question>>) respondData, (String) args[0], (Integer) args[1],
				(Long) args[2], (Long) args[3]);
			break;
			
		case QuestionWorker.COMMAND_GET_AT_ME_QUESTION_LIST_FROM_SERVER:
			result = (T) processAtMeQuestionList(command, justProcessPacket,
				(RespondData.One<List<Question>>) respondData, (Long) args[0], (Long) args[1], (Integer) args[2]);
			break;
			
		case QuestionWorker.COMMAND_EVENT_PRAISE_TO_SERVER:
			// args[1] is unboxed into the boolean isPraised, so it must be non-null.
			result = (T) processEventPraise(command, justProcessPacket, (RespondData.Three<Long, Boolean, Long>) respondData,
					(Long) args[0], (Boolean) args[1]);
			break;
			
		default:
            throw new IllegalArgumentException("Unknow command in QuestionWorker: " + command);
		}
		
		return result;
	}


	private RespondData.Three<String, Long, Long> processRaiseAQuestion(Command command,
			boolean justProcessPacket, RespondData.Three<String, Long, Long> respondData, 
			String eventId, String responseUserId, String responseContent) {
		// Any failure collapses to null, whether it came from the network check, transport, the
		// server header error or parsing, so callers cannot tell them apart from this return
		// value.
		if (respondData.getRespondCode() != 0) {
			respondData = null;
		} else {
			// Matching is case-insensitive: a request for "abc12" accepts a reply whose EventID is
			// "ABC12". If EventID was absent, the parser stored the text "null", which does not
			// match and so yields null. eventId must be non-null, which QuestionWorker enforces
			// before sending.
			if (!eventId.equalsIgnoreCase(respondData.getData1())) {
				respondData = null;
			}
		}
		
		return respondData;
	}
	
	private RespondData.Four<String, Long, Long, List<Question>> processReplyAQuestion(Command command,
			boolean justProcessPacket, RespondData.Four<String, Long, Long, List<Question>> respondData,
			String eventId, Long questionId, String requestUserId, String responseUserId, String responseContent,
			Long adapterMaxTime) {
		if (respondData.getRespondCode() != 0) {
			respondData = null;
		} else {
			if (!eventId.equalsIgnoreCase(respondData.getData1())) {
				respondData = null;
			}
		}
		
		return respondData;
	}
	
	private RespondData.Three<String, Long[], List<Question>> processEventQuestionList(Command command,
			boolean justProcessPacket, RespondData.Three<String, Long[], List<Question>> respondData,
			String eventId, int pullCount, Long startQuestionId, Long endQuestionId) {
		if (respondData.getRespondCode() != 0) {
			respondData = null;
		} else {
			if (!eventId.equalsIgnoreCase(respondData.getData1())) {
				respondData = null;
			}
		}
		
		return respondData;
	}


	private RespondData.One<List<Question>> processAtMeQuestionList(Command command,
			boolean justProcessPacket, RespondData.One<List<Question>> respondData,
			Long startTime, Long endTime, int pullCount) {
		// Only the code is checked, because the at-me reply carries no id to compare.
		if (respondData.getRespondCode() != 0) {
			respondData = null;
		}
		
		return respondData;
	}

	private RespondData.Three<Long, Boolean, Long> processEventPraise(Command command,
			boolean justProcessPacket, RespondData.Three<Long, Boolean, Long> respondData, 
			Long questionId, boolean isPraised) {
		if (respondData.getRespondCode() != 0) {
			respondData = null;
		} else {
			// Long.equals compares values, so a requested 42 matches a parsed 42 even when they
			// are different objects. questionId must be non-null here, because equals is called on
			// it.
			if (!questionId.equals(respondData.getData1())) {
				respondData = null;
			}
		}
		
		return respondData;
	}
}
