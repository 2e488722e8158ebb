/*
 * Turns the JSON body of a server reply to a question command into a typed result holder that
 * QuestionWorker hands on to QuestionProcessor. parsePacket checks that the command belongs to
 * QuestionWorker's message type, then picks one private parse method by command code. Each parse
 * method starts with respond code 0, reads the packet body as JSON, and fills positional data
 * slots. An empty body sets one negative code, and any exception while mapping sets another.
 * Callers must read the result only after checking the respond code.
 */
package com.smart.bra.business.review.worker;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.entity.Question;
import com.smart.bra.business.entity.jsoninfo.hg.ParseAtMeQuestionListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseEventQuestionListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseReplyQuestionListJsonInfo;

import java.util.List;
import java.util.Map;

public class QuestionParser extends BaseParser {
	
	/**
	 * Returned by getVersion and passed by QuestionWorker when it asks for a parser, though
	 * QuestionWorker.getParser ignores the version and always builds this class.
	 */
	public static final String VERSION = "2.0";
	
	private static final String TAG = "QuestionParser";
	
	public QuestionParser(BaseWorker worker) {
		super(worker);
	}
	
	@Override
	public String getVersion() {
		return VERSION;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends RespondData> T parsePacket(Command command, BasePacket basePacket, Object... args) {
		// Guards against a command routed to the wrong parser; only QuestionWorker.WORKER_TYPE is
		// accepted.
		if (command.getMessageType() != QuestionWorker.WORKER_TYPE) {
			throw new IllegalArgumentException("Unknow command in QuestionWorker: " + command);
		}
		
		T respondData = null;
		
		short commandCode = command.getMessageCommand();
		// The caller must pass the cc Packet subtype, since every parse method reads getBody and
		// getContent from it; any other BasePacket fails with ClassCastException here.
		final Packet packet = (Packet) basePacket;
		// Each command code from QuestionWorker needs a case here, a matching case in
		// QuestionProcessor.execute and one in QuestionWorker.work; an unmatched code throws
		// rather than returning null.
		switch (commandCode) {
		case QuestionWorker.COMMAND_RAISE_A_QUESTION_TO_SERVER:
			respondData = (T) parseRaiseAQuestionToServer(packet);
			break;

		case QuestionWorker.COMMAND_REPLY_A_QUESTION_TO_SERVER:
			respondData = (T) parseReplyAQuestionToServer(packet);
			break;

		case QuestionWorker.COMMAND_GET_EVENT_QUESTION_LIST_FROM_SERVER:
			respondData = (T) parseEventQuestionListFromServer(packet);
			break;

		case QuestionWorker.COMMAND_GET_AT_ME_QUESTION_LIST_FROM_SERVER:
			respondData = (T) parseAtMeQuestionListFromServer(packet);
			break;
			
		case QuestionWorker.COMMAND_EVENT_PRAISE_TO_SERVER:
			respondData = (T) parseEventPraiseToServer(packet);
			break;
			
		default:
			throw new IllegalArgumentException("Unknow command in QuestionWorker: " + command);
		}
		
		return respondData;
	}
	
	private RespondData.Three<String, Long, Long> parseRaiseAQuestionToServer(Packet respondPacket) {
		RespondData.Three<String, Long, Long> respondData = new RespondData().new Three<String, Long, Long>();
		// 0 is kept only if the body is present and every field maps; the two branches below
		// overwrite it, and QuestionProcessor treats any nonzero code as failure and discards the
		// result.
		respondData.setRespondCode(0);
		
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response raise a question to server json is null or empty");
			respondData.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG,  "parseRaiseAQuestionToServer: " + json);
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> respondMap = JsonUtil.getJsonObjectMapper().readValue(json, Map.class);
				// EventID is kept as a string, so a missing key yields the text "null" instead of
				// failing; QuestionProcessor then rejects it because it will not match the
				// requested event id.
				respondData.setData1(String.valueOf(respondMap.get("EventID")));
				// Going through String.valueOf lets parseLong accept the id whether the JSON holds
				// it as a number or a string: {"AskID":42} and {"AskID":"42"} both give 42. A
				// missing key becomes "null", parseLong throws, and the catch below sets the
				// parse-failure code.
				respondData.setData2(Long.parseLong(String.valueOf(respondMap.get("AskID"))));
				respondData.setData3(Long.parseLong(String.valueOf(respondMap.get("RespTime"))));
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse raise a question to server, json: " + json, e);
				respondData.setRespondCode(-2147483640); 
			}
		}
		
		return respondData;
	}
	
	private RespondData.Four<String, Long, Long, List<Question>> parseReplyAQuestionToServer(Packet respondPacket) {
		RespondData.Four<String, Long, Long, List<Question>> respondData = 
				new RespondData().new Four<String, Long, Long, List<Question>>();
		respondData.setRespondCode(0);
		
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response reply a question to server json is null or empty");
			respondData.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG,  "parseReplyAQuestionToServer: " + json);
			try {
				ParseReplyQuestionListJsonInfo jsonInfo = 
						JsonUtil.getJsonObjectMapper().readValue(json, ParseReplyQuestionListJsonInfo.class);
				// Data1 carries the event id echoed by the server; QuestionProcessor compares it
				// with the requested event id and drops the reply on mismatch.
				respondData.setData1(jsonInfo.getEventId());
				respondData.setData2(jsonInfo.getQuestionId());
				respondData.setData3(jsonInfo.getResponseTime());
				respondData.setData4(jsonInfo.getReplyQuestionList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse reply a question to server, json: " + json, e);
				respondData.setRespondCode(-2147483640); 
			}
		}
		
		return respondData;
	}

	private RespondData.Three<String, Long[], List<Question>> parseEventQuestionListFromServer(Packet respondPacket) {
		RespondData.Three<String, Long[], List<Question>> respondData = 
				new RespondData().new Three<String, Long[], List<Question>>();
		respondData.setRespondCode(0);
		
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response event question list from server json is null or empty");
			respondData.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG,  "parseEventQuestionListFromServer: " + json);
			try {
				ParseEventQuestionListJsonInfo jsonInfo = 
						JsonUtil.getJsonObjectMapper().readValue(json, ParseEventQuestionListJsonInfo.class);
				long latestQuestionId = jsonInfo.getLatestQuestionId();
				long oldestQuestionId = jsonInfo.getOldestQuestionId();
				respondData.setData1(jsonInfo.getEventId());
				// Slot order is fixed: index 0 holds the latest question id and index 1 the
				// oldest, so readers of Data2 must index it the same way.
				respondData.setData2(new Long[]{latestQuestionId, oldestQuestionId});
				respondData.setData3(jsonInfo.getEventQuestionList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse event question list from server, json: " + json, e);
				respondData.setRespondCode(-2147483640); 
			}
		}
		
		return respondData;
	}

	private RespondData.One<List<Question>> parseAtMeQuestionListFromServer(Packet respondPacket) {
		RespondData.One<List<Question>> respondData = 
				new RespondData().new One<List<Question>>();
		respondData.setRespondCode(0);
		
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response at me question list from server json is null or empty");
			respondData.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG,  "parseAtMeQuestionListFromServer: " + json);
			try {
				ParseAtMeQuestionListJsonInfo jsonInfo = 
						JsonUtil.getJsonObjectMapper().readValue(json, ParseAtMeQuestionListJsonInfo.class);
				// This reply carries no event or question id, so QuestionProcessor can only check
				// the respond code for it.
				respondData.setData(jsonInfo.getAtQuestionList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse at me question list from server, json: " + json, e);
				respondData.setRespondCode(-2147483640); 
			}
		}
		
		return respondData;
	}

	private RespondData.Three<Long, Boolean, Long> parseEventPraiseToServer(Packet respondPacket) {
		RespondData.Three<Long, Boolean, Long> respondData = new RespondData().new Three<Long, Boolean, Long>();
		respondData.setRespondCode(0);
		
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response event praise to server json is null or empty");
			respondData.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG,  "parseEventPraiseToServer: " + json);
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> respondMap = JsonUtil.getJsonObjectMapper().readValue(json, Map.class);
				respondData.setData1(Long.parseLong(String.valueOf(respondMap.get("AskID"))));
				// Only a value whose text is "1" counts as praised: JSON 1 or "1" gives true,
				// while 0, "true" or a missing key ("null") gives false.
				respondData.setData2("1".equalsIgnoreCase(String.valueOf(respondMap.get("IsPraised"))));
				// A missing or non-numeric PraiseCount throws here and turns the whole reply into
				// a parse failure, even though AskID and IsPraised were already stored.
				respondData.setData3(Long.parseLong(String.valueOf(respondMap.get("PraiseCount"))));
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse event praise to server, json: " + json, e);
				respondData.setRespondCode(-2147483640); 
			}
		}
		
		return respondData;
	}

}
