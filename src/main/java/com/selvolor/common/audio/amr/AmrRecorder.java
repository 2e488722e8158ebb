/*
 * Records microphone audio into an AMR narrowband file with an Android MediaRecorder, for the base
 * recorder's start and stop hooks. onStarting picks the output container by platform level,
 * configures the encoder, sampling rate and time limit, then prepares and starts, releasing the
 * recorder and returning false if either step throws. With a positive timeout the recorder stops
 * itself at that length and the listener posts message 20000 to the base class's handler.
 * onStopping stops and releases the recorder, and calculateVolumeLevel scales its peak amplitude
 * to a 0 to 7 range.
 */
package com.selvolor.common.audio.amr;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;

import com.selvolor.common.audio.AudioRecorder;
import com.selvolor.common.enums.FileType;
import com.selvolor.common.log.Logger;

/**
 * AMR录音
 */
public class AmrRecorder extends AudioRecorder {

    private static final String TAG = "AmrRecorder";

    /**
     * 语音录制器
     */
    private MediaRecorder mMediaRecorder;

    /**
     * 构造函数
     */
    public AmrRecorder() {
        super();
    }

    /**
     * 构造函数
     *
     * @param samplingRate    采样率
     * @param timeoutDuration 超时间隔(毫秒)
     */
    public AmrRecorder(int samplingRate, int timeoutDuration) {
        super(samplingRate, timeoutDuration);
    }

    /**
     * 构造函数
     *
     * @param samplingRate          采样率
     * @param timeoutDuration       超时间隔(毫秒)
     * @param recorderThreadHandler 录音线程Handler
     */
    public AmrRecorder(int samplingRate, int timeoutDuration, Handler recorderThreadHandler) {
        super(samplingRate, timeoutDuration, recorderThreadHandler);
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioRecorder#getType()
     */
    @Override
    public FileType getType() {
        return FileType.AMR;
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioRecorder#onStarting(java.lang.String, int, int)
     */
    @Override
    protected boolean onStarting(String filePath, int samplingRate, int timeoutDuration) {
        mMediaRecorder = new android.media.MediaRecorder();
        // MediaRecorder requires this order: audio source, then output format, then encoder and
        // output file, then prepare() and start().
        mMediaRecorder.setAudioSource(android.media.MediaRecorder.AudioSource.MIC);

        // API level 15 and later get the AMR_NB container and earlier levels get THREE_GPP; the
        // encoder is AMR_NB in both cases.
        if (Build.VERSION.SDK_INT >= 15) {
            mMediaRecorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.AMR_NB);
        }
        else {
            mMediaRecorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.THREE_GPP);
        }

        mMediaRecorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AMR_NB);
        mMediaRecorder.setOutputFile(filePath);
        // Zero or a negative value leaves the recorder without a length limit, and the listener
        // below is then not registered.
        mMediaRecorder.setMaxDuration(timeoutDuration);

        mMediaRecorder.setAudioSamplingRate(samplingRate);

        if (timeoutDuration > 0) {
            mMediaRecorder.setOnInfoListener(new android.media.MediaRecorder.OnInfoListener() {

                @Override
                public void onInfo(android.media.MediaRecorder mr, int what, int extra) {
                    switch (what) {
                        // Only reaching the maximum duration is handled; the handler may be null,
                        // in which case the timeout goes unreported.
                        case android.media.MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                            Handler handler = getHandler();
                            if (handler != null) {
                                // 录音超时
                                handler.sendEmptyMessage(20000);
                            }

                            break;
                    }
                }
            });
        }

        try {
            mMediaRecorder.prepare();
        }
        catch (Exception e) {
            Logger.e(TAG, "May not support recording.", e);

            // A failed prepare or start releases the recorder and nulls the field, so the volume
            // query then returns 0 instead of touching it.
            mMediaRecorder.release();
            mMediaRecorder = null;

            return false;
        }

        try {
            mMediaRecorder.start();
        }
        catch (IllegalStateException e) {
            Logger.e(TAG, "May not support recording.", e);

            mMediaRecorder.release();
            mMediaRecorder = null;

            return false;
        }

        return true;
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioRecorder#onStopping()
     */
    @Override
    protected void onStopping() {
        try {
            // stop() throws a runtime error when nothing valid was recorded, such as a stop just
            // after start; it is logged and release still follows.
            mMediaRecorder.stop();
        }
        catch (Exception e) {
            Logger.d(TAG, "", e);
        }

        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioRecorder#calculateVolumeLevel()
     */
    @Override
    protected double calculateVolumeLevel() {
        if (mMediaRecorder != null) {
            try {
                // Worked example: a peak of 8192 gives 7 * 8192 / 32768.0 = 1.75; 32767 gives just
                // under 7, and an IllegalStateException or a missing recorder gives 0.
                return 7 * mMediaRecorder.getMaxAmplitude() / 32768.0;
            }
            catch (IllegalStateException e) {
                Logger.d(TAG, "", e);
            }
        }

        return 0;
    }
}
