/*
 * Pairs a QRCodeData with a Class object kept under the name of a launcher target, so both can be
 * passed around as one value; both stay null until their setters run.
 */
package com.smart.bra.business.entity;

import com.selvolor.common.app.qrcode.QRCodeData;

public class BizQRCodeData
{
	private QRCodeData mQRCodeData;

	private Class<?> mLaucherTargetClass;

	public QRCodeData getQRCodeData()
	{
		return mQRCodeData;
	}

	public void setQRCodeData(QRCodeData qnCodeData)
	{
		this.mQRCodeData = qnCodeData;
	}

	public Class<?> getLaucherTargetClass()
	{
		return mLaucherTargetClass;
	}

	public void setLaucherTargetClass(Class<?> laucherTargetClass)
	{
		this.mLaucherTargetClass = laucherTargetClass;
	}
}
