package com.selvolor.widget.view.wheel;

/**
 * Wheel集合数据适配器
 *
 */
public interface BaseWheelAdapter {
    /**
     * 获取条目数量
     * @return 条目数量
     */
    int getItemsCount();

	
	/**
	 * 获取指定条目的数据
	 * @param index 条目下标
	 * @return 条目数据
	 */
    String getItem(int index);

	
	/**
	 * 获取可能的最大的条目数据长度
	 * @return 可能的最大的条目数据长度
	 */
	int getMaximumLength();
}
