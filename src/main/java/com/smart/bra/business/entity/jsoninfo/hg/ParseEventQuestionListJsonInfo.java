/*
 * Holds an event question reply: Jackson reads QuestionList as Question entries, the EventID
 * string and the LatestAskID and OldestAskID bounds, and getters return them.
 */
package com.smart.bra.business.entity.jsoninfo.hg;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.smart.bra.business.entity.Question;

import java.util.List;

/**
 * 活动的问答列表返回
 * 
 * 
 */
public class ParseEventQuestionListJsonInfo {

	@JsonProperty("QuestionList")
	private List<Question> mEventQuestionList;

	@JsonProperty("EventID")
	private String mEventId;

	/**
	 * LatestAskID and OldestAskID have no custom deserializer, so Jackson's standard Long handling
	 * applies, unlike the time bounds of the event list replies.
	 */
	@JsonProperty("LatestAskID")
	private Long mLatestQuestionId;

	@JsonProperty("OldestAskID")
	private Long mOldestQuestionId;

	public List<Question> getEventQuestionList() {
		return mEventQuestionList;
	}

	public String getEventId() {
		return mEventId;
	}

	public Long getLatestQuestionId() {
		return mLatestQuestionId;
	}

	public Long getOldestQuestionId() {
		return mOldestQuestionId;
	}

}
