/*
 * Stand-in for Baidu's location options (com.baidu.location.LocationClientOption). Only the scan
 * span acts; a position read from a setting has no mode, coordinate type, address switch or
 * direction.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	int mScanSpan;

	/**
	 * Milliseconds between reports while started; 0 reports once.
	 */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setNeedDeviceDirect(boolean isNeedDeviceDirect) {
	}
}
