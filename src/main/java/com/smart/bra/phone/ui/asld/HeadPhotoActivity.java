package com.smart.bra.phone.ui.asld;

import android.view.View;

import com.smart.bra.business.user.ui.BaseHeadPhotoActivity;

/**
 * Description: 修改头像
 * 
 * <p>
 */
public class HeadPhotoActivity extends BaseHeadPhotoActivity
{
    // ====================================================接口回调区====================================================
    
    @Override
    public void onClickListener(View view)
    {
    }
}
