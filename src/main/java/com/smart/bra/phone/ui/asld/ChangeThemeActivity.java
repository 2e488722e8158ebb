/*
 * Lets the user switch the app between a red and a blue theme. The starting choice is read from
 * the application's navigation colour type. Tapping the red or blue swatch applies that theme at
 * once: navigation bar colour, the type stored on the application and in ThemeConfig, the demo
 * preview and the pressed state of both swatches. Other screens here read ThemeConfig in onResume,
 * so they follow the choice when shown again.
 */
package com.smart.bra.phone.ui.asld;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selvolor.common.enums.NavigationBackgroundColorType;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.owner.ThemeConfig;
import com.smart.bra.phone.R;

public class ChangeThemeActivity extends BaseActivity implements
        CustomNavigationView.OnNavigationLeftImageViewListener,
        View.OnClickListener {
    private CustomNavigationView mCustomNavigationView;
    private ImageView mThemeDemoIv;
    private ImageView mThemeRedIv;
    private ImageView mThemeBlueIv;
    /**
     * Application object cast to BaseMainApplication; it holds the app-wide navigation colour type
     * used to pick the starting theme.
     */
    private BaseMainApplication mApp;
    private ThemeConfig mThemeConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_phone_change_theme_layout);
        initParams();
        findViewById();
        showViews();
        addListeners();
    }

    private void initParams() {
        mApp = (BaseMainApplication) getApplicationContext();
        mThemeConfig = ThemeConfig.getInstance(mApp);
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mThemeDemoIv = (ImageView) findViewById(R.id.theme_demo_iv);
        mThemeRedIv = (ImageView) findViewById(R.id.theme_red_iv);
        mThemeBlueIv = (ImageView) findViewById(R.id.theme_blue_iv);
    }

    private void showViews() {
        NavigationBackgroundColorType nColorType = mApp.getNavgationBackgroundColorType();
        // Any type other than OUSANDAIV_RED, including null, shows the blue theme.
        showThemeType(nColorType == NavigationBackgroundColorType.OUSANDAIV_RED);
    }

    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mThemeDemoIv.setOnClickListener(this);
        mThemeRedIv.setOnClickListener(this);
        mThemeBlueIv.setOnClickListener(this);
    }

    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Tapping the swatch already selected simply reapplies the same theme.
        if (viewId == R.id.theme_red_iv) {
            showThemeType(true);
        } else if (viewId == R.id.theme_blue_iv) {
            showThemeType(false);
        }
    }

    /**
     * Writes every piece of state for one theme; it runs for the initial display as well as for
     * each tap, so opening the screen also rewrites the stored type with its current value.
     */
    private void showThemeType(boolean isShowRed) {
        if (isShowRed) {
            mCustomNavigationView.setNavgationBackgroundColor(getResources().getColor(R.color.prhh_widget_custom_navigation_ousandaiv_red_bg));
            // change theme
            mApp.setNavigationBackgroundColorType(NavigationBackgroundColorType.OUSANDAIV_RED);
            mThemeConfig.setThemeType(NavigationBackgroundColorType.OUSANDAIV_RED);
            mThemeDemoIv.setImageResource(R.drawable.smart_bra_biz_demo_red_theme_bg);

            // One swatch shows pressed and the other normal, so the picture always marks the
            // active theme.
            mThemeRedIv.setImageResource(R.drawable.smart_bra_biz_change_red_theme_pressed);
            mThemeBlueIv.setImageResource(R.drawable.smart_bra_biz_change_blue_theme_normal);
        } else {
            mCustomNavigationView.setNavgationBackgroundColor(getResources().getColor(R.color.prhh_widget_custom_navigation_ousandaiv_blue_bg));
            mApp.setNavigationBackgroundColorType(NavigationBackgroundColorType.OUSANDAIV_BLUE);
            mThemeConfig.setThemeType(NavigationBackgroundColorType.OUSANDAIV_BLUE);
            mThemeDemoIv.setImageResource(R.drawable.smart_bra_biz_demo_blue_theme_bg);

            mThemeBlueIv.setImageResource(R.drawable.smart_bra_biz_change_blue_theme_pressed);
            mThemeRedIv.setImageResource(R.drawable.smart_bra_biz_change_red_theme_normal);
        }
    }
}
