/*
 * Plays an AAC/M4A file from a path by driving an Android MediaPlayer through the base player's
 * start, pause, resume and stop hooks. onStarting creates the player, passes it the file's
 * descriptor, prepares it synchronously and starts it. Each failure releases the player and nulls
 * the field, so the later hooks treat null as nothing to act on. When the track ends, the
 * completion listener hands the current audio id back to the base class, and stopping releases the
 * player so the next start builds a new one.
 */
package com.selvolor.common.audio.aac;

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
 * AAC播放器
 */
public class AACPlayer extends AudioPlayer {

    private static final String TAG = "AACPlayer";

    /**
     * 媒体播放器
     */
    private MediaPlayer mMediaPlayer;

    /**
     * 构造函数
     */
    public AACPlayer() {
        super();
    }

    /**
     * 构造函数
     *
     * @param playerThreadHandler 播放线程处理句柄
     */
    public AACPlayer(Handler playerThreadHandler) {
        super(playerThreadHandler);
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioPlayer#getType()
     */
    @Override
    public FileType getType() {
        return FileType.AAC_M4A;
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
                AACPlayer.this.onCompletion(getAudioId());
            }
        });

        boolean success = false;

        if (dataSource instanceof String) {
            try {
                String audioPath = (String) dataSource;

                File file = new File(audioPath);

                FileInputStream fis = null;
                // The stream exists only to supply a descriptor; the finally block closes it
                // whether setDataSource succeeded or threw, and an error while closing is ignored.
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

        // prepare() runs only once a source is set; it blocks until the file is ready and throws
        // for content the device cannot decode, which turns success back to false.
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
            // Every failure above ends here, so a false return always leaves no player allocated.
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
        // start() on a paused player continues from where it paused; if it throws, the player is
        // released and false is returned, leaving nothing for onStopping to do.
        if (mMediaPlayer != null) {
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
            // stop() can throw when the player never reached a started or paused state; the error
            // is only logged so that release still runs.
            try {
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
