/*
 * Shows a merchant's published events as list rows, one event per row. A caller fills the rows
 * through setData, may attach an ImageCacheManager for cover pictures and may force a row height,
 * and each of these changes calls notifyDataSetChanged. getView then binds rows, reusing inflated
 * views through a ViewHolder kept in the view tag. The cover is drawn as the background of the
 * row's inner layout, and the title, paid total, joined count and verified count are filled from
 * format strings.
 */
package com.smart.bra.business.merchant.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家发布的活动列表适配器
 */
public class BaseReleaseEventAdapter extends BaseAdapter {
	/**
	 * 活动数据
	 */
	private List<Event> mDatas = new ArrayList<Event>();
	/**
	 * 布局注入器
	 */
	private LayoutInflater mLayoutInflater;
	/**
	 * item的高度
	 */
	private int mItemHeight = -1;
	/**
	 * 异步加载图片管理器
	 */
	private ImageCacheManager mImageCacheManager;
	/**
	 * 资源
	 */
	private Resources mResources;

	/**
	 * The inflater and resources come from the given context and are reused for every row.
	 */
	public BaseReleaseEventAdapter(Context context, Handler handler) {
		super();
		mLayoutInflater = LayoutInflater.from(context);
		mResources = context.getResources();
	}

	/**
	 * 放入数据
	 * 
	 * @param events
	 */
	public void setData(List<Event> events) {
		// The caller's list is copied into the adapter's own list, so later changes to the
		// caller's list do not reach the rows; a null argument simply empties the list.
		mDatas.clear();
		if (events != null) {
			mDatas.addAll(events);
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取数据
	 * 
	 * @return
	 */
	public List<Event> getData() {
		// Returns the adapter's own backing list, not a copy, so edits made through it change what
		// the rows show once the adapter is notified.
		return mDatas;
	}

	public void setImageCacheManager(ImageCacheManager imageCacheManager) {
		mImageCacheManager = imageCacheManager;
	}

	public void setItemHeight(int height) {
		// Notifies only on a real change; -1 means the height from the layout is left as it is.
		if (mItemHeight != height) {
			mItemHeight = height;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Event getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an event when setData reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and kept in the holder stored as the tag.
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(
							R.layout.smart_bra_biz_merchant_release_event_inner_every_item_layout,
							null);
			convertView
					.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
			holder = new ViewHolder();
			holder.subRootView = (RelativeLayout) convertView
					.findViewById(R.id.sub_root_view);
			// The inner layout's background is saved before any cover is loaded into it, so a
			// recycled row can be reset to it when its new event has no cover.
			holder.defaultBackground = holder.subRootView.getBackground();
			holder.eventTitleTv = (TextView) convertView
					.findViewById(R.id.event_title_tv);
			holder.eventMoneyTv = (TextView) convertView
					.findViewById(R.id.event_money_tv);
			holder.eventJoinAmountTv = (TextView) convertView
					.findViewById(R.id.event_join_amount_tv);
			holder.eventJoinVerifyTv = (TextView) convertView
					.findViewById(R.id.event_join_verify_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The height is set on every bind so recycled rows also follow the latest setItemHeight; a
		// view without layout parameters keeps its own height.
		if (mItemHeight != -1) {
			if (holder.subRootView.getLayoutParams() != null) {
				holder.subRootView.getLayoutParams().height = mItemHeight;
			}
		}

		Event event = getItem(position);

		// bind event data
		holder.subRootView.setTag(event.getEventId());
		// hook cover images
		if (mImageCacheManager != null) {
			if (!Util.isNullOrEmpty(event.getCoverUrl())) {
				// The cache key joins the event id and the cover URL with a separator character,
				// and the loaded picture goes onto the inner layout.
				mImageCacheManager.loadImage(
						event.getEventId() + "\u2005" + event.getCoverUrl(),
						holder.subRootView);
			} else {
				// Without a cover the saved default background is put back; when no image manager
				// is set, backgrounds are not touched at all.
				holder.subRootView.setBackgroundDrawable(holder.defaultBackground);
			}
		}
		holder.eventTitleTv.setText(event.getTitle());

		// A null current price prints as "0.0"; otherwise the price's string value is put into the
		// format string.
		holder.eventMoneyTv
				.setText(String
						.format(mResources
								.getString(R.string.smart_bra_biz_event_detail_has_payed_total_price),
								String.valueOf(event.getCurrentPrice() == null ? "0.0"
										: event.getCurrentPrice())));
		// Null joined or verified counts print as 0, and present ones as their long value.
		holder.eventJoinAmountTv
				.setText(String
						.format(mResources
								.getString(R.string.smart_bra_biz_event_detail_has_joined_count),
								String.valueOf(event.getJoinedCount() == null ? 0
										: event.getJoinedCount().longValue())));
		holder.eventJoinVerifyTv.setText(String
				.format(mResources
						.getString(R.string.smart_bra_biz_event_detail_has_verification_count),
						String.valueOf(event.getValidateCount() == null ? 0
								: event.getValidateCount().longValue())));
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout subRootView;
		Drawable defaultBackground;
		TextView eventTitleTv;
		TextView eventMoneyTv;
		TextView eventJoinAmountTv;
		TextView eventJoinVerifyTv;
	}
}
