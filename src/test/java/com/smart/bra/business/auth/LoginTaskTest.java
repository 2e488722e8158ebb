/*
 * Tests sign-in driven through LoginTask and LoginManager against a stub server set up by
 * JobTestBase. One test forces a signed-in session out by signing the same account in on another
 * connection, then checks the sign-in screen that opens. The other checks the message broadcast
 * after a wrong password.
 */
package com.smart.bra.business.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvolor.common.enums.RuntimeStatus;
import com.selvolor.common.enums.UserType;
import com.smart.bra.business.R;
import com.smart.bra.business.enums.UserStatus;
import com.smart.bra.phone.JobTestBase;
import com.smart.bra.phone.ui.asld.LoginActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign-in through LoginTask and LoginManager against the back-end stand-in. */
public class LoginTaskTest extends JobTestBase {

	@Test
	public void signingInElsewhereForcesThisOneOut() throws Exception {
		signIn("xiaoli", "123456");
		// the same account signs in on another connection
		assertEquals(0, new LoginManager(app).loginOtherUser("xiaoli", "123456", UserStatus.Online,
				UserType.Individual, null).getRespondCode());
		// Polls up to 30 rounds, settling once per round, until the app has started an activity,
		// because the forced logout arrives asynchronously.
		Intent next = null;
		for (int i = 0; i < 30 && next == null; i++) {
			settle(1);
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(RuntimeStatus.USER_FORCE_LOGOUT, app.getRuntimeStatus());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// the sign-in screen the push opened: it tells the user and does not sign back in
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).create().resume().get();
		settle(5);
		// The sign-in screen stays open after settling and shows the forced-logout dialog; the
		// final check confirms nothing else was started.
		assertFalse(login.isFinishing());
		assertEquals(app.getString(R.string.smart_bra_biz_forced_logout_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordGives3001() {
		// LoginTaskAccess runs the task body on the test thread, so the result and the broadcast
		// are there at once; false means sign-in failed.
		assertFalse(LoginTaskAccess.login(app, "xiaoli", "654321", UserType.Individual));
		// The last broadcast must carry the wrong-password string under LoginRespondMessage.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(app.getString(R.string.smart_bra_biz_login_user_password_is_error),
				sent.get(sent.size() - 1).getStringExtra("LoginRespondMessage"));
	}
}
