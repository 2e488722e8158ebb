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

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0, "stubs/data/stub-data.json");
		server.start();
		app = (BaseMainApplication) RuntimeEnvironment.getApplication();
		ServerConfig config = ServerConfig.getInstance(app);
		config.setRouteIP("127.0.0.1");
		config.setRoutePort(server.port(StubServer.ROUTE));
		config.setProxyIP("127.0.0.1");
		config.setProxyPort(server.port(StubServer.PROXY));
		UartService uart = Robolectric.buildService(UartService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class),
				uart.onBind(null));
	}

	@After
	public void stopServer() throws Exception {
		MainCenterConnector.getInstance(app).stop();
		server.stop();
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
