/*
 * Shows an about-us page in a WebView, but only after a background LoadRouteInfoThread reports
 * success through an Action.One<Boolean> callback. onCreate binds the navigation bar and WebView,
 * makes the back image call finish(), sets up the WebView, then starts the thread. The callback
 * moves to the UI thread and either loads the URL from ServerConfig or shows a failure toast.
 * getData and onDestroy share the thread reference, so a load still running is interrupted when
 * the screen is destroyed.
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

public abstract class BaseAboutUsActivity extends BaseActivity implements CustomNavigationView.OnNavigationLeftImageViewListener {

	private WebView mWebView = null;
	private String mUrl = "file:///android_asset/about_us_protocol.html";
	private CustomNavigationView mCustomNavigationView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bra_biz_about_us_layout);
		
		// Order matters: the views must be found before listeners are attached and before
		// initWebViews reads mWebView's settings, or those calls would use null fields.
		findViewById();
		addListener();
		showViews();
	}
	
	private void findViewById(){
		setCustomNavigationView((CustomNavigationView)findViewById(R.id.custom_navigation_layout));
		setWebView((WebView)findViewById(R.id.about_us_webview));
	}
	
	private void showViews(){
		initWebViews();
		getData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViews(){
		WebSettings wSet = mWebView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setSupportZoom(true);
		wSet.setBuiltInZoomControls(true);
		wSet.setDomStorageEnabled(true);
		// LOAD_NO_CACHE makes each visit fetch the page again instead of reusing a cached copy.
		wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	private void loadInner() {
		ServerConfig serverConfig = ServerConfig.getInstance(this);
		// Runs only from the success branch of the load callback, and so on the UI thread.
		mWebView.loadUrl(serverConfig.getAboutUsProtocolUrl());
	}
	
	private void addListener(){
		mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
	}

	public abstract void onClickListener(View v);
	
	@Override
	protected boolean isCheckUser() {
		return false;
	}
	
	@Override
	public void onLeftImageView(View v) {
		finish();
	}
	
	public void setCustomNavigationView(
			CustomNavigationView customNavigationView) {
		this.mCustomNavigationView = customNavigationView;
	}

	public void setWebView(WebView webView) {
		this.mWebView = webView;
	}
	
	private LoadRouteInfoThread mLoadRouteInfoThread;
	private Action.One<Boolean> mAction;
	
	private void getData(){
		// Interrupting any earlier thread first keeps at most one load in flight if getData runs
		// again.
		if(mLoadRouteInfoThread!=null){
			mLoadRouteInfoThread.interrupt();
			mLoadRouteInfoThread = null;
		}
		
		mAction = new Action().new One<Boolean>(){
			@Override
			public void invoke(final Boolean result){
				final Activity activity = BaseAboutUsActivity.this;
				// Results that arrive after the activity has started finishing are dropped, so no
				// toast or page load runs on a closing screen.
				if(activity == null || activity.isFinishing()){
					return;
				}
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(result){
							loadInner();
						} else {
							CustomToast.showShortText(activity,activity.getString(R.string.smart_bra_biz_load_failed));
						}
					}
				});
			}
		};
		
		mLoadRouteInfoThread = new LoadRouteInfoThread(this,mAction);
		mLoadRouteInfoThread.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mLoadRouteInfoThread!=null){
			mLoadRouteInfoThread.interrupt();
			mLoadRouteInfoThread = null;
		}
	}

}
