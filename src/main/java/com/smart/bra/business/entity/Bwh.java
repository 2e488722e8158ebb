/*
 * Maps a JSON record with keys such as BwhID, BustPoint, Waist, Hips, Cup and Time onto typed
 * fields through Jackson annotations placed on the fields themselves. The four measurements pass
 * through CustomBwhDoubleDeserialize and the time through CustomLongDeserialize, so those classes
 * convert the raw values instead of Jackson's default number handling. The remaining keys bind as
 * plain strings.
 */
package com.smart.bra.business.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.deserialize.CustomBwhDoubleDeserialize;
import com.smart.bra.business.entity.deserialize.CustomLongDeserialize;

import java.io.Serializable;

public class Bwh implements Serializable
{
	private static final long serialVersionUID = -6737685070690898474L;

	/**
	 * The JSON keys differ from the field names, e.g. RecmRemarks fills mRecommendRemarks and Time
	 * fills mCreateTime. Renaming a field therefore keeps binding intact, but changing an
	 * annotation value breaks it.
	 */
	@JsonProperty("BwhID")
	private String mBwhId;

	/**
	 * Every measurement is a boxed Double, so a key missing from the JSON leaves null rather than
	 * 0.0.
	 */
	@JsonProperty("BustPoint")
	@JsonDeserialize(using = CustomBwhDoubleDeserialize.class)
	private Double mBustPoint;

	@JsonProperty("UnderBust")
	@JsonDeserialize(using = CustomBwhDoubleDeserialize.class)
	private Double mUnderBust;

	@JsonProperty("Waist")
	@JsonDeserialize(using = CustomBwhDoubleDeserialize.class)
	private Double mWaist;

	@JsonProperty("Hips")
	@JsonDeserialize(using = CustomBwhDoubleDeserialize.class)
	private Double mHips;

	@JsonProperty("Cup")
	private String mCup;

	@JsonProperty("RecmRemarks")
	private String mRecommendRemarks;

	@JsonProperty("RecmUrl")
	private String mRecommendUrl;

	@JsonProperty("Time")
	@JsonDeserialize(using = CustomLongDeserialize.class)
	private Long mCreateTime;

	public String getBwhId()
	{
		return mBwhId;
	}

	public void setBwhId(String bwhId)
	{
		this.mBwhId = bwhId;
	}

	public Double getBustPoint()
	{
		return mBustPoint;
	}

	public void setBustPoint(Double bustPoint)
	{
		this.mBustPoint = bustPoint;
	}

	public Double getUnderBust()
	{
		return mUnderBust;
	}

	public void setUnderBust(Double underBust)
	{
		this.mUnderBust = underBust;
	}

	public Double getWaist()
	{
		return mWaist;
	}

	public void setWaist(Double waist)
	{
		this.mWaist = waist;
	}

	public Double getHips()
	{
		return mHips;
	}

	public void setHips(Double hips)
	{
		this.mHips = hips;
	}

	public String getCup()
	{
		return mCup;
	}

	public void setCup(String cup)
	{
		this.mCup = cup;
	}

	public String getRecommendRemarks()
	{
		return mRecommendRemarks;
	}

	public void setRecommendRemarks(String recommendRemarks)
	{
		this.mRecommendRemarks = recommendRemarks;
	}

	public String getRecommendUrl()
	{
		return mRecommendUrl;
	}

	public void setRecommendUrl(String recommendUrl)
	{
		this.mRecommendUrl = recommendUrl;
	}

	public Long getCreateTime()
	{
		return mCreateTime;
	}

	public void setCreateTime(Long createTime)
	{
		this.mCreateTime = createTime;
	}
}
