/*
 * Pairs an int heart value, 0 until set, with its time kept as a free-form String; no time format
 * is parsed or checked here.
 */
package com.smart.bra.business.entity;

public class HeartHistory
{
    private int mHeartValue;
    private String mHeartTime;

    public int getHeartValue()
    {
        return mHeartValue;
    }

    public void setHeartValue(int mHeartValue)
    {
        this.mHeartValue = mHeartValue;
    }

    public String getHeartTime()
    {
        return mHeartTime;
    }

    public void setHeartTime(String mHeartTime)
    {
        this.mHeartTime = mHeartTime;
    }
}
