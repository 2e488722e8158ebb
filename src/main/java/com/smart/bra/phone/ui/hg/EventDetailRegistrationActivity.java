/*
 * Shows one event's detail screen in one of three modes (recruitment only, review only, or both),
 * picked by an intent extra, with an Event passed in the same intent. onCreate reads the extras,
 * binds views, renders the passed Event with setEventInfo(true) and wires listeners. Each onResume
 * queues a resize message to LoadDataHandler, starts a background load whose callback replaces
 * mEvent and refills the question, detail and review adapters, and loads the cover image. Most
 * user actions first send visitors to login, then run a worker call on ThreadPool and apply the
 * response on the UI thread only if the activity is not finishing and the logged-in user id is
 * unchanged. Question praise and reply requests arrive as messages 1 and 3 to LoadDataHandler,
 * which is handed to the question adapter.
 */
package com.smart.bra.phone.ui.hg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.core.Action;
import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.ScrollDisableListView;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.cache.EventImageCacheImpl;
import com.smart.bra.business.db.EventDbHelper;
import com.smart.bra.business.db.EventIDDbHelper;
import com.smart.bra.business.entity.ActivityDetail;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.entity.Question;
import com.smart.bra.business.enums.SuccessfulPeriodType;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.home.adapter.ActivityDetailAdapter;
import com.smart.bra.business.home.async.AsyncLoadEventDetailThread;
import com.smart.bra.business.home.worker.EventWorker;
import com.smart.bra.business.review.adapter.ActivityQuestionAdapter;
import com.smart.bra.business.review.worker.QuestionWorker;
import com.smart.bra.business.user.UserManager;
import com.smart.bra.business.util.ImageCacheManager;
import com.smart.bra.business.view.RaiseQuestionDialog;
import com.smart.bra.business.view.SharePopupWindow;
import com.smart.bra.phone.R;
import com.smart.bra.phone.util.PhoneBusiness;
import com.smart.bra.phone.util.ShareUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The activity is its own click listener and also handles the navigation bar's left callback
 * (close) and right callback (share).
 */
