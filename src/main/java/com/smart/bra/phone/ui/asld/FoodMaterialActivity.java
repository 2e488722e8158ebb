package com.smart.bra.phone.ui.asld;

import com.smart.bra.business.food.ui.BaseFoodMaterialActivity;

/**
 * Description: 查看食材
 * 
 * <p>
 */
public class FoodMaterialActivity extends BaseFoodMaterialActivity
{
}
