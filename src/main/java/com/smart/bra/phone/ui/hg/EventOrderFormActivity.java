/*
 * Runs two child activities inside a TabHost and switches between them with a pair of custom top
 * buttons. Indices 0 and 1 link three things: the order in which setTabHost adds the tabs, the
 * styling in setTopButtonBg, and the saved TAB_INDEX. onCreate builds the tabs, binds the views,
 * restores the tab and then attaches listeners. This activity is the single click listener for
 * both buttons' layouts and texts and for the navigation back image.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;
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
 * 订单页，分已参加与未参加两个标签
 * 
 */
public class EventOrderFormActivity extends BaseTabActivity
		implements
			View.OnClickListener,
			CustomNavigationView.OnNavigationLeftImageViewListener {

	/**
	 * Tab positions. They must match the order in which setTabHost adds the joined and unjoined
	 * tabs, because setCurrentTab and setTopButtonBg both work by index.
	 */
	public static final int INDEX_HAS_JOINED_ORDER = 0;
	public static final int INDEX_UN_JOINED_ORDER = 1;

	private TabHost mTabHost;
	private CustomNavigationView mCustomNavigationView;
	private LinearLayout mHasJoinedOrderLayout;
	private LinearLayout mUnJoinedOrderLayout;
	private TextView mHasJoinedOrderTv;
	private TextView mUnJoinedOrderTv;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The visible tab is saved under TAB_INDEX so that showViews can read it back after the
		// activity is recreated.
		outState.putInt("TAB_INDEX", mTabHost.getCurrentTab());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hg_uws_phone_order_form_layout);
		// Order matters here. The tabs must exist before showViews selects one, and the views must
		// be bound before showViews styles them and addListeners registers on them.
		setTabHost();
		findViewById();
		showViews(savedInstanceState);
		addListeners();
	}

	private void setTabHost() {
		mTabHost = getTabHost();
		// Index 0 shows EventHasJoinedEventActivity and index 1 shows EventUnJoinedEventActivity.
		// Each is an embedded activity started from its Intent.
		mTabHost.addTab(mTabHost
				.newTabSpec("EventHasJoinedOrder")
				.setIndicator("EventHasJoinedOrder")
				.setContent(
						new Intent(EventOrderFormActivity.this,
								EventHasJoinedEventActivity.class)));

		mTabHost.addTab(mTabHost
				.newTabSpec("EventUnJoinedOrder")
				.setIndicator("EventUnJoinedOrder")
				.setContent(
						new Intent(EventOrderFormActivity.this,
								EventUnJoinedEventActivity.class)));
	}

	private void findViewById() {
		mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
		mHasJoinedOrderLayout = (LinearLayout) findViewById(R.id.has_joined_order_layout);
		mUnJoinedOrderLayout = (LinearLayout) findViewById(R.id.un_joined_order_layout);
		mHasJoinedOrderTv = (TextView) findViewById(R.id.has_joined_order_tv);
		mUnJoinedOrderTv = (TextView) findViewById(R.id.un_joined_order_tv);
	}

	private void showViews(Bundle savedInstanceState) {
		// Tab 0 is selected first, so a fresh start with no saved state stays on the joined list.
		mTabHost.setCurrentTab(INDEX_HAS_JOINED_ORDER);
		int currentTab = 0;
		if (savedInstanceState != null) {
			// Example: a saved TAB_INDEX of 1 styles the unjoined button at once and switches to
			// tab 1 one millisecond later. A saved value of 0 needs no switch.
			currentTab = savedInstanceState.getInt("TAB_INDEX");
		}
		// The buttons are styled for the restored index straight away, before the delayed tab
		// switch runs.
		setTopButtonBg(currentTab);
		if (currentTab != INDEX_HAS_JOINED_ORDER) {
			// The value is copied into a final local so the anonymous Runnable can capture it.
			final int tempCurrentTab = currentTab;
			// Restore the saved tab after the tab host has settled
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mTabHost.setCurrentTab(tempCurrentTab);
				}

			}, 1);
		}
	}

	private void addListeners() {
		mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
		mHasJoinedOrderLayout.setOnClickListener(this);
		mUnJoinedOrderLayout.setOnClickListener(this);
		mHasJoinedOrderTv.setOnClickListener(this);
		mUnJoinedOrderTv.setOnClickListener(this);
	}

	/**
	 * Only indices 0 and 1 are handled; any other value leaves the backgrounds and text colours as
	 * they are. The chosen side gets the focused background and focused text colour, left for
	 * joined and right for unjoined. The other side gets the unfocused pair.
	 */
	private void setTopButtonBg(int currentTabIndex) {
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
	 * Each show method restyles the buttons and switches the tab together, so the highlight and
	 * the shown content stay in step.
	 */
	private void showHasJoinedOrderActivity() {
		setTopButtonBg(INDEX_HAS_JOINED_ORDER);
		mTabHost.setCurrentTab(INDEX_HAS_JOINED_ORDER);
	}

	private void showUnJoinedOrderActivity() {
		setTopButtonBg(INDEX_UN_JOINED_ORDER);
		mTabHost.setCurrentTab(INDEX_UN_JOINED_ORDER);
	}

	@Override
	public void onLeftImageView(View view) {
		// The back image in the navigation bar closes this tab container.
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each button's text and its surrounding layout lead to the same tab, so a tap anywhere on
		// the button works. Any other view id is ignored.
		int viewId = v.getId();
		if (viewId == R.id.has_joined_order_tv
				|| viewId == R.id.has_joined_order_layout) {
			showHasJoinedOrderActivity();
		} else if (viewId == R.id.un_joined_order_tv
				|| viewId == R.id.un_joined_order_layout) {
			showUnJoinedOrderActivity();
		}
	}

}
