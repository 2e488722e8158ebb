/*
 * Base screen for resetting a password: it inflates the layout, finishes on the navigation bar's
 * back button and passes every click to the subclass's onClickListener. findViewById hands the
 * navigation bar, both password fields and the submit button to public setters; only the
 * navigation bar's setter stores its view. onRightButton and showViews have no body here.
 */
package com.smart.bra.business.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.R;

/**
 * 重置密码界面
 */
public abstract class BaseResetPasswordActivity extends BaseActivity implements CustomNavigationView.OnNavigationLeftImageViewListener, CustomNavigationView.OnNavigationRightButtonListener,
		View.OnClickListener {

	// 自定义NavigationBar
	private CustomNavigationView mCustomNavigationView;

	public abstract void onClickListener(View v);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.smart_bra_biz_reset_password_layout);

		findViewById();

		showViews();

		addListeners();

	}

	private void findViewById() {
		this.setCustomNavigationView((CustomNavigationView) this.findViewById(R.id.custom_navigation_layout));
		this.setNewPwdEdit((EditText) this.findViewById(R.id.new_pwd_edit));
		this.setEnsureNewPwdEdit((EditText) this.findViewById(R.id.ensure_new_pwd_edit));
		this.setSubmitButton((Button) this.findViewById(R.id.submit_button));
	}

	private void showViews() {

	}

	private void addListeners() {
		// Only the navigation bar gets listeners here; no click listener is set on the submit
		// button in this class.
		this.mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
		this.mCustomNavigationView.setOnNavigationRightButtonListener(this);
	}

	/**
	 * Returns false for BaseActivity's isCheckUser, unlike the head photo screen, which keeps the
	 * default.
	 */
	@Override
	protected boolean isCheckUser() {
		return false;
	}

	@Override
	public void onLeftImageView(View v) {
		this.finish();
	}

	@Override
	public void onRightButton(View v) {

	}

	/**
	 * Every click is forwarded unchanged to the subclass.
	 */
	@Override
	public void onClick(View v) {
		onClickListener(v);
	}

	public void setCustomNavigationView(CustomNavigationView customNavigationView) {
		this.mCustomNavigationView = customNavigationView;
	}

	public void setNewPwdEdit(EditText editText) {

	}

	public void setEnsureNewPwdEdit(EditText editText) {

	}

	public void setSubmitButton(Button submitButton) {

	}

}
