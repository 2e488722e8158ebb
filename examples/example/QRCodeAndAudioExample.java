package example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.google.widget.zxing.QRCodeActivity;
import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.app.qrcode.Cipher;
import com.selvolor.common.audio.AudioPlayer;
import com.selvolor.common.audio.AudioRecorder;
import com.selvolor.common.audio.ilbc.ILBCPlayer;
import com.selvolor.common.audio.ilbc.ILBCRecorder;
import com.selvolor.widget.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * How a caller uses the QR code screens of com.google.widget.zxing and a recorder and player of
 * com.selvolor.common.audio; caller-manifest.xml has what its manifest adds. Under Robolectric:
 * {@code mvn test -Dtest=QRCodeAndAudioExample}. Robolectric stands in for the phone: it builds the
 * screens that are started, and its AudioRecord reads the tone of {@link #hum(int)}.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeAndAudioExample {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The own-code screen draws the code of MyQRCodeActivity's content behind the logo. */
    @Test
    public void showOwnCode() {
        Intent intent = new Intent(app, MyQRCodeActivity.class).putExtra("TARGET_NAME", "xiaoli");
        MyQRCodeActivity screen = Robolectric.buildActivity(MyQRCodeActivity.class, intent).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.qrcode_image)).getBackground());
    }

    /** A link of the app's scheme, carrying a code made for this app, opens the launcher entry. */
    @Test
    public void openScannedLink() throws Exception {
        BaseApplication base = (BaseApplication) app;
        String code = Cipher.encrypt("1001:" + base.getName() + ";" + base.getDeviceType().value() + ";xiaoli");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("smartbra://" + Uri.encode(code)));
        // the launcher entry hands the code to the application's onQRCodeScanned
        Robolectric.buildActivity(MyQRCodeLauncherActivity.class, link).setup();
    }

    /** Any screen starts the scanner. */
    @Test
    public void startScanner() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        caller.startActivity(new Intent(caller, QRCodeActivity.class));
        Robolectric.buildActivity(QRCodeActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    /** Records three seconds, then plays them back; both report through one handler. */
    @Test
    public void recordAndPlayBack() throws Exception {
        hum(440);
        final String file = new File(app.getCacheDir(), "voice.lbc").getPath();
        final ILBCRecorder recorder = new ILBCRecorder(8000, 3000);
        final ILBCPlayer player = new ILBCPlayer(8000);
        final boolean[] played = {false};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == AudioRecorder.AUDIO_RECORDER_MAX_DURATION_REACHED) {
                    recorder.stop();
                    player.setDataSource(file);
                    player.start();
                } else if (msg.what == AudioPlayer.AUDIO_PLAYER_COMPLETION) {
                    played[0] = true;
                }
            }
        };
        recorder.setHandler(handler);
        player.setHandler(handler);
        recorder.setFilePath(file);
        assertTrue(recorder.start());
        for (int i = 0; i < 100 && !played[0]; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(played[0]);
    }

    /** Robolectric has no microphone: its AudioRecord reads this tone, at the pace a microphone gives it. */
    private static void hum(final int hz) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long n;

            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                for (int i = 0; i + 1 < size; i += 2, n++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * hz * n / 8000));
                    audioData[offset + i] = (byte) s;
                    audioData[offset + i + 1] = (byte) (s >> 8);
                }
                try {
                    // 16 bytes a millisecond at 8000 Hz
                    Thread.sleep(size / 16);
                }
                catch (InterruptedException e) {
                    // the recorder stops
                }
                return size;
            }
        });
    }
}
