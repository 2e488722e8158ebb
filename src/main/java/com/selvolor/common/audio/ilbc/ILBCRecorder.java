/*
 * Records microphone audio to an iLBC file by setting up an AudioRecord and an output file and
 * handing both to an ILBCRecordThread. onStarting sizes the buffer, writes ILBCCodec.HEAD to the
 * file, starts recording and launches the thread. Any failure before the thread exists releases
 * the record, closes the stream and deletes the partial file. Once the thread runs it owns the
 * record and the file, so onStopping only clears the thread's flag and interrupts it, and the
 * volume level comes from the peak sample the thread last stored.
 */
package com.selvolor.common.audio.ilbc;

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

/**
 * iLBC录音
 */
public class ILBCRecorder extends AudioRecorder {

    private static final String TAG = "ILBCRecorder";

    /**
     * 录音线程
     */
    private ILBCRecordThread mThread;

    /**
     * 构造函数
     */
    public ILBCRecorder() {
        super();
    }

    /**
     * 构造函数
     *
     * @param samplingRate    采样率
     * @param timeoutDuration 超时间隔(毫秒)
     */
    public ILBCRecorder(int samplingRate, int timeoutDuration) {
        super(samplingRate, timeoutDuration);
    }

    /**
     * 构造函数
     *
     * @param samplingRate          采样率
     * @param timeoutDuration       超时间隔(毫秒)
     * @param recorderThreadHandler 录音线程Handler
     */
    public ILBCRecorder(int samplingRate, int timeoutDuration, Handler recorderThreadHandler) {
        super(samplingRate, timeoutDuration, recorderThreadHandler);
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioRecorder#getType()
     */
    @Override
    public FileType getType() {
        return FileType.iLBC;
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioRecorder#onStarting(java.lang.String, int, int)
     */
    @Override
    protected boolean onStarting(String filePath, int samplingRate, int timeoutDuration) {
        int minBufferSize = AudioRecord.getMinBufferSize(samplingRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A negative size means the platform rejected this rate with mono 16-bit input, so
        // recording is not attempted.
        if (minBufferSize < 0) {
            Logger.w(TAG, "Failed to AudioRecord.getMinBufferSize");

            return false;
        }
        else {
            // 缓冲区大小按480字节对齐
            int modelLength = 480;

            // Rounds up to the next multiple of 480: 1000 has remainder 40, so 440 is added to
            // give 1440, while 960 is left as it is. The thread reads in chunks of this size, so
            // full reads hand the encoder whole multiples of 480 bytes.
            if ((minBufferSize % modelLength) != 0) {
                minBufferSize += modelLength - (minBufferSize % modelLength);
            }

            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

            FileOutputStream fileOutput = null;
            File file = new File(filePath);
            try {
                fileOutput = new FileOutputStream(file);

                // The header lets ILBCPlayer skip a fixed number of bytes before it starts
                // decoding.
                fileOutput.write(ILBCCodec.HEAD.getBytes());
            }
            catch (FileNotFoundException e) {
                Logger.w(TAG, "Failed to create file: " + filePath, e);

                audioRecord.release();

                // Each failure path deletes the partly created file, so a failed start leaves no
                // empty or header-only file behind.
                if (file.exists()) {
                    file.delete();
                }

                return false;
            }
            catch (IOException e) {
                Logger.w(TAG, "Failed to write File Header: " + filePath, e);

                audioRecord.release();

                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    }
                    catch (IOException ex) {
                        Logger.d(TAG, "", ex);
                    }
                }

                if (file.exists()) {
                    file.delete();
                }

                return false;
            }

            try {
                // Recording starts before the thread exists, so a failure here can still be
                // cleaned up and reported by returning false.
                audioRecord.startRecording();
            }
            catch (IllegalStateException e) {
                Logger.w(TAG, "Failed to startRecording.", e);

                audioRecord.release();

                try {
                    fileOutput.close();
                }
                catch (IOException ex) {
                    Logger.d(TAG, "", ex);
                }

                if (file.exists()) {
                    file.delete();
                }

                return false;
            }

            // From here the thread owns audioRecord and fileOutput; this class no longer closes or
            // releases them.
            mThread = new ILBCRecordThread(audioRecord, fileOutput, minBufferSize, timeoutDuration, getHandler());
            mThread.setRecording(true);
            mThread.start();

            return true;
        }
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioRecorder#onStopping()
     */
    @Override
    protected void onStopping() {
        if (mThread != null) {
            // Returns at once; the thread finishes its current read, then closes the file and
            // releases the record by itself.
            mThread.setRecording(false);
            mThread.interrupt();
            mThread = null;
        }
    }

    /* (non-Javadoc)
     * @see com.selvolor.common.audio.AudioRecorder#calculateVolumeLevel()
     */
    @Override
    protected double calculateVolumeLevel() {
        // Copied to a local so that onStopping nulling the field between the check and the call
        // has no effect. A stored peak of 16384 gives 7 * 16384 / 32768.0 = 3.5, and no thread
        // gives 0.
        ILBCRecordThread thread = mThread;
        return thread != null ? 7 * thread.getAmplitude() / 32768.0 : 0;
    }
}
