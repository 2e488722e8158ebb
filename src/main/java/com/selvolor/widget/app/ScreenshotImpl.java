/*
 * Lets a shake of the device capture the current activity as a bitmap and open a screenshot
 * screen, gated by a user setting and by a static flag shared by every instance. create and resume
 * register a ShakeListener, and resume also starts it; pause and destroy stop it, detach its
 * callback and drop it. Once a shake is accepted, the flag stays false until onResult or
 * setCanScreenshot sets it back, so further shakes on any instance are ignored meanwhile.
 */
package com.selvolor.widget.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.widget.R;
import com.selvolor.widget.activity.ScreenshotActivity;
import com.selvolor.widget.util.ImageUtil;

public class ScreenshotImpl implements IScreenshot {
	private static volatile boolean mCanScreenshot = true;
	private ShakeListener mShakeListener = null;
	private Activity mActivity = null;
    private BaseApplication mApp;

	public ScreenshotImpl(Activity activity) {
		mActivity = activity;
        mApp = (BaseApplication) mActivity.getApplicationContext();
	}

	@Override
	public void create() {
		addShakeListener();
	}
	
	/**
	 * 增加摇晃监听.
	 */
	@SuppressWarnings("deprecation")
	private void addShakeListener() {
		// Guard keeps create followed by resume from building a second listener.
		if (mShakeListener != null) {
			return;
		}
		
		// 获取手机屏幕宽与高.
		final int windowWidth = this.mActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		final int windowHeight = this.mActivity.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		
		this.mShakeListener = new ShakeListener(this.mActivity); 
	      
		// 手机摇晃事件监听.
		this.mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
                // A missing setting (null) counts as disabled, as does false.
                Boolean isScreenShotEnable = (Boolean) mApp.getUserSetting("ScreenShotEnable");
				if (mCanScreenshot && isScreenShotEnable != null && isScreenShotEnable ) {
					// Cleared before capturing, so shakes arriving while the screenshot screen is
					// open are ignored until the flag is reset.
					mCanScreenshot = false;
					
					// 以当前显示屏幕当为背景，设置到全局的屏幕截图Bitmap变量.
					final BaseApplication application = (BaseApplication) mActivity.getApplicationContext();
					final Bitmap bitmap = application.getScreenshot();
					if (bitmap != null) {
						// The previous global screenshot is recycled before being replaced, so
						// nothing may keep using the old bitmap afterwards.
						bitmap.recycle();
					}
					application.setScreenshot(ImageUtil.getBitmapOfActivity(mActivity, 0, 0, windowWidth, windowHeight));
					
					// 启动截屏Activity.
					final Intent intent = new Intent();
					intent.setClass(mActivity, ScreenshotActivity.class);
					// Request code 1; onResult sets the flag back to true once a result comes in.
					mActivity.startActivityForResult(intent, 1);
					
					// 过度动画.
					Activity parent = mActivity;
					Activity op = parent.getParent();
					// Walks up to the top-level parent activity, and the transition is applied to
					// that activity rather than to an embedded child.
					while (op != null) {
					    parent = op;
					    op = op.getParent();
					}
					parent.overridePendingTransition(
							R.anim.prhh_widget_enter_alpha,
							R.anim.prhh_widget_out_alpha);
				}
			}
		});
	}
	
	@Override
	public void onResult(int resultCode) {
		mCanScreenshot = true;
	}

	@Override
	public void pause() {
		if (this.mShakeListener == null) {
			return;
		}
		
		this.mShakeListener.stop();
		this.mShakeListener.setOnShakeListener(null);
		this.mShakeListener = null;
	}

	@Override
	public void resume() {
		addShakeListener();
		if (this.mShakeListener == null) {
			return;
		}
		
		this.mShakeListener.start();
	}

	@Override
	public void destroy() {
		if (this.mShakeListener == null) {
			return;
		}
		
		this.mShakeListener.stop();
		this.mShakeListener.setOnShakeListener(null);
		this.mShakeListener = null;
	}

	/**
	 * 设置是否可截屏标识.
	 * @param canScreenshot true-可截屏；false-不能截屏.
	 */
	public static void setCanScreenshot(boolean canScreenshot) {
		mCanScreenshot = canScreenshot;
	}
}
