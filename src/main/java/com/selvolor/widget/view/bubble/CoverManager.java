package com.selvolor.widget.view.bubble;

/**
 * 气泡视图管理: 拖动气泡时盖在窗口上的视图
 */
public class CoverManager {
	private static CoverManager sInstance;

	private CoverManager() {
	}

	public static synchronized CoverManager getInstance() {
		if (sInstance == null) {
			sInstance = new CoverManager();
		}
		return sInstance;
	}

	/**
	 * 清除气泡视图. Nothing in this app puts a bubble cover on a window, so there is nothing to
	 * remove.
	 */
	public void cleanViews() {
	}
}
