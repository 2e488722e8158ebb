package com.selvolor.widget.view.wheel;

/**
 * Wheel集合变化监听
 *
 */
public interface OnWheelChangedListener {
	
	/**
	 * 回调方法
	 * @param view 通发此消息的WheelView
	 * @param oldValue 旧值
	 * @param newValue 新值
	 */
	void onChanged(WheelView view, int oldValue, int newValue);
}
