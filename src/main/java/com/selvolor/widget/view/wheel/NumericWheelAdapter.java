/*
 * Serves the integers from the minimum to the maximum as strings: the range 1 to 12 gives 12
 * items, and index 0 is "1". getMaximumLength counts characters including a minus sign, so the
 * range -10 to 5 gives 3.
 */
package com.selvolor.widget.view.wheel;

/**
 * 数字区间[min, max]的Wheel适配器
 *
 */
public class NumericWheelAdapter implements BaseWheelAdapter {
	private int mMinValue;
	private int mMaxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public String getItem(int index) {
		// Indexes outside the range give null.
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(mMinValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return Math.max(String.valueOf(mMaxValue).length(), String.valueOf(mMinValue).length());
	}
}
