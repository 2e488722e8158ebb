/*
 * Represents one question on an event, with asker and answerer details, the answer and its praise
 * state, bound from JSON by Jackson. Each field takes its value from the capitalized key named in
 * its annotation, and four fields use custom deserializers: the event type, the response time and
 * the two flags. Every field is a boxed or reference type, so any key missing from the input
 * leaves its field null. The class is Serializable with a fixed version id.
 */
package com.smart.bra.business.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.deserialize.CustomBooleanDeserialize;
import com.smart.bra.business.entity.deserialize.CustomHgLongTimeDeserialize;
import com.smart.bra.business.entity.deserialize.EventTypeDeserialize;
import com.smart.bra.business.enums.EventType;

import java.io.Serializable;

public class Question implements Serializable {
	/**
	 * Keeping this value fixed lets serialized instances be read back after compatible changes;
	 * altering it makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -6520751499807492898L;

    /**
     * The JSON key AskID fills this Long; the annotation text, not the field name, decides which
     * key is read.
     */
    @JsonProperty("AskID")
	private Long mQuestionId;

    @JsonProperty("EventID")
	private String mEventId;

    @JsonProperty("Title")
	private String mEventTitle;

    /**
     * The Type value is turned into an EventType by EventTypeDeserialize rather than by Jackson's
     * default matching on enum names.
     */
    @JsonProperty("Type")
    @JsonDeserialize(using = EventTypeDeserialize.class)
	private EventType mEventType;

    /**
     * The Req fields describe the user who asked and the Resp fields the user who answered; each
     * group has an id, an account, a name and a head URL.
     */
    @JsonProperty("ReqUserID")
	private String mRequestUserId;

    @JsonProperty("ReqAccount")
	private String mRequestUserAccount;

    @JsonProperty("ReqName")
	private String mRequestUserName;

    @JsonProperty("ReqHeadUrl")
	private String mRequestUserHeadUrl;

    @JsonProperty("RespUserID")
	private String mResponseUserId;

    @JsonProperty("RespAccount")
	private String mResponseUserAccount;

    @JsonProperty("RespName")
	private String mResponseUserName;

    @JsonProperty("RespHeadUrl")
	private String mResponseUserHeadUrl;

    @JsonProperty("RespContent")
	private String mResponseContent;

    /**
     * RespTime passes through CustomHgLongTimeDeserialize to become a Long; that class decides the
     * unit of the result.
     */
    @JsonProperty("RespTime")
    @JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mResponseTime;

    /**
     * Enable and IsPraised both go through CustomBooleanDeserialize, so they accept whatever input
     * forms that class handles.
     */
    @JsonProperty("Enable")
    @JsonDeserialize(using = CustomBooleanDeserialize.class)
	private Boolean mIsEnabled;

    @JsonProperty("IsPraised")
    @JsonDeserialize(using = CustomBooleanDeserialize.class)
	private Boolean mIsPraised;

    @JsonProperty("PraiseCount")
	private Long mPraiseCount;

	public Long getQuestionId() {
		return mQuestionId;
	}

	public void setQuestionId(Long questionId) {
		mQuestionId = questionId;
	}

	public String getEventId() {
		return mEventId;
	}

	public void setEventId(String eventId) {
		mEventId = eventId;
	}

	public String getEventTitle() {
		return mEventTitle;
	}

	public void setEventTitle(String eventTitle) {
		mEventTitle = eventTitle;
	}

	public EventType getEventType() {
		return mEventType;
	}

	public void setEventType(EventType eventType) {
		mEventType = eventType;
	}

	public String getRequestUserId() {
		return mRequestUserId;
	}

	public void setRequestUserId(String requestUserId) {
		mRequestUserId = requestUserId;
	}

	public String getRequestUserAccount() {
		return mRequestUserAccount;
	}

	public void setRequestUserAccount(String requestUserAccount) {
		mRequestUserAccount = requestUserAccount;
	}

	public String getRequestUserName() {
		return mRequestUserName;
	}

	public void setRequestUserName(String requestUserName) {
		mRequestUserName = requestUserName;
	}

	public String getRequestUserHeadUrl() {
		return mRequestUserHeadUrl;
	}

	public void setRequestUserHeadUrl(String requestUserHeadUrl) {
		mRequestUserHeadUrl = requestUserHeadUrl;
	}

	public String getResponseUserId() {
		return mResponseUserId;
	}

	public void setResponseUserId(String responseUserId) {
		mResponseUserId = responseUserId;
	}

	public String getResponseUserAccount() {
		return mResponseUserAccount;
	}

	public void setResponseUserAccount(String responseUserAccount) {
		mResponseUserAccount = responseUserAccount;
	}

	public String getResponseUserName() {
		return mResponseUserName;
	}

	public void setResponseUserName(String responseUserName) {
		mResponseUserName = responseUserName;
	}

	public String getResponseUserHeadUrl() {
		return mResponseUserHeadUrl;
	}

	public void setResponseUserHeadUrl(String responseUserHeadUrl) {
		mResponseUserHeadUrl = responseUserHeadUrl;
	}

	public String getResponseContent() {
		return mResponseContent;
	}

	public void setResponseContent(String responseContent) {
		mResponseContent = responseContent;
	}

	public Long getResponseTime() {
		return mResponseTime;
	}

	public void setResponseTime(Long responseTime) {
		mResponseTime = responseTime;
	}

	public Boolean isEnabled() {
		return mIsEnabled;
	}

	public void setEnabled(Boolean isEnabled) {
		mIsEnabled = isEnabled;
	}

	/**
	 * Returns the boxed flag, which is null when IsPraised was absent; unboxing it in a condition
	 * then throws NullPointerException.
	 */
	public Boolean isPraised() {
		return mIsPraised;
	}

	public void setPraised(Boolean isPraised) {
		mIsPraised = isPraised;
	}

	public Long getPraiseCount() {
		return mPraiseCount;
	}

	public void setPraiseCount(Long praiseCount) {
		mPraiseCount = praiseCount;
	}

}
