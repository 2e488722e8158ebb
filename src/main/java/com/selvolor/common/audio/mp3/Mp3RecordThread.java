/*
 * Records audio on its own thread: it reads 16-bit PCM from an AudioRecord, encodes it with
 * Mp3Lame and appends the MP3 bytes to a file stream. The loop runs until another thread clears
 * the recording flag, the time limit passes, or a read, encode or write fails; the handler gets a
 * message code for each of these except an outside stop. After the loop the thread flushes the
 * encoder, closes the stream, and stops and releases the AudioRecord, so it owns both objects once
 * started. The peak of the last written chunk is kept for volume polling from another thread.
 */
package com.selvolor.common.audio.mp3;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Process;

import com.selvolor.common.log.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Mp3 录音线程
 */
class Mp3RecordThread extends Thread {

	private static final String TAG = "Mp3RecordThread";

	private Handler mHandler;

	private AudioRecord mAudioRecord;
	private FileOutputStream mFileOutput;
	private int mSamplingRate;
	private int mMinBufferSize;
	private int mMaxDuration;
	/**
	 * Written by the recording thread and read by getAmplitude from another thread without
	 * locking.
	 */
	private double mAmplitude;
	/**
	 * Volatile so that a stop set by another thread is seen by the loop on its next check.
	 */
	private volatile boolean mRecording = false;

	public Mp3RecordThread(AudioRecord audioRecord, FileOutputStream fileOutput,
			int samplingRate, int minBufferSize, int maxDuration, Handler handler) {
		super("Mp3 Record Thread");
		this.mAudioRecord = audioRecord;
		this.mFileOutput = fileOutput;
		this.mSamplingRate = samplingRate;
		this.mMinBufferSize = minBufferSize;
		this.mMaxDuration = maxDuration;
		this.mHandler = handler;
		this.mAmplitude = 0;
	}

	public boolean isRecording() {
		return mRecording;
	}

	public void setRecording(boolean recording) {
		this.mRecording = recording;
	}

	public double getAmplitude() {
		return mAmplitude;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		// At a rate of 8000 this is 80000 shorts, and mp3Buffer below is 7200 + 80000 * 2 * 1.25 =
		// 207200 bytes.
		final short[] buffer = new short[mSamplingRate * 2 * 1 * 5];
		final byte[] mp3Buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];
		final long startMilliseconds = new Date().getTime();
		// mMaxDuration is compared with elapsed milliseconds, so 60000 ends the loop after about a
		// minute; zero or less turns the limit off.
		while (mRecording) {
			// 录音最大时长控制
			if (mMaxDuration > 0 && new Date().getTime() - startMilliseconds > mMaxDuration) {
				if (mHandler != null) {
					// 已达到最大录音时长
					mHandler.sendEmptyMessage(20000);
				}
				break;
			}
			// Reads at most mMinBufferSize samples per pass; a negative result is an error, and
			// zero just loops again.
			int bufferRead = mAudioRecord.read(buffer, 0, mMinBufferSize);
			if (bufferRead < 0) {
				if (mHandler != null) {
					// 录音失败
					mHandler.sendEmptyMessage(20001);
				}
				Logger.w(TAG, "Failed to mAudioRecord.read");
				break;
			} else if (bufferRead > 0) {
				// Samples read after a stop request are dropped rather than encoded.
				if (mRecording) {
					// The same buffer is passed for both sample inputs, and only bufferRead
					// samples are consumed.
					int bytesEncoded = Mp3Lame.encode(buffer, buffer, bufferRead, mp3Buffer);
					if (bytesEncoded < 0) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(20001);
						}
						Logger.w(TAG, "Failed to Mp3Lame.encode");
						break;
					} else if (bytesEncoded > 0) {
						if (mRecording) {
							try {
								// Only the bytesEncoded valid bytes of mp3Buffer are written; the
								// amplitude is updated only after a successful write.
								mFileOutput.write(mp3Buffer, 0, bytesEncoded);
							} catch (IOException ex) {
								if (mHandler != null) {
									// 写文件失败
									mHandler.sendEmptyMessage(20002);
								}
								Logger.w(TAG, "Failed to write file.", ex);
								break;
							}
							// 维护一个音量级别，单独作用于一个文件，所以不考虑线程安全问题
							mAmplitude = calculateAmplitude(buffer, bufferRead);
						}
					}
				}
			}
		}
		// Flush runs however the loop ended, so the last encoded frames are written after an
		// outside stop as well.
		{
			// A flush failure is only reported; the stream close and the AudioRecord stop and
			// release below still run.
			int bytesEncoded = Mp3Lame.flush(mp3Buffer);
			if (bytesEncoded < 0) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(20001);
				}
				Logger.w(TAG, "Mp3Lame.flush");
			} else if (bytesEncoded > 0) {
				{
					try {
						mFileOutput.write(mp3Buffer, 0, bytesEncoded);
					} catch (IOException ex) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(20002);
						}
						Logger.w(TAG, "Failed to write file", ex);
					}
				}
			}
		}
		try {
			mFileOutput.close();
		} catch (IOException ex) {
			Logger.d(TAG, "", ex);
		}
		try {
			// stop can throw if the recorder is not recording; release still runs afterwards.
			mAudioRecord.stop();
		} catch (IllegalStateException ex) {
			Logger.d(TAG, "", ex);
		}
		mAudioRecord.release();
	}

	/**
	 * Returns the largest sample among the first readSize samples, starting from 0, so {-300, 120,
	 * 45} gives 120 and an all-negative chunk gives 0.
	 */
	private double calculateAmplitude(short[] buffer, int readSize) {
		// 保存当前最大音量
		double maxVolume = 0;
		for (int i = 0; i < readSize; i++) {
			if (buffer[i] > maxVolume) {
				maxVolume = buffer[i];
			}
		}
		return maxVolume;
	}
}
