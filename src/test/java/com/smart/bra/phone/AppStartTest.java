package com.smart.bra.phone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridalor.mobile.ble2.test.UartService;
import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.phone.app.PhoneApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StubServer;

/**
 * The start command: starts the back-end stand-in, points the app's CK_ServerList at it and starts a
 * launcher entry of the manifest (the app's own, or the one named by -Dstart.activity), then prints
 * what the screen shows and saves it as target/&lt;activity&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void startsLauncherEntry() throws Exception {
		StubServer server = new StubServer(0, "stubs/data/stub-data.json");
		server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			assertTrue(app instanceof PhoneApplication);
			ServerConfig config = ServerConfig.getInstance(app);
			config.setRouteIP("127.0.0.1");
			config.setRoutePort(server.port(StubServer.ROUTE));
			config.setProxyIP("127.0.0.1");
			config.setProxyPort(server.port(StubServer.PROXY));

			// the host binds the app's Bluetooth service for the screens that use it
			UartService uart = Robolectric.buildService(UartService.class).create().get();
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class),
					uart.onBind(null));

			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(launcher, 0);
			String wanted = System.getProperty("start.activity", "");
			String name = null;
			for (ResolveInfo entry : entries) {
				// the app's own entry carries no label of its own; the others are named on the command line
				if (wanted.isEmpty() ? entry.activityInfo.labelRes == 0 : entry.activityInfo.name.endsWith(wanted)) {
					name = entry.activityInfo.name;
				}
			}
			Intent intent = new Intent(launcher).setClassName(app, name);
			Activity activity;
			// follows the screens that hand on at once (sign-in for a screen that needs a user)
			do {
				activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup().get();
				// lets the screen's delayed and background loads finish
				for (int i = 0; i < 10; i++) {
					Thread.sleep(100);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				}
				intent = shadowOf(activity).getNextStartedActivity();
			} while (activity.isFinishing() && intent != null);
			assertFalse(activity.isFinishing());

			View root = activity.getWindow().getDecorView();
			StringBuilder shown = new StringBuilder(activity.getClass().getName()).append(" shows:");
			texts(root, shown);
			System.out.println(shown);
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 1280);
			Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			root.draw(canvas);
			File png = new File("target", activity.getClass().getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
