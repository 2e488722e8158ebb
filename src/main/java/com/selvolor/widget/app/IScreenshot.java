/*
 * Declares the create, pause, resume, destroy and result hooks for screenshot helpers, plus shared
 * constants.
 */
package com.selvolor.widget.app;

public interface IScreenshot {

	String SCREENSHOT_ENABLE = "ScreenShotEnable";

	static final int SCREENSHOT_OK = 1000;

	static final int SCREENSHOT_CANCEL = SCREENSHOT_OK + 1;

	void create();

	void pause();

	void resume();

	void destroy();

	void onResult(final int code);

}
