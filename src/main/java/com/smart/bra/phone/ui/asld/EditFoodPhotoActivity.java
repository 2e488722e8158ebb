/*
 * Supplies the ingredient search screen to the shared edit flow: when the base class asks for it,
 * PhoneSearchFragmentActivity is started for a result.
 */
package com.smart.bra.phone.ui.asld;

import android.content.Intent;

import com.smart.bra.business.food.ui.BaseEditFoodPhotoActivity;

/**
 * Description: 编辑美食（创建或编辑）
 * 
 * <p>
 */
public class EditFoodPhotoActivity extends BaseEditFoodPhotoActivity
{
    // ====================================================核心代码区====================================================
    @Override
    protected void startSearchFoodMeterialUi()
    {
        // 启动查找食材的界面
        Intent intent = new Intent();
        intent.putExtra("TYPE", 1); // 界面类型
        intent.setClass(this, PhoneSearchFragmentActivity.class);
        // Request code 0; the result comes back through onActivityResult, which is not overridden
        // here.
        startActivityForResult(intent, 0);
    }
}
