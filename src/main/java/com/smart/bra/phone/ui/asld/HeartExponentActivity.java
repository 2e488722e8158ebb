package com.smart.bra.phone.ui.asld;

import com.smart.bra.business.healthy.ui.BaseHeartExponentActivity;

/**
 * Description: 心率指数
 * 
 * <p>
 */
public class HeartExponentActivity extends BaseHeartExponentActivity
{
}
