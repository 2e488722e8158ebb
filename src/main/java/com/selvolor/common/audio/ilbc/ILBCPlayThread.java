/*
 * Background thread that streams an iLBC file, positioned past its header, through the native
 * decoder into an AudioTrack. The owning player constructs it with an open stream, sets the
 * playing flag and starts it; clearing the flag from another thread ends the loop at its next
 * check. The thread owns both the stream and the track, closing and releasing them itself once the
 * loop ends. It then posts message 10000 with the audio id to the player's handler, and it does so
 * even when the track could not be created.
 */
package com.selvolor.common.audio.ilbc;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.selvolor.common.log.Logger;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * iLBC播放线程
 */
class ILBCPlayThread extends Thread {

    private static final String TAG = "ILBCPlayThread";

    /**
     * Each pass reads up to this many encoded bytes; the decode buffer is 15 times larger, 24000
     * bytes, because decoded PCM is longer than its input.
     */
    private static final int DEFAULT_SAMPLE_LENGTH = 1600;

    /**
     * 播放状态
     */
    private volatile boolean mPlaying = false;

    /**
     * iLBCPlayer
     */
    private ILBCPlayer mPlayer;

    /**
     * 音频ID
     */
    private String mAudioId;

    /**
     * 音频最小缓冲区大小
     */
    private int mMinBufferSize;

    /**
     * 输入流
     */
    private DataInputStream mDataInputStream;

    /**
     * 采样率
     */
    private int mSamplingRate;

    /**
     * 构造函数
     *
     * @param player    语音播放器
     * @param audioId   音频ID
     * @param dataInput 数据输入流
     */
    public ILBCPlayThread(ILBCPlayer player, String audioId, DataInputStream dataInput, int samplingRate, int minBufferSize) {
        super("iLBC Play Thread");

        mPlayer = player;
        mAudioId = audioId;
        mDataInputStream = dataInput;

        mSamplingRate = samplingRate;
        mMinBufferSize = minBufferSize;
    }

    /**
     * 是否正在播放
     *
     * @return true：正在播放/false：未在播放
     */
    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * 设置播放状态
     *
     * @param playing 播放状态
     */
    public void setPlaying(boolean playing) {
        mPlaying = playing;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        AudioTrack audioTrack = null;
        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSamplingRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, mMinBufferSize, AudioTrack.MODE_STREAM);
        }
        catch (IllegalArgumentException e) {
            Logger.e(TAG, "", e);
        }

        Handler handler = mPlayer.getHandler();

        if (audioTrack != null) {
            byte[] samples = new byte[DEFAULT_SAMPLE_LENGTH];
            byte[] data = new byte[15 * DEFAULT_SAMPLE_LENGTH];

            audioTrack.play();

            while (mPlaying) {
                int samplesLength = 0;
                try {
                    // A read error leaves samplesLength at 0 and end of file gives -1, so both end
                    // the loop through the same branch as a normal finish.
                    samplesLength = mDataInputStream.read(samples, 0, samples.length);
                }
                catch (IOException e) {
                    Logger.e(TAG, "Failed to read data.", e);
                }

                if (samplesLength > 0) {
                    int dataLength = 0;
                    try {
                        // A decode exception leaves dataLength at 0, so a bad chunk ends playback
                        // rather than being skipped.
                        dataLength = ILBCCodec.decode(samples, 0, samplesLength, data, 0);
                    }
                    catch (Exception e) {
                        Logger.e(TAG, "Failed to decode.", e);
                    }

                    if (dataLength > 0) {
                        // In stream mode write() blocks until the PCM is queued, which paces the
                        // loop to the playback rate.
                        audioTrack.write(data, 0, dataLength);
                    }
                    else {
                        break;
                    }
                }
                else {
                    break;
                }
            }

            if (mDataInputStream != null) {
                try {
                    mDataInputStream.close();
                }
                catch (IOException e) {
                    Logger.d(TAG, "", e);
                }
            }

            try {
                // stop() can throw if the track never reached a playing state; the error is logged
                // so that release still frees the native track.
                audioTrack.stop();
            }
            catch (IllegalStateException e) {
                Logger.d(TAG, "", e);
            }

            audioTrack.release();

            if (handler != null) {
                // 播放完成
                handler.obtainMessage(10000, mAudioId).sendToTarget();
            }
        }
        else {
            if (mDataInputStream != null) {
                try {
                    mDataInputStream.close();
                }
                catch (IOException e) {
                    Logger.d(TAG, "", e);
                }
            }

            if (handler != null) {
                handler.obtainMessage(10000, mAudioId).sendToTarget();
            }
        }
    }
}
