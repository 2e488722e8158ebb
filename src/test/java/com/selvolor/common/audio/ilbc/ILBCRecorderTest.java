/*
 * Robolectric test that feeds one second of a 440 Hz sine into ILBCRecorder through a shadowed
 * AudioRecord and records it to a temp file. ILBCPlayer then plays the file while AudioTrack
 * output is captured, and the pitch is checked by counting upward zero crossings. Recording and
 * playback each run on their own named thread, and the test joins each one before going on.
 */
package com.selvolor.common.audio.ilbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/** A tone recorded through the codec stand-in and played back keeps its pitch. */
@RunWith(RobolectricTestRunner.class)
public class ILBCRecorderTest {

    /**
     * 8000 serves both as the sample rate and as the number of samples in one second.
     */
    private static final int RATE = 8000;

    @Test
    public void recordedToneIsPlayedBackAtItsPitch() throws Exception {
        // one second of 440 Hz is the microphone; it fails when used up, which ends the recording
        final ByteBuffer tone = ByteBuffer.allocate(2 * RATE).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < RATE; i++) {
            // Amplitude 10000 fits in 16 bits, and the phase 440*i/8000 cycles gives 440 full
            // periods over the 8000 samples.
            tone.putShort((short) (10000 * Math.sin(2 * Math.PI * 440 * i / RATE)));
        }
        // flip turns the filled buffer around for reading from position 0.
        tone.flip();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                int n = Math.min(size, tone.remaining());
                tone.get(audioData, offset, n);
                // n reaches 0 once all 16000 bytes are read, and from then on only the error code
                // is returned.
                return n > 0 ? n : AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        File file = File.createTempFile("tone", ".lbc");
        file.deleteOnExit();
        ILBCRecorder recorder = new ILBCRecorder(RATE, 0);
        recorder.setFilePath(file.getPath());
        assertTrue(recorder.start());
        // The record thread is joined before stop so that every sample has been read before the
        // recorder is stopped.
        join("iLBC Record Thread");
        recorder.stop();

        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The listener is added before the player starts, so no written buffer is missed.
        ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> played.write(audioData, 0, audioData.length));
        ILBCPlayer player = new ILBCPlayer(RATE);
        player.setDataSource(file.getPath());
        assertTrue(player.start());
        join("iLBC Play Thread");

        ShortBuffer samples = ByteBuffer.wrap(played.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // At least 90% of the samples must come back, which means more than 7200 of the 8000.
        assertTrue(samples.limit() > RATE * 9 / 10);
        int rises = 0;
        for (int i = 1; i < samples.limit(); i++) {
            if (samples.get(i - 1) < 0 && samples.get(i) >= 0) {
                rises++;
            }
        }
        // Upward crossings per second give the frequency. Example: 418 rises in 7600 samples is
        // 418*8000/7600, or 440 Hz. The 10 Hz tolerance absorbs codec edges and output that is
        // slightly shorter or longer than the input.
        assertEquals(440, rises * RATE / (double) samples.limit(), 10);
    }

    /** Waits for the recorder's or player's own thread to end. */
    private static void join(String name) throws InterruptedException {
        // Threads are found by name among all live threads. A missing name returns at once, and
        // the 10-second cap keeps a stuck thread from hanging the test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (name.equals(thread.getName())) {
                thread.join(10000);
            }
        }
    }
}
