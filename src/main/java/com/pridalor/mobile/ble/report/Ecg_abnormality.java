/*
 * Shows twelve ECG abnormality labels in a grid and turns each label red when its entry in
 * ReportAll_Activity.analyze is nonzero. Tapping a label opens a dialog with the explanation
 * string at the same index in Analyzes_Explain. The labels, analyze and Analyzes_Explain are
 * matched by grid position, so all three must keep the same order. The analyze array must be
 * filled before this view is created.
 */
package com.pridalor.mobile.ble.report;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalor.mobile.ble.MyGridViews;
import com.pridalor.mobile.utils.AbAlertDialogFragment;
import com.pridalor.mobile.utils.AbDialogUtil;
import com.smart.bra.business.R;

public class Ecg_abnormality extends Fragment implements AdapterView.OnItemClickListener{
	/**
	 * Display labels. getView reads des[position] for each one, so analyze needs at least twelve
	 * entries.
	 */
	String[] Analyzes = {"心率不齐", "心动过速", "心动过缓", "停搏情况", "漏搏情况", "宽搏情况", "室性早搏", "房性早搏", "插入性室早搏", "阵发性心动过速","二联律", "三联律"};
	private MyGridViews gridView;
	// 自定义分析报告
	public static int[] Analyzes_Explain = { R.string.arrhythmia,
			R.string.polycardia, R.string.cardiac_arrhythmia,
			R.string.arrest, R.string.drain_bo,
			R.string.wide_beat,
			R.string.ventricular_premature_beat,
			R.string.atrial_premature_beat,
			R.string.insert_ventricular_beats,
			R.string.syndrome,
			R.string.bigeminy, R.string.trigeminy };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.ecg_report, null);
		// The adapter keeps the static analyze array as it is at view creation, so analysis
		// results must already be in place.
		Analyze_myadapter adapter=new Analyze_myadapter(Analyzes,ReportAll_Activity.analyze);
		gridView = (MyGridViews) inflate.findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		return inflate;
	}

		class Analyze_myadapter extends BaseAdapter{
			String[] lists;
			int[] des;
			public Analyze_myadapter(String[] Analyzes, int[] analyze) {
				lists=Analyzes;
				des=analyze;
			}
			@Override
			public int getCount() {
				return lists.length;
			}

			@Override
			public Object getItem(int position) {
				return lists[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
					if(convertView==null){
						convertView=View.inflate(getActivity(), R.layout.grid_item, null);
						// Stores the layout's default text colors on a freshly inflated item, so a
						// recycled view that was turned red can be restored later.
						convertView.setTag(((TextView) convertView.findViewById(R.id.tv_item)).getTextColors());
					}		
					TextView tv_item=(TextView) convertView.findViewById(R.id.tv_item);
					tv_item.setText(lists[position]);
					// 有异常的项目标红
					if(des[position]!=0){
						tv_item.setTextColor(Color.RED);
					}else{
						// Recycled views may still be red from an earlier position, so normal
						// items have to restore the saved default colors.
						tv_item.setTextColor((ColorStateList) convertView.getTag());
					}
					return convertView;
			}

		} 

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int gid = parent.getId();
			if (gid == R.id.gridview) {
				Toast.makeText(getActivity(), "GridView  " + position, Toast.LENGTH_LONG).show();
				// The explanation is looked up by the clicked position in Analyzes_Explain. Both
				// dialog callbacks are empty.
				AbDialogUtil
						.showAlertDialog(
								getActivity(),
								0,
								"心电报告",
								getActivity().getResources().getString(
										Analyzes_Explain[position]),
								new AbAlertDialogFragment.AbDialogOnClickListener() {
									@Override
									public void onPositiveClick() {
									}

									@Override
									public void onNegativeClick() {
									}
								});
			}
		} 
}
