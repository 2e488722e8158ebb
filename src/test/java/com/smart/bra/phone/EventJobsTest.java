/*
 * Drives the events side of the app end to end. Each test signs a user in, starts one or more
 * screens with Robolectric, clicks and types as a user would, and then reads the result from list
 * rows, text views, toasts or the next started intent. The private helpers share that path: start
 * builds a screen and settles, list, adapter and rows reach through a PullRefreshView to its
 * list's data, send fills in and sends the question dialog, and event builds the intent most
 * detail screens take. State written on one screen, such as a praise or a collection, is read back
 * by starting another screen.
 */
package com.smart.bra.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.widget.zxing.QRCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvolor.common.app.qrcode.Cipher;
import com.selvolor.common.app.qrcode.Parser;
import com.selvolor.common.app.qrcode.QRCodeData;
import com.selvolor.common.enums.UserType;
import com.selvolor.widget.activity.ScreenshotActivity;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.config.CityConfig;
import com.smart.bra.business.db.EventSuccessfulPeriodDbHelper;
import com.smart.bra.business.entity.Classification;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.entity.EventSuccessfulPeriod;
import com.smart.bra.business.entity.Question;
import com.smart.bra.business.enums.EventType;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.enums.UserLoginProgress;
import com.smart.bra.phone.aaa.TestShareActivity;
import com.smart.bra.phone.aaa.TestShareServerConfig;
import com.smart.bra.phone.ui.asld.LoginActivity;
import com.smart.bra.phone.ui.asld.PhoneSearchFragmentActivity;
import com.smart.bra.phone.ui.hg.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Events-side jobs, each through its screen against the back-end stand-in. */
public class EventJobsTest extends JobTestBase {

