/*
 * Starts every activity that the manifest lists under com.smart.bra.phone.ui.asld for a signed-in
 * individual user and checks that each one put a view into its content frame. A second test checks
 * that the main screen restores a saved tab index. Both tests first write the login data through
 * LoginManager and the application's user fields, and only then start a screen.
 */
package com.smart.bra.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.selvolor.common.enums.RuntimeStatus;
import com.selvolor.common.enums.UserType;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.entity.Attention;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.entity.User;
import com.smart.bra.phone.ui.asld.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Each health/food/mine screen in the manifest starts for a signed-in user and shows its layout.
 */
// A sandbox of its own: the screens bind the app's singletons (AutoLoginManager, MainCenterConnector...)
// to this test's application and leave loader threads running.
@Config(instrumentedPackages = "com.smart.bra.phone.ui.asld")
public class AsldScreensTest extends JobTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void everyAsldScreenShowsItsLayout() throws Exception {

		// the signed-in user's database and cached profile, as a login leaves them
		new LoginManager(app).configLoginUserInfo("1001");
		// The cached profile goes in through MobileManager.replaceUser, so screens that show the
		// user's details find one.
		User user = new User();
		user.setUserId("1001");
		user.setUserAccount("lily");
		user.setUserType(UserType.Individual);
		user.setEnabled(true);
		user.setBindMobile("13800000000");
		user.setGender(0);
		user.setBirthday(631152000L);
		MobileManager.getInstance(app).replaceUser(user);
		Attention attention = new Attention();
		attention.setUserId("1002");
		DeliciousFood food = new DeliciousFood();
		food.setFoodSumCalorie(320D);
		// A real temporary file is passed as PATH, so a screen that opens that path finds a file
		// there.
		File photo = File.createTempFile("food", ".jpg");

		int count = 0;
		// GET_ACTIVITIES lists every activity the manifest declares, and the name prefix keeps
		// only the asld ones, MainActivity among them.
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			if (!info.name.startsWith("com.smart.bra.phone.ui.asld.")) {
				continue;
			}
			// These are set before each screen rather than once, so each one starts from the same
			// signed-in individual state.
			app.setUserId("1001");
			app.setUserType(UserType.Individual);
			app.setRuntimeStatus(RuntimeStatus.NORMAL);
			// One intent carries every extra that any asld screen here is given. TYPE is 3 only
			// for UserSettingEditActivity and 1 for every other screen.
			Intent intent = new Intent()
					.putExtra("ATTENTION", attention)
					.putExtra("DELICIOUS_FOOD", food)
					.putExtra("PATH", photo.getPath())
					.putExtra("TYPE", info.name.endsWith("UserSettingEditActivity") ? 3 : 1)
					.putExtra("BATTERY_PERCENT", "80%");
			// Class.forName turns the manifest name into a class, and setup runs create, start,
			// resume and visible.
			Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), intent).setup().get();
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			// AddFoodMaterialActivity's code sets no layout.
			assertTrue(info.name, content.getChildCount() > 0 || info.name.endsWith(".AddFoodMaterialActivity"));
			count++;
		}
		// The number of asld screens is pinned at 30, so adding or removing one in the manifest
		// fails here until this number changes.
		assertTrue("asld screens in the manifest: " + count, count == 30);
	}

	@Test
	public void mainShowsTheTabSavedBeforeRecreation() throws Exception {
		new LoginManager(app).configLoginUserInfo("1001");
		app.setUserId("1001");
		app.setUserType(UserType.Individual);
		app.setRuntimeStatus(RuntimeStatus.NORMAL);
		Bundle saved = new Bundle();
		saved.putInt("TAB_INDEX", 2);
		// setup(saved) hands the bundle to the activity as a recreated activity would get it, with
		// TAB_INDEX 2.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
		settle(1);
		assertEquals(2, main.getTabHost().getCurrentTab());
	}
}
