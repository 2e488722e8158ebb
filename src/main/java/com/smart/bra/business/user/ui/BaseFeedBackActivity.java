/*
 * Lets the user type feedback and send it to the server, with a progress dialog that cannot be
 * cancelled covering the send. The right navigation button calls submitFeedBackToServer, which
 * rejects empty text with a toast and then does the send on a ThreadPool worker. The worker looks
 * up the user's mobile number unless the user is a Visitor, calls FeedBackWorker, and posts the
 * outcome back to the UI thread. On success the screen closes; on failure the dialog is dismissed
 * and the text stays for another try.
 */
package com.smart.bra.business.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.R;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.discovery.worker.FeedBackWorker;

public abstract class BaseFeedBackActivity extends BaseActivity implements CustomNavigationView.OnNavigationLeftButtonListener,CustomNavigationView.OnNavigationRightButtonListener{
	protected static final String TAG = "BaseFeedBackActivity";
	
	private CustomNavigationView mCustomNavigationView;
	private EditText mFeedBackEdit;
	private ProgressDialog  mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bra_biz_feed_back_layout);
		// findViewById must run before addListeners, which uses mCustomNavigationView.
		findViewById();
		showViews();
		addListeners();
	}
	
	private void findViewById(){
		mCustomNavigationView = (CustomNavigationView)findViewById(R.id.custom_navigation_layout);
		mFeedBackEdit = (EditText)findViewById(R.id.feed_back_edit);
	}
	
	private void showViews(){
		initProgressDialog();
	}
	
	private void initProgressDialog(){
		mProgressDialog = ProgressDialog.createProgressDialog(this);
		// Both flags stop the user from dismissing the dialog while a submit is pending, so only
		// the worker's result or onDestroy closes it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}
	
	private void addListeners(){
		mCustomNavigationView.setOnNavigationLeftButtonListener(this);
		mCustomNavigationView.setOnNavigationRightButtonListener(this);
	}

	@Override
	public void onLeftButton(View v) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity when it is destroyed in the
		// middle of a submit.
		ProgressDialog.dismissProgressDialog(mProgressDialog);
		mProgressDialog = null;
	}

	@Override
	public void onRightButton(View v) {
		submitFeedBackToServer();
	}
	
	private void submitFeedBackToServer(){
		final String feedBackContent = mFeedBackEdit.getText().toString();
		if(Util.isNullOrEmpty(feedBackContent)){
			CustomToast.showShortText(this,getString(R.string.smart_bra_biz_feed_back_content_is_empty)); 
			return;
		}
		
		mProgressDialog.show();
		
		ThreadPool.queueWork(new Runnable(){

			@Override
			public void run() {
				// mobile stays null for Visitor users or when the lookup throws, and the feedback
				// is still sent without it.
				String mobile = null;
				try {
					// 避免无登陆用户获取信息出现异常
					if(getUserType() != UserType.Visitor){
						mobile = MobileManager.getInstance(getApplicationContext()).getUser(getUserId_2()).getMobile();
					}
				} catch (Exception e) {
					Logger.e(TAG, "Failed to get self user info, userId: " + getUserId_2(), e);
				}
				
				// Blocking call on the pool thread; its Boolean result picks the toast text and
				// decides whether the screen finishes.
				final boolean result = (Boolean) new FeedBackWorker(getApplicationContext()).invoke(new Command((byte)6,(short)1), feedBackContent,mobile,null);
				
				final Activity activity = BaseFeedBackActivity.this;
				// A result that arrives after the activity is finishing is dropped, so no UI work
				// runs on a closing screen.
				if(activity == null || activity.isFinishing()){
					return;
				}
				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						CustomToast.showShortText(activity, result ? getString(R.string.smart_bra_biz_feed_back_submit_to_server_success) : getString(R.string.smart_bra_biz_feed_back_submit_to_server_failed_try_again));
						ProgressDialog.dismissProgressDialog(mProgressDialog);
						// Only success closes the screen; on failure the typed text stays in the
						// field so the user can press submit again.
						if(result){
							finish();
						}
					}
				});
			}
			
		});
	}
	
	public abstract void onClickListener(View v);
}
