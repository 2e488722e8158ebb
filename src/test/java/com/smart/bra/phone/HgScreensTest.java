/*
 * Starts each manifest activity whose class falls under the matched packages, with a signed-in
 * individual user and one shared set of extras. It then checks that each activity puts at least
 * one view into its content frame. A final count check stops the filter from quietly matching too
 * few screens.
 */
package com.smart.bra.phone;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.selvolor.common.enums.RuntimeStatus;
import com.selvolor.common.enums.UserType;
import com.smart.bra.business.entity.Classification;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.EventType;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * Each events-side screen in the manifest starts for a signed-in user and shows its layout.
 */
public class HgScreensTest extends JobTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void everyEventsScreenShowsItsLayout() throws Exception {

		Event event = new Event();
		event.setEventId("1");
		event.setTitle("活动");
		Classification classification = new Classification();
		classification.setEventType(EventType.OutDoor);
		classification.setName("户外");

		int count = 0;
		// Activities come from the package info that Robolectric builds from the manifest, so a
		// screen missing from the manifest is never tried.
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			if (!info.name.matches("com\\.smart\\.bra\\.(phone\\.(ui\\.hg|aaa)|business\\.(home|discovery|merchant|review|search))\\..*")) {
				continue;
			}
			// Signed in again each time: a failed background load may have exited the app.
			app.setUserId("1001");
			app.setUserType(UserType.Individual);
			app.setRuntimeStatus(RuntimeStatus.NORMAL);
			// One intent serves every screen, so it carries all the extras the screens may be
			// given; a screen ignores any key it does not read.
			Intent intent = new Intent()
					.putExtra("EVENT", event)
					.putExtra("EVENT_ID", "1")
					.putExtra("EVENT_TYPE", EventType.OutDoor.value())
					.putExtra("ORDER_ID", "1")
					.putExtra("SEQUENCE", new ArrayList<String>())
					.putExtra("CLASSIFICATION", classification)
					.putExtra("TYPE", 0)
					.putExtra("RESULT", 1);
			// setup() runs create, start, post-create, resume and visibility, so a screen that
			// throws in any of these steps fails the test here.
			Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), intent).setup().get();
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			// The class name is the failure message, so a failure names the screen whose content
			// frame stayed empty.
			assertTrue(info.name, content.getChildCount() > 0);
			count++;
		}
		// If the regex matched fewer than 35 activities, the loop alone would still pass on
		// whatever remained.
		assertTrue("events screens in the manifest: " + count, count >= 35);
	}
}
