/*
 * Exercises the health side end to end: main tabs and the offline banner, pairing a bra through
 * the device list with FakeBra, live heart rate and a two-minute ECG with its report, heart-rate
 * sync and charts, uploads left pending, the Mine screen's battery readout, following another
 * member, BWH measurements with their size recommendation, the follow switch and refusals of bad
 * input. Most tests begin with startMain, which signs in as xiaoli, turns Bluetooth on and keeps
 * the MainActivity; connectBra then builds the health screen and pairs it. Since polling and
 * countdowns run on the main looper, waitFor advances it a second at a time until a view, table or
 * activity reaches the expected state. Each test has an instrumented-package Config of its own.
 */
package com.smart.bra.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridalor.mobile.ble.report.ReportAll_Activity;
import com.pridalor.mobile.ble2.test.DeviceListActivity;
import com.selvolor.common.data.entity.Command;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.auth.LogoutManager;
import com.smart.bra.business.db.BroochToBeUploadDbHelper;
import com.smart.bra.business.db.ConcernedUserDbHelper;
import com.smart.bra.business.db.HeartRateDbHelper;
import com.smart.bra.business.entity.UploadingTarget;
import com.smart.bra.business.enums.LogoutType;
import com.smart.bra.business.healthy.worker.BroochWorker;
import com.smart.bra.business.owner.worker.ConcernedWork;
import com.smart.bra.phone.ui.asld.AddAttentionMemberActivity;
import com.smart.bra.phone.ui.asld.AddBwhActivity;
import com.smart.bra.phone.ui.asld.AttentionMemberInfoAcitivity;
import com.smart.bra.phone.ui.asld.BroochElectricActivity;
import com.smart.bra.phone.ui.asld.BuyBuyBuyActivity;
import com.smart.bra.phone.ui.asld.BwhActivity;
import com.smart.bra.phone.ui.asld.HealthyActivity;
import com.smart.bra.phone.ui.asld.HeartExponentActivity;
import com.smart.bra.phone.ui.asld.HeartHistoryActivity;
import com.smart.bra.phone.ui.asld.MainActivity;
import com.smart.bra.phone.ui.asld.MineAttentionActivity;
import com.smart.bra.phone.ui.asld.OwnerActivity;
import com.smart.bra.phone.ui.asld.ReportAllActivitys;
import com.smart.bra.phone.ui.asld.SettingActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The health side's jobs: main tabs, the bra over Bluetooth, heart-rate history, Mine, follows, BWH.
 * Each test has a sandbox of its own (a Config of its own): the app's singletons keep the first test's application.
 */
public class HealthJobsTest extends JobTestBase {

	/**
	 * The fake bra's MAC address; it also keys the heart-rate rows, the upload table and the
	 * server readings the tests check.
	 */
	private static final String BRA = "00:11:22:33:44:55";

	/**
	 * Set by startMain; only the tab test reads it.
	 */
	private MainActivity main;

	private MainActivity startMain() {
		// Signing in comes before the main screen is built, and Bluetooth is enabled so the
		// screens treat the adapter as on.
		signIn("xiaoli", "123456");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		return main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Picks the bra in the device list that the health screen's no-device prompt starts, and lets it connect. */
	private HealthyActivity connectBra(FakeBra bra) throws Exception {
		// Granted up front so scanning and connecting are not refused by the permission checks.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		// the tab's content activity is not started under Robolectric: the health screen is built beside the main one
		HealthyActivity healthy = Robolectric.buildActivity(HealthyActivity.class).setup().get();
		healthy.findViewById(R.id.no_device_prompt).performClick();
		// The prompt starts the device list through the application, so the Intent is read from
		// the app's shadow, not the activity's.
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(DeviceListActivity.class.getName(), pick.getComponent().getClassName());
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get();
		// A scan result for the fake bra's address is fed in directly (signal -50, empty scan
		// record), then the first row is clicked.
		list.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bra.address), -50, new byte[0]);
		shadowOf((ListView) list.findViewById(R.id.device_list_view)).performItemClick(0);
		// The picked device is delivered to the health screen by hand under request code 1001,
		// with the list's own result code and Intent.
		healthy.onActivityResult(1001, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		settle(2);
		return healthy;
	}

