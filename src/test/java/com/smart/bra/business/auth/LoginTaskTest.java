package com.smart.bra.business.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvolor.common.cc.connector.LongConnectorStatus;
import com.selvolor.common.enums.UserType;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.center.MainCenterConnector;
import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.business.enums.UserStatus;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** Sign-in through LoginTask and LoginManager against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

	private StubServer mServer;
	private BaseMainApplication mApp;

	@Before
	public void startServer() throws Exception {
		mServer = new StubServer(0, "stubs/data/stub-data.json");
		mServer.start();
		mApp = (BaseMainApplication) RuntimeEnvironment.getApplication();
		ServerConfig.getInstance(mApp).setRouteIP("127.0.0.1");
		ServerConfig.getInstance(mApp).setRoutePort(mServer.port(StubServer.ROUTE));
	}

	@After
	public void stopServer() throws Exception {
		MainCenterConnector.getInstance(mApp).stop();
		mServer.stop();
	}

	private boolean login(String account, String password) {
		return new LoginTask(mApp).doInBackground(true, account, password, UserStatus.Online, true, true,
				UserType.Individual, null);
	}

	@Test
	public void rightPasswordSignsInAndStartsTheLongConnection() {
		assertTrue(login("xiaoli", "123456"));
		assertEquals("20002", mApp.getUserId_2());
		assertEquals(LongConnectorStatus.Started, MainCenterConnector.getInstance(mApp).getStatus());
	}

	@Test
	public void wrongPasswordGives3001() {
		assertFalse(login("xiaoli", "654321"));
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		assertEquals(mApp.getString(R.string.smart_bra_biz_login_user_password_is_error),
				sent.get(sent.size() - 1).getStringExtra("LoginRespondMessage"));
	}
}
