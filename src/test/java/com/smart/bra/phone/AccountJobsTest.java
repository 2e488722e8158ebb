/*
 * Drives account and settings features end to end. Each test opens real screens with Robolectric,
 * types into fields, clicks views, lets background work run through settle from JobTestBase, and
 * then checks toasts, the next started activity, app state, and what the stub server now holds.
 * The helpers offer a newer version, build activities, type and click, read toast text, read a
 * user back from the server through a separate sign-in, press the navigation bar's right button,
 * and reach private popup fields by reflection. Tests that need a signed-in user call signIn
 * first.
 */
package com.smart.bra.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolor.common.cc.connector.LongConnectorStatus;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.enums.NavigationBackgroundColorType;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.util.FileUtil;
import com.selvolor.widget.view.wheel.WheelView;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.auth.AutoLoginManager;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.center.MainCenterConnector;
import com.smart.bra.business.config.GuideConfig;
import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.business.config.UpdateConfig;
import com.smart.bra.business.entity.ThirdBind;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.enums.UserStatus;
import com.smart.bra.business.owner.OusandaivBusiness;
import com.smart.bra.business.owner.ThemeConfig;
import com.smart.bra.business.update.UpdateManager;
import com.smart.bra.business.util.HeadIconParser;
import com.smart.bra.phone.ui.asld.BindMobileActivity;
import com.smart.bra.phone.ui.asld.ChangeThemeActivity;
import com.smart.bra.phone.ui.asld.ForgetPasswordActivity;
import com.smart.bra.phone.ui.asld.HeadPhotoActivity;
import com.smart.bra.phone.ui.asld.LoginActivity;
import com.smart.bra.phone.ui.asld.MainActivity;
import com.smart.bra.phone.ui.asld.ModifyBirthdayActivity;
import com.smart.bra.phone.ui.asld.ModifyPasswordActivity;
import com.smart.bra.phone.ui.asld.RegisterActivity;
import com.smart.bra.phone.ui.asld.SettingActivity;
import com.smart.bra.phone.ui.asld.UserSettingActivity;
import com.smart.bra.phone.ui.asld.UserSettingEditActivity;
import com.smart.bra.phone.ui.hg.AboutUsActivity;
import com.smart.bra.phone.ui.hg.FeedBackActivity;
import com.smart.bra.phone.ui.hg.GuideActivity;
import com.smart.bra.phone.ui.hg.MineActivity;
import com.smart.bra.phone.ui.hg.RegisterProtocolActivity;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Account and settings jobs, driven through their screens against the back-end stand-in. */
public class AccountJobsTest extends JobTestBase {

	/** Restarts the stand-in with a newer app version (a small file) to offer. */
	@SuppressWarnings("unchecked")
	private void offerUpdate() throws Exception {
		ObjectMapper json = new ObjectMapper();
		// The default stub data is loaded as a generic map, so only the update entry is replaced
		// and everything else is kept.
		Map<String, Object> data = json.readValue(new File("stubs/data/stub-data.json"), Map.class);
		File apk = File.createTempFile("app", ".apk");
		// Writes a 100000-byte temporary file whose path becomes the update entry's File.
		Files.write(apk.toPath(), new byte[100000]);
		// The offered version is 99.0, the value updateOfferedAtLogin later expects UpdateConfig
		// to store as the latest.
		data.put("update", json.readValue("{\"ProgramVersion\":\"99.0\",\"Remark\":\"新版本\",\"IsEnforce\":\"0\"}", Map.class));
		((Map<String, Object>) data.get("update")).put("File", apk.getPath());
		File file = File.createTempFile("stub-data", ".json");
		json.writeValue(file, data);
		// The running server is stopped and replaced by one on a new free port that reads the
		// edited file; pointAt is called again so the app talks to the new instance, and this has
		// to happen before any screen starts.
		server.stop();
		server = new StubServer(0, file.getPath());
		server.start();
		pointAt(server);
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume, so its views exist when the
		// tests look them up.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// performClick returns true only when a click listener is set, so the assert fails on a
		// view that has no listener.
		assertTrue(a.findViewById(id).performClick());
	}

