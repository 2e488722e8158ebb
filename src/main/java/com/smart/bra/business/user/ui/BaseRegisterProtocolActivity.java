/*
 * Shows the registration agreement in a WebView without requiring a logged-in user. On create, it
 * starts LoadRouteInfoThread with a callback. When the thread reports true, the callback loads the
 * URL from ServerConfig on the UI thread; otherwise it shows a load-failed toast. The thread is
 * interrupted in onDestroy.
 */
package com.smart.bra.business.user.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvolor.common.core.Action;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.R;
import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.business.user.async.LoadRouteInfoThread;

/**
 * 注册协议页面
 */
public abstract class BaseRegisterProtocolActivity extends BaseActivity implements CustomNavigationView.OnNavigationLeftImageViewListener {

	private WebView mWebView;

	// 自定义NavigationBar
	private CustomNavigationView mCustomNavigationView;

	private String mUrl = "file:///android_asset/register_protocol.html";

	private Action.One<Boolean> mAction;

	private LoadRouteInfoThread mLoadRouteInfoThread;

	public abstract void onClickListener(View v);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.smart_bra_biz_register_protocol_layout);

		findViewById();

		addListener();

		showViews();
	}

	private void findViewById() {
		this.setCustomNavigationView((CustomNavigationView) this.findViewById(R.id.custom_navigation_layout));
		this.setWebView((WebView) this.findViewById(R.id.register_protocal_webview));
	}

	private void showViews() {

		initWebViews();

		getData();
	}

	/**
	 * Enables JavaScript, DOM storage and zoom controls, and disables the cache so each load
	 * fetches the page again.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViews() {
		WebSettings wSet = mWebView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setSupportZoom(true);
		wSet.setBuiltInZoomControls(true);
		wSet.setDomStorageEnabled(true);
		wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	private void loadInner() {
		ServerConfig serverConfig = ServerConfig.getInstance(this);
		// The page address comes from ServerConfig, which is only read after route info has
		// loaded.
		mWebView.loadUrl(serverConfig.getRegisterProtocolUrl());
	}

	private void addListener() {
		mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
	}

	@Override
	protected boolean isCheckUser() {
		return false;
	}

	@Override
	public void onLeftImageView(View v) {
		finish();
	}

	public void setCustomNavigationView(CustomNavigationView customNavigationView) {
		this.mCustomNavigationView = customNavigationView;
	}

	public void setWebView(WebView webView) {
		this.mWebView = webView;
	}

	/**
	 * Interrupts any earlier loader before starting a new one, so only one callback is pending at
	 * a time.
	 */
	private void getData() {
		if(mLoadRouteInfoThread != null){
			mLoadRouteInfoThread.interrupt();
			mLoadRouteInfoThread = null;
		}

		final Activity activity = this;

		// 路由信息加载完成后加载协议页面
		mAction = new Action().new One<Boolean>(){

			@Override
			public void invoke(final Boolean result) {
				// The callback runs on the loader thread and may arrive after the screen is
				// closing; WebView calls must run on the UI thread, hence runOnUiThread.
				if(activity != null && !activity.isFinishing()){
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (result) {
								loadInner();
							} else {
								CustomToast.showShortText(activity, activity.getString(R.string.smart_bra_biz_load_failed));
							}
						}
					});
				}
			}
		};


		mLoadRouteInfoThread = new LoadRouteInfoThread(this, mAction);
		mLoadRouteInfoThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mLoadRouteInfoThread != null) {
			mLoadRouteInfoThread.interrupt();
			mLoadRouteInfoThread = null;
		}
	}

}
