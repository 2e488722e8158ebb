/*
 * Downloads an update package and then updates the update dialog. run repeats the download while
 * the manager has not been asked to stop, waiting 3 s after each result of 1. Any other result
 * ends the loop. A result of 0 relabels the dialog's buttons on the UI thread and sets tags "2"
 * and "1" for install-now and next-time, or "4" and "3" for forced install and exit. Progress
 * reported by the manager's callback goes into the progress bar.
 */
package com.smart.bra.business.update;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvolor.common.core.Action;
import com.selvolor.widget.view.dialog.CustomNumberProgressBar;
import com.smart.bra.business.R;
import com.smart.bra.business.config.UpdateConfig;

import java.lang.ref.WeakReference;

public class UpdatingRunnable implements Runnable {
	private UpdateConfig         mUpdateConfig;
	private UpdateManager        mUpdateManager;
	/**
	 * Weak reference, so the activity can be collected while a download is running; run and the
	 * success branch each re-read it.
	 */
	private final WeakReference<Activity> mActivityRef;
	private Button mOkButton;
	private Button mCancelButton;
	private TextView mContentTv;
	private Resources mRes;
	private CustomNumberProgressBar mNotiPb;
	private String mOkButtonTag;
	private int mUpgradeType;
	private boolean mIsForced;
	private View mDiliverView;

	public UpdatingRunnable(Activity activity, String okButtonTag,
			int upgradeType, boolean isForced, Button okButton, Button cancelButton,
			TextView contentTv, CustomNumberProgressBar notiPb,
			View diliverView) {
		this.mRes = activity.getResources();
		this.mUpdateManager = UpdateManager
				.getInstance(activity);
		this.mUpdateConfig = UpdateConfig.getInstance(activity);
		this.mActivityRef = new WeakReference<Activity>(activity);
		this.mOkButtonTag = okButtonTag;
		this.mOkButton = okButton;
		this.mCancelButton = cancelButton;
		this.mContentTv = contentTv;
		this.mNotiPb = notiPb;
		this.mDiliverView = diliverView;
		this.mUpgradeType = upgradeType;
		this.mIsForced = isForced;
	}

	@Override
	public void run() {
		Activity activity = mActivityRef.get();

		if (activity != null && !activity.isFinishing()) {
			// The stop flag is checked both here and after each attempt, so a stop request also
			// cuts short the 3 s retry wait.
			while (!mUpdateManager.isStopDownApk()) {
				int result = downloadApk(mOkButton, mCancelButton, mContentTv, mNotiPb);

				if (result == 1 && !mUpdateManager.isStopDownApk()) {
					try {
						// An interrupt during the wait is only logged; the loop still goes on
						// until the stop flag is set or the result is not 1.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
		}
	}
	
	private int downloadApk(final Button okButton, final Button cancelButton, final TextView contentTv, final CustomNumberProgressBar notiPb) {
		int result = this.mUpdateManager.download(new Action().new Two<Long, Long>() {
			@Override
			public void invoke(Long mFileOffset, Long mFileSize) {
				// The multiplication is done in long before the int cast. For example, offset 512
				// of size 2048 gives 51200 / 2048 = 25 percent.
				int mProgress = (int) (mFileOffset * 100L / mFileSize);
				notiPb.setProgress(mProgress);
			}
		});

		switch (result) {
		case 0: // 下载成功

			// The activity is read again here because it may have finished during the download; if
			// it is gone, the result is still returned but the dialog is not changed.
			Activity activity = this.mActivityRef.get();

			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
				    public void run() {
				    		// Upgrade type 2 takes precedence over the ok-button tag, and
				    		// mIsForced picks forced install and exit instead of install-now and
				    		// next-time.
				    		if(mUpgradeType == 2) {
				    			if(mIsForced) {
				    				mContentTv.setText(mUpdateConfig.getRemark());
				    				mOkButton.setText(mRes.getString(R.string.smart_bra_biz_update_force_install));
				    				mOkButton.setTag("4");
				    				mOkButton.setEnabled(true);
			                        mCancelButton.setText(mRes.getString(R.string.smart_bra_biz_update_force_exit));
			                        mCancelButton.setTag("3");
				    			} else {
				    				mContentTv.setText(mUpdateConfig.getRemark());
				    				mOkButton.setText(mRes.getString(R.string.smart_bra_biz_update_install_now));
				    				mOkButton.setTag("2");
				    				mOkButton.setEnabled(true);
				    				mCancelButton.setTag("1");
				                    mCancelButton.setText(mRes.getString(R.string.smart_bra_biz_update_next_time));
				    			}
				    		} else if ("1".equalsIgnoreCase(mOkButtonTag)) {
	                            mContentTv.setText(mUpdateConfig.getRemark());
	                            mOkButton.setText(mRes.getString(R.string.smart_bra_biz_update_install_now));
	                            mOkButton.setVisibility(View.VISIBLE);
	                            mOkButton.setTag("2");
	                            mOkButton.setEnabled(true);
	                            mOkButton.setBackgroundResource(0);
	                            mOkButton.setBackgroundResource(R.drawable.prhh_widget_selector_white_dialog_ok_button_bg);

	                            mDiliverView.setVisibility(View.VISIBLE);
	                            mCancelButton.setTag("1");
	                            mCancelButton.setText(mRes.getString(R.string.smart_bra_biz_update_next_time));
	                            mCancelButton.setBackgroundResource(0);
	                            mCancelButton.setBackgroundResource(R.drawable.prhh_widget_selector_white_dialog_cancel_button_bg);
	                        } else if ("3".equalsIgnoreCase(mOkButtonTag)) {
	                            mContentTv.setText(mUpdateConfig.getRemark());
	                            mOkButton.setText(mRes.getString(R.string.smart_bra_biz_update_force_install));
	                            mOkButton.setVisibility(View.VISIBLE);
	                            mOkButton.setTag("4");
	                            mOkButton.setEnabled(true);
	                            mOkButton.setBackgroundResource(0);
	                            mOkButton.setBackgroundResource(R.drawable.prhh_widget_selector_white_dialog_ok_button_bg);
	                            mDiliverView.setVisibility(View.VISIBLE);
	                            mCancelButton.setBackgroundResource(0);
	                            mCancelButton.setBackgroundResource(R.drawable.prhh_widget_selector_white_dialog_cancel_button_bg);
                            }
				    	}
				});
			}
			break;
		case 4:
			break;
		case 5:
			break;
		default:
			break;
		}

		// The raw download result is returned so run can decide whether to retry.
		return result;
	}
}
