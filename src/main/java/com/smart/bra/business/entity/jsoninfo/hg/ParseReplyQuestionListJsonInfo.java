/*
 * Jackson binding for the reply question list response. The mapper fills the QuestionList entries,
 * the EventID string, the AskID number and the RespTime timestamp, and only RespTime goes through
 * CustomHgLongTimeDeserialize. Values are read back through the getters and stay null when their
 * keys are absent.
 */
package com.smart.bra.business.entity.jsoninfo.hg;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.Question;
import com.smart.bra.business.entity.deserialize.CustomHgLongTimeDeserialize;

import java.util.List;

/**
 * 用于解析回复问题列表接口Json返回信息
 * */
public class ParseReplyQuestionListJsonInfo
{

	@JsonProperty("QuestionList")
	private List<Question> mReplyQuestionList;
	
	@JsonProperty("EventID")
	private String mEventId;
	
	/**
	 * AskID uses Jackson's default Long conversion, unlike RespTime below.
	 */
	@JsonProperty("AskID")
	private Long mQuestionId;
	
	@JsonProperty("RespTime")
	@JsonDeserialize(using=CustomHgLongTimeDeserialize.class) 
	private Long mResponseTime;
	
	
	public List<Question> getReplyQuestionList()
	{
		return mReplyQuestionList;
	}
	
	public String getEventId()
	{
		return mEventId;
	}
	
	public Long getQuestionId()
	{
		return mQuestionId;
	}
	
	public Long getResponseTime()
	{
		return mResponseTime;
	}
}
