/*
 * Declares one callback that takes a completion flag and a frame index.
 */
package com.selvolor.widget.gif;

public interface IGifAction {
	
	/**
	 * 动画解析完成后触发此方法.
	 */
	public void parseOk(boolean completed, int frameIndex);
}
