/*
 * Binds a JSON record with keys Type, Name, CoverUrl and Enable through Jackson annotations on the
 * fields. Three of the four go through custom deserializers: Type becomes an EventType through
 * EventTypeDeserialize, the cover URL goes through CustomOneUrlDeserialize, and the flag through
 * CustomBooleanDeserialize. Name binds as a plain string.
 */
package com.smart.bra.business.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.deserialize.CustomBooleanDeserialize;
import com.smart.bra.business.entity.deserialize.CustomOneUrlDeserialize;
import com.smart.bra.business.entity.deserialize.EventTypeDeserialize;
import com.smart.bra.business.enums.EventType;

import java.io.Serializable;

public class Classification implements Serializable
{
	private static final long serialVersionUID = 1794651877210459272L;

	@JsonProperty("Type")
	@JsonDeserialize(using = EventTypeDeserialize.class)
	private EventType mEventType;

	@JsonProperty("Name")
	private String mName;

	@JsonProperty("CoverUrl")
	@JsonDeserialize(using = CustomOneUrlDeserialize.class)
	private String mCoverUrl;

	@JsonProperty("Enable")
	@JsonDeserialize(using = CustomBooleanDeserialize.class)
	private Boolean mIsEnable;

	public EventType getEventType()
	{
		return mEventType;
	}

	public void setEventType(EventType eventType)
	{
		this.mEventType = eventType;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		this.mName = name;
	}

	public String getCoverUrl()
	{
		return mCoverUrl;
	}

	public void setCoverUrl(String coverUrl)
	{
		this.mCoverUrl = coverUrl;
	}

	/**
	 * Boxed, so a record with no Enable key yields null here, and testing the result directly in a
	 * condition throws NullPointerException.
	 */
	public Boolean isEnable()
	{
		return mIsEnable;
	}

	public void setEnable(Boolean isEnable)
	{
		this.mIsEnable = isEnable;
	}
}
