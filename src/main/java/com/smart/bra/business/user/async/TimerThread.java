/*
 * Countdown that posts SEND_PER_SECOND, with a formatted remaining-time string, to a weakly held
 * handler once per step from mDelayTime down to 0, then posts SEND_TIME_OVER.
 */
package com.smart.bra.business.user.async;

import android.content.Context;
import android.os.Handler;

import com.smart.bra.business.R;
import com.smart.bra.business.util.BizUtil;

import java.lang.ref.WeakReference;

/**
 * 定时器
 */
public class TimerThread extends Thread {

	public static final int SEND_PER_SECOND = 1000;
	public static final int SEND_TIME_OVER = 1001;
	
	private Context mContext;
	private WeakReference<Handler> mHandlerRef;

	private int mDelayTime;

	public TimerThread(Context context, int delayTime, Handler handler) {
		mContext = context;
		mDelayTime = delayTime;
		mHandlerRef = new WeakReference<Handler>(handler);
		setName("Timer_Thread");
	}

	@Override
	public void run() {
		super.run();
		
		// The handler is read once and held for the whole countdown. If it is already collected,
		// nothing is posted at all.
		Handler handler = mHandlerRef.get();
		
		if(handler != null) {
			int timer = mDelayTime;
			boolean isTimeout = false;
			// The loop includes 0, so delayTime 60 posts 61 ticks (60 down to 0) before time-over,
			// and each tick is followed by a 997 ms sleep.
			while (timer >= 0) {
				handler.obtainMessage(
						SEND_PER_SECOND,
						String.format(
								mContext.getString(R.string.smart_bra_biz_register_please_time_counting_down),
								BizUtil.parseSeconds(mContext, timer))).sendToTarget();

				try {
					this.sleep(997);
					timer--;
				} catch (InterruptedException e) {
					// An interrupt ends the countdown without posting SEND_TIME_OVER.
					e.printStackTrace();
					isTimeout = false;
					return;
				}
			}
			
			if(!isTimeout) {
				handler.obtainMessage(SEND_TIME_OVER).sendToTarget();
			}
		}
	}
}
