/*
 * Lets the signed-in user pick a birthday on year, month and day wheels and sends it to the
 * server. The text view is the shared state: initBirthdayContent fills it from the stored user,
 * showDateTimePicker parses it to place the wheels, and every wheel change writes it back as
 * "yyyy-MM-dd". The right button validates that text and submits it through a UserWorker on the
 * thread pool, with the result shown on the UI thread. onDestroy closes the progress dialog and
 * stops the worker.
 */
package com.smart.bra.business.owner.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.util.TimeUtils;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.wheel.NumericWheelAdapter;
import com.selvolor.widget.view.wheel.OnWheelChangedListener;
import com.selvolor.widget.view.wheel.WheelView;
import com.smart.bra.business.R;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.owner.OusandaivBusiness;
import com.smart.bra.business.user.worker.user.UserWorker;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 
 * @ClassName: BaseModifyBirthdayActivity
 * @Description: 日期选择
 */
public abstract class BaseModifyBirthdayActivity extends BaseActivity implements CustomNavigationView.OnNavigationLeftButtonListener, CustomNavigationView.OnNavigationRightButtonListener {
	private TextView mBirthdayContentTv;
	private CustomNavigationView mCustomNavigationView;
	private UserWorker mUserWorker;
	private MobileManager mMobileManager;
	private ProgressDialog mProgressDialog;
	/**
	 * Formats month and day with two digits, so 3 becomes "03" in the displayed date.
	 */
	private DecimalFormat mDecimalFormat;
	/**
	 * Year wheel range; a wheel index plus START_YEAR gives the year, so index 113 is 2013.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bra_biz_modify_birthday_layout);

		initParams();
		findViewById();
		showViews();
		addListeners();
	}

	private void initParams() {
		mMobileManager = MobileManager.getInstance(this);
		mDecimalFormat = new DecimalFormat("00");
	}

	private void findViewById() {
		mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
		mBirthdayContentTv = (TextView) findViewById(R.id.birthday_content_tv);
	}

	private void showViews() {
		initProgressDialog();
		mCustomNavigationView.setRightButtonTextSize(16);
		mCustomNavigationView.setLeftButtonTextSize(16);
		// Must run before showDateTimePicker, which reads the wheel start positions from the text
		// this sets.
		initBirthdayContent();
		showDateTimePicker();
	}

	private void initBirthdayContent() {
		User selfUser = mMobileManager.getUser(getUserId_2());
		if (selfUser != null) {
			mBirthdayContentTv.setText(OusandaivBusiness.toBirthdayTimeString(selfUser.getBirthday()));
		}
	}

	private void initProgressDialog() {
		mProgressDialog = ProgressDialog.createProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	private void addListeners() {
		mCustomNavigationView.setOnNavigationLeftButtonListener(this);
		mCustomNavigationView.setOnNavigationRightButtonListener(this);
	}

	@Override
	public void onLeftButton(View v) {
		finish();
	}

	@Override
	public void onRightButton(View v) {
		submitUserBirthdayToServer();
	}

	private void submitUserBirthdayToServer() {
		final String userBirthday = mBirthdayContentTv.getText().toString();
		// A blank or whitespace-only date is rejected before any network call.
		if (Util.isNullOrEmpty(userBirthday) || Util.isNullOrEmpty(userBirthday.trim())) {
			
			CustomToast.showShortText(this, getString(R.string.smart_bra_biz_user_modify_user_birthday_is_empty));
			return;
		}
		Date date=TimeUtils.getDate(new Date(), true);
		// The birthday value is multiplied by 1000 so it can be compared with the millisecond time
		// of the date returned by TimeUtils.getDate; a later birthday is rejected.
		if (OusandaivBusiness.getBirthdayTime(userBirthday)*1000l>date.getTime()) {
			CustomToast.showShortText(this, getString(R.string.smart_bra_biz_user_modify_user_birthday_is_must_before_current_time));
			return;
		}
		mProgressDialog.show();
		// The worker is created once and reused on later submits; onDestroy stops it.
		if (mUserWorker == null) {
			mUserWorker = new UserWorker(getApplicationContext());
		}
		final UserWorker userWorker = mUserWorker;
		ThreadPool.queueWork(new Runnable() {

			@Override
			public void run() {
				// Runs on a pool thread; the command is sent with the birthday value in the same
				// unit used in the check above, and the result is read as an int error code.
				final int errorCode = (Integer) userWorker.invoke(new Command((byte) 2, (short) 17),OusandaivBusiness.getBirthdayTime(userBirthday));
				final Activity activity = BaseModifyBirthdayActivity.this;
				if (activity == null || activity.isFinishing()) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// On success the dialog is left open and the screen finishes, and
						// onDestroy dismisses it; error code 3044 gets its own message and any
						// other non-zero code a generic one, both closing the dialog so the user
						// can retry.
						if (errorCode == 0) {
							CustomToast.showShortText(activity, getString(R.string.smart_bra_biz_user_modify_user_birthday_success));
							finish();
						} else if (errorCode == 3044) {
							CustomToast.showShortText(activity, getString(R.string.smart_bra_biz_user_modify_user_account_is_allready_exists));
							ProgressDialog.dismissProgressDialog(mProgressDialog);
						} else {
							CustomToast.showShortText(activity, getString(R.string.smart_bra_biz_user_modify_user_name_failed));
							ProgressDialog.dismissProgressDialog(mProgressDialog);
						}
					}
				});
			}
		});
	}

	private void showDateTimePicker() {
		// Spaces and colons become dashes, so the date parts are the first three fields;
		// "2013-10-04" gives year 2013, month index 9 and day 4.
		String timeTv = mBirthdayContentTv.getText().toString().trim(); // 2013-10-04 11:16
		timeTv = timeTv.replaceAll(" ", "-").replaceAll(":", "-"); // 1.2013-10-04 11-16 2.2013-10-04-11-16
		String[] timeArr = timeTv.split("-"); // 0:2013 1:10 2:04 3:11 4:16
		final int year = Integer.parseInt(timeArr[0]);
		final int month = Integer.parseInt(timeArr[1]) - 1;
		final int day = Integer.parseInt(timeArr[2]);

		// 大表月和小表月
		final List<String> listBig = Arrays.asList(new String[] { "1", "3", "5",
				"7", "8", "10", "12" });
		final List<String> listLittle = Arrays.asList(new String[] { "4", "6",
				"9", "11" });
		final WheelView wheelViewYear = (WheelView) findViewById(R.id.wheel_year);
		wheelViewYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wheelViewYear.setCyclic(true);
		wheelViewYear.setLabel("年");
		// The wheel index is the year minus START_YEAR, so 2013 selects index 113.
		wheelViewYear.setCurrentItem(year - START_YEAR);
		final WheelView wheelViewMonth = (WheelView) findViewById(R.id.wheel_month);
		wheelViewMonth.setAdapter(new NumericWheelAdapter(1, 12));
		wheelViewMonth.setCyclic(true);
		wheelViewMonth.setLabel("月");
		wheelViewMonth.setCurrentItem(month);

		final WheelView wheelViewDay = (WheelView) findViewById(R.id.wheel_day);
		wheelViewDay.setCyclic(true);

		// Day count by month: 31 for the listed long months, 30 for the short ones, and February
		// gets 29 in leap years (2000 yes, 1900 no) and 28 otherwise.
		if (listBig.contains(String.valueOf(month + 1))) {
			wheelViewDay.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (listLittle.contains(String.valueOf(month + 1))) {
			wheelViewDay.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				wheelViewDay.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				wheelViewDay.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		wheelViewDay.setLabel("日");
		// Day wheel indices start at 0 for day 1.
		wheelViewDay.setCurrentItem(day - 1);

		OnWheelChangedListener wheelYearListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only February depends on the year, so a year change re-checks the current month
				// and resets the day range with the new year before updating the text.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (listBig.contains(String.valueOf(wheelViewMonth.getCurrentItem()+1))) {
					wheelViewDay.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (listLittle.contains(String.valueOf(wheelViewMonth.getCurrentItem()+1))) {
					wheelViewDay.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0) {
						wheelViewDay.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						wheelViewDay.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
				mBirthdayContentTv.setText(getDynamicDate(wheelViewYear.getCurrentItem(),wheelViewMonth.getCurrentItem(),wheelViewDay.getCurrentItem()));
			}
		};
		OnWheelChangedListener wheelMonthListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The new month index is turned into a 1-based month, and the day range is rebuilt
				// from it together with the year wheel's current year.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (listBig.contains(String.valueOf(month_num))) {
					wheelViewDay.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (listLittle.contains(String.valueOf(month_num))) {
					wheelViewDay.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wheelViewYear.getCurrentItem() + START_YEAR) % 4 == 0 && (wheelViewYear.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wheelViewYear.getCurrentItem() + START_YEAR) % 400 == 0) {
						wheelViewDay.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						wheelViewDay.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
				mBirthdayContentTv.setText(getDynamicDate(wheelViewYear.getCurrentItem(),wheelViewMonth.getCurrentItem(),wheelViewDay.getCurrentItem()));
			}
		};
		OnWheelChangedListener wheelDayListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The day count does not change here, so only the text is refreshed.
				mBirthdayContentTv.setText(getDynamicDate(wheelViewYear.getCurrentItem(),wheelViewMonth.getCurrentItem(),wheelViewDay.getCurrentItem()));
			}
		};
		wheelViewYear.addChangingListener(wheelYearListener);
		wheelViewMonth.addChangingListener(wheelMonthListener);
		wheelViewDay.addChangingListener(wheelDayListener);

		// Wheel text grows with the square root of the app's scale; a scale of 2.25 gives 32 × 1.5
		// = 48.
		int textSize = (int) (32 * Math.sqrt(getBaseApplication()
				.getDynamicScale()));
		wheelViewDay.TEXT_SIZE = textSize;
		wheelViewMonth.TEXT_SIZE = textSize;
		wheelViewYear.TEXT_SIZE = textSize;

	}
	private String getDynamicDate(int yearIndex, int monthIndex, int dayIndex){
		// Turns wheel indices into a display date; indices 113, 1 and 4 give "2013-02-05".
		return new StringBuilder().append(yearIndex+START_YEAR).append("-").append(mDecimalFormat.format(monthIndex+1)).append("-").append(mDecimalFormat.format(dayIndex+1)).toString();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes a dialog left open by a successful submit and stops the worker so no further
		// commands are sent.
		ProgressDialog.dismissProgressDialog(mProgressDialog);
		mProgressDialog = null;

		if (mUserWorker != null) {
			mUserWorker.stop();
			mUserWorker = null;
		}
	}
};
