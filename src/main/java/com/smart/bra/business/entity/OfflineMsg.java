/*
 * Holds one offline message as separate fields plus a raw JSON string, with a copy method and a
 * toString that returns that JSON. The JSON is stored apart from the other fields, and no setter
 * rebuilds it from them.
 */
package com.smart.bra.business.entity;

import java.sql.Timestamp;

public class OfflineMsg {
	private String mMessageId;
	private String mSenderId;
	private String mBody;
	private String mContent;
	private Timestamp mGenerateTime;
	private String mNoticeType;
	private String mNoticeFuncNo;
	private boolean mIsRead;
	
	private String mJson;
	
	public String getMessageId() {
		return mMessageId;
	}
	public void setMessageId(String messageId) {
		this.mMessageId = messageId;
	}
	public String getSenderId() {
		return mSenderId;
	}
	public void setSenderId(String senderId) {
		this.mSenderId = senderId;
	}
	public String getBody() {
		return mBody;
	}
	public void setBody(String body) {
		this.mBody = body;
	}
	
	public String getContent() {
		return mContent;
	}
	public void setContent(String content) {
		this.mContent = content;
	}
	public Timestamp getGenerateTime() {
		return mGenerateTime;
	}
	public void setGenerateTime(Timestamp generateTime) {
		this.mGenerateTime = generateTime;
	}
	public String getNoticeType() {
		return mNoticeType;
	}
	public void setNoticeType(String noticeType) {
		this.mNoticeType = noticeType;
	}
	public String getNoticeFuncNo() {
		return mNoticeFuncNo;
	}
	public void setNoticeFuncNo(String noticeFuncNo) {
		this.mNoticeFuncNo = noticeFuncNo;
	}
	public boolean isRead() {
		return mIsRead;
	}
	public void setRead(boolean isRead) {
		this.mIsRead = isRead;
	}
	
	public String getJson() {
		return mJson;
	}
	public void setJson(String json) {
		this.mJson = json;
	}
	/**
	 * Makes a new instance and copies every field by reference, so the Timestamp object is shared
	 * and changing it through one copy shows in the other.
	 */
	public OfflineMsg clone(){
		OfflineMsg o = new OfflineMsg();
		o.setNoticeType(mNoticeType);
		o.setMessageId(mMessageId);
		o.setNoticeFuncNo(mNoticeFuncNo);
		o.setGenerateTime(mGenerateTime);
		o.setSenderId(mSenderId);
		o.setBody(mBody);
		o.setContent(mContent);
		o.setRead(mIsRead);
		o.setJson(mJson);
		return o;
	}
	/**
	 * Returns the stored JSON as it is, so it is null when setJson was never called and may not
	 * match the current field values.
	 */
	public String toString(){
		return mJson;
	}
}
