package com.selvolor.widget.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.enums.UserType;

/**
 * Base fragment that exposes the application's user information. It does not perform a login check
 * itself.
 */
public abstract class BaseFragment extends Fragment {

	// region Fields

	private BaseApplication mApp;

	// endregion

	// region Override Methods

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mApp is set only here, so the getters below must not be used before onCreate.
		mApp = (BaseApplication) getActivity().getApplicationContext();
	}

	// endregion

	// region Base Methods

	/**
	 * @return 获取当前Activity的Application，以T泛型的方式返回
	 */
	@SuppressWarnings("unchecked")
	protected <T extends BaseApplication> T getBaseApplication() {
		// Unchecked cast. A wrong T fails with a ClassCastException where the result is assigned.
		return (T) mApp;
	}

	/**
	 * @return 在登录的情况下返回用户ID(注意不为空: 该值在调用该方法之前,已经检查赋值)
	 */
	protected String getUserId() {
		return mApp.getUserId_2();
	}

	/**
	 * @return 在登录的情况下返回用户ID字符串(注意不为空: 该值在调用该方法之前,已经检查赋值)
	 */
	protected String getUserText() {
		return mApp.getUserText();
	}

	/**
	 * @return 在登录的情况下返回用户账号(注意不为空: 该值在调用该方法之前,已经检查赋值)
	 */
	protected String getUserAccount() {
		return mApp.getUserAccount();
	}

	/**
	 * @return 在登录的情况下返回用户身份(注意不为空: 该值在调用该方法之前,已经检查赋值)
	 */
	protected UserType getUserType() {
		return mApp.getUserType();
	}
	
	/**
	 * @return 在登录的情况下返回用户默认企业的id(注意不为空: 该值在调用该方法之前,已经检查赋值)
	 */
	public String getUserDefaultCompanyId() {
		return mApp.getUserDefaultCompanyId();
	}
	
	/**
	 * @return 在登录的情况下返回用户默认企业的name(注意不为空: 该值在调用该方法之前,已经检查赋值)
	 */
	public String getUserDefaultCompanyName() {
		return mApp.getUserDefaultCompanyName();
	}

	// endregion
}
