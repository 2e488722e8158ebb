/*
 * Plays a MediaPlayer supplied by a subclass on a background thread that waits on a private lock
 * object between plays. The constructor starts the thread at once. play() sets the voice flag,
 * restarts the thread if it has ended and notifies the lock. stop() clears the running flag,
 * releases the player under the lock and interrupts the thread. The player is created lazily on
 * the thread through create() and reused, rewound to the start, for each play.
 */
package com.selvolor.common.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.selvolor.common.log.Logger;

import java.util.UUID;

public abstract class VoicePlayer implements Runnable {

	private static final String TAG = "VoicePlayer";
	private Thread mVoicePlayerThread;
	private Context mContext;
	private MediaPlayer mMediaPlayer;
	private final Object mLock;
	private boolean mIsRunning;
	private boolean mNeedVoice = true;
	
	public VoicePlayer(Context context, boolean needVoice) {
		mContext = context;
		// A fresh UUID serves only as a private monitor, so no outside code can synchronize or
		// notify on it.
		mLock = UUID.randomUUID();
		setNeedVoice(needVoice);
		init();
	}

	public Context getContext() {
		return mContext;
	}

	private void init() {
		setRunning(true);
		mVoicePlayerThread = new Thread(this, "Voice_Player_Thread");
		mVoicePlayerThread.start();
	}

	private boolean initInner() {
		mMediaPlayer = create();
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(isLooping());
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Rewinding on completion lets the next start play from the beginning.
					mp.seekTo(0);
				}

			});
			return true;
		} else {
			// A failed create ends the loop; a later play() starts a new thread through init().
			setRunning(false);
			Log.e(TAG, "Failed to create MediaPlayer object.");
			return false;
		}
	}

	@Override
	public void run() {
		while (isRunning()) {
			if (!isNeedVoice()) {
				synchronized (mLock) {
					try {
						mLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
			synchronized (mLock) {
				if (!isRunning()) {
					break;
				}
				if (mMediaPlayer == null) {
					if (!initInner()) {
						break;
					}
				}
				try {
					if (mMediaPlayer.getCurrentPosition() != 0) {
						mMediaPlayer.seekTo(0);
					}
					mMediaPlayer.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}

			synchronized (mLock) {
				try {
					// Blocks until play() notifies; an interrupt from stop() makes the thread
					// return.
					mLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	protected abstract MediaPlayer create();
	
	protected boolean isLooping() {
		return false;
	}
	
	public void play(boolean needVoice) {
		setNeedVoice(needVoice);
		if (!isRunning()) {
			init();
		}
		synchronized (mLock) {
			mLock.notify();
		}
	}
	
	private void setRunning(boolean isRunning) {
		mIsRunning = isRunning;
	}

	private boolean isRunning() {
		return mIsRunning;
	}
	
	private void setNeedVoice(boolean needVoice) {
		mNeedVoice = needVoice;
	}
	
	private boolean isNeedVoice() {
		return mNeedVoice;
	}

	public void stop() {
		// 手动结束播放器线程
		setRunning(false);

		// 销毁播放器对象
		synchronized (mLock) {
			if (mMediaPlayer != null) {
				try {
					mMediaPlayer.stop();
					mMediaPlayer.release();
				} catch (IllegalStateException e) {
					Logger.e(TAG, "", e);
				} finally {
					mMediaPlayer = null;
				}
			}
		}
		// 销毁播放器线程
		if (mVoicePlayerThread != null) {
			mVoicePlayerThread.interrupt();
			mVoicePlayerThread = null;
		}
	}

}
