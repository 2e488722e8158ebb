/*
 * Two-tab order list whose tabs are switched by a pair of top buttons, each made of a layout plus
 * its text view. onCreate fetches the TabHost first, then the views, then restores the tab, then
 * wires listeners; showViews needs both the TabHost and the views already set. The selected tab
 * index is saved in onSaveInstanceState under TAB_INDEX. After recreation it is applied to the
 * button styling at once and to the TabHost a moment later through a posted runnable. Every button
 * switch calls setTopButtonBg and then setCurrentTab, so styling and tab stay in step.
 */
package com.smart.bra.phone.ui.hg;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.selvolor.widget.app.BaseTabActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.phone.R;

/**
 * 订单列表
 * 
 */
@SuppressWarnings("deprecation")
public class OrderFormActivity extends BaseTabActivity implements
        View.OnClickListener, CustomNavigationView.OnNavigationLeftImageViewListener {

    /**
     * 已参与
     */
    public static final int INDEX_HAS_JOINED_ORDER = 0;
    /**
     * 未参与
     */
    public static final int INDEX_UN_JOINED_ORDER = 1;

    /**
     * 顶部导航栏
     */
    private CustomNavigationView mCustomNavigationView;

    /**
     * 已参与按钮父控件
     */
    private LinearLayout mHasJoinedOrderLayout;

    /**
     * 未参与按钮父控件
     */
    private LinearLayout mUnJoinedOrderLayout;

    /**
     * 已参与
     */
    private TextView mHasJoinedOrderTv;

    /**
     * 未参与
     */
    private TextView mUnJoinedOrderTv;

    /**
     * Tabhost对象
     */
    private TabHost mTabHost;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The index is written into the bundle that onCreate later passes to showViews.
        outState.putInt("TAB_INDEX", mTabHost.getCurrentTab());
        super.onSaveInstanceState(outState);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hg_uws_phone_order_form_layout);
        setTabHost();
        findViewById();
        showViews(savedInstanceState);
        addListeners();
    }

    /**
     * @description 获取TabHost
     */
    private void setTabHost() {
        mTabHost = getTabHost();
    }

    /**
     * @description 查找控件
     */
    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mHasJoinedOrderLayout = (LinearLayout) findViewById(R.id.has_joined_order_layout);
        mUnJoinedOrderLayout = (LinearLayout) findViewById(R.id.un_joined_order_layout);
        mHasJoinedOrderTv = (TextView) findViewById(R.id.has_joined_order_tv);
        mUnJoinedOrderTv = (TextView) findViewById(R.id.un_joined_order_tv);
    }

    /**
     * @description 显示资源
     */
    private void showViews(Bundle savedInstanceState) {
        // The TabHost is always put on tab 0 first; a saved index other than 0 is applied
        // afterwards.
        mTabHost.setCurrentTab(INDEX_HAS_JOINED_ORDER);
        int currentTab = 0;
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent, so a bundle without TAB_INDEX falls back to
            // the first tab.
            currentTab = savedInstanceState.getInt("TAB_INDEX");
        }
        setTopButtonBg(currentTab);
        final int tempCurrentTab = currentTab;
        // Example: saved index 1 styles the right button as focused now and posts setCurrentTab(1)
        // with a 1 ms delay on a main-thread Handler; index 0 needs no post because that tab is
        // already set.
        if (currentTab != 0) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mTabHost.setCurrentTab(tempCurrentTab);

                }
            }, 1);
        }
    }

    /**
     * @description 监听器
     */
    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mHasJoinedOrderLayout.setOnClickListener(this);
        mUnJoinedOrderLayout.setOnClickListener(this);
        mHasJoinedOrderTv.setOnClickListener(this);
        mUnJoinedOrderTv.setOnClickListener(this);

    }

    /**
     * @description 头部选项卡背景设置
     */
    @SuppressWarnings("deprecation")
    private void setTopButtonBg(int currentTabIndex) {
        // Only indexes 0 and 1 change anything; any other value leaves the buttons as they were.
        // Each branch swaps focused and unfocused drawables between the left and right backgrounds
        // and sets the matching text colors.
        Resources res = getResources();
        if (currentTabIndex == INDEX_HAS_JOINED_ORDER) {
            mHasJoinedOrderLayout
                    .setBackgroundResource(R.drawable.smart_bra_biz_shape_event_collection_top_tab_layout_left_button_focused_background);
            mUnJoinedOrderLayout
                    .setBackgroundResource(R.drawable.smart_bra_biz_shape_event_collection_top_tab_layout_right_button_unfocused_background);
            mHasJoinedOrderTv
                    .setTextColor(res
                            .getColor(R.color.smart_bra_biz_event_collection_tab_button_focused_text_color));
            mUnJoinedOrderTv
                    .setTextColor(res
                            .getColor(R.color.smart_bra_biz_event_collection_tab_button_unfocused_text_color));
        } else if (currentTabIndex == INDEX_UN_JOINED_ORDER) {
            mHasJoinedOrderLayout
                    .setBackgroundResource(R.drawable.smart_bra_biz_shape_event_collection_top_tab_layout_left_button_unfocused_background);
            mUnJoinedOrderLayout
                    .setBackgroundResource(R.drawable.smart_bra_biz_shape_event_collection_top_tab_layout_right_button_focused_background);
            mHasJoinedOrderTv
                    .setTextColor(res
                            .getColor(R.color.smart_bra_biz_event_collection_tab_button_unfocused_text_color));
            mUnJoinedOrderTv
                    .setTextColor(res
                            .getColor(R.color.smart_bra_biz_event_collection_tab_button_focused_text_color));
        }
    }

    /**
     * @description 点击已参与按钮的响应事件
     */
    private void showCollectedEventActivity() {
        // The styling is applied before the tab switch, in the same order as the other button
        // handler.
        setTopButtonBg(INDEX_HAS_JOINED_ORDER);
        mTabHost.setCurrentTab(INDEX_HAS_JOINED_ORDER);
    }

    /**
     * @description 点击未参与按钮的响应事件
     */
    private void showPassedToReviewActivity() {
        setTopButtonBg(INDEX_UN_JOINED_ORDER);
        mTabHost.setCurrentTab(INDEX_UN_JOINED_ORDER);
    }

    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    /**
     * @description View点击事件监听
     * @see {@link View.OnClickListener#onClick(View)}
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both the text view and its parent layout are listened to, so a tap on either one
        // switches the tab.
        if (viewId == R.id.has_joined_order_tv || viewId == R.id.has_joined_order_layout) {
            // 点击已参与事件
            showCollectedEventActivity();
        } else if (viewId == R.id.un_joined_order_tv || viewId == R.id.un_joined_order_layout) {
            // 点击未参与事件
            showPassedToReviewActivity();
        }
    }
}
