/*
 * Backs a list of cities. setData copies the given list into the adapter's own list and refreshes
 * the view, and getView shows each city's name in a recycled or newly inflated row.
 */
package com.smart.bra.business.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smart.bra.business.R;
import com.smart.bra.business.entity.City;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists cities, one row each with the city name.
 */
public class CityAdapter extends BaseAdapter {

	/**
	 * The adapter's own list is never null, so getCount and getItem work even before setData is
	 * first called.
	 */
	private List<City> mDatas = new ArrayList<City>();
	private LayoutInflater mLayoutInflater;

	public CityAdapter(Context context) {
		super();
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	public void setData(List<City> datas) {
		// Clearing first makes each call a full replacement, not an append. A null argument leaves
		// the list empty, and later edits to the caller's list do not reach the adapter.
		this.mDatas.clear();
		if (datas != null) {
			this.mDatas.addAll(datas);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public City getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_city_switch_inner_every_item_layout, null);
			// The background is set only when a row is first inflated; recycled rows keep it.
			convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
		}
		((TextView) convertView.findViewById(R.id.city_name_tv)).setText(getItem(position).getCity());
		return convertView;
	}
}
