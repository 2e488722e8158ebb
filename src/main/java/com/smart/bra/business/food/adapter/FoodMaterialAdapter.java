/*
 * Feeds a list view with one row per food material, showing its name, calorie value, calorie units
 * and a formatted quantity line. Callers replace all rows through setData and may force a fixed
 * row height through setItemHeight, and both trigger a redraw. getView then binds each row through
 * a ViewHolder cached on the row.
 */
package com.smart.bra.business.food.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smart.bra.business.R;
import com.smart.bra.business.entity.Material;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class FoodMaterialAdapter extends BaseAdapter {

	/**
	 * The adapter's own list of rows. setData refills it, and getData hands out this same list, so
	 * edits made through it show only after notifyDataSetChanged.
	 */
	private List<Material> mDatas = new ArrayList<Material>();
	/**
	 * Row height in pixels to force on every row; -1 keeps the height the row layout was inflated
	 * with.
	 */
	private int mItemHeight = -1;
	private LayoutInflater mLayoutInflater;
	private Resources mResources;

	public FoodMaterialAdapter(Context context, Handler handler) {
		mLayoutInflater = LayoutInflater.from(context);
		mResources = context.getResources();
	}

	/**
	 * Copies the entries rather than keeping the caller's list; null just empties the adapter.
	 */
	public void setData(List<Material> datas) {
		mDatas.clear();
		if (null != datas) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public List<Material> getData() {
		return mDatas;
	}
	
	public void setImageCacheManager(ImageCacheManager imageCacheManager) {
	}

	/**
	 * 设置everyItem的高度
	 * 
	 * @param itemHeight
	 */
	public void setItemHeight(int itemHeight) {
		if (mItemHeight != itemHeight) {
			this.mItemHeight = itemHeight;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Material getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			// Inflated without a parent, so a new row starts with no layout params and the height
			// step below has to create them.
			convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_food_material_inner_every_item_layout,
					null);
			convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
			viewHolder = new ViewHolder();
			viewHolder.materialNameTv = (TextView) convertView
					.findViewById(R.id.material_name_tv);
			viewHolder.materialCalorieTv = (TextView) convertView
					.findViewById(R.id.material_calorie_tv);
			viewHolder.materialCalorieUnitsTv = (TextView) convertView
					.findViewById(R.id.material_calorie_units_tv);
			viewHolder.materialQuantityTv = (TextView) convertView
					.findViewById(R.id.material_quantity_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Material material = getItem(position);
		viewHolder.materialNameTv.setText(material.getMaterialName());
		viewHolder.materialCalorieTv.setText(String.valueOf(material.getCalories()));
		viewHolder.materialCalorieUnitsTv.setText(String.valueOf(material.getCalorieUnits()));
		// The format string receives calories, quantity and units in that order, so its
		// placeholders must match those three arguments.
		viewHolder.materialQuantityTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_selected_material_item_into_text), 
				material.getCalories(), material.getQuantity(), material.getUnits()));
		// Example: after setItemHeight(120), a fresh row gets AbsListView.LayoutParams of
		// MATCH_PARENT by 120, while a recycled row only has its height changed to 120.
		if (mItemHeight != -1) {
			ViewGroup.LayoutParams params = convertView.getLayoutParams();
			if (null == params) {
				params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
			} else {
				params.height = mItemHeight;
			}
			convertView.setLayoutParams(params);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView materialNameTv;
		TextView materialCalorieTv;
		TextView materialCalorieUnitsTv;
		TextView materialQuantityTv;
	}
}
