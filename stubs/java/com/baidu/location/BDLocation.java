/*
 * Stand-in for Baidu's location result (com.baidu.location.BDLocation). See LocationClient for
 * where the position comes from.
 */
package com.baidu.location;

public class BDLocation {

	private double mLatitude;
	private double mLongitude;
	private String mCity;
	private String mDistrict;
	private String mAddrStr;

	/**
	 * Reads "latitude,longitude,city,district,address"; a missing or malformed setting gives a
	 * location with no position or address, which callers treat as a failed fix.
	 */
	static BDLocation fromSetting(String setting) {
		BDLocation location = new BDLocation();
		String[] parts = setting == null ? new String[0] : setting.split(",", 5);
		if (parts.length == 5) {
			try {
				location.mLatitude = Double.parseDouble(parts[0].trim());
				location.mLongitude = Double.parseDouble(parts[1].trim());
				location.mCity = parts[2].trim();
				location.mDistrict = parts[3].trim();
				location.mAddrStr = parts[4].trim();
			} catch (NumberFormatException e) {
				location = new BDLocation();
			}
		}
		return location;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
