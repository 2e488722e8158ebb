/*
 * Food-photo entry screen that gives the base class the two screens it opens, the detail page for
 * a saved record and the editor. It also turns the back key into a press-twice-to-exit gesture:
 * the first press shows a toast and stores the time, and a second press within two seconds exits
 * the whole app through the base application.
 */
package com.smart.bra.phone.ui.asld;

import android.content.Intent;
import android.view.KeyEvent;

import com.selvolor.widget.view.dialog.CustomToast;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.food.ui.BaseFoodPhotoActivity;
import com.smart.bra.phone.R;

/**
 * Description: 美食拍摄
 * 
 * <p>
 */
public class FoodPhotoActivity extends BaseFoodPhotoActivity
{
    /*************************************** 变量定义区域 *********************************************/

    private long mExitTime = 0; // 毫秒
    
    /*************************************** 方法定义区域 *********************************************/

    @Override
    protected void startDeliciousFoodDetailActivity(DeliciousFood deliciousFood)
    {
        Intent intent = new Intent(this, DeliciousFoodDetailActivity.class); // 新建一个Intent，准备跳到详情界面
        // The key must match the one DeliciousFoodDetailActivity reads in getIntents, or that page
        // throws on open.
        intent.putExtra("DELICIOUS_FOOD", deliciousFood);
        startActivity(intent);
    }
    
    // ====================================================核心代码区====================================================
    @Override
    protected void startEditFoodPhotoActivity(Intent intent)
    {
        if (null == intent)
        {
            throw new IllegalArgumentException("intent is null.");
        }
        
        // Keeps whatever extras the caller put in the intent and only sets the target class.
        intent.setClass(this, EditFoodPhotoActivity.class);
        startActivity(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) // 特殊处理返回键
        {
            long time = System.currentTimeMillis(); // 当前时间
            
            // Example: a press at time 10000 with mExitTime 0 gives 10000 > 2000, so the toast
            // shows and mExitTime becomes 10000; a press at 11500 gives 1500, so the app exits; a
            // press at 12500 would show the toast again.
            if (time - mExitTime > 2000)
            {
                CustomToast.makeText(getApplicationContext(), R.string.smart_bra_biz_back_again_to_exit_app, 0).show();
                
                mExitTime = System.currentTimeMillis();
            }
            else
            {
                getBaseApplication().exit(); // 彻底退出应用程序。
            }
            
            // Returning true consumes the back key, so the default handling that finishes the
            // activity never runs.
            result = true;
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }
}
