package com.smart.bra.phone.ui.asld;

import android.view.View;

import com.smart.bra.business.owner.ui.BaseForgetPasswordActivity;

/**
 * Description: 找回密码界面
 * 
 * <p>
 */
public class ForgetPasswordActivity extends BaseForgetPasswordActivity
{
    // ====================================================接口回调区====================================================
    
    @Override
    public void onClickListener(View view)
    {
        
        
        
    }
}
