/*
 * Holds an int value with its int maximum, an int colour resource id, and an optional creation
 * time in a Long that stays null when unset; nothing checks that the value lies between zero and
 * the maximum.
 */
package com.smart.bra.business.entity;

public class HeartCylinder
{
    private int mColorResId;
    private int mValue;
    private int mMaxValue;
    private Long mCreateTime;

    public int getColorResId()
    {
        return mColorResId;
    }

    public void setColorResId(int colorResId)
    {
        mColorResId = colorResId;
    }

    public int getValue()
    {
        return mValue;
    }

    public void setValue(int value)
    {
        mValue = value;
    }

    public int getMaxValue()
    {
        return mMaxValue;
    }

    public void setMaxValue(int maxValue)
    {
        mMaxValue = maxValue;
    }

    public Long getCreateTime()
    {
        return mCreateTime;
    }

    public void setCreateTime(Long createTime)
    {
        mCreateTime = createTime;
    }
}
