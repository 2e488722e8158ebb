/*
 * Starts MP3 recording from the microphone. It sets up a mono 16-bit AudioRecord at the requested
 * rate, opens the output file, starts capture, initializes the shared Mp3Lame encoder, and then
 * hands all of these to an Mp3RecordThread. Stopping clears the thread's flag, waits for the
 * thread to finish writing, and only then closes Mp3Lame. The volume level is read from the
 * running thread's latest peak sample.
 */
package com.selvolor.common.audio.mp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.selvolor.common.audio.AudioRecorder;
import com.selvolor.common.enums.FileType;
import com.selvolor.common.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder extends AudioRecorder {

	private static final String TAG = "Mp3Recorder";

	private Mp3RecordThread mThread;

	public Mp3Recorder() {}

	public Mp3Recorder(int samplingRate, int maxDuration) {
		super(samplingRate, maxDuration);
	}

	public Mp3Recorder(int samplingRate, int maxDuration, Handler handler) {
		super(samplingRate, maxDuration, handler);
	}

	@Override
	public FileType getType() {
		return FileType.MP3;
	}

	@Override
	protected boolean onStarting(String filePath, int samplingRate, int maxDuration) {
		boolean success = true;
		// A negative value means the rate or format is not supported, so no recorder is built and
		// the method returns false.
		final int minBufferSize = AudioRecord.getMinBufferSize(samplingRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize < 0) {
			Logger.w(TAG, "Failed to AudioRecord.getMinBufferSize");
			success = false;
		} else {
			// The internal buffer is twice the minimum size, leaving slack for when the thread
			// reads late.
			AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					minBufferSize * 2);
			// 输出的mp3文件
			File file = new File(filePath);
			FileOutputStream fileOutput = null;
			try {
				fileOutput = new FileOutputStream(file);
			} catch (FileNotFoundException ex) {
				// The recorder is released and any partial file deleted, so a failed start leaves
				// nothing behind.
				Logger.w(TAG, "Failed to create file: " + filePath, ex);
				audioRecord.release();
				if (file.exists()) {
					file.delete();
				}
				return false;
			}
			// 开始录音
			try {
				audioRecord.startRecording();
			} catch (IllegalStateException ex) {
				// Both the recorder and the stream are released, and the empty file is removed.
				Logger.w(TAG, "Failed to startRecording.", ex);
				audioRecord.release();
				try {
					fileOutput.close();
				} catch (IOException e) {
					Logger.d(TAG, "", e);
				}
				if (file.exists()) {
					file.delete();
				}
				return false;
			}
			// Mp3 Lame 初始化
			Mp3Lame.init(samplingRate, 1, samplingRate, 32);
			// 开启处理线程
			mThread = new Mp3RecordThread(audioRecord, fileOutput, samplingRate, minBufferSize,
					maxDuration, getHandler());
			// The flag must be true before start, or the thread's loop would exit at once.
			mThread.setRecording(true);
			mThread.start();
		}
		return success;
	}

	@Override
	protected void onStopping() {
		// The reference is kept locally so the thread can still be joined after the field is
		// cleared.
		Mp3RecordThread thread = mThread;
		if (mThread != null) {
			mThread.setRecording(false);
			mThread.interrupt();
			mThread = null;
		}
		try {
			// 保证所有数据读取完毕
			Thread.sleep(100);
			if (thread != null) {
				// Joining waits until the thread has flushed Mp3Lame and closed the file, which
				// must happen before Mp3Lame.close below.
				thread.join();
			}
		} catch (InterruptedException ex) {}
		// Runs even when the wait is interrupted, because that exception is swallowed.
		Mp3Lame.close();
	}

	@Override
	protected double calculateVolumeLevel() {
		// Local copy, because onStopping may clear mThread at the same time.
		Mp3RecordThread thread = mThread;
		if (thread != null) {
			// 录音时使用该方法获取音量级别
			// 取最近一次读取数据的最大值，换算成0-7的大概音量级别
			return 7 * thread.getAmplitude() / 32768;
		}
		return 0;
	}
}
