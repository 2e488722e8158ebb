/*
 * Carries one system message as a serializable value: its id, type, time, title, content, extra
 * and action, where it came from, who sent and receives it, and whether it has been acted on and
 * with what result. Accessors read and write each field directly with no validation, so any field
 * may be null until set.
 */
package com.smart.bra.business.entity;

import com.selvolor.common.enums.DeviceType;
import com.smart.bra.business.enums.SystemMsgSourceType;
import com.smart.bra.business.enums.SystemMsgType;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so each field's type, including
 * SystemMsgType, SystemMsgSourceType and DeviceType, must itself be serializable.
 */
public class SystemMsg implements Serializable {
	/**
	 * Fixes the serialized form's version; changing it makes previously serialized instances fail
	 * to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1321267787704999120L;

	// Attribute of SystemMessage
	private String mMessageId;
	private SystemMsgType mMessageType;
	/**
	 * A boxed Long, so it is null until set, and unboxing it while unset throws a
	 * NullPointerException.
	 */
	private Long mMessageTime;
	private String mMessageTitle;
	private String mMessageContent;
	private String mMessageExtra;
	private String mMessageAction;

	private SystemMsgSourceType mSourceType;
	private String mSenderId;
	private String mSenderName;
	private DeviceType mSenderDeviceType;
	private String mTargetId;
	private String mTargetName;

	/**
	 * Defaults to false, and mOperationResult stays null until an operation sets it.
	 */
	private boolean mOperated;
	private String mOperationResult;

	public String getSenderName() {
		return mSenderName;
	}

	/**
	 * The parameter shadows the field, so the this. qualifier is what makes the assignment reach
	 * the field.
	 */
	public void setSenderName(String mSenderName) {
		this.mSenderName = mSenderName;
	}

	public DeviceType getSenderDeviceType() {
		return mSenderDeviceType;
	}

	public void setSenderDeviceType(DeviceType senderDeviceType) {
		this.mSenderDeviceType = senderDeviceType;
	}

	public String getMessageId() {
		return mMessageId;
	}

	public void setMessageId(String messageId) {
		this.mMessageId = messageId;
	}

	public SystemMsgType getMessageType() {
		return mMessageType;
	}

	public void setMessageType(SystemMsgType messageType) {
		this.mMessageType = messageType;
	}

	public Long getMessageTime() {
		return mMessageTime;
	}

	public void setMessageTime(Long messageTime) {
		this.mMessageTime = messageTime;
	}

	public String getMessageTitle() {
		return mMessageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.mMessageTitle = messageTitle;
	}

	public String getMessageContent() {
		return mMessageContent;
	}

	public void setMessageContent(String messageContent) {
		this.mMessageContent = messageContent;
	}

	public String getMessageExtra() {
		return mMessageExtra;
	}

	public void setMessageExtra(String messageExtra) {
		this.mMessageExtra = messageExtra;
	}

	public String getMessageAction() {
		return mMessageAction;
	}

	public void setMessageAction(String messageAction) {
		this.mMessageAction = messageAction;
	}

	public SystemMsgSourceType getSourceType() {
		return mSourceType;
	}

	public void setSourceType(SystemMsgSourceType sourceType) {
		this.mSourceType = sourceType;
	}

	public String getSenderId() {
		return mSenderId;
	}

	public void setSenderId(String senderId) {
		this.mSenderId = senderId;
	}

	public String getTargetId() {
		return mTargetId;
	}

	public void setTargetId(String targetId) {
		this.mTargetId = targetId;
	}

	public boolean isOperated() {
		return mOperated;
	}

	public void setOperated(boolean isOperated) {
		this.mOperated = isOperated;
	}

	public String getOperationResult() {
		return mOperationResult;
	}

	public void setOperationResult(String operationResult) {
		this.mOperationResult = operationResult;
	}

	public String getTargetName() {
		return mTargetName;
	}

	public void setTargetName(String targetName) {
		mTargetName = targetName;
	}

}
