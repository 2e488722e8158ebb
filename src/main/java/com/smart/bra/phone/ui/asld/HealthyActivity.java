/*
 * Home health screen that tells the base class which activity to open for heart history, shopping,
 * heart index and full reports. It applies the same exit rule as the food photo screen: back must
 * be pressed twice within two seconds to exit the app.
 */
package com.smart.bra.phone.ui.asld;

import android.content.Intent;
import android.view.KeyEvent;

import com.selvolor.widget.view.dialog.CustomToast;
import com.smart.bra.business.healthy.ui.BaseHealthyActivity;
import com.smart.bra.phone.R;

/**
 * Description: 首页(健康)
 * 
 * <p>
 */
public class HealthyActivity extends BaseHealthyActivity
{
    /*************************************** 变量定义区域 *********************************************/
	private long mExitTime = 0; // 毫秒
	
    /*************************************** 方法定义区域 *********************************************/

	
	@Override
    protected void startHeartHistoryActivity()
    {
		startActivity(new Intent(this, HeartHistoryActivity.class));
    }

	@Override
	protected void startBuyBuyBuyActivity()
	{
		startActivity(new Intent(this, BuyBuyBuyActivity.class));
	}
	@Override
	protected void startHeartExponentActivity()
	{
		startActivity(new Intent(this, HeartExponentActivity.class));
	}
    // ====================================================核心代码区====================================================
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) // 特殊处理返回键
		{
			long time = System.currentTimeMillis(); // 当前时间

			// mExitTime starts at 0 and the current time in milliseconds is far beyond 2000, so
			// the first back press always shows the toast.
			if (time - mExitTime > 2000)
			{
				CustomToast.makeText(getApplicationContext(), R.string.smart_bra_biz_back_again_to_exit_app, 0).show();

				mExitTime = System.currentTimeMillis();
			}
			else
			{
				// Reached only when the previous press was at most 2000 ms ago.
				getBaseApplication().exit(); // 彻底退出应用程序。
			}

			// The back key is consumed in both branches, so the activity is never finished by the
			// default handling.
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	@Override
	protected void startReportAll_Activity(String path)
	{
		Intent intent=new Intent(this, ReportAllActivitys.class);
		// The "PATH" extra carries the path the base class passes in, unchanged.
		intent.putExtra("PATH", path);
		startActivity(intent);
	}
}
