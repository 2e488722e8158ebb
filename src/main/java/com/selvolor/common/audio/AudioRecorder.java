package com.selvolor.common.audio;

import android.os.Handler;

import com.selvolor.common.enums.FileType;
import com.selvolor.common.enums.MediaPlayerStatus;

import java.security.InvalidParameterException;
import java.util.Date;

public abstract class AudioRecorder {
	
	/**
	 * Indicates the max file time reached.
	 */
	public static final int AUDIO_RECORDER_MAX_DURATION_REACHED = 20000;
	/**
	 * Indicates audio record error.
	 */
	public static final int AUDIO_RECORDER_ERROR_RECORD = 20001;
	/**
	 * Indicates audio file error.
	 */
	public static final int AUDIO_RECORDER_ERROR_FILE = 20002;
	
	private volatile MediaPlayerStatus mStatus;
	private int mSamplingRate;
	private int mMaxDuration;
	private String mFilePath;
	private Handler mHandler;
	
	private Date mTime;
	
	public AudioRecorder() {
		mStatus = MediaPlayerStatus.Initial;
		mHandler = null;
	}
	
	/**
	 * Initializes a new instance of the AudioRecorder class.
	 * @param samplingRate Sampling rate.
	 * @param maxDuration Max file duration.
	 */
	public AudioRecorder(int samplingRate, int maxDuration) {
		mStatus = MediaPlayerStatus.Initial;
		mHandler = null;
		
		if (samplingRate <= 0) {
			throw new InvalidParameterException("Invalid sample rate specified.");
		}
		
		mSamplingRate = samplingRate;
		mMaxDuration = maxDuration;
	}
	
	/**
	 * Initializes a new instance of the AudioRecorder class.
	 * @param samplingRate Sampling rate.
	 * @param maxDuration Max file duration.
	 * @param handler Message handler.
	 */
	public AudioRecorder(int samplingRate, int maxDuration, Handler handler) {
		mStatus = MediaPlayerStatus.Initial;
		mHandler = null;
		
		if (samplingRate <= 0) {
			throw new InvalidParameterException("Invalid sample rate specified.");
		}
		
		mSamplingRate = samplingRate;
		mMaxDuration = maxDuration;
		mHandler = handler;
	}

	/**
	 * Gets the audio file full path.
	 * @return The audio file full path.
	 */
	public String getFilePath() {
		return mFilePath;
	}

	/**
	 * Sets the audio file full path.
	 * @param filePath The audio file full path.
	 */
	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	/**
	 * Gets the sampling rate.
	 * @return The sampling rate.
	 */
	public int getSamplingRate() {
		return mSamplingRate;
	}

	/**
	 * Sets the sampling rate.
	 * @param samplingRate The sampling rate.
	 */
	public void setSamplingRate(int samplingRate) {
		if (samplingRate <= 0) {
			throw new InvalidParameterException("Invalid sample rate specified.");
		}
		mSamplingRate = samplingRate;
	}

	/**
	 * Gets max file duration.
	 * @return Max file duration.
	 */
	public int getMaxDuration() {
		return mMaxDuration;
	}

	/**
	 * Sets max file duration.
	 * @param maxDuration Max file duration.
	 */
	public void setMaxDuration(int maxDuration) {
		mMaxDuration = maxDuration;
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
		this.mHandler = handler;
	}
	
	/**
	 * Gets the audio record status.
	 * @return Audio record status.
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
	 * Starts the audio record.
	 * @return Whether the audio record started successfully.
	 */
	public final synchronized boolean start() {
		if(mStatus != MediaPlayerStatus.Initial	 && mStatus != MediaPlayerStatus.Stoped) {
			throw new IllegalStateException("AudioRecorder status is not MediaPlayerStatus.Initial or MediaPlayerStatus.Stoped.");
		}
			
		boolean result = onStarting(mFilePath, mSamplingRate, mMaxDuration);
		if(result) {
			mTime = new Date();
			mStatus = MediaPlayerStatus.Started;
		}
			
		return result;
	}
	
	/**
	 * Stops the audio record.
	 * @return Elapsed time (ms).
	 */
	public final synchronized int stop() {
		int elapsedTime = 0;
		if(mStatus != MediaPlayerStatus.Initial && mStatus != MediaPlayerStatus.Stoped) {
			elapsedTime = (int)(new Date().getTime() - mTime.getTime());
			
			onStopping();
			
			mStatus = MediaPlayerStatus.Stoped;
			
			if (mMaxDuration > 0) {
				elapsedTime = Math.min(mMaxDuration, elapsedTime);
			}
		}
		
		return elapsedTime;
	}
	
	/**
	 * Gets current volume level. If audio record is not started, returns 0.
	 * @return Current volume level.
	 */
	public synchronized double getVolumeLevel() {
		double level = 0.0;
		if(mStatus == MediaPlayerStatus.Started)	{
			level = calculateVolumeLevel();
		}
		return level;
	}
	
	/**
	 * Gets the elapsed time.
	 * @return Elapsed time (ms).
	 */
	public synchronized int getElapsedTime() {
		return mStatus == MediaPlayerStatus.Started? (int)(new Date().getTime() - mTime.getTime()) : 0; 
	}
	
	/**
	 * When the audio recorder records sound, calculates the volume level.
	 * @return The current sound volume level;
	 */
	protected abstract double calculateVolumeLevel();
	
	/**
	 * When the audio record start, will be use audio file path and attribute 
	 * parameters of the recorder to start the audio record.
	 * @param filePath The audio file path.
	 * @param samplingRate The sampling rate.
	 * @param maxDuration The max file duration.
	 * @return Whether the audio record started successfully.
	 */
	protected abstract boolean onStarting(final String filePath, final int samplingRate, final int maxDuration);
	
	/**
	 * Stops the audio record manually.
	 */
	protected abstract void onStopping();
	
}
