package com.selvolor.common.audio;

import android.os.Handler;

import com.selvolor.common.enums.FileType;
import com.selvolor.common.enums.MediaPlayerStatus;

public abstract class AudioPlayer {

	/**
	 * Audio player completion id.
	 */
	public static final int AUDIO_PLAYER_COMPLETION = 10000;
	
	private volatile MediaPlayerStatus mStatus;
	private Object mDataSource;
	private String mAudioId;
	private Handler mHandler;

	public AudioPlayer() {
		mStatus = MediaPlayerStatus.Initial;
		mAudioId = null;
		mHandler = null;
	}
	
	public AudioPlayer(Handler handler) {
		mStatus = MediaPlayerStatus.Initial;
		mAudioId = null;
		mHandler = handler;
	}
	
	/**
	 * Gets the audio id.
	 * @return Audio id.
	 */
	public String getAudioId() {
		return mAudioId;
	}

	/**
	 * Sets the audio id.
	 * @param audioId Audio id.
	 */
	public void setAudioId(String audioId) {
		mAudioId = audioId;
	}
	
	/**
	 * Gets message handler.
	 * @return Message handler.
	 */
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Sets message handler.
	 * @param handler Message handler.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Gets the data source.
	 * @return The data source will be used to start the player.
	 */
	public synchronized Object getDataSource() {
		return mDataSource;
	}
	
	/**
	 * Sets the data source.
	 * @param dataSource The data source will be used to start the player.
	 */
	public synchronized void setDataSource(Object dataSource) {
		if ((mDataSource == null && dataSource != null) 
				|| (mDataSource != null && !mDataSource.equals(dataSource))) {
			stop();
		}
		mDataSource = dataSource;
	}
	
	/**
	 * Gets the audio player status.
	 * @return Audio player status.
	 */
	public synchronized MediaPlayerStatus getStatus() {
		return mStatus;
	}
	
	/**
	 * Gets the audio file type.
	 * @return Audio file type.
	 */
	public abstract FileType getType();
	
	/**
	 * Starts the audio player.
	 * @return Whether the audio player started successfully.
	 */
	public final synchronized boolean start() {
		if(mStatus != MediaPlayerStatus.Initial && mStatus != MediaPlayerStatus.Stoped)	{
			stop();
		}
		
		boolean result = onStarting(mDataSource);
		if(result) {
			mStatus = MediaPlayerStatus.Started;
		}
		
		return result;
	}
	
	/**
	 * Pauses the audio player.
	 */
	public final synchronized void pause() {
		if(mStatus == MediaPlayerStatus.Started || mStatus == MediaPlayerStatus.Resumed) {
			onPausing();
			mStatus = MediaPlayerStatus.Paused;
		}
	}
	
	/**
	 * Resumes the audio player.
	 * @return Whether the audio player resumed successfully.
	 */
	public final synchronized boolean resume() {
		boolean result = false;
		if(mStatus == MediaPlayerStatus.Paused) {
			result = onResuming();
			
			if(result) {
				mStatus = MediaPlayerStatus.Resumed;
			}
		}
		return result;
	}
	
	/**
	 * Stops the audio player.
	 */
	public final synchronized void stop() {
		if(mStatus != MediaPlayerStatus.Initial && mStatus != MediaPlayerStatus.Stoped) {
			onStopping();
			
			mStatus = MediaPlayerStatus.Stoped;
		}
	}
	
	protected <T> void onCompletion(T params) {
		// Stop playing audio record.
		stop();
		// Send message to message handler.
		if (mHandler != null) {
			mHandler.obtainMessage(AUDIO_PLAYER_COMPLETION, params).sendToTarget();
		}
	}
	
	/**
	 * When the audio player starts, will be use the data source to start 
	 * the audio player.
	 * @param dataSource The data source will be used to start the audio player.
	 * @return Whether the audio player started successfully.
	 */
	protected abstract boolean onStarting(Object dataSource);
	/**
	 * When the audio player pauses.
	 */
	protected abstract void onPausing();
	/**
	 * When the audio player resumes.
	 * @return Whether the audio player resumed successfully.
	 */
	protected abstract boolean onResuming();
	/**
	 * Stops the audio player manually.
	 */
	protected abstract void onStopping();
}
