package com.smart.bra.phone.ui.asld;

import com.smart.bra.business.healthy.ui.BaseHeartHistoryActivity;

/**
 * Description: 历史数据
 * 
 * <p>
 */
public class HeartHistoryActivity extends BaseHeartHistoryActivity
{
}
