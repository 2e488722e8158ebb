/*
 * Binds Classification entries to rows that show a cover picture and a name. setData fills the
 * adapter's own list, and setItemHeight can fix the inner row height. getView recycles row views
 * through a ViewHolder kept in the view tag. It loads the cover through an optional
 * ImageCacheManager or falls back to a built-in picture.
 */
package com.smart.bra.business.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.entity.Classification;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryAdapter extends BaseAdapter {

	private List<Classification> mDatas = new ArrayList<Classification>();
	private LayoutInflater mLayoutInflater;
	/**
	 * -1 leaves each row's layout height alone; other values are applied on every bind.
	 */
	private int mItemHeight = -1;

	private ImageCacheManager mImageCacheManager;

	public DiscoveryAdapter(Context context) {
		super();
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Null empties the list; otherwise entries are copied, so later edits to the caller's list are
	 * not seen.
	 */
	public void setData(List<Classification> datas) {
		this.mDatas.clear();
		if (datas != null) {
			this.mDatas.addAll(datas);
		}
		this.notifyDataSetChanged();
	}

	public void setImageCacheManager(ImageCacheManager imageCacheManager) {
		this.mImageCacheManager = imageCacheManager;
	}

	/**
	 * notifyDataSetChanged runs only when the height really changes.
	 */
	public void setItemHeight(int itemHeight) {
		if (mItemHeight != itemHeight) {
			mItemHeight = itemHeight;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Classification getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions and so are not stable across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(
							R.layout.smart_bra_biz_discovery_inner_every_item_layout,
							null);
			convertView
					.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
			viewHolder = new ViewHolder();
			viewHolder.subRootView = (RelativeLayout) convertView
					.findViewById(R.id.sub_root_view);
			viewHolder.eventPicIv = (ImageView) convertView
					.findViewById(R.id.event_pic_iv);
			viewHolder.eventTitleTv = (TextView) convertView
					.findViewById(R.id.event_title_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the inner sub-root view is resized, and only when it already has layout params.
		if (mItemHeight != -1 && viewHolder.subRootView.getLayoutParams() != null) {
			viewHolder.subRootView.getLayoutParams().height = mItemHeight;
		}

		Classification classification = getItem(position);
		// The row is tagged with the classification's event-type value rather than its position.
		viewHolder.subRootView.setTag(classification.getEventType().value());
		// The image key joins the event-type value and cover URL with a separator character and
		// targets the ImageView. With no cache manager or an empty URL, the default drawable is
		// shown instead.
		if (mImageCacheManager != null
				&& !Util.isNullOrEmpty(classification.getCoverUrl())) {
			mImageCacheManager.loadImage(classification.getEventType().value()
					+ "\u2005" + classification.getCoverUrl(), viewHolder.eventPicIv, true);
		} else {
			viewHolder.eventPicIv.setImageResource(R.drawable.smart_bra_biz_discovery_item_default_bg);
		}
		viewHolder.eventTitleTv.setText(classification.getName());
		return convertView;
	}

	/**
	 * Holds the child views found at inflation so recycled rows skip the lookups.
	 */
	private class ViewHolder {
		RelativeLayout subRootView;
		ImageView eventPicIv;
		TextView eventTitleTv;
	}
}
