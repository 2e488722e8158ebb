/*
 * Runs a change-password screen that checks the current, new and confirmation passwords typed by
 * the user, sends a change request on a background thread and shows the outcome. onCreate inflates
 * the layout, binds the three edit fields, prepares a progress dialog and registers the navigation
 * callbacks. Both the right navigation button and a view with id submit_button lead to
 * submitToServer. That method marks every field inline, then toasts only the first rule that
 * fails, and starts the worker only when every rule passes. The worker's integer result comes back
 * to the UI thread, where showTipMessage turns it into a message; subclasses handle all other
 * clicks through onClickListener.
 */
package com.smart.bra.business.owner.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.R;
import com.smart.bra.business.user.RegisterManager;
import com.smart.bra.business.user.worker.user.UserWorker;

/**
 * 修改密码界面
 */
public abstract class BaseModifyPasswordActivity extends BaseActivity implements View.OnClickListener, CustomNavigationView.OnNavigationLeftImageViewListener,
		CustomNavigationView.OnNavigationRightButtonListener {
	/**
	 * The left image closes the screen and the right button submits, both wired in addListeners.
	 */
	private CustomNavigationView mCustomNavigationView;
	private EditText mOriginalPwdEdit;//当前密码
	private EditText mNewPwdEdit;//新密码
	private EditText mEnsureNewPwdEdit;//确认密码
	/**
	 * It is created once in onCreate and made non-cancelable, so the user cannot dismiss it while
	 * a request is pending; showTipMessage closes it.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.smart_bra_biz_modify_password_layout);

		// Views must be bound first, because showViews and addListeners use the navigation view
		// found here.
		findViewById();
		showViews();
		addListeners();
	}
	
	/**
	 * 获取控件对像
	 */
	private void findViewById() {
		mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
		mOriginalPwdEdit = (EditText) findViewById(R.id.old_pwd_edit);
		mNewPwdEdit = (EditText) findViewById(R.id.new_pwd_edit);
		mEnsureNewPwdEdit = (EditText) findViewById(R.id.confirm_pwd_edit);
	}
	
	/**
	 * 显示所有控件
	 */
	private void showViews() {
		initProgressDialog();
		
		mCustomNavigationView.setRightButtonTextSize(16);
	}

	/**
	 * 初始化进度条
	 */
	private void initProgressDialog() {
		mProgressDialog = ProgressDialog.createProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 为控件添加监听
	 */
	private void addListeners() {
		mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
		mCustomNavigationView.setOnNavigationRightButtonListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The shown setup registers this activity only with the navigation view, so a view reaches
		// this handler only if it is attached to it somewhere else.
		int viewId = v.getId();
		
		if (viewId == R.id.submit_button) {
			submitToServer();
		}
		else {
			onClickListener(v);
		}
	}
	
	@Override
	public void onLeftImageView(View v) {
		finish();
	}

	@Override
	public void onRightButton(View v) {
		submitToServer();
	}

	/**
	 * 提交至后台
	 */
	private void submitToServer() {
		// The texts are captured into finals up front so the background runnable can use them
		// after this method returns.
		final String originalPassword = mOriginalPwdEdit.getText().toString();
		final String newPasswrod = mNewPwdEdit.getText().toString();
		String ensurePassword = mEnsureNewPwdEdit.getText().toString();
		
		// These three blocks set or clear each field's inline error on their own, so every field
		// shows its state at once, while the chain below toasts only the first failure.
		if (isEmpty(mOriginalPwdEdit)) {
			mOriginalPwdEdit.setError(getResources().getString(R.string.smart_bra_biz_modify_password_current_pwd_less_than_20));
		}
		else {
			mOriginalPwdEdit.setError(null);
		}
		
		if (isEmpty(mNewPwdEdit)) {
			mNewPwdEdit.setError(getResources().getString(R.string.smart_bra_biz_modify_password_new_pwd_less_than_20));
		}
		else {
			mNewPwdEdit.setError(null);
		}
		
		if (isEmpty(mEnsureNewPwdEdit)) {
			mEnsureNewPwdEdit.setError(getResources().getString(R.string.smart_bra_biz_modify_password_repeat_pwd_sure_to_equals_new_pwd));
		}
		else {
			mEnsureNewPwdEdit.setError(null);
		}
		
		// The checks run in a fixed order: current blank or too long, current rejected by
		// RegisterManager, then the same two for the new password, new equal to current, then the
		// confirmation checks, then a mismatch. The equality tests compare untrimmed text, unlike
		// isEmpty, so "abc " and "abc" count as different.
		if (isEmpty(mOriginalPwdEdit)) {
			CustomToast.makeText(this,
					getResources().getString(R.string.smart_bra_biz_modify_password_current_pwd_less_than_20), Toast.LENGTH_SHORT)
					.show();
		}
		else if (!RegisterManager.isPasswordLegal(mOriginalPwdEdit.getText().toString())) {
			CustomToast.makeText(this,
					getResources().getString(R.string.smart_bra_biz_modify_password_new_pwd_less_than_20_re_tip), Toast.LENGTH_SHORT)
					.show();
		}
		else if (isEmpty(mNewPwdEdit)) {
			CustomToast.makeText(this,
					getResources().getString(R.string.smart_bra_biz_modify_password_new_pwd_less_than_20), Toast.LENGTH_SHORT)
					.show();
		}
		else if (!RegisterManager.isPasswordLegal(newPasswrod)) {
			CustomToast.makeText(this,
					getResources().getString(R.string.smart_bra_biz_modify_password_new_pwd_less_than_20_re_tip), Toast.LENGTH_SHORT)
					.show();
		}
		else if (newPasswrod.equals(originalPassword)) {
			CustomToast.makeText(this,
					getResources().getString(R.string.smart_bra_biz_modify_password_current_pwd_cannot_equals_new_pwd), Toast.LENGTH_SHORT)
					.show();
		}
		else if (isEmpty(mEnsureNewPwdEdit)) {
			CustomToast.makeText(this,
					getResources().getString(R.string.smart_bra_biz_modify_password_repeat_pwd_sure_to_equals_new_pwd), Toast.LENGTH_SHORT)
					.show();
		}
		else if (!RegisterManager.isPasswordLegal(mEnsureNewPwdEdit.getText().toString())) {
			CustomToast.makeText(this,
					getResources().getString(R.string.smart_bra_biz_modify_password_new_pwd_less_than_20_re_tip), Toast.LENGTH_SHORT)
					.show();
		}
		else if (!newPasswrod.equals(ensurePassword)) {
			CustomToast.makeText(this,
					getResources().getString(R.string.smart_bra_biz_modify_password_repeat_pwd_must_equals_new_pwd), Toast.LENGTH_SHORT)
					.show();
		}
		else {
			// The dialog is shown before the work is queued, so it stays visible for the whole
			// wait.
			mProgressDialog.setMessage(R.string.smart_bra_biz_modify_password_waitting_server_respond);
			mProgressDialog.show();
			 
			// The worker call blocks on a pool thread, using this activity as context and the
			// captured passwords, and its result is unboxed to an int code.
			ThreadPool.queueWork(new Runnable() {
				//新建工作类 发送命令后得到返回结果
				@Override
				public void run() {
					 //得到命令返回结果
					final int errorCode = (Integer) new UserWorker(BaseModifyPasswordActivity.this)
							.invoke(new Command((byte) 2, (short) 9),
									originalPassword, newPasswrod);  
					
					// The result handling touches views and the dialog, so it is posted back to
					// the main thread.
					runOnUiThread(new Runnable() {
						//显示提示消息
						@Override
						public void run() {
							showTipMessage(errorCode);
						}
					});
				}
			});
		}
	}
	
	/**
	 * 判断编辑框是否为空或超过16个字符
	 */
	public boolean isEmpty(EditText et) {
		// Returns true when the trimmed text is empty or longer than 16 characters. For example, "
		// " and a 17-character entry both return true, and a 16-character entry returns false.
		return et.getText().toString().trim().equals("") || et.getText().toString().trim().length() > 16;
	}
	//根据命令结果显示提示
	private void showTipMessage(int errorCode) {
		// The dialog is closed first, so it goes away whatever the code is.
		ProgressDialog.dismissProgressDialog(mProgressDialog);
		
		// Code 0 shows success and closes the screen, code 2001 reports a wrong current password,
		// and any other value shows a general failure. In the last two cases the screen stays open
		// so the user can retry.
		switch (errorCode) {
		case 0:
			
			CustomToast.makeText(this, getResources().getString(R.string.smart_bra_biz_modify_password_success),
					Toast.LENGTH_SHORT).show();
			finish();
			
			break;
		case 2001:
			
			CustomToast.makeText(this, getResources().getString(R.string.smart_bra_biz_modify_current_password_error),
					Toast.LENGTH_SHORT).show();
			
			break;
		default:

			CustomToast
					.makeText(this, getResources()
							.getString(R.string.smart_bra_biz_modify_password_failed), Toast.LENGTH_SHORT).show();

			break;
		}
	}

	/**
	 * Receives every click that onClick does not treat as a submit.
	 */
	public abstract void onClickListener(View v);
}
