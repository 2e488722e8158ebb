/*
 * Takes a file path from the "PATH" intent extra and runs the native analysis on it. The analysis
 * fills the static analyze (12 entries) and HRV_des (6 entries) arrays and the static hrv value.
 * It then hosts the ECG and HRV report fragments in a ViewPager kept in step with a RadioGroup.
 * The fragments read these static fields when their views are created, so the analysis has to run
 * before the pager is set up. Subclasses must supply returnECGTest.
 */
package com.pridalor.mobile.ble.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pridalor.mobile.utils.EcgNative;
import com.selvolor.widget.app.BaseFragmentActivity;
import com.smart.bra.business.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 将心电报告和HRV报告整合在一起的activity
public abstract  class ReportAll_Activity extends BaseFragmentActivity implements View.OnClickListener {

    static {
        // The static initializer loads the native library once, when the class loads. A load
        // failure is only logged and does not stop the class from loading.
        try {
            System.loadLibrary("ecgalgo");
        } catch(java.lang.Exception e) { 	Log.e("EcgActivityDataAnalyze", "loadLibrary error"); }
		catch(Throwable e) { Log.e("EcgActivityDataAnalyze", "loadLibrary err"); }
    }
	/**
	 * ECG算法异常项目条目ID
	 * 	[0] 心率不齐
	 *  [1] 心动过速
	 *	[2] 心动过缓
	 * 	[3] 停搏
	 *	[4] 漏搏
	 *	[5] 宽搏
	 *	[6] 室性早搏
	 *	[7] 房性早搏
	 *	[8] 插入室早
	 *	[9] 阵发性心动过速
     *	[10] 二联律
     *	[11] 三联律
	 */
	public static int[] analyze = null;
	/**
	 * Six indicators filled by the native call. Index 5 is the value the HRV page animates to.
	 */
	public static int[] HRV_des = null;
	private RadioGroup zone_radioGroup;
	private ViewPager vp;
	private ImageView share;
	/**
	 * The return value of EcgNative.HRV_des, shown on the HRV page.
	 */
	public static float hrv;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String path = getIntent().getStringExtra("PATH");
		// A missing or empty path closes the activity before any layout is set.
		if (path == null || "".equalsIgnoreCase(path)) {
			finish();
		} else {
			setContentView(R.layout.activity_zone);
			final File file = new File(path);
			
			share = (ImageView) this.findViewById(R.id.iv_zone_publish);
			share.setOnClickListener(this);
			
			// 文件路径
			if (!file.isFile()) {
				// If the path is not a regular file, the layout is shown but the pager is never
				// set up.
				Toast.makeText(this.getApplicationContext(), "文件不存在", Toast.LENGTH_LONG).show();
			}else{
				// New arrays are made on each creation and passed in for the native code to fill.
				// They are static so the fragments can read them.
				analyze = new int[12];
				HRV_des = new int[6];
				hrv=EcgNative.HRV_des(path, HRV_des, analyze);
				// A zero at index 5 counts as bad data. finish() does not return early, so the
				// pager setup below still runs.
				if(HRV_des[5]==0){
					Toast.makeText(this, "数据不对。请你重新测试 ", Toast.LENGTH_LONG).show();
					finish();
				}
				zone_radioGroup = (RadioGroup) this.findViewById(R.id.zone_radioGroup);
				vp = (ViewPager) this.findViewById(R.id.vp_zone_view);
				List<Fragment> fragments = new ArrayList<Fragment>();
				//添加ViewPager显示的fragment
				getFragment(fragments);
				my_Fragment_adater adapter = new my_Fragment_adater(this.getSupportFragmentManager(), fragments);
				vp.setAdapter(adapter); //ViewPager适配器
				//默认显示第一版面
				vp.setCurrentItem(0);
				//ViewPager滑动事件处理
				vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int form) {

					}

					@Override
					public void onPageSelected(int position) {
						switch (position) {
							case 0:
								// Page 0 is the ECG fragment and page 1 the HRV fragment, matching
								// the order in getFragment.
								zone_radioGroup.check(R.id.btn_zone_topic_all);
								break;
							case 1:
								zone_radioGroup.check(R.id.btn_zone_hot_tag);
								break;
						}
					}
				});

				zone_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Mirrors onPageSelected, so tapping a radio button changes the page and
						// swiping changes the checked button.
						if (checkedId == R.id.btn_zone_topic_all) {
							vp.setCurrentItem(0);
						} else if (checkedId == R.id.btn_zone_hot_tag) {
							vp.setCurrentItem(1);
						}
					}
				});
			}
		
		}
	}

	private void getFragment(List<Fragment> fragments2) {
		Fragment f1 = new HRV_abnormality();
		Fragment f2 = new Ecg_abnormality();
		// The ECG page is added first even though the HRV fragment is created first, and the list
		// order sets the page order.
		fragments2.add(f2);
		fragments2.add(f1);
	}


	/**
	 * Returns the prebuilt fragment instances by their position in the list.
	 */
	class my_Fragment_adater extends FragmentPagerAdapter{
		private List<Fragment> fragments;

		public my_Fragment_adater(FragmentManager fm,List<Fragment> fragments2) {
			super(fm);
			this.fragments= fragments2;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	@Override
	public void onClick(View v) {
	}

	public abstract void returnECGTest();
}
