/*
 * Decodes a GIF into the frames of an AnimationDrawable and advances its own frame index on a
 * main-thread Handler, redrawing registered views on each tick. Updaters are kept by id in a
 * running map and a suspended map. While mRunning is true, each tick moves to the next frame,
 * calls update on every running updater, drops those returning false, then reposts itself after
 * the new frame's delay. All state changes lock on the drawable, and callers read the current
 * frame through getDrawable.
 */
package com.selvolor.widget.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class GifDrawable extends AnimationDrawable {

	private int mCurrentIndex = 0;

	private boolean mRunning = false;

	private HashMap<String, GifUpdater> mRunningGifUpdaters = new HashMap<String, GifUpdater>();
	private HashMap<String, GifUpdater> mSuspendedGifUpdaters = new HashMap<String, GifUpdater>();

	private Handler mHandler = null;
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (GifDrawable.this) {
				// stopped: do not schedule the next frame
				if (!mRunning) {
					return;
				}

				nextFrame();
				
				// Keys are copied first so updaters can be removed from the map inside the loop
				// without a ConcurrentModificationException.
				ArrayList<String> ids = new ArrayList<String>(mRunningGifUpdaters.keySet());
				for (String id : ids)
				{
					GifUpdater updater = mRunningGifUpdaters.get(id);
					if (updater != null && updater.update()) {
						continue;
					}
					mRunningGifUpdaters.remove(id);
				}
				
				// The wait is the delay of the frame just made current, e.g. a frame with delay
				// 100 stays shown for 100 ms.
				mHandler.postDelayed(mRunnable, getFrameDuration());
			}
		}
	};

	public GifDrawable(InputStream is) {
		GifDecoder d = new GifDecoder(is);
		d.read();
		init(d);
		// The decoder is freed only after every frame has been added to this drawable.
		d.free();
		
		mHandler = new Handler(Looper.getMainLooper());
	}

	public GifDrawable(byte[] gif) {
		super();
		GifDecoder d = new GifDecoder(gif);
		d.read();
		init(d);
		d.free();
		
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Registering an updater does not start the loop; startUpdaters or resumeUpdater must be
	 * called for ticks to begin.
	 */
	public void setUpdater(String updaterId, GifUpdater updater) {
		synchronized (this) {
			mSuspendedGifUpdaters.remove(updaterId);
			mRunningGifUpdaters.put(updaterId, updater);
		}
	}
	
	public void removeUpdater(String updaterId) {
		synchronized (this) {
			mSuspendedGifUpdaters.remove(updaterId);
			mRunningGifUpdaters.remove(updaterId);
			
			// The loop stops once no running updater is left; suspended updaters do not keep it
			// alive.
			if (mRunningGifUpdaters.isEmpty()) {
				mRunning = false;
				mHandler.removeCallbacks(mRunnable);
			}
		}
	}
	
	public void pauseUpdater(String updaterId) { 
		synchronized (this) {
			GifUpdater updater = mRunningGifUpdaters.remove(updaterId);
			if (updater != null) {
				mSuspendedGifUpdaters.put(updaterId, updater);
			}
			
			if (mRunningGifUpdaters.isEmpty()) {
				mRunning = false;
				mHandler.removeCallbacks(mRunnable);
			}
		}
	}
	
	public void resumeUpdater(String updaterId) {
		synchronized (this) {
			GifUpdater updater = mSuspendedGifUpdaters.remove(updaterId);
			if (updater != null) {
				mRunningGifUpdaters.put(updaterId, updater);
			}

			// Posts only when stopped, so a second chain of callbacks is never started alongside a
			// live one.
			if (!mRunning && !mRunningGifUpdaters.isEmpty()) {
				mRunning = true;
				mHandler.post(mRunnable);
			}
		}
	}
	
	public void startUpdaters() {
		synchronized (this) {
			if (!mRunning) {
				mRunning = true;
				mHandler.post(mRunnable);
			}
		}
	}
	
	public void clearUpdaters() {
		synchronized (this) {
			mRunning = false;
			mSuspendedGifUpdaters.clear();
			mRunningGifUpdaters.clear();
			mHandler.removeCallbacks(mRunnable);
		}
	}
	
	public Drawable getDrawable() {
		return this.getFrame(mCurrentIndex);
	}
	
	private void nextFrame() {
		// Wraps around: with 3 frames, index 2 becomes 0. With zero frames this modulo throws
		// ArithmeticException.
		mCurrentIndex = (mCurrentIndex + 1) % getNumberOfFrames();
	}
	
	private int getFrameDuration() {
		return getDuration(mCurrentIndex);
	}

	private void init(GifDecoder gd) {
		for (int i = 0; i < gd.getFrameCount(); i++) {
			Bitmap bitmap = gd.getFrameImage(i);
			BitmapDrawable frame = new BitmapDrawable(bitmap);
			frame.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			addFrame(frame, gd.getDelay(i));
			if (i == 0) {
				// The drawable's own bounds come from the first frame alone.
				setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
		}
	}
}
