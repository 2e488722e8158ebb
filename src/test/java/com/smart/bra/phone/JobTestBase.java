package com.smart.bra.phone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.pridalor.mobile.ble2.test.UartService;
import com.selvolor.common.enums.UserType;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.auth.LoginTaskAccess;
import com.smart.bra.business.center.MainCenterConnector;
import com.smart.bra.business.config.ServerConfig;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** Jobs run against the back-end stand-in, the app set up as the start command sets it up. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

	protected StubServer server;
	protected BaseMainApplication app;

	/** The app's singletons, which would outlive the application of the test that made them. */
	private static final String[] SINGLETONS = {"com.selvolor.common.cc.connector.TicketConfig",
			"com.smart.bra.business.config.GuideConfig", "com.smart.bra.business.config.UpdateConfig",
			"com.smart.bra.business.config.ServerConfig", "com.smart.bra.business.config.CityConfig",
			"com.smart.bra.business.config.LoginInfoConfig", "com.smart.bra.business.auth.AutoLoginManager",
			"com.smart.bra.business.discovery.CityManager", "com.smart.bra.business.app.MobileManager",
			"com.smart.bra.business.update.UpdateManager", "com.smart.bra.business.file.FileManager",
			"com.smart.bra.business.center.MainCenterConnector", "com.smart.bra.business.chat.LocationManager",
			"com.smart.bra.business.owner.ThemeConfig", "com.smart.bra.business.owner.NotificationConfig",
			"com.smart.bra.business.util.HeadIconParser", "com.smart.bra.phone.util.PayManager",
			"com.smart.bra.phone.aaa.TestShareServerConfig"};

	@Before
	public void startServer() throws Exception {
		for (String name : SINGLETONS) {
			Field instance = Class.forName(name).getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		server = new StubServer(0, "stubs/data/stub-data.json");
		server.start();
		app = (BaseMainApplication) RuntimeEnvironment.getApplication();
		pointAt(server);
		UartService uart = Robolectric.buildService(UartService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class),
				uart.onBind(null));
	}

	@After
	public void stopServer() throws Exception {
		MainCenterConnector.getInstance(app).stop();
		server.stop();
	}

	/** Points the app's CK_ServerList setting at the stand-in, as the start command does. */
	protected void pointAt(StubServer stub) {
		ServerConfig config = ServerConfig.getInstance(app);
		config.setRouteIP("127.0.0.1");
		config.setRoutePort(stub.port(StubServer.ROUTE));
		config.setProxyIP("127.0.0.1");
		config.setProxyPort(stub.port(StubServer.PROXY));
	}

	/** Signs in through the app's own LoginTask, as the sign-in screen does. */
	protected void signIn(String account, String password) {
		assertTrue(LoginTaskAccess.login(app, account, password, UserType.Individual));
	}

	/** Lets the main looper's delayed work and the screens' background threads run for a while. */
	protected void settle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}
}
