/*
 * Hosts one of three heart-history fragments (day, week, month) in a single container, switched by
 * three buttons in a selection bar whose background follows the current theme color. onCreate runs
 * a fixed sequence: it fetches the connector, Bluetooth manager and theme singletons, looks up the
 * views, shows the day fragment, then attaches listeners. showFragment relies on the buttons
 * already being found, so the view lookup must come before it. Every onResume reapplies the theme
 * and, if the connector reports it is started, sends a fixed command string over Bluetooth.
 * mCurrentIndex is the shared state that makes a repeated tap on the selected button do nothing.
 */
package com.smart.bra.business.healthy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvolor.widget.app.BaseFragment;
import com.selvolor.widget.app.BaseFragmentActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.R;
import com.smart.bra.business.ble.BluetoothManager;
import com.smart.bra.business.ble.connector.MainCenterConnector;
import com.smart.bra.business.healthy.fragment.HistoryDayFragment;
import com.smart.bra.business.healthy.fragment.HistoryMonthFragment;
import com.smart.bra.business.healthy.fragment.HistoryWeekFragment;
import com.smart.bra.business.owner.ThemeConfig;

public abstract class BaseHeartHistoryActivity extends BaseFragmentActivity
        implements CustomNavigationView.OnNavigationLeftImageViewListener, View.OnClickListener {

    /**
     * Positions used by onClick and showFragment; any other value reaching showFragment's switch
     * throws a RuntimeException.
     */
    private static final int INDEX_DAY = 0;
    private static final int INDEX_WEEK = 1;
    private static final int INDEX_MONTH = 2;

    private CustomNavigationView mCustomNavigationView;

    private LinearLayout mHistorySelectLayout;
    private Button mHistoryDayBtn;
    private Button mHistoryWeekBtn;
    private Button mHistoryMonthBtn;

    /**
     * Index of the fragment last requested; -1 means none yet, so the first
     * showFragment(INDEX_DAY) call from onCreate is never skipped as a repeat.
     */
    private int mCurrentIndex = -1;
    /**
     * Fetched lazily on the first showFragment call and reused afterwards.
     */
    private FragmentManager mFragmentManager;

    private MainCenterConnector mConnector;
    private BluetoothManager mBluetoothManager;

    private ThemeConfig mThemeConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_biz_heart_history_layout);

        initParams();

        findViewById();

        showViews();

        addListeners();
    }

    private void initParams() {
        mConnector = MainCenterConnector.getInstance(this);
        mBluetoothManager = BluetoothManager.getInstance(this);

        mThemeConfig = ThemeConfig.getInstance(this);
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);

        mHistorySelectLayout = (LinearLayout) findViewById(R.id.history_select_layout);
        mHistoryDayBtn = (Button) findViewById(R.id.history_day_btn);
        mHistoryWeekBtn = (Button) findViewById(R.id.history_week_btn);
        mHistoryMonthBtn = (Button) findViewById(R.id.history_month_btn);
    }

    private void showViews() {
        showFragment(INDEX_DAY);
    }

    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);

        mHistoryDayBtn.setOnClickListener(this);
        mHistoryWeekBtn.setOnClickListener(this);
        mHistoryMonthBtn.setOnClickListener(this);
    }

    @Override
    public void onLeftImageView(View leftImageView) {
        finish();
    }

    private void updateTheme() {
        mHistorySelectLayout.setBackgroundColor(mThemeConfig.getThemeColor());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Done on every resume rather than once in onCreate, so a theme changed while this screen
        // was in the background is applied when it returns.
        updateTheme();
        // The command string is sent only while the connector is started; otherwise resuming sends
        // nothing over Bluetooth.
        if (mConnector.isStarted()) {
            mBluetoothManager.sendData("010102");
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each of the three button ids to its index; clicks from any other view fall through
        // and are ignored.
        int id = v.getId();
        if (id == R.id.history_day_btn) {
            showFragment(INDEX_DAY);
        } else if (id == R.id.history_week_btn) {
            showFragment(INDEX_WEEK);
        } else if (id == R.id.history_month_btn) {
            showFragment(INDEX_MONTH);
        }
    }

    private void showFragment(int index) {
        // Tapping the already selected button, for example week twice in a row, returns here
        // without touching the buttons or the fragments.
        if (index != mCurrentIndex) {
            mCurrentIndex = index;
        } else {
            return;
        }

        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }

        String tag;
        BaseFragment f;
        // Each case marks exactly one button as selected and creates a new fragment tagged with
        // its class's simple name, unless the manager already holds a fragment with that tag, in
        // which case only the button states change.
        switch (mCurrentIndex) {
            case INDEX_DAY:
                mHistoryDayBtn.setSelected(true);
                mHistoryWeekBtn.setSelected(false);
                mHistoryMonthBtn.setSelected(false);

                tag = HistoryDayFragment.class.getSimpleName();
                boolean addFragment = mFragmentManager.findFragmentByTag(tag) == null;
                if (addFragment) {
                    f = new HistoryDayFragment();
                } else {
                    return;
                }

                break;
            case INDEX_WEEK:
                mHistoryDayBtn.setSelected(false);
                mHistoryWeekBtn.setSelected(true);
                mHistoryMonthBtn.setSelected(false);

                tag = HistoryWeekFragment.class.getSimpleName();
                addFragment = mFragmentManager.findFragmentByTag(tag) == null;
                if (addFragment) {
                    f = new HistoryWeekFragment();
                } else {
                    return;
                }

                break;
            case INDEX_MONTH:
                mHistoryDayBtn.setSelected(false);
                mHistoryWeekBtn.setSelected(false);
                mHistoryMonthBtn.setSelected(true);

                tag = HistoryMonthFragment.class.getSimpleName();
                addFragment = mFragmentManager.findFragmentByTag(tag) == null;
                if (addFragment) {
                    f = new HistoryMonthFragment();
                } else {
                    return;
                }

                break;
            default:
                throw new RuntimeException("Invalid index type, index: " + index);
        }

        // Whatever fragment currently sits in the container is removed in its own transaction
        // before the new one is placed with replace under its tag, so that a later
        // findFragmentByTag finds it.
        Fragment tempFragment = mFragmentManager.findFragmentById(R.id.history_fragment_layout);
        if (tempFragment != null) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.remove(tempFragment).commit();
        }

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.history_fragment_layout, f, tag);
        fragmentTransaction.commit();
    }

}
