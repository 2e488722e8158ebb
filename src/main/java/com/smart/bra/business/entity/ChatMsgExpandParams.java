/*
 * Holds the four fields shared by every expand-params attachment of a chat message (head photo,
 * title, name and content) and is the base that BusinessCard extends. That subclass reuses both
 * methods here: its copyOf calls this copyOf first, and its toString starts from this text.
 */
package com.smart.bra.business.entity;

import java.io.Serializable;

public class ChatMsgExpandParams implements Serializable
{
	private static final long serialVersionUID = -444417428589429720L;

	private String mHeadPhoto;
	private String mTitle;
	private String mName;
	private String mContent;

	public String getHeadPhoto()
	{
		return mHeadPhoto;
	}

	public void setHeadPhoto(String headPhoto)
	{
		this.mHeadPhoto = headPhoto;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		this.mTitle = title;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		this.mName = name;
	}

	public String getContent()
	{
		return mContent;
	}

	public void setContent(String content)
	{
		this.mContent = content;
	}

	/**
	 * Plain reference copy of four Strings; a null argument throws NullPointerException.
	 */
	public void copyOf(ChatMsgExpandParams chatMsgExpandParams)
	{
		this.mHeadPhoto = chatMsgExpandParams.getHeadPhoto();
		this.mTitle = chatMsgExpandParams.getTitle();
		this.mName = chatMsgExpandParams.getName();
		this.mContent = chatMsgExpandParams.getContent();
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();

		builder.append("[HeadPhoto: ").append(mHeadPhoto).append(", ");
		builder.append("Title: ").append(mTitle).append(", ");
		builder.append("Name: ").append(mName).append(", ");
		builder.append("Content: ").append(mContent).append("]");

		return builder.toString();
	}
}