	/** Runs the main looper a second at a time until the condition holds (the connectors poll once a second). */
	private void waitFor(BooleanSupplier condition, int seconds) throws Exception {
		// The condition is checked before each step, so a condition already true costs no time;
		// each step sleeps 100 ms of real time for other threads, then advances the main looper
		// one second. With seconds at 0 only the final assertion runs.
		for (int i = 0; i < seconds && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	@Config(instrumentedPackages = "health.tabs")
	public void tabsSwitchAndOfflineBannerOpensSettings() throws Exception {
		startMain();
		main.findViewById(R.id.owner_layout).performClick();
		// The Mine tab is index 2 and the food-photo tab index 1.
		assertEquals(2, main.getTabHost().getCurrentTab());
		main.findViewById(R.id.food_photo_layout).performClick();
		assertEquals(1, main.getTabHost().getCurrentTab());

		// A null active network followed by the connectivity broadcast makes the app see itself
		// offline, which must show the banner.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle(1);
		View banner = main.findViewById(R.id.network_change_layout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	@Config(instrumentedPackages = "health.bra")
	public void braConnectsShowsLiveHeartRateAndRecordsEcgReport() throws Exception {
		startMain();
		// The fake bra's rate of 76 must appear zero-padded as "076" within 100 looper seconds.
		HealthyActivity healthy = connectBra(new FakeBra(BRA, 76));
		assertEquals(View.GONE, healthy.findViewById(R.id.no_device_prompt).getVisibility());
		TextView heart = (TextView) healthy.findViewById(R.id.heart_value);
		waitFor(() -> heart.getText().toString().equals("076"), 100);

		// a 2-minute ECG: the bra streams raw samples into the .ecg file, then the report opens on it
		Button ecg = (Button) healthy.findViewById(R.id.btn_connect_1);
		// the window shows, so the countdown ticks (Robolectric leaves the window's visibility at GONE)
		healthy.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// Mounted so the .ecg file can be opened; the next test unmounts it to cover the other
		// branch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ecg.performClick();
		// The button's text changes as soon as the measurement starts.
		assertEquals("测完有健康报告哦！", ecg.getText().toString());
		// Up to 150 seconds, enough for the two-minute countdown to end and its dialog to show.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 150);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(1);
		Intent report = shadowOf(healthy).getNextStartedActivity();
		// The recorded file must hold more than 20000 bytes of samples.
		assertTrue(new File(report.getStringExtra("PATH")).length() > 20000);
		ReportAllActivitys shown = Robolectric.buildActivity(ReportAllActivitys.class, report).setup().get();
		// The report's static HRV_des entry at index 5 must come within 3 of the bra's 76.
		assertEquals(76, ReportAll_Activity.HRV_des[5], 3);
		// the sixth ECG item, wide beats, opens its own explanation
		GridView items = (GridView) shown.findViewById(R.id.gridview);
		// Index 5 is the sixth item in the grid.
		items.performItemClick(items, 5, 5);
		settle(1);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("宽搏"));
	}

	@Test
	@Config(instrumentedPackages = "health.nosd")
	public void ecgWithoutStorageEndsWithoutCrash() throws Exception {
		startMain();
		HealthyActivity healthy = connectBra(new FakeBra(BRA, 76));
		Button ecg = (Button) healthy.findViewById(R.id.btn_connect_1);
		healthy.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// Unmounted storage leaves the ECG with no file to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ecg.performClick();
		assertEquals("测完有健康报告哦！", ecg.getText().toString());
		// no .ecg file could be opened: the 2-minute countdown ends without closing or reporting one
		waitFor(() -> "亲，测一下心电图吧！".equals(ecg.getText().toString()), 150);
		settle(1);
		assertFalse(healthy.isFinishing());
	}

	@Test
	@Config(instrumentedPackages = "health.history")
	public void braHistorySyncsToServerAndShowsInHistoryAndCharts() throws Exception {
		startMain();
		connectBra(new FakeBra(BRA, 80));
		HeartHistoryActivity history = Robolectric.buildActivity(HeartHistoryActivity.class).setup().get();
		// the history the bra sends on opening goes to the server, and what the server keeps is stored
		waitFor(() -> new HeartRateDbHelper(app).getLatestHeartRateTime(BRA) > 0, 50);
		history.findViewById(R.id.history_week_btn).performClick();
		settle(1);
		TextView average = (TextView) history.findViewById(R.id.history_avg_heart_tv);
		// The week view's average must show the fake bra's rate of 80.
		waitFor(() -> average.getText().toString().contains("80"), 10);

		HeartExponentActivity exponent = Robolectric.buildActivity(HeartExponentActivity.class).setup().get();
		BuyBuyBuyActivity buy = Robolectric.buildActivity(BuyBuyBuyActivity.class).setup().get();
		// Both chart screens must add at least one bar view to their cylinder layouts.
		waitFor(() -> ((ViewGroup) buy.findViewById(R.id.heart_cylinder_layout)).getChildCount() > 0
				&& ((ViewGroup) exponent.findViewById(R.id.heart_cylinder_layout)).getChildCount() > 0, 10);
	}

	@Test
	@Config(instrumentedPackages = "health.pending")
	public void historyKeptWhileOfflineUploadsAtNextSignIn() throws Exception {
		signIn("xiaoli", "123456");
		// what the bra sent while the server could not be reached waits in the upload table (as BluetoothCenter leaves it)
		UploadingTarget pending = new UploadingTarget();
		pending.setMacAddress(BRA);
		// Two one-byte readings, stamped in seconds, not milliseconds.
		pending.setContent(new byte[] {70, 72});
		pending.setCreateTime(System.currentTimeMillis() / 1000);
		new BroochToBeUploadDbHelper(app).insert(pending);
		// Logging out and signing in again starts the pending upload; the table must empty and its
		// two readings must be kept as two heart-rate rows.
		new LogoutManager(app).logout(LogoutType.LOGOUT);
		signIn("xiaoli", "123456");
		waitFor(() -> new BroochToBeUploadDbHelper(app).getAll().isEmpty(), 20);
		assertEquals(2, new HeartRateDbHelper(app).getHeartRates(BRA, 1).size());
	}

	@Test
	@Config(instrumentedPackages = "health.mine")
	public void mineShowsSummaryAndBroochBattery() throws Exception {
		startMain();
		FakeBra bra = new FakeBra(BRA, 80);
		connectBra(bra);
		OwnerActivity owner = Robolectric.buildActivity(OwnerActivity.class).setup().get();
		TextView power = (TextView) owner.findViewById(R.id.brooch_power_tv);
		// The fake bra's starting battery must read 50% on the Mine screen.
		waitFor(() -> power.getText().toString().equals("50%"), 30);
		assertEquals("xiaoli", ((TextView) owner.findViewById(R.id.mine_name_tv)).getText().toString());
		assertEquals("13900000002", ((TextView) owner.findViewById(R.id.mine_mobile_tv)).getText().toString());

		owner.findViewById(R.id.brooch_power_layout).performClick();
		Intent intent = shadowOf(owner).getNextStartedActivity();
		assertEquals("50%", intent.getStringExtra("BATTERY_PERCENT"));
		BroochElectricActivity electric = Robolectric.buildActivity(BroochElectricActivity.class, intent).setup().get();
		// Dropping the fake bra to 3300 millivolts must bring the battery screen down to 10%.
		bra.batteryMillivolts = 3300;
		TextView percent = (TextView) electric.findViewById(R.id.brooch_electric_tv);
		waitFor(() -> percent.getText().toString().equals("10%"), 30);
	}

	@Test
	@Config(instrumentedPackages = "health.follow")
	public void followMemberSeeHerHeartRatesAndUnfollow() throws Exception {
		// the member to follow has readings on the server
		signIn("shanye", "123456");
		// Signed in as shanye first, so three readings exist on the server under her account
		// before xiaoli follows her.
		assertNotNull(new BroochWorker(app).invoke(new Command((byte) 8, (short) 1), BRA, new byte[] {70, 72, 74}, null));
		new LogoutManager(app).logout(LogoutType.LOGOUT);
		startMain();
		MineAttentionActivity list = Robolectric.buildActivity(MineAttentionActivity.class).setup().get();
		((CustomNavigationView) list.findViewById(R.id.custom_navigation_layout)).getRightButton().performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		AddAttentionMemberActivity adding = Robolectric.buildActivity(AddAttentionMemberActivity.class, add).setup().get();
		((EditText) adding.findViewById(R.id.member_account_edit)).setText("shanye");
		adding.findViewById(R.id.add_attention_submit_button).performClick();
		waitFor(adding::isFinishing, 10);
		// Only the result code is passed back; the list must reload the new follow itself.
		shadowOf(list).receiveResult(add, shadowOf(adding).getResultCode(), null);
		ListView members = ((PullRefreshView) list.findViewById(R.id.attention_listview)).getListView();
		assertEquals(1, rows(members));
		// the screen hides the load-more footer, and it stays hidden
		assertEquals(View.GONE, members.getAdapter().getView(members.getAdapter().getCount() - 1, null, members).getVisibility());
		OwnerActivity owner = Robolectric.buildActivity(OwnerActivity.class).setup().get();
		// The Mine screen's follow count must reach 1.
		waitFor(() -> ((TextView) owner.findViewById(R.id.attention_tv)).getText().toString().equals("1"), 10);

		// The first member row sits right after the headers.
		shadowOf(members).performItemClick(members.getHeaderViewsCount());
		Intent member = shadowOf(list).getNextStartedActivity();
		AttentionMemberInfoAcitivity info = Robolectric.buildActivity(AttentionMemberInfoAcitivity.class, member).setup().get();
		TextView heart = (TextView) info.findViewById(R.id.heart_value);
		// The member screen must show "72" from shanye's three readings.
		waitFor(() -> heart.getText().toString().equals("72"), 10);

		((CustomNavigationView) info.findViewById(R.id.custom_navigation_layout)).getRightButton().performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ensure_delete_tv).performClick();
		waitFor(info::isFinishing, 10);
		// Unfollowing must clear the local follow table and leave the server's list empty.
		assertEquals(0, new ConcernedUserDbHelper(app).getCount());
		assertEquals(0, ((List<?>) new ConcernedWork(app).invoke(new Command((byte) 11, (short) 2))).size());
	}

	@Test
	@Config(instrumentedPackages = "health.bwh")
	public void addBwhMeasurementListsItWithItsRecommendation() throws Exception {
		startMain();
		BwhActivity list = Robolectric.buildActivity(BwhActivity.class).setup().get();
		((CustomNavigationView) list.findViewById(R.id.custom_navigation_layout)).getRightButton().performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		AddBwhActivity adding = Robolectric.buildActivity(AddBwhActivity.class, add).setup().get();
		((EditText) adding.findViewById(R.id.user_bust_edit)).setText("88");
		((EditText) adding.findViewById(R.id.user_bust_down_edit)).setText("75");
		settle(1);
		// Bust 88 over under-bust 75 must give cup B.
		assertEquals("B", ((TextView) adding.findViewById(R.id.user_bust_cup_tv)).getText().toString());
		((CustomNavigationView) adding.findViewById(R.id.custom_navigation_layout)).getRightButton().performClick();
		waitFor(adding::isFinishing, 10);
		shadowOf(list).receiveResult(add, shadowOf(adding).getResultCode(), null);
		ListView bwhs = ((PullRefreshView) list.findViewById(R.id.bwh_listview)).getListView();
		assertEquals(1, rows(bwhs));
		// the size recommendation the server pushes a moment later shows on the row
		waitFor(() -> bwhs.getAdapter().getView(bwhs.getHeaderViewsCount(), null, bwhs)
				.findViewById(R.id.recommend_layout).getVisibility() == View.VISIBLE, 40);
		bwhs.getAdapter().getView(bwhs.getHeaderViewsCount(), null, bwhs).findViewById(R.id.recommend_layout).performClick();
		// The link carries the under-bust and cup together, 75 and B giving "75B".
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("/recm?size=75B"));
	}

	@Test
	@Config(instrumentedPackages = "health.concerned")
	public void forbidBeingFollowed() throws Exception {
		startMain();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settle(3);
		setting.findViewById(R.id.need_be_concerned_button).performClick();
		settle(3);
		// After the switch, the server must report being followed as not allowed.
		assertEquals(Boolean.FALSE, new ConcernedWork(app).invoke(new Command((byte) 11, (short) 5)));
	}

	@Test
	@Config(instrumentedPackages = "health.refusals")
	public void refusalsShowTheirReason() throws Exception {
		startMain();
		HealthyActivity healthy = Robolectric.buildActivity(HealthyActivity.class).setup().get();
		healthy.findViewById(R.id.btn_connect_1).performClick();
		// Measuring with no bra connected is refused with a toast.
		assertEquals("蓝牙还没有连接上", toast());

		AddAttentionMemberActivity adding = Robolectric.buildActivity(AddAttentionMemberActivity.class).setup().get();
		((EditText) adding.findViewById(R.id.member_account_edit)).setText("nobody");
		adding.findViewById(R.id.add_attention_submit_button).performClick();
		// An unknown account fails to be followed and the screen stays open.
		waitFor(() -> "添加关注失败".equals(toast()), 10);
		assertFalse(adding.isFinishing());

		AddBwhActivity bwh = Robolectric.buildActivity(AddBwhActivity.class).setup().get();
		((EditText) bwh.findViewById(R.id.user_bust_edit)).setText("88");
		((CustomNavigationView) bwh.findViewById(R.id.custom_navigation_layout)).getRightButton().performClick();
		// Saving with no under-bust is refused before anything is sent.
		assertEquals("请输入下胸围", toast());
	}

	/** The text of the app's last toast (a custom view holding one TextView). */
	private static String toast() {
		// Unlike the food tests' toast reader, this one only looks one level down: the toast's
		// view must be a ViewGroup whose first child is the TextView.
		ViewGroup view = (ViewGroup) ShadowToast.getLatestToast().getView();
		return ((TextView) view.getChildAt(0)).getText().toString();
	}

	private static int rows(ListView list) {
		// Counts data rows only, leaving out the list's headers and footers.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
