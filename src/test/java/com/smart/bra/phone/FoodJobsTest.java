/*
 * Drives the food-photo diary through its real screens under Robolectric. Photos are posted with
 * the app's own FoodWorker, then the list, camera, editor, material search, detail, delete and
 * share screens are built and clicked as a user would. Before each test, storage is mounted and
 * xiaoli is signed in, and each test has an instrumented-package Config of its own. Helpers read
 * the last toast's text, unwrap list adapters from their header wrapper, and write small JPEG
 * files where the camera would. Results are checked in the views, in the started intents, and in
 * the local food table through DeliciousFoodDbHelper.
 */
package com.smart.bra.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolor.common.data.entity.Command;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.db.DeliciousFoodDbHelper;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.entity.Material;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.food.worker.FoodWorker;
import com.smart.bra.phone.ui.asld.DeliciousFoodDetailActivity;
import com.smart.bra.phone.ui.asld.EditFoodPhotoActivity;
import com.smart.bra.phone.ui.asld.FoodPhotoActivity;
import com.smart.bra.phone.ui.asld.PhoneSearchFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Food-photo diary jobs, driven through the screens against the back-end stand-in.
 * Each test has a sandbox of its own (a Config of its own): the app's singletons keep the first test's application.
 */
public class FoodJobsTest extends JobTestBase {

