/*
 * Models one chat message with its target, sender flags and local file paths, plus two optional
 * attachments: file-transfer parameters, and an expand-params object that may be a business card,
 * a map location or the plain base type. copyOf turns one instance into a copy of another while
 * keeping the receiver's own numeric id, and it fills both attachments into objects the receiver
 * owns instead of sharing them. toString lists every field, and prints both attachments through
 * their own toString.
 */
package com.smart.bra.business.entity;

import com.smart.bra.business.enums.ChatMsgStatus;
import com.smart.bra.business.enums.ChatMsgType;
import com.smart.bra.business.enums.SessionType;

import java.io.Serializable;
import java.sql.Timestamp;

public class ChatMsg implements Serializable
{
	private static final long serialVersionUID = 8200108611560666432L;

	/**
	 * Primitive, so it reads 0 until set; copyOf never assigns it, so a copy keeps the receiver's
	 * own id.
	 */
	private long mId;
	private String mMessageId;
	/**
	 * Boxed, so a message without a sequence number holds null.
	 */
	private Integer mMessageSequence;
	private ChatMsgType mMessageType;
	/**
	 * Starts as ChatMsgStatus.Default, so a fresh message reports a non-null status until
	 * setMessageStatus(null) is called.
	 */
	private ChatMsgStatus mMessageStatus = ChatMsgStatus.Default;
	private Timestamp mMessageTime;
	/**
	 * A CharSequence rather than a String, so it may hold a mutable or styled text object, which
	 * copyOf shares by reference.
	 */
	private CharSequence mMessageContent;
	private SessionType mTargetType;
	private String mTargetId;
	private String mTargetName;
	private String mTargetUserId;
	private String mTargetUserName;
	private boolean mIsSelf;
	private boolean mIsAtMe;// 是否被 `我`@的标识
	private String mOriginalPath;
	private String mThumbnailPath;
	private FileTransferParams mFileTransferParams;
	private ChatMsgExpandParams mChatMsgExpandParams;// 扩展参数, 如名片或位置信息.

	public long getId()
	{
		return mId;
	}

	public void setId(long id)
	{
		this.mId = id;
	}

	public String getMessageId()
	{
		return mMessageId;
	}

	public void setMessageId(String messageId)
	{
		this.mMessageId = messageId;
	}

	public Integer getMessageSequence()
	{
		return mMessageSequence;
	}

	public void setMessageSequence(Integer messageSequence)
	{
		this.mMessageSequence = messageSequence;
	}

	public ChatMsgType getMessageType()
	{
		return mMessageType;
	}

	public void setMessageType(ChatMsgType messageType)
	{
		this.mMessageType = messageType;
	}

	public ChatMsgStatus getMessageStatus()
	{
		return mMessageStatus;
	}

	public void setMessageStatus(ChatMsgStatus messageStatus)
	{
		this.mMessageStatus = messageStatus;
	}

	public Timestamp getMessageTime()
	{
		return mMessageTime;
	}

	public void setMessageTime(Timestamp messageTime)
	{
		this.mMessageTime = messageTime;
	}

	public CharSequence getMessageContent()
	{
		return mMessageContent;
	}

	public void setMessageContent(CharSequence messageContent)
	{
		this.mMessageContent = messageContent;
	}

	public SessionType getTargetType()
	{
		return mTargetType;
	}

	public void setTargetType(SessionType targetType)
	{
		this.mTargetType = targetType;
	}

	public String getTargetId()
	{
		return mTargetId;
	}

	public void setTargetId(String targetId)
	{
		this.mTargetId = targetId;
	}

	public String getTargetName()
	{
		return mTargetName;
	}

	public void setTargetName(String targetName)
	{
		this.mTargetName = targetName;
	}

	public String getTargetUserId()
	{
		return mTargetUserId;
	}

	public void setTargetUserId(String targetUserId)
	{
		this.mTargetUserId = targetUserId;
	}

	public String getTargetUserName()
	{
		return mTargetUserName;
	}

	public void setTargetUserName(String targetUserName)
	{
		this.mTargetUserName = targetUserName;
	}

	public boolean isSelf()
	{
		return mIsSelf;
	}

	public void setSelf(boolean isSelf)
	{
		this.mIsSelf = isSelf;
	}

	public boolean isAtMe()
	{
		return mIsAtMe;
	}

	public void setAtMe(boolean isAtMe)
	{
		this.mIsAtMe = isAtMe;
	}

	public String getOriginalPath()
	{
		return mOriginalPath;
	}

	public void setOriginalPath(String originalPath)
	{
		this.mOriginalPath = originalPath;
	}

	public String getThumbnailPath()
	{
		return mThumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath)
	{
		this.mThumbnailPath = thumbnailPath;
	}

	public FileTransferParams getFileTransferParams()
	{
		return mFileTransferParams;
	}

	public void setFileTransferParams(FileTransferParams fileTransferParams)
	{
		this.mFileTransferParams = fileTransferParams;
	}

