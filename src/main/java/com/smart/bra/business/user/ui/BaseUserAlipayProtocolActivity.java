/*
 * Shows a web page in a WebView once a background LoadRouteInfoThread reports success, and shows a
 * short "load failed" toast when it reports failure. onCreate inflates the layout, looks up the
 * navigation bar and WebView, makes the bar's left button finish the screen, applies WebView
 * settings and then starts the thread. The thread's callback checks that the screen is not
 * finishing and moves to the UI thread before it loads the URL from ServerConfig or shows the
 * toast. onDestroy interrupts the thread, and subclasses must supply onClickListener.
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

import java.util.Objects;

/**
 * 支付宝交易协议的基础类
 */
public abstract class BaseUserAlipayProtocolActivity extends BaseActivity implements
        CustomNavigationView.OnNavigationLeftImageViewListener {

    private CustomNavigationView mCustomNavigationView;
    private WebView mWebView;
    private String mUrl = "file:///android_asset/user_alipay_protocol.html";
    private LoadRouteInfoThread mLoadRouteInfoThread;
    private Action.One<Boolean> mAction;

    /**
     * Answers false to the base class's user-check hook.
     */
    @Override
    protected boolean isCheckUser() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smart_bra_biz_user_alipay_protocol_layout);

        // Views must be looked up first, because addListener and showViews both dereference the
        // fields that these setters fill.
        findViewById();
        addListener();

        showViews();
    }

    /**
     * 查找布局控件ID
     */
    private void findViewById() {
        setCustomNavigationView((CustomNavigationView) findViewById(R.id.custom_navigation_layout));
        setWebView((WebView) findViewById(R.id.user_alipay_protocol_webview));
    }

    /**
     * 初始化
     */
    private void showViews() {
        // Settings are applied before the load thread starts, so they are already in place when
        // the success callback calls loadInner.
        initWebViews();
        getData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViews() {
        WebSettings wSet = mWebView.getSettings();
        // JavaScript and DOM storage are switched on, and LOAD_NO_CACHE makes every load go to the
        // network instead of the WebView cache.
        wSet.setJavaScriptEnabled(true);

        wSet.setSupportZoom(true);
        wSet.setBuiltInZoomControls(true);
        wSet.setDomStorageEnabled(true);
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Reads the URL from ServerConfig at call time; the only caller is the success branch of the
     * load callback.
     */
    private void loadInner() {
        ServerConfig serverConfig = ServerConfig.getInstance(this);
        mWebView.loadUrl(serverConfig.getUserAlipayProtocolUrl());
    }

    /**
     * 为控件添加事件的方法
     */
    private void addListener() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
    }

    @Override
    public void onLeftImageView(View v) {
        finish();
    }


    public void setCustomNavigationView(CustomNavigationView customNavigationView) {
        mCustomNavigationView = customNavigationView;
    }

    public void setWebView(WebView webView) {

        mWebView = webView;
    }

    private void getData() {
        // Interrupts any earlier thread and drops it, so only the newest thread is tracked;
        // interrupt only signals the thread and does not wait for it to stop.
        if (mLoadRouteInfoThread != null) {
            mLoadRouteInfoThread.interrupt();
            mLoadRouteInfoThread = null;
        }
        // The callback returns early if the screen is already finishing; otherwise runOnUiThread
        // makes sure the WebView and the toast are used on the main thread, whatever thread
        // invokes the callback.
        mAction = Objects.requireNonNull(new Action()).new One<Boolean>() {

            @Override
            public void invoke(final Boolean result) {
                if (BaseUserAlipayProtocolActivity.this == null || BaseUserAlipayProtocolActivity.this.isFinishing()) {
                    return;
                }
                final Activity mActivity = BaseUserAlipayProtocolActivity.this;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A true result loads the page; false shows the toast and leaves the
                        // WebView empty.
                        if (result) {
                            loadInner();
                        } else {
                            CustomToast.showShortText(mActivity, mActivity.getString(R.string.smart_bra_biz_load_failed));
                        }
                    }
                });
            }
        };
        // The thread gets this activity as its context and the callback built above.
        mLoadRouteInfoThread = new LoadRouteInfoThread(this, mAction);
        mLoadRouteInfoThread.start();
    }


    /**
     * 销毁时调用的方法.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Interrupts the thread on destroy; a result that still arrives afterwards is dropped by
        // the isFinishing check in the callback.
        if (mLoadRouteInfoThread != null) {
            mLoadRouteInfoThread.interrupt();
            mLoadRouteInfoThread = null;
        }
    }

    /**
     * Each concrete subclass must supply this click handler.
     */
    public abstract void onClickListener(View v);
}
