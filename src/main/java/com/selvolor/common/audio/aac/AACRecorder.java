/*
 * Records microphone audio into an AAC file in an MPEG-4 container through an Android
 * MediaRecorder, driven by the base recorder's start and stop hooks. onStarting configures,
 * prepares and starts the recorder, and on a failure releases it and returns false; onStopping
 * stops and releases it. A positive timeout lets the recorder end itself at that length, and the
 * info listener then posts message 20000 to the base class's handler. calculateVolumeLevel maps
 * the recorder's peak amplitude onto a 0 to 7 scale.
 */
package com.selvolor.common.audio.aac;

import android.media.MediaRecorder;
import android.os.Handler;

import com.selvolor.common.audio.AudioRecorder;
import com.selvolor.common.enums.FileType;
import com.selvolor.common.log.Logger;

/**
 * AAC录音
 */
public class AACRecorder extends AudioRecorder {

    private static final String TAG = "AACRecorder";

    /**
     * 语音录制器
     */
    private MediaRecorder mMediaRecorder;

    /**
     * 构造函数
     */
    public AACRecorder() {
        super();
    }

    /**
     * 构造函数
     *
     * @param samplingRate    采样率
     * @param timeoutDuration 超时间隔(毫秒)
     */
    public AACRecorder(int samplingRate, int timeoutDuration) {
        super(samplingRate, timeoutDuration);
    }

    /**
     * 构造函数
     *
     * @param samplingRate          采样率
     * @param timeoutDuration       超时间隔(毫秒)
     * @param recorderThreadHandler 录音线程Handler
     */
    public AACRecorder(int samplingRate, int timeoutDuration, Handler recorderThreadHandler) {
        super(samplingRate, timeoutDuration, recorderThreadHandler);
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioRecorder#getType()
     */
    @Override
    public FileType getType() {
        return FileType.AAC_M4A;
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioRecorder#onStarting(java.lang.String, int, int)
     */
    @Override
    protected boolean onStarting(String filePath, int samplingRate, int timeoutDuration) {
        mMediaRecorder = new android.media.MediaRecorder();
        // The setters follow MediaRecorder's required order: audio source before output format,
        // format before encoder and output file, and all of them before prepare().
        mMediaRecorder.setAudioSource(android.media.MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setOutputFile(filePath);
        // A zero or negative value turns off the recorder's own length limit, which matches the
        // listener below not being installed.
        mMediaRecorder.setMaxDuration(timeoutDuration);

        mMediaRecorder.setAudioSamplingRate(samplingRate);

        if (timeoutDuration > 0) {
            mMediaRecorder.setOnInfoListener(new android.media.MediaRecorder.OnInfoListener() {

                @Override
                public void onInfo(android.media.MediaRecorder mr, int what, int extra) {
                    switch (what) {
                        // Only the max-duration notice is acted on; other info codes fall through
                        // the switch unhandled.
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

            // Both failure paths release the native recorder and null the field, so
            // calculateVolumeLevel then sees null and returns 0.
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
            // stop() throws when no usable data was captured, for example when stopping right
            // after starting; the error is logged so release still runs.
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
                // A peak of 16384 gives 7 * 16384 / 32768.0 = 3.5; the largest peak, 32767, gives
                // just under 7, and silence gives 0.
                return 7 * mMediaRecorder.getMaxAmplitude() / 32768.0;
            }
            catch (IllegalStateException e) {
                Logger.d(TAG, "", e);
            }
        }

        return 0;
    }
}