	/**
	 * Builds the activity through Robolectric's setup (create, start, resume, visible) and calls
	 * settle(10) before returning it. Callers therefore assert on the screen after that settle,
	 * not straight after resume.
	 */
	private <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle(10);
		return activity;
	}

	private static ListView list(Activity activity, int listId) {
		return ((PullRefreshView) activity.findViewById(listId)).getListView();
	}

	private static BaseAdapter adapter(Activity activity, int listId) {
		// A list with header views wraps its adapter in a HeaderViewListAdapter. Unwrapping it
		// gives the screen's own adapter, so getCount and getItem see only data rows, with no
		// headers or footers counted.
		ListAdapter adapter = list(activity, listId).getAdapter();
		return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	private static int rows(Activity activity, int listId) {
		return adapter(activity, listId).getCount();
	}

	private static String toast() {
		// Reads the latest toast's text by taking the first child of its view as a TextView, so it
		// works only for toasts whose layout puts the text view first.
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	/** Types into the open question dialog and sends it. */
	private void send(String text) throws InterruptedException {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The send button must start disabled and become enabled only once text is typed; these
		// asserts fail if the dialog lets an empty question be sent.
		assertFalse(dialog.findViewById(R.id.question_send_tv).isEnabled());
		((EditText) dialog.findViewById(R.id.question_comment_edit)).setText(text);
		assertTrue(dialog.findViewById(R.id.question_send_tv).isEnabled());
		dialog.findViewById(R.id.question_send_tv).performClick();
		settle(5);
	}

	private void switchUser(String account) {
		// Marks the app as not logged in before signing in as the other account, so signIn starts
		// from the logged-out state.
		app.setUserLoginProgress(UserLoginProgress.UnLogin);
		signIn(account, "123456");
	}

	private Intent event(String id) {
		Event event = new Event();
		event.setEventId(id);
		// The same id goes in both as an Event object and as EVENT_ID, with EVENT_TYPE 0, so a
		// screen that reads either extra gets the same event.
		return new Intent().putExtra("EVENT", event).putExtra("EVENT_ID", id).putExtra("EVENT_TYPE", 0);
	}

	@Test
	public void homePageListsTheCitysLatestEvents() throws Exception {
		signIn("xiaoli", "123456");
		CityConfig.getInstance(app).setCityId("24");
		assertEquals(2, rows(start(HomePageActivity.class, null), R.id.home_page_listview));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void homePageFirstLoadKeepsTheTenNewestWhenTheCacheIsShort() throws Exception {
		signIn("xiaoli", "123456");
		CityConfig.getInstance(app).setCityId("24");
		assertEquals(2, rows(start(HomePageActivity.class, null), R.id.home_page_listview));
		// ten newer events on the server, beside the two cached ones
		Field data = server.getClass().getDeclaredField("data");
		data.setAccessible(true);
		List<Map<String, Object>> events = (List<Map<String, Object>>) ((Map<String, Object>) data.get(server)).get("events");
		for (int i = 0; i < 10; i++) {
			// Each copy clones the first event and gets ids 100 to 109 and publish times
			// 1797000000 to 1797000009.
			Map<String, Object> e = new LinkedHashMap<>(events.get(0));
			e.put("EventID", "" + (100 + i));
			e.put("PublishTime", "" + (1797000000L + i));
			events.add(e);
		}
		HomePageActivity home = start(HomePageActivity.class, null);
		// Ten rows show out of twelve. Even the last row, index 9, carries a publish time from the
		// added batch, which holds only when the list is ten of the added events.
		assertEquals(10, rows(home, R.id.home_page_listview));
		assertTrue(((Event) adapter(home, R.id.home_page_listview).getItem(9)).getPublishTime() >= 1797000000L);
	}

	@Test
	public void aTimeInsideAStoredRangeFindsThatRange() {
		signIn("xiaoli", "123456");
		// Stores one period for city 24 that covers local times 1000 to 2000, then asks for time
		// 1500 in that city. The returned start of 1000 shows that the lookup matches a time
		// inside the range, not only an exact start.
		EventSuccessfulPeriodDbHelper db = new EventSuccessfulPeriodDbHelper(app, SuccessfulPeriodType.EventHomePage);
		EventSuccessfulPeriod p = new EventSuccessfulPeriod();
		p.setCityId(24);
		p.setLocalStartTime(1000L);
		p.setLocalEndTime(2000L);
		db.replace(p);
		assertEquals(1000L, db.getSpecifyChatMsgSuccessfulPeriod(24, 1500L).getLocalStartTime().longValue());
	}

	@Test
	public void discoveryListsCategoriesAndOneCategoryItsEventsWhichCanBePraised() throws Exception {
		signIn("xiaoli", "123456");
		CityConfig.getInstance(app).setCityId("24");
		assertEquals(5, rows(start(DiscoveryActivity.class, null), R.id.discovery_listview));
		Classification outdoor = new Classification();
		outdoor.setEventType(EventType.OutDoor);
		outdoor.setName("户外活动");
		ClassificationActivity one = start(ClassificationActivity.class, new Intent().putExtra("CLASSIFICATION", outdoor));
		assertEquals(1, rows(one, R.id.classification_listview));
		// getView builds a fresh row for position 0 outside any layout pass, so clicking its
		// praise box runs the adapter's own listener for that row.
		View row = adapter(one, R.id.classification_listview).getView(0, null, list(one, R.id.classification_listview));
		row.findViewById(R.id.praise_status_checkbox).performClick();
		settle(5);
		// The praise made on the category screen must show on a freshly started home page, where
		// that event is row index 1 with a praise count of 1.
		assertEquals("1", ((Event) adapter(start(HomePageActivity.class, null), R.id.home_page_listview).getItem(1)).getPraiseCount() + "");
	}

	@Test
	public void citySwitchPicksACity() throws Exception {
		signIn("xiaoli", "123456");
		CitySwitchActivity cities = start(CitySwitchActivity.class, null);
		assertTrue(rows(cities, R.id.city_switch_listview) > 0);
		// Picks list position 1. The chosen city must close the screen and leave a non-empty city
		// id behind.
		list(cities, R.id.city_switch_listview).performItemClick(null, 1, 0);
		assertTrue(cities.isFinishing());
		assertFalse(CityConfig.getInstance(app).getCityId().isEmpty());
	}

	@Test
	public void citySwitchTakesTheLocatedCityOnlyWhenItIsListed() throws Exception {
		signIn("xiaoli", "123456");
		try {
			// The location comes in through a system property as latitude, longitude, city,
			// district and address. The finally block clears it so other tests never see it.
			System.setProperty("baidu.location", "27.73,106.93,遵义市,红花岗区,遵义市红花岗区中华路");
			assertEquals("遵义", ((TextView) located().findViewById(R.id.current_city_tv)).getText().toString());
			// The located city is in the list, so its id, 241, becomes the configured city.
			assertEquals("241", CityConfig.getInstance(app).getCityId());
			System.setProperty("baidu.location", "39.9,116.4,北京市,东城区,北京市东城区东长安街");
			located();
			// A located city that is not in the list leaves the city id at the 241 set before.
			assertEquals("241", CityConfig.getInstance(app).getCityId());
		} finally {
			System.clearProperty("baidu.location");
		}
	}

	/** Opens the city switch screen; its list loads before the location fix arrives, as on a phone. */
	private CitySwitchActivity located() throws InterruptedException {
		CitySwitchActivity cities = Robolectric.buildActivity(CitySwitchActivity.class).setup().get();
		// Polls at most 100 times, 50 ms apart, idling the main looper each time, until the city
		// list has rows: about five seconds at most. settle(5) then runs before the caller reads
		// the city.
		for (int i = 0; i < 100 && rows(cities, R.id.city_switch_listview) == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		settle(5);
		return cities;
	}

	@Test
	public void eventsArePraisedFromTheHomeUnjoinedAndJoinedLists() throws Exception {
		signIn("xiaoli", "123456");
		CityConfig.getInstance(app).setCityId("24");
		// On the home, unjoined and joined screens in turn, the first row is praised and its count
		// must then read 1.
		assertEquals(1, praise(start(HomePageActivity.class, null), R.id.home_page_listview));
		assertEquals(1, praise(start(EventUnJoinedEventActivity.class, null), R.id.un_joined_event_listview));
		assertEquals(1, praise(start(EventHasJoinedEventActivity.class, null), R.id.has_joined_order_listview));
	}

	/** Taps the praise box of a list's first row and gives the count that the stand-in answered. */
	private long praise(Activity activity, int listId) throws InterruptedException {
		// The click goes to a row built by getView. The re-bind below checks that the adapter's
		// data, not only the clicked view, now holds the praise.
		adapter(activity, listId).getView(0, null, list(activity, listId)).findViewById(R.id.praise_status_checkbox).performClick();
		settle(5);
		// the row bound afresh shows the praise too
		assertTrue(((CheckBox) adapter(activity, listId).getView(0, null, list(activity, listId)).findViewById(R.id.praise_status_checkbox)).isChecked());
		return ((Event) adapter(activity, listId).getItem(0)).getPraiseCount();
	}

	@Test
	public void searchFindsEventsByKeyword() throws Exception {
		signIn("xiaoli", "123456");
		CityConfig.getInstance(app).setCityId("24");
		Activity search = start(PhoneSearchFragmentActivity.class, new Intent().putExtra("TYPE", 0).putExtra("EVENT_TYPE", -1));
		((EditText) search.findViewById(R.id.base_search_edit)).setText("徒步");
		// The keyword is typed first, and the search runs only when the button is clicked; exactly
		// one event matches it.
		search.findViewById(R.id.base_search_button).performClick();
		settle(10);
		assertEquals(1, rows(search, R.id.search_processors_event_listview));
	}

	@Test
	public void detailShowsTheEventAndCollectsItThenAsksAQuestion() throws Exception {
		signIn("xiaoli", "123456");
		EventDetailRegistrationActivity detail = start(EventDetailRegistrationActivity.class, event("1"));
		// The intent's Event carries only the id, so the name shown here must come from the
		// server's answer.
		assertEquals("黔灵山徒步", ((TextView) detail.findViewById(R.id.event_name_tv)).getText().toString());
		detail.findViewById(R.id.event_collection_checkbox).performClick();
		settle(5);
		// The collection is checked from another screen: the collection list must now hold one
		// event.
		assertEquals(1, rows(start(EventCollectionActivity.class, null), R.id.collection_listview));
		detail.findViewById(R.id.ask_question_button).performClick();
		// A question sent through the dialog must show the success toast and also appear as the
		// only row of the detail screen's question list.
		send("要带水吗？");
		assertEquals(app.getString(R.string.smart_bra_biz_event_detail_raise_question_success_to_raise), toast());
		assertEquals(1, ((ListView) detail.findViewById(R.id.event_question_listview)).getAdapter().getCount());
	}

	@Test
	public void visitorCollectingAnEventIsSentToLogin() throws Exception {
		signIn("xiaoli", "123456");
		// Switching the user type to Visitor after sign-in makes the collection click start
		// LoginActivity instead of collecting. The next started intent names that screen.
		app.setUserType(UserType.Visitor);
		EventDetailRegistrationActivity detail = start(EventDetailRegistrationActivity.class, event("1"));
		detail.findViewById(R.id.event_collection_checkbox).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reviewDetailIsPraised() throws Exception {
		signIn("xiaoli", "123456");
		// EVENT_DTAIL_TYPE 1 opens the detail in its review form, which has the praise box and
		// count view used below.
		EventDetailRegistrationActivity review = start(EventDetailRegistrationActivity.class, event("4").putExtra("EVENT_DTAIL_TYPE", 1));
		review.findViewById(R.id.review_praise_checkbox).performClick();
		settle(5);
		assertEquals("1", ((TextView) review.findViewById(R.id.review_praise_textview)).getText().toString());
	}

	@Test
	public void shareHandsTheEventToTheShareStandIn() throws Exception {
		signIn("xiaoli", "123456");
		EventDetailRegistrationActivity detail = start(EventDetailRegistrationActivity.class, event("1"));
		// The share button starts an intent that wraps the share intent in EXTRA_INTENT. Its text
		// must end with the event's page path and actId 1.
		detail.findViewById(com.selvolor.widget.R.id.nav_right_iv).performClick();
		Intent shared = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/alipayWS/activity/displayActdetail.action?actId=1"));
	}

	@Test
	public void questionsAreAskedRepliedPraisedAndReachTheAsker() throws Exception {
		signIn("xiaoli", "123456");
		CommentActivity comments = start(CommentActivity.class, event("1"));
		comments.findViewById(com.selvolor.widget.R.id.nav_right_iv).performClick();
		// The first account asks through the nav button's dialog, and the question becomes the
		// list's only row.
		send("集合地点在哪？");
		assertEquals(1, rows(comments, R.id.comment_listview));
		switchUser("shanye");
		// Signed in as the other account, this user praises row 0, the question, and then replies.
		// The reply adds a second row, and the praise now shows on index 1, so the question moved
		// below the reply.
		comments = start(CommentActivity.class, event("1"));
		View row = adapter(comments, R.id.comment_listview).getView(0, null, list(comments, R.id.comment_listview));
		row.findViewById(R.id.praise_status_checkbox).performClick();
		settle(5);
		row.findViewById(R.id.reply_button).performClick();
		send("东门");
		assertEquals(2, rows(comments, R.id.comment_listview));
		assertEquals(1L, (long) ((Question) adapter(comments, R.id.comment_listview).getItem(1)).getPraiseCount());
		switchUser("xiaoli");
		// Back as the asker, the at-me list holds one entry.
		assertEquals(1, rows(start(AtMeQuestionActivity.class, null), R.id.evaluation_listview));
	}

	@Test
	public void payStopsAtTheAlipayKeyCheck() throws Exception {
		signIn("xiaoli", "123456");
		EventDetailRegistrationActivity detail = start(EventDetailRegistrationActivity.class, event("1"));
		// The registration click starts the pay screen. That started intent is fed straight into
		// start, so the pay screen gets the extras the detail screen gave it.
		detail.findViewById(R.id.registration_button).performClick();
		RegistrationPayActivity pay = start(RegistrationPayActivity.class, shadowOf(detail).getNextStartedActivity());
		pay.findViewById(R.id.registration_pay_plus_iv).performClick();
		((EditText) pay.findViewById(R.id.pay_username_edit)).setText("李丽");
		((EditText) pay.findViewById(R.id.pay_phone_number_edit)).setText("13900000002");
		((CheckBox) pay.findViewById(R.id.agree_checkbox)).setChecked(true);
		// With one seat added, name and phone filled in and the agreement ticked, pay must stop at
		// the missing-key toast and leave the screen open.
		pay.findViewById(R.id.pay_button).performClick();
		settle(5);
		assertEquals(app.getString(R.string.smart_bra_biz_registration_pay_failed_to_get_alipay_rsa_public_key), toast());
		assertFalse(pay.isFinishing());
		pay.findViewById(R.id.user_protocal_tv).performClick();
		// WebView contents are not rendered under Robolectric: the page it loads is checked
		UserAlipayProtocolActivity protocol = start(UserAlipayProtocolActivity.class, shadowOf(pay).getNextStartedActivity());
		assertTrue(shadowOf((WebView) protocol.findViewById(R.id.user_alipay_protocol_webview)).getLastLoadedUrl().endsWith("/page/P_UserAlipay"));
	}

	@Test
	public void payScreenTotalsArePriceTimesCountExactly() throws Exception {
		signIn("xiaoli", "123456");
		Event event = new Event();
		event.setEventId("1");
		// Price 19.9 with 3 already validated: the double product 19.9 * 3 is 59.699999999999996,
		// so the expected text 59.7 fails if the product is printed unrounded.
		event.setCurrentPrice(19.9);
		event.setMaxCapacityCount(10L);
		event.setValidateCount(3L);
		RegistrationPayActivity pay = start(RegistrationPayActivity.class, new Intent().putExtra("EVENT", event));
		assertEquals(String.format(app.getString(R.string.smart_bra_biz_event_detail_has_payed_total_price), "59.7"),
				((TextView) pay.findViewById(R.id.event_money_tv)).getText().toString());
		// Three plus clicks must bring the pay total to the same 19.9 × 3, again printed as 59.7.
		for (int i = 0; i < 3; i++) {
			pay.findViewById(R.id.registration_pay_plus_iv).performClick();
		}
		assertEquals(String.format(app.getString(R.string.smart_bra_biz_registration_pay_total_price), "59.7"),
				((TextView) pay.findViewById(R.id.total_price_tv)).getText().toString());
	}

	@Test
	public void aboutUsLoadsItsPage() throws Exception {
		signIn("xiaoli", "123456");
		AboutUsActivity about = start(AboutUsActivity.class, null);
		assertTrue(shadowOf((WebView) about.findViewById(R.id.about_us_webview)).getLastLoadedUrl().endsWith("/page/P_AboutUs"));
	}

	@Test
	public void ordersOfAnEventLeadToTheTradeWhoseCodesAreRefunded() throws Exception {
		signIn("xiaoli", "123456");
		assertEquals(1, rows(start(EventAllOrderActivity.class, event("1")), R.id.all_order_listview));
		assertEquals(1, rows(start(TradeOrderListActivity.class, event("1")), R.id.trade_order_list_listview));
		TradeDetailInfoActivity trade = start(TradeDetailInfoActivity.class, new Intent().putExtra("ORDER_ID", "202612010001"));
		ListView codes = (ListView) trade.findViewById(R.id.seq_listview);
		assertEquals(2, codes.getAdapter().getCount());
		codes.performItemClick(null, 0, 0);
		trade.findViewById(R.id.refund_button).performClick();
		EventRefundActivity refund = start(EventRefundActivity.class, shadowOf(trade).getNextStartedActivity());
		((EditText) refund.findViewById(R.id.bank_card_number_edit)).setText("6222020200000000");
		((EditText) refund.findViewById(R.id.bank_area_edit)).setText("贵阳");
		((EditText) refund.findViewById(R.id.bank_owner_name_edit)).setText("李丽");
		refund.findViewById(R.id.refund_button).performClick();
		settle(5);
		assertEquals(app.getString(R.string.smart_bra_biz_trade_detail_refund_success), toast());
		// The trade screen is restarted with its first intent, so the code list is loaded again
		// after the refund. Its second entry is compared as the adapter's raw string.
		codes = (ListView) start(TradeDetailInfoActivity.class, trade.getIntent()).findViewById(R.id.seq_listview);
		assertEquals("83920417,2", codes.getAdapter().getItem(1));
	}

	@Test
	public void tradeOrderListRefreshEndsItsHeader() throws Exception {
		signIn("xiaoli", "123456");
		TradeOrderListActivity orders = start(TradeOrderListActivity.class, event("1"));
		// only the refresh's end writes the header's "最后更新：…" line
		TextView updated = (TextView) ((PullRefreshView) orders.findViewById(R.id.trade_order_list_listview)).getHeadView()
				.findViewById(com.selvolor.widget.R.id.head_lastUpdatedTextView);
		// The line is blanked first, so any text starting with 最后更新 afterwards was written by this
		// refresh.
		updated.setText("");
		orders.onRefresh();
		settle(10);
		assertTrue(updated.getText().toString().startsWith("最后更新"));
	}

	@Test
	public void ordersAreGroupedByJoinedAndUnjoinedEvents() throws Exception {
		signIn("xiaoli", "123456");
		// EventOrderFormActivity's TabHost contents are not run under Robolectric: its two tabs are started as it starts them
		assertEquals(1, rows(start(EventHasJoinedEventActivity.class, null), R.id.has_joined_order_listview));
		EventUnJoinedEventActivity unjoined = start(EventUnJoinedEventActivity.class, null);
		assertEquals(1, rows(unjoined, R.id.un_joined_event_listview));
		// Clicking position 1 of the unjoined list starts that event's unjoined orders, and the
		// started intent is passed on to start. Event 1 has no joined orders, so that list is
		// empty.
		list(unjoined, R.id.un_joined_event_listview).performItemClick(null, 1, 0);
		assertEquals(1, rows(start(EventUnJoinedOrderActivity.class, shadowOf(unjoined).getNextStartedActivity()), R.id.un_joined_order_listview));
		assertEquals(0, rows(start(EventHasJoinedOrderActivity.class, event("1")), R.id.has_joined_order_listview));
	}

	@Test
	public void reviewsAreListedAndSorted() throws Exception {
		signIn("xiaoli", "123456");
		CityConfig.getInstance(app).setCityId("24");
		ReviewActivity reviews = start(ReviewActivity.class, null);
		assertEquals(1, rows(reviews, R.id.review_listview));
		// The nav button opens the sort popup. Choosing praise order must close it and keep the
		// single review.
		reviews.findViewById(com.selvolor.widget.R.id.nav_right_iv).performClick();
		PopupWindow sort = shadowOf(app).getLatestPopupWindow();
		sort.getContentView().findViewById(R.id.popupwindow_sort_by_praise_layout).performClick();
		assertFalse(sort.isShowing());
		assertEquals(1, rows(reviews, R.id.review_listview));
	}

	@Test
	public void merchantListsItsEventsVerifiesACodeAndDrawsCash() throws Exception {
		signIn("shanye", "123456");
		CityConfig.getInstance(app).setCityId("24");
		// As the merchant account: three released events and one reviewed event are listed for
		// city 24.
		assertEquals(3, rows(start(MerchantReleaseEventActivity.class, null), R.id.merchant_release_event_listview));
		assertEquals(1, rows(start(MerchantReleaseEventReviewActivity.class, null), R.id.merchant_release_event_review_listview));
		SequenceCodeActivity verify = start(SequenceCodeActivity.class, null);
		((EditText) verify.findViewById(R.id.input_edit)).setText("83920417");
		verify.findViewById(R.id.verification_button).performClick();
		settle(5);
		// Verifying code 83920417 reports RESULT 1 in the next started intent; -1 would mean the
		// extra was missing.
		assertEquals(1, shadowOf(verify).getNextStartedActivity().getIntExtra("RESULT", -1));
		// The available cash reads 60.0. Drawing all 60 with bank details must also report RESULT
		// 1.
		WithDrawalsActivity draw = start(WithDrawalsActivity.class, null);
		assertEquals("60.0", ((TextView) draw.findViewById(R.id.available_cash_amount_tv)).getText().toString());
		((EditText) draw.findViewById(R.id.with_drawals_amount_edit)).setText("60");
		((EditText) draw.findViewById(R.id.bank_card_number_edit)).setText("6222020200000001");
		((EditText) draw.findViewById(R.id.bank_area_edit)).setText("贵阳");
		((EditText) draw.findViewById(R.id.bank_owner_name_edit)).setText("山野");
		draw.findViewById(R.id.with_drawals_button).performClick();
		settle(5);
		assertEquals(1, shadowOf(draw).getNextStartedActivity().getIntExtra("RESULT", -1));
	}

	@Test
	public void refundWithdrawAndVerificationRefuseBadInput() throws Exception {
		signIn("shanye", "123456");
		SequenceCodeActivity verify = start(SequenceCodeActivity.class, null);
		((EditText) verify.findViewById(R.id.input_edit)).setText("00000000");
		// A code of eight zeros must report RESULT 0 rather than 1.
		verify.findViewById(R.id.verification_button).performClick();
		settle(5);
		assertEquals(0, shadowOf(verify).getNextStartedActivity().getIntExtra("RESULT", -1));
		WithDrawalsActivity draw = start(WithDrawalsActivity.class, null);
		((EditText) draw.findViewById(R.id.with_drawals_amount_edit)).setText("1");
		draw.findViewById(R.id.with_drawals_button).performClick();
		assertEquals(app.getString(R.string.smart_bra_biz_with_drawals_cash_is_too_large), toast());
	}

	@Test
	public void cameraScannerReadsACodeInAFrame() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		// no surface is made under Robolectric: the screen's own callback is called as the surface would
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(com.selvolor.widget.R.id.qr_code_preview_view)).getHolder());
		// The scanner's private mCamera is read by reflection to learn its preview size and to
		// feed it a frame.
		Field field = QRCodeActivity.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Builds a YUV 4:2:0 sized frame: width × height luma bytes plus half as many chroma
		// bytes, hence × 3 / 2. Every byte starts at 255, and a height × height code is drawn into
		// the top-left of the luma plane, 0 for dark. For example, a 640×480 preview gives a
		// 460800-byte frame with a 480×480 code.
		BitMatrix code = new QRCodeWriter().encode("EVENT-1", BarcodeFormat.QR_CODE, size.height, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.height; x++) {
				frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		// Hands the frame to the preview callback that the scanner set on the camera.
		shadowOf(camera).invokePreviewCallback(frame);
		settle(10);
		assertEquals("EVENT-1", ((TextView) scanner.findViewById(com.selvolor.widget.R.id.qr_code_contents_text_view)).getText().toString());
	}

	@Test
	public void deniedCameraIsNotAskedAgainOnResume() throws Exception {
		ActivityController<QRCodeActivity> controller = Robolectric.buildActivity(QRCodeActivity.class).setup();
		QRCodeActivity scanner = controller.get();
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(com.selvolor.widget.R.id.qr_code_preview_view)).getHolder());
		ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
		scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		// the permission screen pauses the scanner; its answer must not bring it back at once
		controller.pause().resume();
		// The identity check compares the request object itself. Any new request after pause and
		// resume would replace it, so sameness shows that no second request was made.
		assertTrue(asked == shadowOf(scanner).getLastRequestedPermission());
	}

	@Test
	public void flatScreenshotFrameIsRefusedNotCrashed() throws Exception {
		// A 480×800 bitmap is set on the app before the screen starts, as the image to crop.
		app.setScreenshot(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		ScreenshotActivity shot = Robolectric.buildActivity(ScreenshotActivity.class).setup().get();
		View layout = shot.findViewById(com.selvolor.widget.R.id.layout);
		int w = shot.getWindowManager().getDefaultDisplay().getWidth();
		int h = shot.getWindowManager().getDefaultDisplay().getHeight();
		// a frame dragged sideways only: no height
		touch(layout, MotionEvent.ACTION_DOWN, w / 4, h / 3);
		touch(layout, MotionEvent.ACTION_MOVE, w / 2, h / 3);
		touch(layout, MotionEvent.ACTION_UP, w / 2, h / 3);
		// confirm (left button of the bottom band), pressed and released on it
		int y = (int) (h * 0.85) + h / 20;
		touch(layout, MotionEvent.ACTION_DOWN, w / 4, y);
		touch(layout, MotionEvent.ACTION_UP, w / 4, y);
		assertTrue(shot.isFinishing());
		assertEquals(1001, shadowOf(shot).getResultCode());
	}

	private static void touch(View view, int action, int x, int y) {
		// Down time, event time and meta state are all 0. The event is dispatched straight to the
		// view rather than through the window.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void linkFromAScannedCodeIsReadForThisApp() throws Exception {
		// no launcher screen subclasses BaseQRCodeLauncherActivity: its parser and its match are checked
		String k = Cipher.encrypt("1001:" + app.getName() + ";" + app.getDeviceType().value());
		QRCodeData data = Parser.parse(Uri.parse("http://127.0.0.1/qr?k=" + Uri.encode(k)));
		assertEquals(app.getName(), data.getAppName());
		assertEquals(app.getDeviceType().value(), data.getDeviceType());
		assertEquals(1001, data.getCommandCode());
	}

	@Test
	public void testShareScreenSignsInWithTheWeChatStandIn() throws Exception {
		Activity test = Robolectric.buildActivity(TestShareActivity.class).setup().get();
		((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// Clicking the first view in the test share screen's content frame must leave an
		// onComplete record containing Wechat in TestShareServerConfig.
		assertTrue(TestShareServerConfig.getInstance(app).getOnComplete().contains("Wechat"));
	}
}
