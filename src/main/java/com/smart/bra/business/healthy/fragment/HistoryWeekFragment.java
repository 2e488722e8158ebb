/*
 * Lists per-day heart rate averages for the paired brooch over a week, with a title and an overall
 * average. On each onResume, getData starts a LoadWeekLocalHeartRateListThread with the brooch
 * address and a callback. That thread waits for a ticket, reads and combines the records, then
 * invokes the callback. The callback posts the results to the views on the UI thread only while
 * the activity and fragment are usable.
 */
package com.smart.bra.business.healthy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolor.common.core.Action;
import com.selvolor.common.util.Util;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.ble.BluetoothManager;
import com.smart.bra.business.entity.HeartRate;
import com.smart.bra.business.healthy.adapter.HistoryWeekAdapter;
import com.smart.bra.business.healthy.async.LoadWeekLocalHeartRateListThread;

import java.util.List;

public class HistoryWeekFragment extends BaseHistoryFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	private PullRefreshView mPullRefreshView;
	
	private HistoryWeekAdapter mAdapter;
	
	private LoadWeekLocalHeartRateListThread mLoadWeekLocalHeartRateListThread;
	
	/**
	 * LoadWeekLocalHeartRateListThread keeps the callback only through a WeakReference, so this
	 * field is what keeps it alive during a load.
	 */
	private Action.Three<List<HeartRate>, String, Integer> mAction;
	
	private ListView mListView;
	
	private TextView mHistoryDateTv;
	
	private TextView mHistoryAvgHeartTv;

	public HistoryWeekFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; findViewById has to run before showViews, which uses
		// mPullRefreshView.
		View view = inflater.inflate(
				R.layout.smart_bra_biz_history_week_fragment_layout, null);
		initParams();
		findViewById(view);
		showViews();
		addListeners();
		return view;
	}

	private void initParams() {
	}

	private void findViewById(View rootView) {
		mPullRefreshView = (PullRefreshView) rootView.findViewById(R.id.history_week_listview);
		mHistoryDateTv = (TextView) rootView.findViewById(R.id.history_date_tv);
		mHistoryAvgHeartTv = (TextView) rootView.findViewById(R.id.history_avg_heart_tv);
	}

	private void showViews() {
		// The adapter begins with no data and is filled only by the callback through setData.
		mAdapter = new HistoryWeekAdapter(getActivity(), null);
		mListView = mPullRefreshView.getListView();
		mListView.setAdapter(mAdapter);
		initPullRefreshView();
	}

	private void initPullRefreshView() {
		mPullRefreshView.enableAutoFetchMore(true, 1);
		mPullRefreshView.setHideHeader();
		mPullRefreshView.setHideFooter();
	}

	private void addListeners() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getData();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mLoadWeekLocalHeartRateListThread != null) {
			mLoadWeekLocalHeartRateListThread.interrupt();
			mLoadWeekLocalHeartRateListThread = null;
		}
	}
	
	private void getData() {
		// interrupt only shortens the old loader's current sleep while it polls for a ticket; that
		// loader can still finish and call its own callback later.
		if (mLoadWeekLocalHeartRateListThread != null) {
			mLoadWeekLocalHeartRateListThread.interrupt();
			mLoadWeekLocalHeartRateListThread = null;
		}
		String broochMacAddress = BluetoothManager.getInstance(getActivity())
				.getBroochMacAddress();
		// Without a brooch address no loader starts and the views keep their previous content.
		if (!Util.isNullOrEmpty(broochMacAddress)) {
			mAction = new Action().new Three<List<HeartRate>, String, Integer>() {

				@Override
				public void invoke(final List<HeartRate> heartRates, final String titleContent, final Integer averageHeartRateValue) {
					Activity activity = getActivity();
					// The loader calls back with three nulls on a ticket timeout or failed
					// processing; the non-empty list check leaves the views untouched in those
					// cases.
					if (activity != null && !activity.isFinishing()) {
						if (HistoryWeekFragment.this != null
								&& !HistoryWeekFragment.this.isDetached()
								&& null != heartRates && !heartRates.isEmpty()) {
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// Runs on the UI thread; the average is inserted into the
									// string resource's format pattern.
									mHistoryDateTv.setText(titleContent);
									mHistoryAvgHeartTv.setText(String.format(getString(R.string.smart_bra_biz_health_history_average_heart_rate_value), averageHeartRateValue));
									mAdapter.setData(heartRates);
								}
								
							});
						}
					}
				}
			};
			// The loader may spend up to about 10 seconds waiting for a ticket before reading the
			// database.
			mLoadWeekLocalHeartRateListThread = new LoadWeekLocalHeartRateListThread(
					getActivity(), broochMacAddress, mAction);
			mLoadWeekLocalHeartRateListThread.start();
		}
	}
}
