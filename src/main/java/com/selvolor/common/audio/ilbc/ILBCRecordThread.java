/*
 * Background loop that reads 16-bit PCM from an already started AudioRecord, encodes each chunk
 * with the native iLBC encoder and appends the result to an open file. The recorder passes in the
 * record, stream, buffer size, time limit and handler, sets the recording flag and starts the
 * thread; clearing the flag ends the loop. The thread owns the record and the stream and closes,
 * stops and releases them once the loop exits. It posts 20000 on timeout, 20001 on a read or
 * encode failure and 20002 on a write failure, and after each write it keeps the chunk's peak
 * sample for volume queries.
 */
package com.selvolor.common.audio.ilbc;

import android.media.AudioRecord;
import android.os.Handler;

import com.selvolor.common.log.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * iLBC录音线程
 */
class ILBCRecordThread extends Thread {

    private static final String TAG = "ILBCRecordThread";

    /**
     * 录音状态
     */
    private volatile boolean mRecording = false;

    /**
     * 语音录制器
     */
    private AudioRecord mAudioRecord;

    /**
     * 音频数据文件
     */
    private FileOutputStream mFileOutput;

    /**
     * 最小缓冲区大小
     */
    private int mMinBufferSize;

    /**
     * 最大录音时长
     */
    private int mMaxDuration;

    /**
     * 外部CallBack的Handler，用来回调超时
     */
    private Handler mHandler;

    /**
     * 录音音量
     */
    private double mAmplitude;

    /**
     * 构造函数
     *
     * @param audioRecord   语音录制器
     * @param fileOutput    音频数据文件
     * @param minBufferSize 最小缓冲区大小
     * @param maxDuration   最大录音时长
     * @param handler       外部CallBack的Handler，用来回调超时
     */
    public ILBCRecordThread(AudioRecord audioRecord, FileOutputStream fileOutput, int minBufferSize, int maxDuration, Handler handler) {
        super("iLBC Record Thread");

        mAudioRecord = audioRecord;
        mFileOutput = fileOutput;
        mMinBufferSize = minBufferSize;
        mMaxDuration = maxDuration;
        mHandler = handler;

        mAmplitude = 0;
    }

    /**
     * 是否正在录音
     *
     * @return true：正在录音/false：未在录音
     */
    public boolean isRecording() {
        return mRecording;
    }

    /**
     * 设置录音状态
     *
     * @param recording 录音状态
     */
    public void setRecording(boolean recording) {
        mRecording = recording;
    }

    /**
     * 获取录音音量
     *
     * @return 录音音量
     */
    public double getAmplitude() {
        return mAmplitude;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // Sets this thread's priority to -19; on Android lower values mean higher priority, so the
        // read loop is favoured over normal threads.
        android.os.Process.setThreadPriority(-19);

        byte[] samples = new byte[mMinBufferSize];
        // The encoded output buffer is the same size as the input, relying on encoding producing
        // no more bytes than it consumes.
        byte[] data = new byte[mMinBufferSize];

        long startMilliseconds = new Date().getTime();

        while (mRecording) {
            // A zero or negative limit disables this check; with 60000 ms the loop ends on the
            // first pass where more than 60000 ms have elapsed, checked only between reads.
            if ((mMaxDuration > 0) && ((new Date().getTime() - startMilliseconds) > mMaxDuration)) {
                if (mHandler != null) {
                    // 录音超时
                    mHandler.sendEmptyMessage(20000);
                }

                break;
            }

            int readSize = mAudioRecord.read(samples, 0, mMinBufferSize);
            // A negative result is an error that ends recording, while a zero result simply loops
            // round to read again.
            if (readSize < 0) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(20001);
                }

                Logger.w(TAG, "Failed to mAudioRecord.read");

                break;
            }
            else if (readSize > 0) {
                // Re-checked after the blocking read so that a stop requested meanwhile drops this
                // chunk instead of encoding and writing it.
                if (mRecording) {
                    int encResult = ILBCCodec.encode(samples, 0, readSize, data, 0);
                    if (encResult >= 0) {
                        // An encode result of 0 writes nothing and leaves the stored amplitude
                        // unchanged.
                        if ((encResult > 0) && mRecording) {
                            try {
                                mFileOutput.write(data, 0, encResult);
                            }
                            catch (IOException e) {
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(20002);
                                }

                                Logger.w(TAG, "Failed to write file.", e);

                                break;
                            }

                            mAmplitude = calculateAmplitude(samples, readSize);
                        }
                    }
                    else {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(20001);
                        }

                        Logger.w(TAG, "Failed to ILBCCodec.encode");

                        break;
                    }
                }
            }
        }

        // Reached on every exit from the loop, whether from the flag, the timeout or an error, so
        // the file is closed and the record stopped and released in each case.
        try {
            mFileOutput.close();
        }
        catch (IOException e) {
            Logger.d(TAG, "", e);
        }

        try {
            mAudioRecord.stop();
        }
        catch (IllegalStateException e) {
            Logger.d(TAG, "", e);
        }

        mAudioRecord.release();
    }

    /**
     * 计算录音音量
     *
     * @param buffer 录音buffer
     * @param len    录音buffer长度
     * @return 录音音量
     */
    private double calculateAmplitude(byte[] buffer, int len) {
        double value = 0;

        // Reads the bytes as little-endian signed 16-bit samples and keeps the largest: bytes
        // 0x10, 0x27 form 0x2710 = 10000. Negative samples cannot raise the result above its
        // starting 0, and an odd trailing byte is ignored.
        for (int i = 0; i < (len / 2); i++) {
            short curSample = (short) (((buffer[i * 2] & 0xFF) | buffer[i * 2 + 1] << 8));

            if (curSample > value) {
                value = curSample;
            }
        }

        return value;
    }
}