	public ChatMsgExpandParams getChatMsgExpandParams()
	{
		return mChatMsgExpandParams;
	}

	public void setChatMsgExpandParams(ChatMsgExpandParams chatMsgExpandParams)
	{
		this.mChatMsgExpandParams = chatMsgExpandParams;
	}

	/**
	 * Copies every field except mId, assigning references directly for the scalar and text fields.
	 * The Timestamp and the content CharSequence are therefore shared, and a later change to
	 * either mutable object shows in both messages. A null argument throws NullPointerException at
	 * the first getter.
	 */
	public void copyOf(ChatMsg chatMsg)
	{
		this.mMessageId = chatMsg.getMessageId();
		this.mMessageSequence = chatMsg.getMessageSequence();
		this.mMessageType = chatMsg.getMessageType();
		this.mMessageStatus = chatMsg.getMessageStatus();
		this.mMessageTime = chatMsg.getMessageTime();
		this.mMessageContent = chatMsg.getMessageContent();
		this.mTargetType = chatMsg.getTargetType();
		this.mTargetId = chatMsg.getTargetId();
		this.mTargetName = chatMsg.getTargetName();
		this.mTargetUserId = chatMsg.getTargetUserId();
		this.mTargetUserName = chatMsg.getTargetUserName();
		this.mIsSelf = chatMsg.isSelf();
		this.mIsAtMe = chatMsg.isAtMe();
		this.mOriginalPath = chatMsg.getOriginalPath();
		this.mThumbnailPath = chatMsg.getThumbnailPath();

		// Reuses the receiver's FileTransferParams when it has one and fills it in place,
		// allocating a new one only when it is absent; a null source attachment clears the
		// receiver's.
		FileTransferParams fileTransferParams = chatMsg.getFileTransferParams();
		if (fileTransferParams != null)
		{
			if (this.mFileTransferParams == null)
				this.mFileTransferParams = new FileTransferParams();
			this.mFileTransferParams.copyOf(fileTransferParams);
		}
		else
			this.mFileTransferParams = null;

		ChatMsgExpandParams chatMsgExpandParams = chatMsg.getChatMsgExpandParams();
		if (chatMsgExpandParams != null)
		{
			// Each branch picks the copy routine by the source's runtime type. The receiver's
			// existing object is reused and cast to that subtype, and a new object of the subtype
			// is made only when the receiver has none.
			if (chatMsgExpandParams instanceof BusinessCard)
			{
				if (this.mChatMsgExpandParams == null)
					this.mChatMsgExpandParams = new BusinessCard();
				((BusinessCard) this.mChatMsgExpandParams).copyOf((BusinessCard) chatMsgExpandParams);
			}
			else if (chatMsgExpandParams instanceof MapLocation)
			{
				if (this.mChatMsgExpandParams == null)
					this.mChatMsgExpandParams = new MapLocation();
				((MapLocation) this.mChatMsgExpandParams).copyOf((MapLocation) chatMsgExpandParams);
			}
			else
			{
				// Handles any source that is neither of the two subtypes above, including the base
				// class itself. When the receiver has no object, a plain ChatMsgExpandParams is
				// created, so the copy holds the base type even if the source was some other
				// subtype.
				if (this.mChatMsgExpandParams == null)
					this.mChatMsgExpandParams = new ChatMsgExpandParams();
				this.mChatMsgExpandParams.copyOf(chatMsgExpandParams);
			}
		}
		else
			this.mChatMsgExpandParams = null;
	}

	@Override
	public String toString()
	{
		// Status is printed after content rather than in field order. The attachments print
		// through their own toString, so a business card nests its two bracketed groups inside
		// this one.
		StringBuilder builder = new StringBuilder();

		builder.append("[Id: ").append(mId).append(", ");
		builder.append("MessageId: ").append(mMessageId).append(", ");
		builder.append("MessageSequence: ").append(mMessageSequence).append(", ");
		builder.append("MessageType: ").append(mMessageType).append(", ");
		builder.append("MessageTime: ").append(mMessageTime).append(", ");
		builder.append("MessageContent: ").append(mMessageContent).append(", ");
		builder.append("MessageStatus: ").append(mMessageStatus).append(", ");
		builder.append("TargetType: ").append(mTargetType).append(", ");
		builder.append("TargetId: ").append(mTargetId).append(", ");
		builder.append("TargetName: ").append(mTargetName).append(", ");
		builder.append("TargetUserId: ").append(mTargetUserId).append(", ");
		builder.append("TargetUserName: ").append(mTargetUserName).append(", ");
		builder.append("IsSelf: ").append(mIsSelf).append(", ");
		builder.append("mIsAtMe: ").append(mIsAtMe).append(", ");
		builder.append("OriginalPath: ").append(mOriginalPath).append(", ");
		builder.append("ThumbnailPath: ").append(mThumbnailPath).append(", ");
		builder.append("TransferFile: ").append(mFileTransferParams).append(", ");
		builder.append("ChatMsgExpandParams: ").append(mChatMsgExpandParams).append(" ]");

		return builder.toString();
	}
}
