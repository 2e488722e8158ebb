/*
 * Reuses BaseAddFoodMaterialActivity's behaviour unchanged, adding nothing of its own.
 */
package com.smart.bra.phone.ui.asld;

import com.smart.bra.business.food.ui.BaseAddFoodMaterialActivity;

public class AddFoodMaterialActivity extends BaseAddFoodMaterialActivity
{

}