	/** The text of the last toast (CustomToast shows it in a view of its own). */
	private static String toast() {
		// CustomToast puts its text in a view of its own, so the loop goes down through first
		// children until it reaches a leaf; when that leaf is null, the plain toast text is used
		// instead.
		Toast t = ShadowToast.getLatestToast();
		View v = t.getView();
		while (v instanceof ViewGroup) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v).getText().toString();
	}

	/** The user as the server now has it, read by signing in on a connection of its own. */
	private User serverUser(String account, String pwd) {
		// loginOtherUser signs in on a separate connection, so the app's own session is left
		// alone; the third data slot is the User, and null comes back when the response is null.
		RespondData.Four<String, String, User, ThirdBind> r = new LoginManager(app).loginOtherUser(account, pwd,
				UserStatus.Online, UserType.Individual, null);
		return r == null ? null : r.getData3();
	}

	private static void navRight(Activity a) {
		// The edit screens submit through the navigation bar's right button, whose id comes from
		// the widget library's resources.
		assertTrue(a.findViewById(com.selvolor.widget.R.id.nav_right_button).performClick());
	}

	private void assertNext(Activity a, Class<?> next) {
		// Comparing class names makes a missing intent fail as null against the expected name.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(next.getName(), i == null ? null : i.getComponent().getClassName());
	}

	@Test
	public void guideFirstRunTapOpensSignIn() throws Exception {
		GuideActivity guide = start(GuideActivity.class, null);
		settle(1);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// Clicking the first pager page must open sign-in and mark the guide as read.
		assertTrue(pager.getChildAt(0).performClick());
		assertNext(guide, LoginActivity.class);
		assertTrue(GuideConfig.getInstance(app).isRead());
	}

	@Test
	public void visitorStartsFromGuide() throws Exception {
		GuideActivity guide = start(GuideActivity.class, null);
		click(guide, R.id.start_app_tv);
		// Settling gives the visitor sign-in and the long connection time to start before the
		// checks run.
		settle(20);
		assertEquals(LongConnectorStatus.Started, MainCenterConnector.getInstance(app).getStatus());
		assertNext(guide, MainActivity.class);
		assertEquals(UserType.Visitor, AutoLoginManager.getInstance(app).getUserType());
	}

	@Test
	public void loginScreenSignsInThenAutoLoginSkipsIt() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.login_usernameEdit, "xiaoli");
		type(login, R.id.login_passwordEdit, "123456");
		click(login, R.id.login_submit_button);
		settle(30);
		assertNext(login, MainActivity.class);
		// 20002 is the id expected for xiaoli; later tests check the same id after the password
		// and account changes.
		assertEquals("20002", app.getUserId_2());
		assertEquals(LongConnectorStatus.Started, MainCenterConnector.getInstance(app).getStatus());
		// next launch: auto-login goes straight on
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).create().get();
		assertNext(again, MainActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void tempLoginFromGuardedScreenSignsInOtherUser() throws Exception {
		signIn("xiaoli", "123456");
		// LAUNCHER_TYPE 1 opens sign-in from a guarded screen, where the custom navigation bar is
		// visible.
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("LAUNCHER_TYPE", 1));
		assertEquals(View.VISIBLE, login.findViewById(R.id.custom_navigation_layout).getVisibility());
		type(login, R.id.login_usernameEdit, "shanye");
		type(login, R.id.login_passwordEdit, "123456");
		click(login, R.id.login_submit_button);
		settle(30);
		assertNext(login, MainActivity.class);
		// The id switches to shanye's 20001, so the new sign-in has replaced xiaoli's.
		assertEquals("20001", app.getUserId_2());
	}

	@Test
	public void registerWithSmsCodeNotForATakenMobile() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, null);
		type(reg, R.id.user_name_edit, "newbie");
		type(reg, R.id.password_edit, "abcd1234");
		type(reg, R.id.re_password_edit, "abcd1234");
		// 13900000002 is a mobile already in use, so requesting a code must be refused with the
		// used-before toast.
		type(reg, R.id.mobile_edit, "13900000002");
		click(reg, R.id.get_check_code_tv);
		settle(20);
		assertEquals(app.getString(R.string.smart_bra_biz_register_mobile_has_used_before), toast());
		type(reg, R.id.mobile_edit, "13700000009");
		click(reg, R.id.get_check_code_tv);
		settle(20);
		assertEquals(app.getString(R.string.smart_bra_biz_register_waitting_check_code), toast());
		// StubServer.smsCode returns the code the server issued for that mobile, so no real SMS is
		// needed.
		type(reg, R.id.check_code_edit, StubServer.smsCode("13700000009"));
		click(reg, R.id.register_button);
		settle(30);
		assertNext(reg, MainActivity.class);
		// 10001 is the id the server is expected to give the newly registered account.
		assertEquals("10001", AutoLoginManager.getInstance(app).getUserId());
		// the long connection signed the new account in with its password
		assertEquals(LongConnectorStatus.Started, MainCenterConnector.getInstance(app).getStatus());
	}

	@Test
	public void registerRefusesAConfirmationDifferingOnlyInCase() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, null);
		type(reg, R.id.user_name_edit, "newbie");
		type(reg, R.id.password_edit, "abcd1234");
		// The confirmation differs from the password only in letter case, and the mismatch is
		// reported as soon as a code is requested, without settling.
		type(reg, R.id.re_password_edit, "ABCD1234");
		type(reg, R.id.mobile_edit, "13700000009");
		click(reg, R.id.get_check_code_tv);
		assertEquals(app.getString(R.string.smart_bra_biz_register_user_password_and_ensure_password_is_not_equals), toast());
	}

	@Test
	public void registerProtocolLoadsRegisterPage() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, null);
		click(reg, R.id.register_protocal_textview);
		assertNext(reg, RegisterProtocolActivity.class);
		// WebView contents can't be shown under Robolectric: the URL it loads is checked
		RegisterProtocolActivity page = start(RegisterProtocolActivity.class, null);
		settle(20);
		WebView web = (WebView) page.findViewById(R.id.register_protocal_webview);
		// The loaded URL is also the assertion message, so a failure shows what was actually
		// loaded.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/page/P_Register"));
	}

	@Test
	public void forgottenPasswordResetBySmsCode() throws Exception {
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, null);
		type(forget, R.id.mobile_edit, "13900000002");
		click(forget, R.id.get_check_code_tv);
		settle(20);
		type(forget, R.id.check_code_edit, StubServer.smsCode("13900000002"));
		type(forget, R.id.password_edit, "new1234");
		type(forget, R.id.re_password_edit, "new1234");
		click(forget, R.id.submit_button);
		settle(20);
		assertEquals(app.getString(R.string.smart_bra_biz_forget_password_modify_success), toast());
		assertTrue(forget.isFinishing());
		// Signing in by mobile with the new password returns xiaoli's id 20002, which shows the
		// reset reached the server.
		assertEquals("20002", serverUser("13900000002", "new1234").getUserId());
	}

	@Test
	public void profileShowsAndEditsNicknameGenderBirthday() throws Exception {
		signIn("xiaoli", "123456");
		UserSettingActivity profile = start(UserSettingActivity.class, null);
		settle(10);
		// The nickname on screen comes from the server's data for xiaoli.
		assertEquals("小丽", ((TextView) profile.findViewById(R.id.nick_name_tv)).getText().toString());
		// gender: the dialog's second row (male)
		click(profile, R.id.gender_layout);
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(com.selvolor.widget.R.id.listview);
		// Position 1 is the dialog's second row; the test expects it to show male and the server
		// to store gender 1.
		rows.performItemClick(null, 1, 1);
		settle(10);
		assertEquals(app.getString(R.string.smart_bra_biz_user_gender_male), ((TextView) profile.findViewById(R.id.gender_tv)).getText().toString());
		// nickname
		click(profile, R.id.nick_name_layout);
		Intent edit = shadowOf(profile).getNextStartedActivity();
		UserSettingEditActivity nick = Robolectric.buildActivity(UserSettingEditActivity.class, edit).setup().get();
		type(nick, R.id.user_info_modify_edit, "丽丽");
		// Saving runs the nickname update; the screen finishing shows the update went through.
		navRight(nick);
		settle(10);
		assertTrue(nick.isFinishing());
		// birthday, as the wheels show it
		click(profile, R.id.birthday_layout);
		ModifyBirthdayActivity birthday = Robolectric.buildActivity(ModifyBirthdayActivity.class,
				shadowOf(profile).getNextStartedActivity()).setup().get();
		((WheelView) birthday.findViewById(R.id.wheel_year)).setCurrentItem(1995 - 1900);
		navRight(birthday);
		settle(10);
		assertEquals(app.getString(R.string.smart_bra_biz_user_modify_user_birthday_success), toast());
		// One fresh server read checks all three edits at once: nickname 丽丽, gender 1, and a
		// birthday starting with 1995-.
		User u = serverUser("xiaoli", "123456");
		assertEquals("丽丽", u.getNickName());
		assertEquals(Integer.valueOf(1), u.getGender());
		assertTrue(OusandaivBusiness.toBirthdayTimeString(u.getBirthday()).startsWith("1995-"));
	}

	@Test
	public void changePasswordThenWrongCurrentGives2001() throws Exception {
		signIn("xiaoli", "123456");
		SettingActivity settings = start(SettingActivity.class, null);
		click(settings, R.id.setting_modify_pwd_layout);
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		type(modify, R.id.old_pwd_edit, "123456");
		type(modify, R.id.new_pwd_edit, "654321");
		type(modify, R.id.confirm_pwd_edit, "654321");
		navRight(modify);
		settle(10);
		assertEquals(app.getString(R.string.smart_bra_biz_modify_password_success), toast());
		// A second screen uses the old password, which is now wrong, and must show the
		// current-password error.
		modify = start(ModifyPasswordActivity.class, null);
		type(modify, R.id.old_pwd_edit, "123456");
		type(modify, R.id.new_pwd_edit, "abcdef");
		type(modify, R.id.confirm_pwd_edit, "abcdef");
		navRight(modify);
		settle(10);
		assertEquals(app.getString(R.string.smart_bra_biz_modify_current_password_error), toast());
		// Only the new password 654321 still signs in, so the first change held and the refused
		// second one did not apply.
		assertEquals("20002", serverUser("xiaoli", "654321").getUserId());
	}

	@Test
	public void bindMobileBySmsCode() throws Exception {
		signIn("xiaoli", "123456");
		SettingActivity settings = start(SettingActivity.class, null);
		click(settings, R.id.setting_bine_mobile_layout);
		BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// 13900000001 is already bound to another account, so binding it fails with the
		// already-exists toast.
		type(bind, R.id.user_info_modifi_edit, "13900000001");
		click(bind, R.id.get_check_code_tv);
		settle(10);
		type(bind, R.id.check_code_edit, StubServer.smsCode("13900000001"));
		click(bind, R.id.bind_button);
		settle(10);
		assertEquals(app.getString(R.string.smart_bra_biz_user_modify_bind_mobile_is_allready_exists), toast());
		type(bind, R.id.user_info_modifi_edit, "13600000006");
		click(bind, R.id.get_check_code_tv);
		settle(10);
		type(bind, R.id.check_code_edit, StubServer.smsCode("13600000006"));
		click(bind, R.id.bind_button);
		settle(10);
		assertEquals(app.getString(R.string.smart_bra_biz_user_modify_bind_mobile_success), toast());
		// The server's copy of the user must now carry the newly bound mobile.
		assertEquals("13600000006", serverUser("xiaoli", "123456").getBindMobile());
	}

	@Test
	public void clearDataThemeAndLogout() throws Exception {
		signIn("xiaoli", "123456");
		SettingActivity settings = start(SettingActivity.class, null);
		// External storage must report mounted before the user's folder is created and then
		// cleared.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The file sits in this user's folder under the app's external directory, and clearing
		// data must delete it.
		File mine = new File(FileUtil.getAppExternalStorageDirectory(app), "user/xiaoli/note.txt");
		assertTrue(mine.getParentFile().mkdirs() && mine.createNewFile());
		click(settings, R.id.setting_clear_data_layout);
		// The confirm view sits in a private popup field, which popup reads by reflection.
		assertTrue(popup(settings, "mClearDataPopupWindow").findViewById(R.id.ensure_clear_data_tv).performClick());
		assertEquals(app.getString(R.string.smart_bra_biz_user_delete_success), toast());
		assertTrue(!mine.exists());
		click(settings, R.id.setting_change_theme_layout);
		ChangeThemeActivity theme = Robolectric.buildActivity(ChangeThemeActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// Tapping blue stores OUSANDAIV_BLUE in ThemeConfig at once, with no settling.
		click(theme, R.id.theme_blue_iv);
		assertEquals(NavigationBackgroundColorType.OUSANDAIV_BLUE, ThemeConfig.getInstance(app).getThemeType());
		click(settings, R.id.setting_logout_layout);
		// Logging out goes to sign-in and resets the saved user type to Unknown.
		assertTrue(popup(settings, "mLogoutPopupWindow").findViewById(R.id.popupwindow_logout_layout).performClick());
		assertNext(settings, LoginActivity.class);
		assertEquals(UserType.Unknown, AutoLoginManager.getInstance(app).getUserType());
	}

	@Test
	public void quitFromLogoutPopupStopsTheApp() throws Exception {
		signIn("xiaoli", "123456");
		SettingActivity settings = start(SettingActivity.class, null);
		click(settings, R.id.setting_logout_layout);
		// Unlike logout, quit finishes the screen and stops the long connection.
		assertTrue(popup(settings, "mLogoutPopupWindow").findViewById(R.id.popupwindow_quit_layout).performClick());
		settle(5);
		assertTrue(settings.isFinishing());
		assertEquals(LongConnectorStatus.Stopped, MainCenterConnector.getInstance(app).getStatus());
	}

	@Test
	public void settingsUpdateCheckSaysLatest() throws Exception {
		signIn("xiaoli", "123456");
		SettingActivity settings = start(SettingActivity.class, null);
		click(settings, R.id.setting_check_update_layout);
		settle(10);
		assertEquals(app.getString(R.string.smart_bra_biz_update_version_is_latest), toast());
		// a second check shows the progress dialog the first one dismissed, and says the same
		ShadowToast.reset();
		click(settings, R.id.setting_check_update_layout);
		settle(10);
		assertEquals(app.getString(R.string.smart_bra_biz_update_version_is_latest), toast());
	}

	@Test
	public void updateOfferedAtLogin() throws Exception {
		offerUpdate();
		start(LoginActivity.class, null);
		settle(20);
		// the app's update receiver offers it on the sign-in screen
		Button ok = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok);
		assertEquals(app.getString(R.string.smart_bra_biz_update_now), ok.getText().toString());
		Intent sent = null;
		// Keeps the last broadcast with the update action; it must have NEED_UPDATE set.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			sent = "com.szlanyou.action.UPDATE".equals(i.getAction()) ? i : sent;
		}
		assertTrue(sent.getBooleanExtra("NEED_UPDATE", false));
		assertEquals("99.0", UpdateConfig.getInstance(app).getLatestVersion());
	}

	@Test
	public void mineHubShowsUserAndDownloadsUpdate() throws Exception {
		offerUpdate();
		signIn("xiaoli", "123456");
		MineActivity mine = start(MineActivity.class, null);
		settle(5);
		assertEquals("小丽", ((TextView) mine.findViewById(R.id.mine_name_tv)).getText().toString());
		// A non-null drawable shows an avatar was set, though not which one.
		assertTrue(((ImageView) mine.findViewById(R.id.mine_photo_iv)).getDrawable() != null);
		click(mine, R.id.check_update_layout);
		settle(10);
		Button ok = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok);
		// The first click starts the download. Afterwards the same button must read install now
		// and UpdateManager.check must return non-null, and a second click starts an ACTION_VIEW
		// activity.
		assertTrue(ok.performClick());
		settle(20);
		assertEquals(app.getString(R.string.smart_bra_biz_update_install_now), ok.getText().toString());
		assertTrue(UpdateManager.getInstance(app).check() != null);
		assertTrue(ok.performClick());
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void feedbackAndAboutUs() throws Exception {
		signIn("xiaoli", "123456");
		MineActivity mine = start(MineActivity.class, null);
		click(mine, R.id.feed_back_layout);
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		type(feedback, R.id.feed_back_edit, "心率页面很好用");
		navRight(feedback);
		settle(10);
		// Feedback is sent through the navigation bar's right button and must be confirmed by the
		// success toast.
		assertEquals(app.getString(R.string.smart_bra_biz_feed_back_submit_to_server_success), toast());
		click(mine, R.id.about_us_layout);
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		settle(10);
		// WebView contents can't be shown under Robolectric: the URL it loads is checked
		WebView web = (WebView) about.findViewById(R.id.about_us_webview);
		// Only the URL's ending is checked, so the test does not depend on the server address.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/P_AboutUs"));
	}

	@Test
	public void avatarCroppedAndUploaded() throws Exception {
		signIn("xiaoli", "123456");
		File photo = File.createTempFile("photo", ".jpg");
		// A one-byte temporary file serves as the picked photo; only its Uri is handed back.
		Files.write(photo.toPath(), new byte[] {1});
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserSettingActivity profile = start(UserSettingActivity.class, null);
		click(profile, R.id.head_photo_layout);
		assertTrue(popup(profile, "mTakePhotoPopupWindow").findViewById(R.id.choose_photo_tv).performClick());
		// the gallery hands back the picked photo
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		// Handing back the photo makes the profile screen start HeadPhotoActivity, which is built
		// from that intent.
		HeadPhotoActivity head = Robolectric.buildActivity(HeadPhotoActivity.class,
				shadowOf(profile).getNextStartedActivity()).setup().get();
		// the system crop screen hands back its bitmap
		Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
		// The crop result carries a 100x100 bitmap under the data extra.
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		click(head, R.id.submit_button);
		settle(20);
		assertEquals(app.getString(R.string.smart_bra_biz_user_modify_custom_icon_success), ShadowToast.getTextOfLatestToast());
		// After the upload, the server's user must have a non-empty head photo name.
		assertTrue(serverUser("xiaoli", "123456").getHeadPhoto().length() > 0);
		// the stored name of the new avatar resolves to its file, not to the default avatar
		String stored = MobileManager.getInstance(app).getUser(app.getUserId_2()).getHeadPhoto();
		// The locally stored name must resolve to a String through HeadIconParser, and the name
		// doubles as the assertion message.
		assertTrue(stored, HeadIconParser.getInstance(app).getHeadPhotoByPhotoName(stored) instanceof String);
	}

	@Test
	public void thirdPartyLoginFromTempLogin() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("LAUNCHER_TYPE", 1));
		login.findViewById(R.id.login_weibo_iv).performClick();
		settle(30);
		assertNext(login, MainActivity.class);
		// The third-party nickname must begin with the 10 characters SinaWeibo-.
		assertEquals("SinaWeibo-", AutoLoginManager.getInstance(app).getThirdBind().getThirdNickName().substring(0, 10));
	}

	@Test
	public void changeUserAccountOr3044WhenTaken() throws Exception {
		signIn("xiaoli", "123456");
		UserSettingActivity profile = start(UserSettingActivity.class, null);
		click(profile, R.id.user_account_tv);
		UserSettingEditActivity edit = start(UserSettingEditActivity.class, shadowOf(profile).getNextStartedActivity());
		type(edit, R.id.user_info_modify_edit, "shanye");
		navRight(edit);
		settle(10);
		// shanye is already taken, so the account-exists toast appears and the screen stays open
		// for a second try.
		assertEquals(app.getString(R.string.smart_bra_biz_user_modify_user_account_is_allready_exists), toast());
		type(edit, R.id.user_info_modify_edit, "xiaoli2");
		navRight(edit);
		settle(10);
		assertTrue(edit.isFinishing());
		// Signing in as xiaoli2 returns xiaoli's id, so the account name changed on the server.
		assertEquals("20002", serverUser("xiaoli2", "123456").getUserId());
	}

	private static View popup(Activity a, String field) throws Exception {
		// getDeclaredField finds only fields declared in the activity's own class, not in a
		// superclass, and a wrong name throws NoSuchFieldException.
		Field f = a.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return ((PopupWindow) f.get(a)).getContentView();
	}
}
