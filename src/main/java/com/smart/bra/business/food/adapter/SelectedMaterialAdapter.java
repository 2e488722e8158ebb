/*
 * Lists the materials a user has selected, one row each with name, share count, calories, calorie
 * units, a quantity line and the row's total calories. setData replaces the rows and triggers a
 * redraw. getView binds each row through a cached ViewHolder and works out the total from shares
 * times calories.
 */
package com.smart.bra.business.food.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smart.bra.business.R;
import com.smart.bra.business.entity.Material;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class SelectedMaterialAdapter extends BaseAdapter {

	private List<Material> mDatas = new ArrayList<Material>();
	private int mItemHeight = -1;
	private LayoutInflater mLayoutInflater;
	private Resources mResources;

	public SelectedMaterialAdapter(Context context, Handler handler) {
		mLayoutInflater = LayoutInflater.from(context);
		mResources = context.getResources();
	}

	/**
	 * Copies the entries into the adapter's own list; null leaves it empty.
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
		// The position must lie within 0 to getCount() - 1, or List.get throws.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated without a parent and gets the click-highlight background once; a
		// recycled row reuses the holder kept in its tag.
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_selected_food_material_inner_every_item_layout,
					null);
			convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
			viewHolder = new ViewHolder();
			viewHolder.materialNameTv = (TextView) convertView
					.findViewById(R.id.material_name_tv);
			viewHolder.numberSharesTv = (TextView) convertView
					.findViewById(R.id.number_shares_tv);
			viewHolder.materialCalorieTv = (TextView) convertView
					.findViewById(R.id.material_calorie_tv);
			viewHolder.materialCalorieUnitsTv = (TextView) convertView
					.findViewById(R.id.material_calorie_units_tv);
			viewHolder.materialQuantityTv = (TextView) convertView
					.findViewById(R.id.material_quantity_tv);
			viewHolder.sumCalorieTv = (TextView) convertView
					.findViewById(R.id.sum_calorie_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Material material = getItem(position);
		viewHolder.materialNameTv.setText(material.getMaterialName());
		// Each format string must have placeholders that fit its arguments in order: shares here,
		// then calories, quantity and units for the quantity line.
		viewHolder.numberSharesTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_selected_material_how_much_in_every_material), 
				material.getNumberShares()));
		viewHolder.materialCalorieTv.setText(String.valueOf(material.getCalories()));
		viewHolder.materialCalorieUnitsTv.setText(String.valueOf(material.getCalorieUnits()));
		viewHolder.materialQuantityTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_selected_material_item_into_text), 
				material.getCalories(), material.getQuantity(), material.getUnits()));
		// The total is shares, taken through intValue(), times calories as a double, printed by
		// String.valueOf(double). For example, shares 2 and calories 55.5 give "111.0", and 3 with
		// 100 gives "300.0". A null shares or calories value throws here.
		viewHolder.sumCalorieTv.setText(String.valueOf(material.getNumberShares().intValue()
				* material.getCalories().doubleValue()));
		return convertView;
	}

	private class ViewHolder {
		TextView materialNameTv;
		TextView numberSharesTv;
		TextView materialCalorieTv;
		TextView materialCalorieUnitsTv;
		TextView materialQuantityTv;
		TextView sumCalorieTv;
	}
}
