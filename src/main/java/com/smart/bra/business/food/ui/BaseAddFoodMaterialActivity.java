/*
 * Activity base for the add-food-material screen; its body adds nothing to BaseActivity.
 */
package com.smart.bra.business.food.ui;

import com.selvolor.widget.app.BaseActivity;

public class BaseAddFoodMaterialActivity extends BaseActivity {}
