/*
 * Holds one item of an activity's detail as a kind, a text body and a picture URL, all of which
 * the setters can change after construction.
 */
package com.smart.bra.business.entity;

import com.smart.bra.business.enums.ActivityDetailType;

public class ActivityDetail
{
	private ActivityDetailType mActivityDetailType = ActivityDetailType.Unknow;
	private String mContent;
	private String mPictureUrl;

	/**
	 * This is the only constructor, so every instance starts from three values the caller
	 * supplies, and a null type passed here replaces the field's initial value.
	 */
	public ActivityDetail(ActivityDetailType activityDetailType, String content, String pictureUrl)
	{
		mActivityDetailType = activityDetailType;
		mContent = content;
		mPictureUrl = pictureUrl;
	}

	public ActivityDetailType getActivityDetailType()
	{
		return mActivityDetailType;
	}

	public void setActivityDetailType(ActivityDetailType activityDetailType)
	{
		this.mActivityDetailType = activityDetailType;
	}

	public String getContent()
	{
		return mContent;
	}

	public void setContent(String content)
	{
		this.mContent = content;
	}

	public String getPictureUrl()
	{
		return mPictureUrl;
	}

	public void setPictureUrl(String pictureUrl)
	{
		this.mPictureUrl = pictureUrl;
	}
}
