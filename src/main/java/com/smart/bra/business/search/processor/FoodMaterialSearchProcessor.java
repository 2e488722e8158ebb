/*
 * Runs a food-material search screen. init finds the views under the root view, puts the search
 * box into the pull-refresh header and registers this object for navigation, pull, row and click
 * events. If no root view was set, init closes the activity instead. Each search starts one
 * LoadFoodMaterialListThread with the query and a callback that puts the results into the adapter
 * on the UI thread; any older loader is interrupted first. Tapping a row opens a
 * SelectMaterialDialog whose buttons come back through onClick. Confirming stores the material in
 * a map and shows the count on the right navigation button, whose press passes the stored
 * materials to the action given to setAction.
 */
package com.smart.bra.business.search.processor;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvolor.common.core.Action;
import com.selvolor.common.enums.DeviceType;
import com.selvolor.common.util.Util;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.entity.Material;
import com.smart.bra.business.food.adapter.FoodMaterialAdapter;
import com.smart.bra.business.food.async.LoadFoodMaterialListThread;
import com.smart.bra.business.view.SelectMaterialDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索food material
 */
public class FoodMaterialSearchProcessor extends BaseSearchProcessor implements
        AdapterView.OnItemClickListener, CustomNavigationView.OnNavigationLeftButtonListener,
        CustomNavigationView.OnNavigationLeftImageViewListener, CustomNavigationView.OnNavigationRightButtonListener,
        PullRefreshView.OnPullDownListener, AbsListView.OnScrollListener, View.OnClickListener {
    /** 标识是否为电话 */
    private boolean                        mIsPhoneDevice;

    /** 列表 */
    private ListView                       mListView;

    /** 列表适配器 */
    private FoodMaterialAdapter            mAdapter;

    /** Activity */
    private Activity                       mActivity;

    /** 根View */
    private View                           mRootView;

    /** 搜素布局 */
    private View                           mSearchView;

    /** 搜索输入框 */
    private EditText                       mSearchEditText;

    /** 搜索按钮 */
    private Button                         mSearchButton;

    /** 下拉刷新 */
    private PullRefreshView                mPullRefreshView;

    /**
     * Created in showViews, so onResume depends on init having run first to make this non-null.
     */
    private LoadDataHandler                mLoadDataHandler;

    /** 列表选择事件 */
    private Action.Three<Object, Object, Integer> mAction;

    /** 后台线程：加载材料 */
    private LoadFoodMaterialListThread     mLoadFoodMaterialListThread;

    /**
     * Callback for the latest search; getData builds a new one for every load, and it carries that
     * load's refresh flag.
     */
    private Action.One<List<Material>>     mSearchEventAction;

    /** 读取数据字符串 */
    private String                         mCurrentSearchText;

    /**
     * Starts true so that only the first onResume posts the delayed handler message; onResume then
     * clears it.
     */
    private boolean                        mNeedCalcItemHeight = true;

    private CustomNavigationView           mCustomNavigationView;
    /**
     * Keyed by material id, so confirming the same material twice replaces the earlier entry and
     * the count shown does not grow.
     */
    private Map<String, Material>          mMaterialMap        = new HashMap<String, Material>();

    private BaseMainApplication            mApp;

    /**
     * At most one dialog is referenced at a time. This processor is passed as its click listener,
     * so its increase, decrease, send and cancel taps arrive in onClick.
     */
    private SelectMaterialDialog           mSelectMaterialDialog;

    /**
     * Only stores references and builds an adapter with no data; views are not touched until init.
     */
    public FoodMaterialSearchProcessor(Activity activity) {
        this.mActivity = activity;
        this.mApp = (BaseMainApplication) mActivity.getApplicationContext();
        this.mIsPhoneDevice = mApp.getDeviceType() == DeviceType.Android_Phone;

        this.mAdapter = new FoodMaterialAdapter(mActivity, null);
    }

    @Override
    public int getContentViewId() {
        return this.mIsPhoneDevice ? R.layout.smart_bra_biz_processor_search_food_material_layout
                : R.layout.smart_bra_biz_processor_search_food_material_layout;
    }

    @Override
    public void setRootView(View view) {
        this.mRootView = view;
    }

    @Override
    public FoodMaterialAdapter getAdapter() {
        return this.mAdapter;
    }

    @Override
    public Activity getActivity() {
        return this.mActivity;
    }

    @Override
    public PullRefreshView getPullRefreshView() {
        return this.mPullRefreshView;
    }

    @Override
    public ListView getListView() {
        return this.mListView;
    }

    @Override
    public void setAction(Action.Three<Object, Object, Integer> action) {
        super.setAction(action);
        this.mAction = action;
    }

    @Override
    public void init() {
        // Order matters: findViewById must run before showViews, which reads both found views.
        // addListeners runs last because it needs mListView and mSearchButton, which showViews
        // creates.
        if (mRootView != null) {
            getIntents();

            findViewById();
            showViews();
            addListeners();
        } else {
            mActivity.finish();
        }
    }

    private void getIntents() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mNeedCalcItemHeight) {
            // Posts message 0 with a 500 ms delay. The weak handler receives it only if this
            // processor is still reachable.
            this.mLoadDataHandler.sendEmptyMessageDelayed(0, 500);

            this.mNeedCalcItemHeight = false;
        }

        // Null check covers a resume before the header search box has been inflated; otherwise the
        // box gets focus and a visible cursor.
        if (mSearchEditText != null) {
            mSearchEditText.setCursorVisible(true);
            mSearchEditText.requestFocus();
        }
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) mRootView.findViewById(R.id.custom_navigation_layout);
        mPullRefreshView = (PullRefreshView) mRootView.findViewById(R.id.search_food_material_listview);
    }

    private void showViews() {
        mCustomNavigationView.setRightButtonTextSize(16);

        // The handler is created here on the UI thread, so its messages are handled on that
        // thread.
        this.mLoadDataHandler = new LoadDataHandler(this);

        // The list is owned by the pull-refresh view; this object only supplies the adapter and
        // the listeners.
        mListView = mPullRefreshView.getListView();
        mListView.setAdapter(mAdapter);

        initPullRefreshView();
    }

    private void initPullRefreshView() {
        mPullRefreshView.enableAutoFetchMore(true, 1);
        mPullRefreshView.setHideHeader();
        mPullRefreshView.setShowFooter();

        initHeaderView();
    }

    private void initHeaderView() {
        // The inflated search layout is added to the header's expand area with full width and
        // wrapped height, so the search box sits above the rows.
        LinearLayout mHeadView = mPullRefreshView.getHeadView();
        LinearLayout mExpandLinearLayout = (LinearLayout) mHeadView.findViewById(R.id.head_content_expand_layout);

        mSearchView = LayoutInflater.from(mActivity).inflate(R.layout.smart_bra_biz_base_search_with_right_button_layout, null);
        mExpandLinearLayout.addView(mSearchView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        mSearchEditText = (EditText) mSearchView.findViewById(R.id.base_search_edit);
        mSearchButton = (Button) mSearchView.findViewById(R.id.base_search_button);
    }

    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mCustomNavigationView.setOnNavigationLeftButtonListener(this);
        mCustomNavigationView.setOnNavigationRightButtonListener(this);
        mPullRefreshView.setOnPullDownListener(this);

        mListView.setOnItemClickListener(this);

        // findViewById returns null when the inflated layout has no view with that id, so the
        // listener is attached only if the button exists.
        if(mSearchButton != null) {
            mSearchButton.setOnClickListener(this);
        }
    }

    @Override
    public void search(boolean isClickedToQueryGroups) {
        String currentEventName = mSearchEditText.getText().toString();
        if (Util.isNullOrEmpty(currentEventName)) {
            CustomToast.showShortText(mActivity,
                    mApp.getString(R.string.smart_bra_biz_event_search_input_content_empty));
        } else {
            getData(currentEventName, null);
        }
    }

    @Override
    public void onLeftButton(View v) {
        // The soft keyboard is hidden before finishing so it does not stay open over the previous
        // screen.
        mSearchEditText.clearFocus();
        Util.hideSoftInput(mSearchEditText);

        mActivity.finish();
    }

    @Override
    public void onLeftImageView(View v) {
        mSearchEditText.clearFocus();
        Util.hideSoftInput(mSearchEditText);

        mActivity.finish();
    }

    @Override
    public void onRightButton(View v) {
        if (this.mAction != null) {
            List<Material> selectedTags = new ArrayList<>(mMaterialMap.values());
            this.mAction.invoke(selectedTags, "", 1);
        }
    }

    @Override
    public void onClick(View view) {
        // Branches on the clicked view's id: the search button, or one of the dialog's controls.
        int id = view.getId();
        if (id == R.id.base_search_button) {
            search(true);
        } else if (id == R.id.increase_tv) {
            mSelectMaterialDialog.updateNumberShares(true);
        } else if (id == R.id.decrease_tv) {
            mSelectMaterialDialog.updateNumberShares(false);
        } else if (id == R.id.material_send_tv) {
            // Reads the dialog's current material and stores it under its id. The dialog is
            // dismissed, but this field keeps it until a cancel or the next row tap replaces it.
            Material material = mSelectMaterialDialog.getData();
            mMaterialMap.put(material.getMaterialId(), material);

            updateRightButtonText(mMaterialMap);

            mSelectMaterialDialog.dismiss();
        } else if (id == R.id.material_cancel_tv) {
            if (this.mSelectMaterialDialog != null) {
                this.mSelectMaterialDialog.dismiss();
                this.mSelectMaterialDialog = null;
            }
        }
    }

    /**
     * Rewrites only the count in brackets. For example, "Done" becomes "Done(1)"; with three
     * stored materials, "Done(1)" is cut at the first "(" and becomes "Done(3)".
     */
    private void updateRightButtonText(Map<String, Material> materialMap) {
        Button rightButton = mCustomNavigationView.getRightButton();
        String rightBtnText = rightButton.getText().toString();
        int index = rightBtnText.indexOf("(");
        if (index < 0) {
            rightBtnText += "(" + materialMap.size() + ")";
        } else {
            rightBtnText = rightBtnText.substring(0, index) + "(" + materialMap.size() + ")";
        }
        rightButton.setText(rightBtnText);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // Nothing opens while the adapter is empty. Otherwise the list position is shifted down by
        // one for the adapter lookup, so list position 1 reads adapter item 0.
        if (mAdapter.getCount() > 0) {
            Material material = (Material) mAdapter.getItem(position - 1);

            // Any open dialog is dismissed before a new one is made, so at most one material
            // dialog is showing.
            if (this.mSelectMaterialDialog != null) {
                this.mSelectMaterialDialog.dismiss();
                this.mSelectMaterialDialog = null;
            }

            this.mSelectMaterialDialog = new SelectMaterialDialog(mActivity, this);
            this.mSelectMaterialDialog.show();
            this.mSelectMaterialDialog.setData(material);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * isUpToDownRefresh is null for a typed search, true for pull-down and false for load-more.
     * The list is cleared and the query remembered at once, so onRefresh and onLoadMore can repeat
     * the same text later.
     */
    private void getData(final String currentEventName, final Boolean isUpToDownRefresh) {
        // Only the newest loader is kept; a previous one is interrupted and dropped before the new
        // thread starts.
        if (this.mLoadFoodMaterialListThread != null) {
            this.mLoadFoodMaterialListThread.interrupt();
            this.mLoadFoodMaterialListThread = null;
        }

        mAdapter.setData(null);

        Util.hideSoftInput(mSearchEditText);

        this.mCurrentSearchText = currentEventName;

        this.mSearchEventAction = new Action().new One<List<Material>>() {
            @Override
            public void invoke(final List<Material> datas) {
                // The callback is handed to the loader thread, so the UI changes are posted to the
                // UI thread. They are skipped when the activity is gone or finishing.
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a pull-started load closes an indicator, chosen by the flag's
                            // value; a typed search has no indicator to close.
                            if (isUpToDownRefresh != null) {
                                if (isUpToDownRefresh.booleanValue()) {
                                    mPullRefreshView.refreshComplete();
                                } else {
                                    mPullRefreshView.loadMoreComplete();
                                }
                            }

                            // Null or empty results both leave the adapter with no data.
                            if (datas == null || datas.isEmpty()) {
                                mAdapter.setData(null);
                            } else {
                                mAdapter.setData(datas);
                            }
                        }
                    });
                }
            }
        };

        this.mLoadFoodMaterialListThread = new LoadFoodMaterialListThread(mApp, isUpToDownRefresh, currentEventName,
                this.mSearchEventAction);
        this.mLoadFoodMaterialListThread.start();
    }

    @Override
    public void onRefresh() {
        // If a loader thread is still alive, the pull is closed without starting another load, so
        // pulls cannot stack up concurrent loads.
        if (this.mLoadFoodMaterialListThread != null && this.mLoadFoodMaterialListThread.isAlive()) {
            mPullRefreshView.refreshComplete();
        } else {
            getData(mCurrentSearchText, true);
        }
    }

    @Override
    public void onLoadMore() {
        // Same rule as onRefresh, but for the load-more footer.
        if (this.mLoadFoodMaterialListThread != null && this.mLoadFoodMaterialListThread.isAlive()) {
            mPullRefreshView.loadMoreComplete();
        } else {
            getData(mCurrentSearchText, false);
        }
    }

    @Override
    public void onResult(int resultCode, int requestCode, Intent data) {
        super.onResult(resultCode, requestCode, data);
    }

    /**
     * Holds the processor only through a weak reference, so a pending delayed message does not
     * keep the processor reachable.
     */
    private static class LoadDataHandler extends Handler {

        private final WeakReference<FoodMaterialSearchProcessor> mTarget;

        public LoadDataHandler(FoodMaterialSearchProcessor target) {
            mTarget = new WeakReference<FoodMaterialSearchProcessor>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            FoodMaterialSearchProcessor activity = mTarget.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public int getFootViewBackgroundColor() {
        return super.getFootViewBackgroundColor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts any running loader and drops the reference. The callback's finishing-activity
        // check still guards a load that completes afterwards.
        if (this.mLoadFoodMaterialListThread != null) {
            this.mLoadFoodMaterialListThread.interrupt();
            this.mLoadFoodMaterialListThread = null;
        }
    }
}