	/**
	 * Storage is mounted before signing in, so any screen that saves or reads photos finds
	 * external storage ready from its first call.
	 */
	@Before
	public void signInXiaoli() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn("xiaoli", "123456");
	}

	/** The text of the last toast (CustomToast shows it in a view of its own). */
	private static String toast() {
		// Fails with a null pointer if no toast has been shown in this test.
		View v = ShadowToast.getLatestToast().getView();
		// Walks down through each group's first child until it reaches a leaf, so the text is
		// found however deeply the custom toast nests it; a leaf that is not a TextView fails the
		// cast below.
		while (v instanceof ViewGroup) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return ((TextView) v).getText().toString();
	}

	/** Posts n photos tagged with one egg through the app's own food worker. */
	private DeliciousFood post(int n) {
		// One material is built once and shared by every post: the egg at 72 calories and one
		// share, so each posted food totals 72.
		Material egg = new Material();
		egg.setMaterialId("2");
		egg.setMaterialName("鸡蛋");
		egg.setCalories(72D);
		egg.setNumberShares(1);
		List<Material> list = new ArrayList<Material>();
		list.add(egg);
		DeliciousFood food = new DeliciousFood();
		food.setFoodMaterial(list);
		food.setFoodSumCalorie(72D);
		DeliciousFood last = null;
		// The same DeliciousFood object goes out n times, and only the last result is returned;
		// post(0) would return null.
		for (int i = 0; i < n; i++) {
			// A new FoodWorker is built for each call; the assertion stops the test at the first
			// post the worker returns null for.
			last = new FoodWorker(app).invoke(new Command((byte) 9, (short) 1), food);
			assertNotNull(last);
		}
		return last;
	}

	private static ListAdapter adapter(Activity act, int listId) {
		// The list inside PullRefreshView may be wrapped in a HeaderViewListAdapter. Unwrapping it
		// gives a count and item indexes of data rows only, so getItem(0) is the first food;
		// clicks on the ListView itself still count any header, which is why they use position 1
		// for the first photo.
		ListAdapter a = ((PullRefreshView) act.findViewById(listId)).getListView().getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A photo file as the camera leaves it. */
	private static File photo(File file) throws Exception {
		// The parent directory is created first because FileOutputStream does not create missing
		// directories.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank 40 by 30 bitmap saved as a quality-90 JPEG gives the screens a small file
			// they can really decode, not an empty one.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	@Test
	@Config(instrumentedPackages = "food.diary")
	public void diaryLoadsThenPullRefreshAndLoadMore() throws Exception {
		// The oldest photo is posted alone and the wait of over a second keeps it from sharing a
		// second with the next 20.
		DeliciousFood oldest = post(1);
		Thread.sleep(1100);
		post(20);
		FoodPhotoActivity act = Robolectric.buildActivity(FoodPhotoActivity.class).setup().get();
		settle(10);
		ListAdapter list = adapter(act, R.id.foot_photo_listview);
		// 21 photos exist but the first page holds 20, so the oldest is not yet shown.
		assertEquals(20, list.getCount());
		Thread.sleep(1100);
		DeliciousFood newest = post(1);
		// Refresh must put the newly posted photo first while the count stays at 20.
		act.onRefresh();
		settle(10);
		assertEquals(newest.getFoodId(), ((DeliciousFood) list.getItem(0)).getFoodId());
		assertEquals(20, list.getCount());
		// Loading more must append older photos, ending with the very first one posted.
		act.onLoadMore();
		settle(10);
		assertEquals(oldest.getFoodId(), ((DeliciousFood) list.getItem(list.getCount() - 1)).getFoodId());
	}

	@Test
	@Config(instrumentedPackages = "food.cached")
	public void firstLoadKeepsCachedPhotosBesideNewerOnes() throws Exception {
		// The first screen's load stores the 3 posted photos locally, checked below.
		post(3);
		Robolectric.buildActivity(FoodPhotoActivity.class).setup();
		settle(10);
		assertEquals(3, new DeliciousFoodDbHelper(app).getDeliciousFoods(0, 20).size());
		Thread.sleep(1100);
		post(2);
		// A second screen after 2 more posts must show 5: the 3 cached rows plus the 2 newer ones,
		// with no duplicates in the table.
		FoodPhotoActivity act = Robolectric.buildActivity(FoodPhotoActivity.class).setup().get();
		settle(10);
		assertEquals(5, adapter(act, R.id.foot_photo_listview).getCount());
		assertEquals(5, new DeliciousFoodDbHelper(app).getDeliciousFoods(0, 20).size());
	}

	@Test
	@Config(instrumentedPackages = "food.subtitle")
	public void aStoredRecipeKeepsItsSubtitle() {
		DeliciousFood food = new DeliciousFood();
		food.setFoodId("sub1");
		food.setFoodTitle("早餐");
		food.setFoodSubTitle("鸡蛋两个");
		food.setFoodCoverMD5("abc.jpg");
		// Written and read back through separate helper instances, so the subtitle has to survive
		// the table itself.
		new DeliciousFoodDbHelper(app).replace(food);
		assertEquals("鸡蛋两个", new DeliciousFoodDbHelper(app).getDeliciousFood("sub1").getFoodSubTitle());
	}

	/** The system media scanner a camera intent's file Uri passes through (none under Robolectric): answers the file's own Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	@Config(instrumentedPackages = "food.camera")
	public void takePhotoNeedsWeightAndBirthdayThenOpensTheEditor() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		FoodPhotoActivity act = Robolectric.buildActivity(FoodPhotoActivity.class).setup().get();
		// User 20002 is the signed-in user here; clearing the weight must make the camera button
		// refuse with the weight prompt.
		User me = MobileManager.getInstance(app).getUser("20002");
		me.setWeight(null);
		MobileManager.getInstance(app).replaceUser(me);
		act.findViewById(R.id.take_photo_iv).performClick();
		assertEquals(app.getString(R.string.smart_bra_biz_food_photo_please_update_your_weight_info), toast());
		// With weight and birthday both set, the same click must start the camera for a result.
		me.setWeight(52D);
		me.setBirthday(631152000L);
		MobileManager.getInstance(app).replaceUser(me);
		act.findViewById(R.id.take_photo_iv).performClick();
		Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo is written at the EXTRA_OUTPUT path the app chose, as a camera would, before
		// the result arrives.
		File shot = photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The result carries no data Intent, so the screen has to find the shot by the path it
		// passed to the camera.
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
		Intent edit = shadowOf(act).getNextStartedActivity();
		assertEquals(EditFoodPhotoActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(shot.getPath(), edit.getStringExtra("PATH"));
		// the editor decodes, turns and saves the shot, then shows it as the cover
		EditFoodPhotoActivity editor = Robolectric.buildActivity(EditFoodPhotoActivity.class, edit).setup().get();
		settle(5);
		assertNotNull(((BitmapDrawable) editor.findViewById(R.id.food_photo_pic_layout).getBackground()).getBitmap());
	}

	@Test
	@Config(instrumentedPackages = "food.submit")
	public void searchMaterialsTagThePhotoAndSubmitUploadsIt() throws Exception {
		// The shot lives in the app's photo directory, where the editor is told to find it by the
		// PATH extra.
		File shot = photo(new File(app.getPhotoDirPath(), "food.jpg"));
		EditFoodPhotoActivity edit = Robolectric.buildActivity(EditFoodPhotoActivity.class,
				new Intent(app, EditFoodPhotoActivity.class).putExtra("PATH", shot.getPath())).setup().get();
		settle(5);
		// Submitting before any material is picked must be refused with a toast.
		edit.findViewById(R.id.submit_food_photo_layout).performClick();
		assertEquals(app.getString(R.string.smart_bra_biz_you_have_not_selected_material), toast());
		// search "鸡", pick the egg twice over and the chicken breast, send the picks back
		edit.findViewById(R.id.add_material_layout).performClick();
		Intent searchIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
		PhoneSearchFragmentActivity search = Robolectric.buildActivity(PhoneSearchFragmentActivity.class, searchIntent).setup().get();
		((EditText) search.findViewById(R.id.base_search_edit)).setText("鸡");
		search.findViewById(R.id.base_search_button).performClick();
		settle(10);
		ListView found = ((PullRefreshView) search.findViewById(R.id.search_food_material_listview)).getListView();
		// The search for "鸡" must find exactly two materials.
		assertEquals(2, adapter(search, R.id.search_food_material_listview).getCount());
		// ListView position 1 is the first result, the egg; raising its count once before sending
		// gives two shares.
		found.performItemClick(null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.increase_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.material_send_tv).performClick();
		// Position 2, the second result, is sent with the dialog's own count.
		found.performItemClick(null, 2, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.material_send_tv).performClick();
		((CustomNavigationView) search.findViewById(R.id.custom_navigation_layout)).getRightButton().performClick();
		assertTrue(search.isFinishing());
		// The search screen's result is handed to the editor by hand, with the code and Intent the
		// search screen set.
		shadowOf(edit).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// removing the chicken breast leaves the egg
		AdapterView<?> chosen = (AdapterView<?>) edit.findViewById(R.id.selected_material_listview);
		assertEquals(2, chosen.getAdapter().getCount());
		// Position 1 in the chosen list is the chicken breast; the dialog's OK removes it.
		chosen.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_btn_ok).performClick();
		assertEquals(1, chosen.getAdapter().getCount());
		assertEquals("鸡蛋", ((Material) chosen.getAdapter().getItem(0)).getMaterialName());
		edit.findViewById(R.id.submit_food_photo_layout).performClick();
		// Submitting uploads and saves, so the looper is settled longer than elsewhere.
		settle(30);
		assertEquals(app.getString(R.string.smart_bra_biz_submit_food_photo_info_success), toast());
		DeliciousFood saved = new DeliciousFoodDbHelper(app).getDeliciousFoods(0, 20).values().iterator().next();
		// 144 is the egg's 72 calories times its two shares, with the chicken breast gone.
		assertEquals(144D, saved.getFoodSumCalorie(), 0.01);
		assertNotNull(saved.getFoodCoverUrl());
		// the next photo offers the egg among the often-eaten materials; a tap selects it
		EditFoodPhotoActivity next = Robolectric.buildActivity(EditFoodPhotoActivity.class,
				new Intent(app, EditFoodPhotoActivity.class).putExtra("PATH", photo(new File(app.getPhotoDirPath(), "b.jpg")).getPath())).setup().get();
		settle(5);
		AdapterView<?> often = (AdapterView<?>) next.findViewById(R.id.eat_food_gridview);
		// After that submit the egg is offered first among the often-eaten materials, and a tap
		// adds it to the chosen list.
		assertEquals("鸡蛋", ((Material) often.getAdapter().getItem(0)).getMaterialName());
		often.performItemClick(null, 0, 0);
		assertEquals(1, ((AdapterView<?>) next.findViewById(R.id.selected_material_listview)).getAdapter().getCount());
	}

	@Test
	@Config(instrumentedPackages = "food.delete")
	public void detailShowsThePhotoAndDeletesIt() throws Exception {
		post(1);
		FoodPhotoActivity list = Robolectric.buildActivity(FoodPhotoActivity.class).setup().get();
		settle(10);
		ListView lv = ((PullRefreshView) list.findViewById(R.id.foot_photo_listview)).getListView();
		// Position 1 is the only posted photo; the list's started Intent is then used to build the
		// detail screen.
		lv.performItemClick(null, 1, 0);
		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		DeliciousFoodDetailActivity detail = Robolectric.buildActivity(DeliciousFoodDetailActivity.class, detailIntent).setup().get();
		assertEquals("鸡蛋", ((TextView) detail.findViewById(R.id.material_tv)).getText().toString());
		((CustomNavigationView) detail.findViewById(R.id.custom_navigation_layout)).getRightButton().performClick();
		// The delete popup is reached through the application's latest PopupWindow, and its
		// confirm is clicked.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ensure_delete_tv).performClick();
		settle(10);
		// A successful delete closes the detail screen and empties the local food table.
		assertTrue(detail.isFinishing());
		assertEquals(0, new DeliciousFoodDbHelper(app).getDeliciousFoods(0, 20).size());
	}

	@Test
	@Config(instrumentedPackages = "food.deletefails")
	public void deleteOfAPhotoTheServerLacksShowsFailure() throws Exception {
		DeliciousFood gone = new DeliciousFood();
		// A food id the server does not hold, sent straight to the detail screen without a list.
		gone.setFoodId("999");
		DeliciousFoodDetailActivity detail = Robolectric.buildActivity(DeliciousFoodDetailActivity.class,
				new Intent(app, DeliciousFoodDetailActivity.class).putExtra("DELICIOUS_FOOD", gone)).setup().get();
		((CustomNavigationView) detail.findViewById(R.id.custom_navigation_layout)).getRightButton().performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ensure_delete_tv).performClick();
		settle(10);
		// A failed delete leaves the screen open and shows the failure toast.
		assertFalse(detail.isFinishing());
		assertEquals(app.getString(R.string.smart_bra_biz_food_photo_failed_to_delete), toast());
	}

	@Test
	@Config(instrumentedPackages = "food.share")
	public void shareSavesAScreenshotAndOpensTheShareChooser() throws Exception {
		post(1);
		FoodPhotoActivity list = Robolectric.buildActivity(FoodPhotoActivity.class).setup().get();
		settle(10);
		((PullRefreshView) list.findViewById(R.id.foot_photo_listview)).getListView().performItemClick(null, 1, 0);
		DeliciousFoodDetailActivity detail = Robolectric.buildActivity(DeliciousFoodDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// Sharing must write a non-empty screenshot under external storage, mounted before each
		// test, and open the system chooser.
		detail.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "PrintScreenDemo/ScreenImage/Screen_.png").length() > 0);
	}
}
