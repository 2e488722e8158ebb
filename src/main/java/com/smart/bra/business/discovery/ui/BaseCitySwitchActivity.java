/*
 * Shows a list of cities loaded on a background thread and lets the user pick one as the current
 * city, saved in CityConfig. onCreate starts a location request, binds the adapter and starts
 * LoadCityThread, and both callbacks move their work onto the UI thread. A city chosen by tap, or
 * a location fix that matches a loaded city's full name, writes its id and name to CityConfig, and
 * also the visitor defaults when getUserType() is Visitor. It broadcasts a change action when a
 * previously saved id differs. The label at the top shows CityConfig.getCity() and is refreshed on
 * resume, after loading and after a match, and tapping it requests the location again.
 */
package com.smart.bra.business.discovery.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.selvolor.common.core.Action;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.chat.LocationManager;
import com.smart.bra.business.config.CityConfig;
import com.smart.bra.business.discovery.adapter.CityAdapter;
import com.smart.bra.business.discovery.async.LoadCityThread;
import com.smart.bra.business.entity.City;

import java.util.List;

/**
 * Acts as listener for the back arrow, the city label and list rows; the pull-down handlers are
 * empty because the list is shown without header or footer.
 */
public abstract class BaseCitySwitchActivity extends BaseActivity implements PullRefreshView.OnPullDownListener, AdapterView.OnItemClickListener, CustomNavigationView.OnNavigationLeftImageViewListener, View.OnClickListener {
    private CustomNavigationView mCustomNavigationView;
    private TextView mCurrentCityTv;
    private ListView mListView;
    private PullRefreshView mPullRefreshView;
    private CityAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smart_bra_biz_city_switch_layout);

        // mCityConfig must exist before any updateCurrentCity call, so this runs first; the
        // location callback also reads mAdapter and mCurrentCityTv, which the next two steps set.
        initParams();

        findViewById();

        showViews();

        addListeners();
    }

    private LocationManager mLocationManager;
    private CityConfig mCityConfig;

    private void initParams() {
        mLocationManager = LocationManager.getInstance(BaseCitySwitchActivity.this);
        mCityConfig = CityConfig.getInstance(BaseCitySwitchActivity.this);
        getLocation();
    }

    private void getLocation() {
        // Starts a location request. A fix whose city is in the loaded list becomes the current
        // city as a picked one does; any other fix leaves the saved city.
        mLocationManager.start(false, new Action().new One<BDLocation>() {
            @Override
            public void invoke(final BDLocation obj) {
                final Activity activity = BaseCitySwitchActivity.this;
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // obj.getCity() is checked on every pass, so a fix with no city skips the
                        // loop. The loop does not stop at a match, so every entry whose full name
                        // equals the fix is applied and the last one wins.
                        for (int i = 0; obj.getCity() != null && i < mAdapter.getCount(); i++) {
                            City city = mAdapter.getItem(i);
                            if (obj.getCity().equals(city.getCityFullName())) {
                                String preCity = mCityConfig.getCityId();
                                String cityId = String.valueOf(city.getCityId());
                                mCityConfig.setCityId(cityId);
                                mCityConfig.setCity(city.getCity());
                                if (getUserType() == UserType.Visitor) {
                                    mCityConfig.setDefaultVisitorCityId(cityId);
                                    mCityConfig.setDefaultVisitorCity(city.getCity());
                                }
                                // Broadcasts only when an earlier id exists and differs, ignoring
                                // case: a saved "12" and a matched 12 send nothing, and a
                                // first-ever choice with an empty saved id sends nothing either.
                                if (!Util.isNullOrEmpty(preCity) && !preCity.equalsIgnoreCase(cityId)) {
                                    sendBroadcast(new Intent("com.hg.uws.action.ACTION_CHANGE_LOCATION_CITY"));
                                }
                                updateCurrentCity();
                            }
                        }
                    }
                });
            }
        });
    }

    private void findViewById() {
        setCustomNavigationView(((CustomNavigationView) (findViewById(R.id.custom_navigation_layout))));
        setPullRefreshView((PullRefreshView) findViewById(R.id.city_switch_listview));
        setCurrentCityTv((TextView) findViewById(R.id.current_city_tv));
    }

    private void showViews() {
        // The adapter is created before getData so that the load callback has a target for the
        // list.
        mAdapter = new CityAdapter(this);
        mListView = mPullRefreshView.getListView();
        mListView.setAdapter(mAdapter);

        initPullRefreshView();
        getData();
    }

    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mCurrentCityTv.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void initPullRefreshView() {
        mPullRefreshView.enableAutoFetchMore(true, 1);
        mPullRefreshView.setHideFooter();
        mPullRefreshView.setHideHeader();
    }

    protected void onResume() {
        super.onResume();

        updateCurrentCity();
    }

    private LoadCityThread mLoadCityThread;
    private Action.One<List<City>> mAction;

    private void getData() {
        // Stops and drops any earlier loader so that only one thread feeds the adapter.
        if (mLoadCityThread != null) {
            mLoadCityThread.interrupt();
            mLoadCityThread = null;
        }

        mAction = new Action().new One<List<City>>() {
            @Override
            public void invoke(final List<City> citys) {
                // A null result is ignored and leaves whatever the adapter already shows.
                if (citys == null) {
                    return;
                }

                final Activity activity = BaseCitySwitchActivity.this;
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(citys);
                        updateCurrentCity();
                    }
                });
            }
        };

        mLoadCityThread = new LoadCityThread(BaseCitySwitchActivity.this, mAction);
        mLoadCityThread.start();
    }

    private void updateCurrentCity() {
        mCurrentCityTv.setText(mCityConfig.getCity());
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.current_city_tv) {
            getLocation();
        }
    }

    public void onLeftImageView(View view) {
        finish();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter items: position 1 maps to item 0, and position 0
        // throws.
        if (position < 1) {
            throw new IllegalArgumentException("position < 1");
        }

        String preCity = mCityConfig.getCityId();

        City city = mAdapter.getItem(position - 1);
        String currentCityId = String.valueOf(city.getCityId());
        String currentCityName = city.getCity();

        mCityConfig.setCityId(currentCityId);
        mCityConfig.setCity(currentCityName);

        UserType userType = getUserType();
        if (userType == UserType.Visitor) {
            mCityConfig.setDefaultVisitorCityId(currentCityId);
            mCityConfig.setDefaultVisitorCity(currentCityName);
        }

        // Uses the same broadcast rule as a location match: nothing is sent when no earlier id was
        // saved or when the id is unchanged.
        if (!Util.isNullOrEmpty(preCity) && !preCity.equalsIgnoreCase(currentCityId)) {
            Intent intent = new Intent("com.hg.uws.action.ACTION_CHANGE_LOCATION_CITY");
            sendBroadcast(intent);
        }

        // Closes without setting a result, so the choice is kept only in CityConfig.
        finish();
    }

    public void onRefresh() {

    }

    public void onLoadMore() {

    }

    public int getFootViewBackgroundColor() {
        return 0;
    }

    public void setCustomNavigationView(CustomNavigationView customNavigationView) {
        mCustomNavigationView = customNavigationView;
    }

    public void setPullRefreshView(PullRefreshView pullRefreshView) {
        mPullRefreshView = pullRefreshView;
    }

    public void setCurrentCityTv(TextView currentCityTv) {
        mCurrentCityTv = currentCityTv;
    }
}
