/*
 * Plays an audio file from a path string through Android's MediaPlayer by overriding the start,
 * pause, resume and stop hooks of AudioPlayer. Each start builds a new MediaPlayer, and the
 * completion callback reports back to the base class with the current audio id. Any failure
 * releases the player and sets the field to null, so the later hooks see null and do nothing.
 */
package com.selvolor.common.audio.mp3;

import android.media.MediaPlayer;
import android.os.Handler;

import com.selvolor.common.audio.AudioPlayer;
import com.selvolor.common.enums.FileType;
import com.selvolor.common.log.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Mp3 音频播放器
 */
public class Mp3Player extends AudioPlayer {

	private static final String TAG = "Mp3Player";

	/**
	 * Set only while a prepared, started player exists; null after failure or stop.
	 */
	private MediaPlayer mMediaPlayer;

	public Mp3Player() {}

	public Mp3Player(Handler handler) {
		super(handler);
	}

	@Override
	public FileType getType() {
		return FileType.MP3;
	}

	@Override
	protected boolean onStarting(Object dataSource) {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The outer class must be named explicitly, because inside the listener a bare
				// onCompletion would resolve to the listener's own method.
				Mp3Player.this.onCompletion(getAudioId());
			}
		});
		boolean success = false;
		// Only String paths are accepted; any other object is logged and leads to release and a
		// false result.
		if (dataSource instanceof String) {
			try {
				String audioPath = (String) dataSource;
				File file = new File(audioPath);
				FileInputStream fis = null;
				// The stream is closed in finally whether or not setDataSource threw; errors while
				// closing are ignored.
				try {
					fis = new FileInputStream(file);
					FileDescriptor fd = fis.getFD();
					mMediaPlayer.setDataSource(fd);
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException ex) {}
					}
				}
				// Reached only if opening the file and setDataSource both succeeded; any exception
				// above leaves success false.
				success = true;
			} catch (Exception ex) {
				Logger.e(TAG, "May not support playing: " + dataSource, ex);
			}
		} else {
			Logger.w(TAG, "Unknown dataSource");
		}
		if (success) {
			try {
				// Prepares synchronously on the calling thread, so a file the player cannot decode
				// fails here and start is skipped.
				mMediaPlayer.prepare();
			} catch (Exception ex) {
				Logger.e(TAG, "May not support playing.", ex);
				success = false;
			}
		}
		if (success) {
			mMediaPlayer.start();
		} else {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		return success;
	}

	@Override
	protected void onPausing() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	@Override
	protected boolean onResuming() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.start();
				return true;
			} catch (IllegalStateException ex) {
				Logger.w(TAG, "May not support playing.", ex);
				// A start that fails in the current state drops the player, so later resume calls
				// return false and pause does nothing.
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
		return false;
	}

	@Override
	protected void onStopping() {
		if (mMediaPlayer != null) {
			// 当MediaPlayer.start的dataSource不可用时，
			// 可能抛出IllegalStateException，捕捉并忽略
			try {
				mMediaPlayer.stop();
			} catch (Exception ex) {
				Logger.d(TAG, "", ex);
			}
			// Release runs even when stop threw, so the native player is always freed.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
