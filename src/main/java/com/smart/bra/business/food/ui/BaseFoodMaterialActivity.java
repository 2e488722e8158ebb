/*
 * Shows the food material layout and registers itself for clicks on the navigation bar's left
 * image. onCreate runs layout, parameter setup, view lookup, showing and listener setup in that
 * order, though the parameter and show steps have empty bodies.
 */
package com.smart.bra.business.food.ui;

import android.os.Bundle;
import android.view.View;

import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.R;

public class BaseFoodMaterialActivity extends BaseActivity implements CustomNavigationView.OnNavigationLeftImageViewListener {
  private CustomNavigationView mCustomNavigationView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.smart_bra_biz_food_material_layout);
    initParams();
    findViewById();
    showViews();
    addListeners();
  }

  private void initParams() {

  }

  private void findViewById() {
    mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
  }

  private void showViews() {

  }

  private void addListeners() {
    mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
  }

  @Override
  public void onLeftImageView(View v) {

  }
}