public class EventDetailRegistrationActivity extends BaseActivity implements
		View.OnClickListener,
		CustomNavigationView.OnNavigationLeftImageViewListener,
		CustomNavigationView.OnNavigationRightImageViewListener {
	private static final String TAG = EventDetailRegistrationActivity.class.getSimpleName();

	/**
	 * Values of the EVENT_DTAIL_TYPE extra. They pick the title, which top section and lists are
	 * shown, which adapters receive server data, and whether the background load asks for
	 * recruitment data (every type except review-only).
	 */
	public static final int TYPE_EVENT_ONLY_RECRUITMENT = 0;
	public static final int TYPE_EVENT_ONLY_REVIEW = 1;
	public static final int TYPE_EVENT_RECRUITMENT_AND_REVIEW = 2;
	/**
	 * A missing extra defaults to TYPE_EVENT_ONLY_RECRUITMENT, so this value appears only when a
	 * caller passes -1 explicitly; getIntents then throws.
	 */
	public static final int TYPE_UNKNOW = -1;

	private CustomNavigationView mCustomNavigationView;
	private RelativeLayout mEventDetailTopLayout;
	private RelativeLayout mEventInnerReviewTopLayout;

	private LinearLayout mEventInnerDetailTopLayout;
	private TextView mEventNameTv;

	private ImageView mReviewUserPhotoIv;
	private TextView mReviewEventTitleTv;
	private TextView mReviewPublishUserNameTv;
	private TextView mReviewEventTimeTv;

	private LinearLayout mOrderStatusLayout;
	private TextView mEventMoneyTv;
	private TextView mEventTimeTv;
	private TextView mEventJoinAmountTv;
	private TextView mEventJoinStatusTv;
	private TextView mEventSequenceCodeTv;
	private TextView mEventVerificationStatusTv;

	private LinearLayout mEventDetailLayout;
	private TextView mEventDetailTitleTv;
	private TextView mEventDetailJourneyTv;
	private ScrollDisableListView mEventDetailListview;
	private LinearLayout mEventReviewLayout;
	private TextView mEventReviewTitleTv;
	private ScrollDisableListView mEventReviewListview;
	private ScrollDisableListView mQuestionListview;
	private Button mAskQuestionButton;
	private RelativeLayout mEventDetailBottomLayout;
	private CheckBox mEventCollectionCheckbox;
	private Button mRegistrationButton;
	private Button mGoCommentButton;
	private Button mOrderButton;
	private RelativeLayout mEventDetailReviewBottomLayout;
	private CheckBox mReviewCollectionCheckbox;
	private CheckBox mReviewPraiseCheckbox;
	private ImageView mReviewCommentIv;
	private TextView mReviewPraiseTv;
	private TextView mReviewCommentTv;

	private RelativeLayout mEventInnerReviewPraiseLayout;
	private CheckBox mEventInnerReviewPraiseStatusCheckbox;
	private TextView mEventInnerReviewPraiseCountTv;

	/**
	 * Two instances of the same adapter class: one for the recruitment detail list and one for the
	 * review list. Both share the image cache and take their item height from LoadDataHandler
	 * message 0.
	 */
	private ActivityDetailAdapter mActivityDetailAdapter;
	private ActivityDetailAdapter mActivityReviewAdapter;
	private ActivityQuestionAdapter mActivityQuestionAdapter;

	/**
	 * Starts as the Event from the intent and is replaced by each successful background load.
	 * Click handlers read it at click time, and network callbacks write counts and flags back into
	 * it.
	 */
	private Event mEvent;
	/**
	 * Callback handed to the current AsyncLoadEventDetailThread; getData builds a new one on every
	 * call.
	 */
	private Action.Five<Object[], List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean> mAction;

	private int mEventDtailType = TYPE_UNKNOW;

	private AsyncLoadEventDetailThread mAsyncLoadEventDetailThread;
	private ImageCacheManager mImageCacheManager;

	private SharePopupWindow mSharePopupWindow;

	private LoadDataHandler mLoadDataHandler;

	private ProgressDialog mProgressDialog;

	private RaiseQuestionDialog mRaiseQuestionDialog;

	/**
	 * Set only when the intent carries SUCCESSFUL_PERIOD_TYPE. When it is null or Unknow,
	 * collection results are not mirrored into EventIDDbHelper.
	 */
	private SuccessfulPeriodType mSuccessfulPeriodType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters. The intent must be read before showViews, which branches on the detail
		// type and reads mEvent, and views must be bound before showViews and addListeners touch
		// them.
		super.onCreate(savedInstanceState);
		getIntents();
		setContentView(R.layout.hg_uws_phone_event_detail_registration_layout);
		findViewById();
		showViews();
		addListeners();
	}

	private void getIntents() {
		Intent intent = getIntent();
		mEventDtailType = intent.getIntExtra("EVENT_DTAIL_TYPE",
				TYPE_EVENT_ONLY_RECRUITMENT);
		mEvent = (Event) intent.getSerializableExtra("EVENT");
		// hasExtra guards the lookup, so a missing extra leaves mSuccessfulPeriodType null rather
		// than Unknow; eventCollection skips the database mirror in both cases.
		if (intent.hasExtra("SUCCESSFUL_PERIOD_TYPE")) {
			mSuccessfulPeriodType = SuccessfulPeriodType.valueOf(intent
					.getIntExtra("SUCCESSFUL_PERIOD_TYPE",
							SuccessfulPeriodType.Unknow.value()));
		}
		// Fails fast so later methods can dereference mEvent without null checks; the activity
		// cannot start without an Event.
		if (mEvent == null || mEventDtailType == TYPE_UNKNOW) {
			throw new IllegalArgumentException("Event is null.");
		}
	}

	/**
	 * Each cast must match the view class in the layout, or onCreate throws ClassCastException.
	 */
	private void findViewById() {
		mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
		mEventDetailTopLayout = (RelativeLayout) findViewById(R.id.event_detail_top_layout);
		mEventInnerDetailTopLayout = (LinearLayout) findViewById(R.id.event_inner_detail_top_layout);
		mEventInnerReviewTopLayout = (RelativeLayout) findViewById(R.id.event_inner_review_top_layout);
		mEventNameTv = (TextView) findViewById(R.id.event_name_tv);
		mEventMoneyTv = (TextView) findViewById(R.id.event_money_tv);
		mEventTimeTv = (TextView) findViewById(R.id.event_time_original_tv);
		mEventJoinAmountTv = (TextView) findViewById(R.id.event_join_amount_tv);
		mReviewUserPhotoIv = (ImageView) findViewById(R.id.review_user_photo_iv);
		mReviewEventTitleTv = (TextView) findViewById(R.id.review_event_title_tv);
		mReviewPublishUserNameTv = (TextView) findViewById(R.id.review_publish_username_tv);
		mReviewEventTimeTv = (TextView) findViewById(R.id.review_event_time_tv);

		mOrderStatusLayout = (LinearLayout) findViewById(R.id.order_status_layout);
		mEventJoinStatusTv = (TextView) findViewById(R.id.event_join_status_tv);
		mEventSequenceCodeTv = (TextView) findViewById(R.id.event_sequence_code_tv);
		mEventVerificationStatusTv = (TextView) findViewById(R.id.event_verification_status_tv);

		mEventDetailLayout = (LinearLayout) findViewById(R.id.event_detail_layout);
		mEventDetailTitleTv = (TextView) findViewById(R.id.event_detail_title_tv);
		mEventDetailJourneyTv = (TextView) findViewById(R.id.event_detail_journey_tv);
		mEventDetailListview = (ScrollDisableListView) findViewById(R.id.event_detail_listview);

		mEventReviewLayout = (LinearLayout) findViewById(R.id.event_review_detail_layout);
		mEventReviewTitleTv = (TextView) findViewById(R.id.event_review_detail_title_tv);
		mEventReviewListview = (ScrollDisableListView) findViewById(R.id.event_review_detail_listview);

		mAskQuestionButton = (Button) findViewById(R.id.ask_question_button);
		mQuestionListview = (ScrollDisableListView) findViewById(R.id.event_question_listview);

		mEventDetailBottomLayout = (RelativeLayout) findViewById(R.id.event_detail_bottom_layout);
		mEventCollectionCheckbox = (CheckBox) findViewById(R.id.event_collection_checkbox);
		mRegistrationButton = (Button) findViewById(R.id.registration_button);
		mGoCommentButton = (Button) findViewById(R.id.go_to_comment_button);
		mOrderButton = (Button) findViewById(R.id.order_button);

		mEventDetailReviewBottomLayout = (RelativeLayout) findViewById(R.id.event_detail_review_bottom_layout);
		mReviewCollectionCheckbox = (CheckBox) findViewById(R.id.review_collection_checkbox);
		mReviewPraiseCheckbox = (CheckBox) findViewById(R.id.review_praise_checkbox);
		mReviewCommentIv = (ImageView) findViewById(R.id.review_comment_iv);
		mReviewPraiseTv = (TextView) findViewById(R.id.review_praise_textview);
		mReviewCommentTv = (TextView) findViewById(R.id.review_comment_textview);

		mEventInnerReviewPraiseLayout = (RelativeLayout) findViewById(R.id.event_inner_review_praise_layout);
		mEventInnerReviewPraiseStatusCheckbox = (CheckBox) findViewById(R.id.review_praise_status_checkbox);
		mEventInnerReviewPraiseCountTv = (TextView) findViewById(R.id.review_praise_count_tv);
	}

	/**
	 * mRegistrationButton gets its listener here, but setEventInfo(false) removes or restores it
	 * depending on whether the event is ended, overdue, full or open.
	 */
	private void addListeners() {
		mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
		mCustomNavigationView.setOnNavigationRightImageViewListener(this);

		mEventDetailTopLayout.setOnClickListener(this);
		mAskQuestionButton.setOnClickListener(this);
		mRegistrationButton.setOnClickListener(this);
		mGoCommentButton.setOnClickListener(this);
		mOrderButton.setOnClickListener(this);
		mReviewCommentIv.setOnClickListener(this);
		mReviewCommentTv.setOnClickListener(this);
		mEventCollectionCheckbox.setOnClickListener(this);
		mReviewCollectionCheckbox.setOnClickListener(this);
		mReviewPraiseCheckbox.setOnClickListener(this);

		initQuestionListviewListeners();
	}

	private void initQuestionListviewListeners() {
		// Any row tap opens the comment screen regardless of position, with the same
		// visitor-to-login check as the comment buttons.
		mQuestionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				startCommentActivity();
			}
		});
	}

	/**
	 * Both bottom bars start hidden; setEventInfo(false) shows the right one once server data
	 * arrives.
	 */
	private void showViews() {
		initProgressDialog();
		mEventDetailBottomLayout.setVisibility(View.GONE);
		mEventDetailReviewBottomLayout.setVisibility(View.GONE);

		mLoadDataHandler = new LoadDataHandler(this);

		mActivityDetailAdapter = new ActivityDetailAdapter(this);
		mEventDetailListview.setAdapter(mActivityDetailAdapter);

		mActivityReviewAdapter = new ActivityDetailAdapter(this);
		mEventReviewListview.setAdapter(mActivityReviewAdapter);

		// The question adapter is built before getImageCacheManager runs, because that method
		// passes this adapter to the cache's init. The handler is handed over so the adapter can
		// post messages 1 and 3.
		mActivityQuestionAdapter = new ActivityQuestionAdapter(this, mLoadDataHandler);
		mActivityQuestionAdapter.setImageCacheManager(getImageCacheManager());

		mActivityDetailAdapter.setImageCacheManager(mImageCacheManager);
		mActivityReviewAdapter.setImageCacheManager(mImageCacheManager);
		mQuestionListview.setAdapter(mActivityQuestionAdapter);

		// Review-only replaces the recruitment header with the publisher header and the praise
		// block; the other two types share the recruitment header.
		if (mEventDtailType == TYPE_EVENT_ONLY_REVIEW) {
			mCustomNavigationView
					.setCenterTextViewContent(getString(R.string.smart_bra_biz_nav_title_activity_review_detail));
			mEventInnerDetailTopLayout.setVisibility(View.GONE);
			mEventInnerReviewTopLayout.setVisibility(View.VISIBLE);
			mEventInnerReviewPraiseLayout.setVisibility(View.VISIBLE);
		} else {
			mCustomNavigationView
					.setCenterTextViewContent(getString(R.string.smart_bra_biz_nav_title_event_detail));
			mEventInnerDetailTopLayout.setVisibility(View.VISIBLE);
			mEventInnerReviewTopLayout.setVisibility(View.GONE);
			mEventInnerReviewPraiseLayout.setVisibility(View.GONE);
		}

		// true renders only what the intent's Event can fill and keeps the bottom bars and ask
		// button hidden until the server copy is loaded.
		setEventInfo(true);
	}

	/**
	 * Renders mEvent into the views. The first part runs on every call: it fills the headers and
	 * resets the order status, bottom bars and ask button. The isFirstComing=false part then picks
	 * the sections, the bottom bar and the registration button state. Null numbers show as 0
	 * (price as "0.0") and null times as empty text.
	 */
	private void setEventInfo(boolean isFirstComing) {
		mEventNameTv.setText(mEvent.getTitle());
		mEventMoneyTv.setText(String.format(getString(R.string.smart_bra_biz_event_detail_has_payed_total_price),
				String.valueOf(mEvent.getCurrentPrice() == null ? "0.0" : mEvent.getCurrentPrice())));
		mEventTimeTv.setText(String.format(getString(R.string.smart_bra_biz_event_detail_event_start_time),
				mEvent.getStartTime() == null ? "" : EventBusiness.toEventTimeString(mEvent.getStartTime())));
		mEventJoinAmountTv.setText(
				String.format(getString(R.string.smart_bra_biz_event_detail_has_joined_count),
				String.valueOf(mEvent.getJoinedCount() == null ? 0L : mEvent.getJoinedCount())));
		mReviewEventTitleTv.setText(mEvent.getTitle());
		mReviewEventTimeTv.setText(String.format(
				getString(R.string.smart_bra_biz_event_detail_event_published_time),
				mEvent.getPublishTime() == null ? "" : EventBusiness.toEventTimeString(mEvent.getPublishTime())));
		mReviewPublishUserNameTv.setText(mEvent.getCreatedUserName());
		// The image key is the publisher id and the resolved head-photo URL joined by a separator
		// character, the same id-plus-URL form updateCoverUrl uses for the cover.
		if (mEventDtailType == TYPE_EVENT_ONLY_REVIEW && !Util.isNullOrEmpty(mEvent.getPublishUserHeadUrl())) {
			mImageCacheManager.loadImage(mEvent.getPublishUserId() + "\u2005" +
					UserManager.getHGHeadPhotoUrl(this, mEvent.getPublishUserHeadUrl()), mReviewUserPhotoIv);
		} else {
			mReviewUserPhotoIv.setImageResource(R.drawable.smart_bra_biz_default_user_icon_bg);
		}

		// The inner praise checkbox is always reset to unchecked here; only the count comes from
		// the event.
		mEventInnerReviewPraiseStatusCheckbox.setChecked(false);
		mEventInnerReviewPraiseCountTv.setText(String.valueOf(mEvent.getPraiseCount() == null ? 0L : mEvent.getPraiseCount()));

		mOrderStatusLayout.setVisibility(View.GONE);
		mEventJoinStatusTv.setText("");
		mEventSequenceCodeTv.setText("");
		mEventVerificationStatusTv.setText("");
		mEventDetailBottomLayout.setVisibility(View.GONE);
		mEventDetailReviewBottomLayout.setVisibility(View.GONE);
		mAskQuestionButton.setVisibility(View.GONE);

		if (!isFirstComing) {
			if (Util.isNullOrEmpty(mEvent.getJourney())) {
				mEventDetailJourneyTv.setVisibility(View.GONE);
			} else {
				mEventDetailJourneyTv.setVisibility(View.VISIBLE);
				mEventDetailJourneyTv.setText(mEvent.getJourney());
			}

			mAskQuestionButton.setVisibility(View.VISIBLE);

			// Recruitment states are checked in this order: ended, then overdue, then open. Ended
			// or overdue turn the registration button into a status label and hide the order and
			// comment buttons, while the hidden review bar's fields are still filled.
			if (mEventDtailType == TYPE_EVENT_ONLY_RECRUITMENT ||
					mEventDtailType == TYPE_EVENT_RECRUITMENT_AND_REVIEW) {
				mEventDetailTitleTv.setText(mEvent.getSubTitle());
				mEventCollectionCheckbox.setChecked(
						mEvent.isStoredUp() == null ? false : mEvent.isStoredUp());
				mEventDetailLayout.setVisibility(View.VISIBLE);
				mEventReviewLayout.setVisibility(View.GONE);

				if (mEvent.isOverEnd() != null && mEvent.isOverEnd()) {
					mEventDetailBottomLayout.setVisibility(View.VISIBLE);
					mEventDetailReviewBottomLayout.setVisibility(View.GONE);
					mRegistrationButton.setText(R.string.smart_bra_biz_event_detail_event_is_overend);
					// This turns the button into a label. A later refresh that finds the event
					// open attaches the listener again.
					mRegistrationButton.setOnClickListener(null);
					mOrderButton.setVisibility(View.GONE);
					mGoCommentButton.setVisibility(View.GONE);

					mEventReviewTitleTv.setText(mEvent.getAdvertorialTitle());
					mReviewCollectionCheckbox.setChecked(mEvent.isStoredUp() == null ? false : mEvent.isStoredUp());
					mReviewPraiseCheckbox.setChecked(mEvent.isPraised() == null ? false : mEvent.isPraised());
					mReviewPraiseTv.setText(String.valueOf(mEvent.getPraiseCount() == null ? 0L : mEvent.getPraiseCount()));
					mReviewCommentTv.setText(String.valueOf(mEvent.getCommentCount() == null ? 0L : mEvent.getCommentCount()));
				} else if (mEvent.isOverDue() != null && mEvent.isOverDue()) {
					mEventDetailBottomLayout.setVisibility(View.VISIBLE);
					mEventDetailReviewBottomLayout.setVisibility(View.GONE);
					mRegistrationButton.setText(R.string.smart_bra_biz_event_detail_event_is_overdue);
					mRegistrationButton.setOnClickListener(null);
					mOrderButton.setVisibility(View.GONE);
					mGoCommentButton.setVisibility(View.GONE);

					mEventReviewTitleTv.setText(mEvent.getAdvertorialTitle());
					mReviewCollectionCheckbox.setChecked(mEvent.isStoredUp() == null ? false : mEvent.isStoredUp());
					mReviewPraiseCheckbox.setChecked(mEvent.isPraised() == null ? false : mEvent.isPraised());
					mReviewPraiseTv.setText(String.valueOf(mEvent.getPraiseCount() == null ? 0L : mEvent.getPraiseCount()));
					mReviewCommentTv.setText(String.valueOf(mEvent.getCommentCount() == null ? 0L : mEvent.getCommentCount()));
				} else {
					mEventDetailBottomLayout.setVisibility(View.VISIBLE);
					mEventDetailReviewBottomLayout.setVisibility(View.GONE);
					// Reattaches the listener that an earlier refresh may have removed when the
					// event was ended, overdue or full.
					mRegistrationButton.setOnClickListener(this);

					// Full only when both numbers are present. For a limit of 30, 30 joined is
					// full and 29 is not; a null on either side counts as not full.
					boolean isReachedMaxCapacityCount = mEvent.getMaxCapacityCount() != null
							&& mEvent.getJoinedCount() != null
							&& mEvent.getJoinedCount() >= mEvent.getMaxCapacityCount();

					// A joined user sees the continue-registration text and the order button, and
					// the comment button appears only when isValidate is true. A full event still
					// disables registration for joined users.
					if (mEvent.isJoined() != null && mEvent.isJoined()) {
						if (isReachedMaxCapacityCount) {
							mRegistrationButton.setText(R.string.smart_bra_biz_event_detail_event_is_reached_max_capacity_count);
							mRegistrationButton.setOnClickListener(null);
						} else {
							mRegistrationButton.setText(R.string.smart_bra_biz_event_detail_go_on_registration_text);
						}
						mRegistrationButton.setVisibility(View.VISIBLE);
						mOrderButton.setVisibility(View.VISIBLE);
						mGoCommentButton.setVisibility(View.GONE);

						if (mEvent.isValidate() != null && mEvent.isValidate()) {
							mGoCommentButton.setVisibility(View.VISIBLE);
						}
					} else {
						if (isReachedMaxCapacityCount) {
							mRegistrationButton.setText(R.string.smart_bra_biz_event_detail_event_is_reached_max_capacity_count);
							mRegistrationButton.setOnClickListener(null);
						} else {
							mRegistrationButton.setText(R.string.smart_bra_biz_event_detail_registration_text);
						}
						mRegistrationButton.setVisibility(View.VISIBLE);
						mOrderButton.setVisibility(View.GONE);
						mGoCommentButton.setVisibility(View.GONE);
					}
				}
			} else if (mEventDtailType == TYPE_EVENT_ONLY_REVIEW) {
				mEventDetailBottomLayout.setVisibility(View.GONE);
				mEventDetailReviewBottomLayout.setVisibility(View.VISIBLE);
				mAskQuestionButton.setVisibility(View.GONE);
				mQuestionListview.setVisibility(View.GONE);

				mEventReviewTitleTv.setText(mEvent.getAdvertorialTitle());
				mReviewCollectionCheckbox.setChecked(
						mEvent.isStoredUp() == null ? false : mEvent.isStoredUp());
				mReviewPraiseCheckbox
						.setChecked(mEvent.isPraised() == null ? false : mEvent.isPraised());
				mReviewPraiseTv.setText(String.valueOf(mEvent.getPraiseCount() == null ? 0L
						: mEvent.getPraiseCount()));
				mReviewCommentTv.setText(String.valueOf(mEvent.getCommentCount() == null ? 0L
						: mEvent.getCommentCount()));

				mEventDetailLayout.setVisibility(View.GONE);
				mEventReviewLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Creates the shared image cache on first call; later calls return the same instance, which
	 * onDestroy destroys.
	 */
	private ImageCacheManager getImageCacheManager() {
		if (mImageCacheManager == null) {
			mImageCacheManager = new ImageCacheManager(getApplicationContext());
			mImageCacheManager.init(mActivityQuestionAdapter);
			mImageCacheManager.setLoadingImage(R.drawable.smart_bra_biz_discovery_item_default_bg);
			mImageCacheManager.setOnCacheImageListener(new EventImageCacheImpl(this));
		}
		return mImageCacheManager;
	}

	/**
	 * Loads the cover into the header layout itself. A null or empty cover URL leaves the header
	 * as it is.
	 */
	private void updateCoverUrl() {
		if (mEvent != null && !Util.isNullOrEmpty(mEvent.getCoverUrl())) {
			mImageCacheManager.loadImage(
					mEvent.getEventId() + "\u2005" +
							mEvent.getCoverUrl(), mEventDetailTopLayout);
		}
	}

	@Override
	public void onClick(View v) {
		// Single click handler for the header, buttons and checkboxes wired in addListeners.
		switch (v.getId()) {
		case R.id.weibo_layout:
		case R.id.weichat_layout:
		case R.id.weichat_moments_layout:
			break;

		case R.id.registration_button:
			startPayActivity();
			break;

		case R.id.ask_question_button:
			showRaiseQuestionDialog();
			break;

		// question_send_tv is not wired in addListeners. Its clicks reach this handler only
		// through a listener set elsewhere, such as the raise-question dialog, which is given this
		// activity.
		case R.id.question_send_tv:
			raiseQuestion();
			break;

		// Checkbox clicks land here after Android has already toggled the box, so the handlers
		// read the requested state from isChecked.
		case R.id.review_praise_checkbox:
			eventReviewPraise();
			break;

		case R.id.event_collection_checkbox:
		case R.id.review_collection_checkbox:
			eventCollection();
			break;

		case R.id.review_comment_iv:
		case R.id.go_to_comment_button:
		case R.id.review_comment_textview:
			startCommentActivity();
			break;

		case R.id.order_button:
			startEventAllOrderActivity();
			break;
		}
	}

	/**
	 * Visitors are sent to login instead; the same check guards the order, pay, ask, praise and
	 * collection actions.
	 */
	private void startCommentActivity() {
		if (getUserType() == UserType.Visitor) {
			PhoneBusiness.startLoginActivity(this, true);
		} else {
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("EVENT_ID", mEvent.getEventId());
			intent.putExtra("EVENT_TYPE", mEvent.getEventType().value());
			startActivity(intent);
		}
	}

	private void startEventAllOrderActivity() {
		if (getUserType() == UserType.Visitor) {
			PhoneBusiness.startLoginActivity(this, true);
		} else {
			Intent intent = new Intent(this, EventAllOrderActivity.class);
			intent.putExtra("EVENT_ID", mEvent.getEventId());
			intent.putExtra("EVENT_TYPE", mEvent.getEventType().value());
			startActivity(intent);
		}
	}

	/**
	 * Passes the whole current Event rather than its id, so the pay screen sees the state from the
	 * last load.
	 */
	private void startPayActivity() {
		if (getUserType() == UserType.Visitor) {
			PhoneBusiness.startLoginActivity(this, true);
		} else {
			Intent intent = new Intent(this, RegistrationPayActivity.class);
			intent.putExtra("EVENT", mEvent);
			startActivity(intent);
		}
	}

	/**
	 * Runs on first start and on every return, so the detail reloads after paying, commenting or
	 * ordering. Message 0 is queued and handled after onResume returns, sizing the header and list
	 * items.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mLoadDataHandler.obtainMessage(0).sendToTarget();
		getData();
		updateCoverUrl();
	}

	private void initProgressDialog() {
		mProgressDialog = ProgressDialog.createProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	@SuppressWarnings("unchecked")
	private void getData() {
		if (mAsyncLoadEventDetailThread != null) {
			mAsyncLoadEventDetailThread.interrupt();
			mAsyncLoadEventDetailThread = null;
		}

		mAction = new Action().new Five<Object[], List<ActivityDetail>, List<ActivityDetail>, List<Question>, Boolean>() {
			@Override
			public void invoke(final Object[] serverObjs,
					final List<ActivityDetail> serverActivityDetails,
					final List<ActivityDetail> serverActivityReviews,
					final List<Question> serverEventQuestions,
					final Boolean success) {
				final Activity activity = EventDetailRegistrationActivity.this;
				// The callback runs on the loader thread. The isFinishing check and runOnUiThread
				// keep view updates on the UI thread and skip them once the screen is closing.
				if (activity != null && !activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On success, serverObjs[0] holds the refreshed Event, which replaces
							// mEvent before the views are redrawn. Each type fills only the
							// adapters whose lists it shows; the question adapter is always
							// filled.
							if (success) {
								mEvent = (Event) serverObjs[0];
								setEventInfo(false);
								updateCoverUrl();
								mActivityQuestionAdapter.setData(serverEventQuestions);
								if (mEventDtailType == TYPE_EVENT_ONLY_RECRUITMENT) {
									mActivityDetailAdapter.setData(serverActivityDetails);
								} else if (mEventDtailType == TYPE_EVENT_ONLY_REVIEW) {
									mActivityReviewAdapter.setData(serverActivityReviews);
								} else if (mEventDtailType == TYPE_EVENT_RECRUITMENT_AND_REVIEW) {
									mActivityDetailAdapter.setData(serverActivityDetails);
									mActivityReviewAdapter.setData(serverActivityReviews);
								}
							} else {
								// A failure closes the screen only when the server sent a message
								// in serverObjs[1]: the message is toasted, a broadcast asks the
								// events list to refresh, and the activity finishes. A failure
								// without a message leaves the current data on screen.
								if (serverObjs != null && serverObjs[1] != null) {
									CustomToast.showShortText(activity, (String) serverObjs[1]);
									sendBroadcast(new Intent("com.hg.uws.action.ACTION_REFRESH_EVENTS_LIST"));
									finish();
								}
							}
						}
					});
				}
			}
		};

		// The second argument is false only for review-only events, so only recruitment types ask
		// for recruitment data.
		mAsyncLoadEventDetailThread = new AsyncLoadEventDetailThread(getApplicationContext(),
				mEventDtailType == TYPE_EVENT_ONLY_REVIEW ? false : true,
				mEvent.getEventId(), mAction);
		mAsyncLoadEventDetailThread.start();
	}

	/**
	 * Item height is a fraction of the screen height: on a 1920-pixel display, 1920 / 2.8 = 685.7,
	 * truncated to 685. It returns -1 when no display is found.
	 */
	private int getAdapterPictureHeight() {
		Display display = Util.getDisplay(this);
		return display == null ? -1 : (int) (display.getHeight() / 2.8);
	}

	/**
	 * Same rule with divisor 3.0, so 1920 pixels gives 640. LoadDataHandler skips resizing the
	 * header on -1.
	 */
	private int getTopPictureHeight() {
		Display display = Util.getDisplay(this);
		return display == null ? -1 : (int) (display.getHeight() / 3.0);
	}

	/**
	 * Any open dialog is dismissed and replaced, so at most one question dialog is held.
	 */
	private void showRaiseQuestionDialog() {
		if (getUserType() == UserType.Visitor) {
			PhoneBusiness.startLoginActivity(this, true);
		} else {
			if (mRaiseQuestionDialog != null) {
				mRaiseQuestionDialog.dismiss();
				mRaiseQuestionDialog = null;
			}
			mRaiseQuestionDialog = new RaiseQuestionDialog(this, this);
			mRaiseQuestionDialog.show();
		}
	}

	/**
	 * There is no visitor check here; the dialog that leads here opens only for non-visitors in
	 * showRaiseQuestionDialog. The text and user id are captured before the request so the
	 * callback compares against the id that sent it.
	 */
	private void raiseQuestion() {
		final String commentContent = mRaiseQuestionDialog.getCommentContent();
		final String selfUserId = getUserId_2();
		final String eventId = mEvent.getEventId();

		// Throws instead of sending the request when no user id is available.
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("selfUserId is null or empty.");
		}

		// The progress dialog is dismissed in the UI callback on both success and failure, but
		// only while the activity is not finishing.
		mProgressDialog.show();
		ThreadPool.queueWork(new Runnable() {
			@Override
			public void run() {
				@SuppressWarnings("unchecked")
				final RespondData.Three<String, Long, Long> respondData =
						(RespondData.Three<String, Long, Long>) new QuestionWorker(EventDetailRegistrationActivity.this)
						.invoke(new Command((byte) 5, (short) 1),
								eventId, selfUserId, commentContent);
				final Activity activity = EventDetailRegistrationActivity.this;
				if (activity != null && !activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ProgressDialog.dismissProgressDialog(mProgressDialog);
							// The result is applied only if the logged-in user is still the one
							// who asked. A logout or account switch during the request shows the
							// failure toast instead.
							if (respondData != null && selfUserId.equalsIgnoreCase(getUserId_2())) {
								mRaiseQuestionDialog.dismiss();
								CustomToast.showShortText(activity,
										getString(R.string.smart_bra_biz_event_detail_raise_question_success_to_raise));
								mActivityQuestionAdapter.addData(0,
										EventBusiness.getRaiseQuestion(activity,
												respondData.getData2(), eventId,
												mEvent.getEventType(), commentContent,
												respondData.getData3()));
								// A null count is treated as 0 before adding one, so 5 becomes 6
								// and null becomes 1. The updated event is then written to
								// EventDbHelper.
								mEvent.setCommentCount((mEvent.getCommentCount() == null ? 0L
										: mEvent.getCommentCount()) + 1L);
								mReviewCommentTv.setText(String.valueOf(mEvent.getCommentCount()));

								EventDbHelper eventDbHelper = new EventDbHelper(getApplicationContext());
								eventDbHelper.update(mEvent);
							} else {
								CustomToast.showShortText(activity,
										getString(R.string.smart_bra_biz_event_detail_raise_question_failed_to_raise));
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Sends the praise checkbox state for this event. On success the response's second and third
	 * values become the praised flag and the count; they are stored in mEvent, shown, and saved
	 * via EventDbHelper. On failure the box is set back to the opposite of the sent value.
	 */
	private void eventReviewPraise() {
		if (getUserType() == UserType.Visitor) {
			PhoneBusiness.startLoginActivity(this, true);
		} else {
			final Event targetEvent = mEvent;
			// This is the box's state after the click's toggle, which is the value sent to the
			// server.
			final boolean prevStatus = mReviewPraiseCheckbox.isChecked();
			final String selfUserId = getUserId_2();
			final String eventId = targetEvent.getEventId();

			if (Util.isNullOrEmpty(selfUserId)) {
				throw new IllegalArgumentException("selfUserId is null or empty.");
			}

			// The worker call runs off the UI thread; the response is applied through
			// runOnUiThread only while the activity is not finishing.
			ThreadPool.queueWork(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					final RespondData.Three<Long, Boolean, Long> respondData =
							(RespondData.Three<Long, Boolean, Long>) new EventWorker(EventDetailRegistrationActivity.this)
							.invoke(new Command((byte) 4, (short) 14),
									eventId, prevStatus);
					final Activity activity = EventDetailRegistrationActivity.this;
					if (activity != null && !activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (respondData != null && selfUserId.equalsIgnoreCase(getUserId_2())) {
									if (mEvent != null) {
										mEvent.setPraiseCount(respondData.getData3());
										mEvent.setPraised(respondData.getData2());
										mReviewPraiseTv.setText(String.valueOf(respondData.getData3()));
										mReviewPraiseCheckbox.setChecked(
												respondData.getData2() == null ? false : respondData.getData2());

										EventDbHelper eventDbHelper = new EventDbHelper(getApplicationContext());
										eventDbHelper.update(mEvent);
									}
								} else {
									mReviewPraiseCheckbox.setChecked(!prevStatus);
									CustomToast.showShortText(activity, getString(R.string.smart_bra_biz_event_detail_failed_to_praise));
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Requests collection using the checkbox of the visible section: the review bar's box for
	 * review-only, the detail bar's box otherwise. The server's answer is written to both boxes so
	 * they stay in step. When a period type came with the intent, the event is also saved to or
	 * deleted from EventIDDbHelper for that period.
	 */
	private void eventCollection() {
		if (getUserType() == UserType.Visitor) {
			PhoneBusiness.startLoginActivity(this, true);
			return;
		}
		final Event targetEvent = mEvent;
		final boolean prevStatus;
		if (mEventDtailType == TYPE_EVENT_ONLY_RECRUITMENT) {
			prevStatus = mEventCollectionCheckbox.isChecked();
		} else if (mEventDtailType == TYPE_EVENT_ONLY_REVIEW) {
			prevStatus = mReviewCollectionCheckbox.isChecked();
		} else if (mEventDtailType == TYPE_EVENT_RECRUITMENT_AND_REVIEW) {
			prevStatus = mEventCollectionCheckbox.isChecked();
		} else {
			// Any other type value sends false.
			prevStatus = false;
		}
		final String selfUserId = getUserId_2();
		final String eventId = targetEvent.getEventId();

		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("selfUserId is null or empty.");
		}

		ThreadPool.queueWork(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				final RespondData.Two<String, Boolean> respondData =
						(RespondData.Two<String, Boolean>) new EventWorker(EventDetailRegistrationActivity.this)
								.invoke(new Command((byte) 4, (short) 15),
										eventId, prevStatus);
				final Activity activity = EventDetailRegistrationActivity.this;
				if (activity != null && !activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (respondData != null && selfUserId.equalsIgnoreCase(getUserId_2())) {
								if (mEvent != null) {
									// A null flag from the server counts as not collected, which
									// deletes the period entry below.
									Boolean isChecked = respondData.getData2() == null ? false : respondData.getData2();
									if (mEventCollectionCheckbox != null) {
										mEventCollectionCheckbox.setChecked(isChecked);
									}
									if (mReviewCollectionCheckbox != null) {
										mReviewCollectionCheckbox.setChecked(isChecked);
									}
									if (mSuccessfulPeriodType != null && mSuccessfulPeriodType != SuccessfulPeriodType.Unknow) {
										if (isChecked) {
											EventIDDbHelper eventIDDbHelper = new EventIDDbHelper(
													getApplicationContext(), mSuccessfulPeriodType);
											eventIDDbHelper.replace(mEvent);
										} else {
											EventIDDbHelper eventIDDbHelper = new EventIDDbHelper(
													getApplicationContext(), mSuccessfulPeriodType);
											eventIDDbHelper.delete(eventId);
										}
									}
								}
							} else {
								// On failure both boxes get the opposite of the sent value,
								// restoring their state from before the click.
								mEventCollectionCheckbox.setChecked(!prevStatus);
								mReviewCollectionCheckbox.setChecked(!prevStatus);
								CustomToast.showShortText(activity,
										getString(R.string.smart_bra_biz_event_detail_failed_to_collection));
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void onLeftImageView(View v) {
		finish();
	}

	/**
	 * Review-only events are shared through their associated id and the others through their own
	 * id. An empty share URL is only logged.
	 */
	@Override
	public void onRightImageView(View v) {
		String eventId;
		if (mEventDtailType == TYPE_EVENT_ONLY_REVIEW) {
			eventId = mEvent.getAssociateId();
		} else {
			eventId = mEvent.getEventId();
		}
		Logger.d(TAG, "mEventDtailType: " + mEventDtailType + ", eventId: " + eventId);

		String shareUrl = EventBusiness.getEventShareUrl(this, eventId);

		// ShareUtil is called only when EventBusiness returned a non-empty share URL.
		if (Util.isNullOrEmpty(shareUrl)) {
			Logger.e(TAG, "shareUrl is null or empty.");
		} else {
			ShareUtil.share(this,
					mEvent.getTitle(),
					mEvent.getCoverUrl(),
					shareUrl,
					"http://www.events.example");
		}
	}

	/**
	 * Dismisses any dialog still showing and destroys the image cache. Pending network callbacks
	 * check isFinishing before touching views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSharePopupWindow != null) {
			mSharePopupWindow.dismiss();
			mSharePopupWindow = null;
		}
		if (mRaiseQuestionDialog != null) {
			mRaiseQuestionDialog.dismiss();
			mRaiseQuestionDialog = null;
		}
		if (mImageCacheManager != null) {
			mImageCacheManager.destroy();
		}
	}

	/**
	 * Toggles praise on one question, triggered by handler message 1. questionId is captured up
	 * front; the callback finds the Question in the adapter by that id and the row view by its
	 * tag, and updates the row directly only while it is shown.
	 */
	private void praiseQuestion(final Question targetQuestion, final boolean isPraised) {
		if (getUserType() == UserType.Visitor) {
			PhoneBusiness.startLoginActivity(this, true);
		} else {
			final boolean prevStatus = isPraised;
			final String selfUserId = getUserId_2();
			final Long questionId = targetQuestion.getQuestionId();

			if (Util.isNullOrEmpty(selfUserId)) {
				throw new IllegalArgumentException("selfUserId is null or empty.");
			}

			ThreadPool.queueWork(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					final RespondData.Three<Long, Boolean, Long> respondData =
							(RespondData.Three<Long, Boolean, Long>) new QuestionWorker(EventDetailRegistrationActivity.this)
									.invoke(new Command((byte) 5, (short) 5),
											questionId, prevStatus);
					final Activity activity = EventDetailRegistrationActivity.this;
					if (activity != null && !activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (respondData != null && selfUserId.equalsIgnoreCase(getUserId_2())) {
									Question question = mActivityQuestionAdapter.getQuestion(questionId);
									if (question != null) {
										question.setPraiseCount(respondData.getData3());
										question.setPraised(respondData.getData2());
									}
									View view = mQuestionListview.findViewWithTag(questionId);
									if (view != null && view.isShown()) {
										((CheckBox) view.findViewById(R.id.praise_status_checkbox))
												.setChecked(respondData.getData2() == null
														? false : respondData.getData2());
										// The count text is left as it is when the question is no
										// longer in the adapter.
										if (question != null) ((TextView) view.findViewById(R.id.praise_count_tv))
												.setText(String.valueOf(question.getPraiseCount()));
									}
								} else {
									// On failure the shown row's checkbox is set to the opposite
									// of the sent value, and the toast reuses the reply-failure
									// text.
									View view = mQuestionListview.findViewWithTag(questionId);
									if (view != null && view.isShown()) {
										((CheckBox) view.findViewById(R.id.praise_status_checkbox)).setChecked(!prevStatus);
									}
									CustomToast.showShortText(activity, getString(
											R.string.smart_bra_biz_event_detail_raise_question_failed_to_reply));
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Replies to a question, triggered by handler message 3. The request carries the event and
	 * question ids, the question's response user id, the sender id and the text. On success a
	 * reply built from the response's second and third values is inserted at the top of the
	 * question list, and the progress dialog is dismissed in both outcomes.
	 */
	private void replyQuestion(final Question targetQuestion, final String commentContent) {
		if (getUserType() == UserType.Visitor) {
			PhoneBusiness.startLoginActivity(this, true);
		} else {
			final String selfUserId = getUserId_2();

			if (Util.isNullOrEmpty(selfUserId)) {
				throw new IllegalArgumentException("selfUserId is null or empty.");
			}

			mProgressDialog.show();
			final String eventId = targetQuestion.getEventId();
			final Long questionId = targetQuestion.getQuestionId();
			ThreadPool.queueWork(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					final RespondData.Four<String, Long, Long, List<Question>> respondData =
							(RespondData.Four<String, Long, Long, List<Question>>) new QuestionWorker(EventDetailRegistrationActivity.this)
									.invoke(new Command((byte) 5, (short) 2),
											eventId, questionId, targetQuestion.getResponseUserId(),
											selfUserId, commentContent, null);
					final Activity activity = EventDetailRegistrationActivity.this;
					if (activity != null && !activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ProgressDialog.dismissProgressDialog(mProgressDialog);
								if (respondData != null && selfUserId.equalsIgnoreCase(getUserId_2())) {
									mActivityQuestionAdapter.addData(0,
											EventBusiness.getReplyQuestion(activity,
											targetQuestion, respondData.getData2(), eventId,
											mEvent.getEventType(), commentContent, respondData.getData3()));
								} else {
									CustomToast.showShortText(activity, getString(
											R.string.smart_bra_biz_event_detail_raise_question_failed_to_reply));
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Static class holding a weak reference, so queued messages do not keep a closed activity
	 * alive. Messages are dropped once the activity is gone or finishing.
	 */
	private static class LoadDataHandler extends Handler {
		private final WeakReference<EventDetailRegistrationActivity> mTarget;

		public LoadDataHandler(EventDetailRegistrationActivity target) {
			mTarget = new WeakReference<EventDetailRegistrationActivity>(target);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			EventDetailRegistrationActivity instance = mTarget.get();
			if (instance != null && !instance.isFinishing()) {
				switch (msg.what) {
				// Message 0, sent from onResume, sets the header to a third of the screen height
				// and list items to the height divided by 2.8. The header keeps its size when it
				// has no layout params yet or no display was found.
				case 0:
					int height = instance.getTopPictureHeight();
					if (instance.mEventDetailTopLayout.getLayoutParams() != null
							&& height != -1) {
						instance.mEventDetailTopLayout.getLayoutParams().height = height;
					}
					instance.mActivityDetailAdapter.setItemHeight(instance.getAdapterPictureHeight());
					instance.mActivityReviewAdapter.setItemHeight(instance.getAdapterPictureHeight());
					break;

				// Message 1 carries a Bundle with the QUESTION and its current IS_PRAISED flag.
				case 1:
					Bundle praise = (Bundle) msg.obj;
					Question question = (Question) praise.getSerializable("QUESTION");
					boolean isPraised = praise.getBoolean("IS_PRAISED");
					instance.praiseQuestion(question, isPraised);
					break;

				// Message 3 carries a Bundle with the QUESTION being replied to and the reply
				// CONTENT. Any other code, including 2, is ignored.
				case 3:
					Bundle reply = (Bundle) msg.obj;
					Question questionReply = (Question) reply.getSerializable("QUESTION");
					String content = reply.getString("CONTENT");
					instance.replyQuestion(questionReply, content);
					break;
				}
			}
		}
	}

}
