/*
 * Fills a list view with one card per logged meal photo: a cover image, total calories, a creation
 * time, a short material summary and an optional tip. getView binds each card through a cached
 * ViewHolder and loads the cover through the ImageCacheManager given to setImageCacheManager. It
 * also stores the food id on each card's root view. setData and setItemHeight both trigger a
 * redraw of the rows.
 */
package com.smart.bra.business.food.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.owner.OusandaivBusiness;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class FoodPhotoAdapter extends BaseAdapter {

	private List<DeliciousFood> mDatas = new ArrayList<DeliciousFood>();
	/**
	 * -1 leaves the card at its inflated height; any other value overrides the height of the
	 * card's sub-root view.
	 */
	private int mItemHeight = -1;
	private LayoutInflater mLayoutInflater;
	/**
	 * Stays null until setImageCacheManager is called, and until then every card shows the default
	 * background instead of a cover.
	 */
	private ImageCacheManager mImageCacheManager;
	private Resources mResources;
	
	public FoodPhotoAdapter(Context context, Handler handler) {
		mLayoutInflater = LayoutInflater.from(context);
		mResources = context.getResources();
	}
	
	/**
	 * Copies the entries rather than keeping the caller's list; null just empties the adapter.
	 */
	public void setData(List<DeliciousFood> datas) {
		mDatas.clear();
		if (null != datas) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}
	
	public List<DeliciousFood> getData() {
		return mDatas;
	}

	public void setImageCacheManager(ImageCacheManager imageCacheManager) {
		this.mImageCacheManager = imageCacheManager;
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
	public DeliciousFood getItem(int position) {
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
			convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_food_photo_inner_every_item_layout,
					null);
			convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
			viewHolder = new ViewHolder();
			viewHolder.subRootView = (RelativeLayout) convertView
					.findViewById(R.id.sub_root_view);
			viewHolder.foodTipLayout = (RelativeLayout) convertView
					.findViewById(R.id.food_tip_layout);
			viewHolder.foodPhotoPicLayout = (RelativeLayout) convertView
					.findViewById(R.id.food_photo_pic_layout);
			viewHolder.totalCalorieTv = (TextView) convertView
					.findViewById(R.id.total_calorie_tv);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			viewHolder.materialTv = (TextView) convertView.findViewById(R.id.material_tv);
			viewHolder.foodTipTv = (TextView) convertView.findViewById(R.id.food_tip_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The height is written into the existing params object; if the sub-root view has no
		// params, the override is skipped for that card.
		if (-1 != mItemHeight && null != viewHolder.subRootView.getLayoutParams()) {
			viewHolder.subRootView.getLayoutParams().height = mItemHeight;
		}
		
		DeliciousFood food = getItem(position);
		
		// Tags the sub-root view with the food id, so code holding that view can tell which meal
		// the card shows.
		viewHolder.subRootView.setTag(food.getFoodId());
		// A cover is loaded only when a cache manager is set and the food has a non-empty cover
		// URL; in any other case the default background is drawn instead.
		if (null != mImageCacheManager 
				&& !Util.isNullOrEmpty(food.getFoodCoverUrl())) {
			// image key: cover MD5 and cover URL joined by a four-per-em space
			mImageCacheManager.loadImage(food.getFoodCoverMD5() + "\u2005" + food.getFoodCoverUrl(), 
					viewHolder.foodPhotoPicLayout, true, true);
		} else {
			viewHolder.foodPhotoPicLayout.setBackgroundResource(R.drawable.smart_bra_biz_event_every_item_default_bg);
		}
		viewHolder.totalCalorieTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_selected_material_in_total_calories), 
				food.getFoodSumCalorie()));
		viewHolder.timeTv.setText(OusandaivBusiness.toFoodPhotoTimeString(food.getFoodCreateTime()));
		viewHolder.materialTv.setText(food.getSimpleCombineMaterialName());
		String foodTipContent = food.getFoodTipContent();
		// Both branches set visibility because a recycled card may still be hidden or shown from
		// the food it showed before; a null or empty tip hides the whole tip layout.
		if (Util.isNullOrEmpty(foodTipContent)) {
			viewHolder.foodTipLayout.setVisibility(View.GONE);
		} else {
			viewHolder.foodTipTv.setText(foodTipContent);
			viewHolder.foodTipLayout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private class ViewHolder {
		RelativeLayout subRootView;
		RelativeLayout foodPhotoPicLayout;
		RelativeLayout foodTipLayout;
		TextView totalCalorieTv;
		TextView timeTv;
		TextView materialTv;
		TextView foodTipTv;
	}
}
