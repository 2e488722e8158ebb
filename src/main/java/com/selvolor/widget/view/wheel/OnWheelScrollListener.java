package com.selvolor.widget.view.wheel;

/**
 * Wheel集合滚动监听
 *
 */
public interface OnWheelScrollListener {
	
	/**
	 * 滚动开始回调方法
	 * @param wheel 通发此消息的WheelView
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动完毕回调方法
	 * @param wheel 通发此消息的WheelView
	 */
	void onScrollingFinished(WheelView wheel);
}
