/*
 * Extends Province with city-level fields: an id, names in several forms, a capital flag and
 * coordinates. All of them are boxed, so an unset value stays null. Whatever Province holds is
 * carried by the same object, so one instance serves both levels.
 */
package com.smart.bra.business.entity;

public class City extends Province
{
	private static final long serialVersionUID = -1395069181495505254L;

	private Integer mCityId;
	private String mCity;
	private Boolean mIsCapital;
	private Double mCityLongitude;
	private Double mCityLatitude;
	private String mCityFullName;
	private String mCityShortName;
	private String mCityFirstName;

	public Integer getCityId()
	{
		return mCityId;
	}

	public void setCityId(Integer cityId)
	{
		this.mCityId = cityId;
	}

	public String getCity()
	{
		return mCity;
	}

	public void setCity(String city)
	{
		this.mCity = city;
	}

	/**
	 * Returns the boxed flag unchanged. It is null until setCapital runs, so using it directly in
	 * an if statement unboxes null and throws NullPointerException.
	 */
	public Boolean isCapital()
	{
		return mIsCapital;
	}

	public void setCapital(Boolean isCapital)
	{
		this.mIsCapital = isCapital;
	}

	public Double getCityLongitude()
	{
		return mCityLongitude;
	}

	public void setCityLongitude(Double cityLongitude)
	{
		this.mCityLongitude = cityLongitude;
	}

	public Double getCityLatitude()
	{
		return mCityLatitude;
	}

	public void setCityLatitude(Double cityLatitude)
	{
		this.mCityLatitude = cityLatitude;
	}

	public String getCityFullName()
	{
		return mCityFullName;
	}

	public void setCityFullName(String cityFullName)
	{
		this.mCityFullName = cityFullName;
	}

	public String getCityShortName()
	{
		return mCityShortName;
	}

	public void setCityShortName(String cityShortName)
	{
		this.mCityShortName = cityShortName;
	}

	public String getCityFirstName()
	{
		return mCityFirstName;
	}

	public void setCityFirstName(String cityFirstName)
	{
		this.mCityFirstName = cityFirstName;
	}
}
