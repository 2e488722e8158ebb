/*
 * Plays an AMR file from a path using an Android MediaPlayer, implementing the base player's
 * lifecycle hooks. Starting builds a fresh player, gives it the file's descriptor, prepares it in
 * the calling thread and begins playback, or releases it and returns false if any of those steps
 * fails. The completion listener reports the audio id the base class holds when the track ends.
 * Pause and resume act on the live player, and stop releases it, with a null field meaning there
 * is nothing to act on.
 */
package com.selvolor.common.audio.amr;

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
 * AMR播放器
 */
public class AmrPlayer extends AudioPlayer {

    private static final String TAG = "AmrPlayer";

    /**
     * 媒体播放器
     */
    private MediaPlayer mMediaPlayer;

    /**
     * 构造函数
     */
    public AmrPlayer() {
        super();
    }

    /**
     * 构造函数
     *
     * @param playerThreadHandler 播放线程处理句柄
     */
    public AmrPlayer(Handler playerThreadHandler) {
        super(playerThreadHandler);
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioPlayer#getType()
     */
    @Override
    public FileType getType() {
        return FileType.AMR;
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioPlayer#onStarting(java.lang.Object)
     */
    @Override
    protected boolean onStarting(Object dataSource) {
        mMediaPlayer = new android.media.MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                AmrPlayer.this.onCompletion(getAudioId());
            }
        });

        boolean success = false;

        if (dataSource instanceof String) {
            try {
                String audioPath = (String) dataSource;

                File file = new File(audioPath);

                FileInputStream fis = null;
                // The file stream is opened only to get its descriptor and is closed in the
                // finally block after setDataSource, whether or not that call threw; close errors
                // are swallowed.
                try {
                    fis = new FileInputStream(file);

                    FileDescriptor fd = fis.getFD();

                    mMediaPlayer.setDataSource(fd);
                }
                finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        }
                        catch (IOException e) {
                        }
                    }
                }

                success = true;
            }
            catch (Exception e) {
                Logger.e(TAG, "May not support playing: " + dataSource, e);
            }
        }
        else {
            Logger.w(TAG, "Unknown dataSource");
        }

        // Preparation is skipped when no source was set; it blocks until ready and throws for
        // files the device cannot play, which clears success.
        if (success) {
            try {
                mMediaPlayer.prepare();
            }
            catch (Exception e) {
                Logger.e(TAG, "May not support playing.", e);

                success = false;
            }
        }

        if (success) {
            mMediaPlayer.start();
        }
        else {
            // The single cleanup point for every failure, so returning false never leaves a player
            // behind.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        return success;
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioPlayer#onPausing()
     */
    @Override
    protected void onPausing() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioPlayer#onResuming()
     */
    @Override
    protected boolean onResuming() {
        if (mMediaPlayer != null) {
            // Resuming calls start() on the paused player; an IllegalStateException releases it
            // and returns false, so a later stop finds null.
            try {
                mMediaPlayer.start();

                return true;
            }
            catch (IllegalStateException e) {
                Logger.w(TAG, "May not support playing.", e);

                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        return false;
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioPlayer#onStopping()
     */
    @Override
    protected void onStopping() {
        if (mMediaPlayer != null) {
            try {
                // Errors from stop(), for instance when the player was never started, are logged
                // at debug level only so the release below always happens.
                mMediaPlayer.stop();
            }
            catch (Exception e) {
                Logger.d(TAG, "", e);
            }

            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
