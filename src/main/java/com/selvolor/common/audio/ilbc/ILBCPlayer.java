/*
 * Plays an iLBC file by skipping its header and handing the open stream to an ILBCPlayThread that
 * decodes and plays it. onStarting checks that the sampling rate yields a valid buffer size, opens
 * the file and starts the thread. Ownership of the stream then passes to the thread, which closes
 * it and posts the finish message itself. Stopping only clears the thread's flag and interrupts
 * it, so cleanup completes on that thread afterwards; pausing and resuming throw
 * UnsupportedOperationException.
 */
package com.selvolor.common.audio.ilbc;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;

import com.selvolor.common.audio.AudioPlayer;
import com.selvolor.common.enums.FileType;
import com.selvolor.common.log.Logger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * iLBC播放器
 */
public class ILBCPlayer extends AudioPlayer {

    private static final String TAG = "ILBCPlayer";

    /**
     * 头部数据长度(未初始化时为-1)
     */
    private static int mHeadCount = -1;

    /**
     * 采样率
     */
    private int mSamplingRate;

    /**
     * 播放线程
     */
    private ILBCPlayThread mThread;

    /**
     * 构造函数
     */
    public ILBCPlayer(int samplingRate) {
        super();

        mSamplingRate = samplingRate;

        if (mHeadCount == -1) {
            mHeadCount = ILBCCodec.HEAD.getBytes().length;
        }
    }

    /**
     * 构造函数
     *
     * @param playerThreadHandler 播放线程处理句柄
     */
    public ILBCPlayer(int samplingRate, Handler playerThreadHandler) {
        super(playerThreadHandler);

        mSamplingRate = samplingRate;

        if (mHeadCount == -1) {
            mHeadCount = ILBCCodec.HEAD.getBytes().length;
        }
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioPlayer#getType()
     */
    @Override
    public FileType getType() {
        return FileType.iLBC;
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioPlayer#onStarting(java.lang.Object)
     */
    @Override
    protected boolean onStarting(Object dataSource) {
        // A negative result means the rate or format was rejected; otherwise the same size is
        // passed on as the play thread's track buffer size.
        int minBufferSize = AudioRecord.getMinBufferSize(mSamplingRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        if (minBufferSize < 0) {
            Logger.w(TAG, "Failed to AudioRecord.getMinBufferSize");

            return false;
        }
        else {
            boolean success = false;

            DataInputStream dataInputStream = null;

            if (dataSource instanceof String) {
                try {
                    dataInputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(new File((String) dataSource))));

                    // Moves past the header that ILBCRecorder writes, so only encoded frames reach
                    // the decoder.
                    dataInputStream.skipBytes(mHeadCount);

                    success = true;
                }
                catch (Exception e) {
                    Logger.e(TAG, "May not support playing: " + dataSource, e);
                }
            }
            else {
                Logger.w(TAG, "Unknown dataSource");
            }

            if (success) {
                mThread = new ILBCPlayThread(this, getAudioId(), dataInputStream, mSamplingRate, minBufferSize);
                // The flag is set before start() so the thread's loop runs on its very first
                // check.
                mThread.setPlaying(true);
                mThread.start();
            }
            else {
                // If the stream was opened but skipping failed, it is closed here because no
                // thread will take it over.
                if (dataInputStream != null) {
                    try {
                        dataInputStream.close();
                    }
                    catch (IOException e) {
                        Logger.d(TAG, "", e);
                    }
                }
            }

            return success;
        }
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioPlayer#onPausing()
     */
    @Override
    protected void onPausing() {
        throw new UnsupportedOperationException("Does not support to pause.");
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioPlayer#onResuming()
     */
    @Override
    protected boolean onResuming() {
        throw new UnsupportedOperationException("Does not support to resume.");
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioPlayer#onStopping()
     */
    @Override
    protected void onStopping() {
        // Returns without waiting: the thread notices the cleared flag after its current read or
        // write, then releases the track and still posts the finish message.
        if (mThread != null) {
            mThread.setPlaying(false);
            mThread.interrupt();
            mThread = null;
        }
    }
}
