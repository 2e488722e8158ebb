/*
 * Adapts search results, a list of Event objects, to rows built from the classification row
 * layout, showing cover, title, start time, price, join count and praise state. setData refills
 * the adapter-owned list, setItemHeight optionally fixes the inner row height, and
 * setImageCacheManager enables cover loading. getView recycles rows through a ViewHolder kept in
 * each view's tag. It attaches a fresh EventPraiseOnClickListener, carrying the constructor's
 * Handler, to each row's praise checkbox.
 */
package com.smart.bra.business.discovery.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.review.adapter.EventPraiseOnClickListener;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class SearchEventsAdapter extends BaseAdapter {
	
	private List<Event> mDatas = new ArrayList<Event>();
	private LayoutInflater mLayoutInflater;
	private Resources mResources;
	private int mItemHeight = -1;
	private ImageCacheManager mImageCacheManager;
	/**
	 * Passed to every praise listener created in getView.
	 */
	private Handler mHandler;
	
	
	public SearchEventsAdapter(Context context, Handler handler) {
		super();
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mResources = context.getResources();
		this.mHandler = handler;
	}

	/**
	 * Clears before copying, so a null or empty argument shows no rows.
	 */
	public void setData(List<Event> datas){
		this.mDatas.clear();
		if(datas != null){
			this.mDatas.addAll(datas);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Exposes the live list rather than a copy, so edits through it need a call to
	 * notifyDataSetChanged.
	 */
	public List<Event> getData(){
		return mDatas;
	}
	
	public void setImageCacheManager(ImageCacheManager imageCacheManager) {
		this.mImageCacheManager = imageCacheManager;
	}
	
	/**
	 * Skips the redraw when the height is unchanged; -1 means keep the layout's own height.
	 */
	public void setItemHeight(int itemHeight) {
		if(mItemHeight != itemHeight){
			mItemHeight = itemHeight;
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
		// Position-based ids change whenever the results are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only newly inflated rows get the pressed-state background and the child lookups; reused
		// rows read their holder from the tag.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_classification_inner_every_item_layout, null);
			convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
			viewHolder = new ViewHolder();
			viewHolder.subRootView = (RelativeLayout) convertView.findViewById(R.id.sub_root_view);
			viewHolder.eventTitleTv = (TextView) convertView.findViewById(R.id.event_title_tv);
			viewHolder.eventMoneyTv = (TextView) convertView.findViewById(R.id.event_money_tv);
			viewHolder.eventJoinAmountTv = (TextView) convertView.findViewById(R.id.event_join_amount_tv);
			viewHolder.eventTimeTv = (TextView) convertView.findViewById(R.id.event_time_tv);
			viewHolder.praiseStatusCheckBox = (CheckBox) convertView.findViewById(R.id.praise_status_checkbox);
			viewHolder.praiseCountTv = (TextView) convertView.findViewById(R.id.praise_count_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Applied to the inner sub-root view, and skipped if that view has no layout params.
		if(mItemHeight != -1 && viewHolder.subRootView.getLayoutParams() != null){
			viewHolder.subRootView.getLayoutParams().height = mItemHeight;
		}
		
		Event event = getItem(position);
		// Sets the current event id on every bind, so reused rows never carry a stale id.
		viewHolder.subRootView.setTag(event.getEventId());
		// The key is the event id plus the cover URL, joined by a separator character. Without a
		// manager or a URL, the default event background is used.
		if(mImageCacheManager != null && !Util.isNullOrEmpty(event.getCoverUrl())){
			mImageCacheManager.loadImage(event.getEventId() + "\u2005" + event.getCoverUrl(), viewHolder.subRootView);
		}else{
			viewHolder.subRootView.setBackgroundResource(R.drawable.smart_bra_biz_event_every_item_default_bg);
		}
		viewHolder.eventTitleTv.setText(event.getTitle());
		// A missing start time formats as an empty string.
		viewHolder.eventTimeTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_event_start_time),
				event.getStartTime() == null ? "" : EventBusiness.toEventTimeString(event.getStartTime())));
		// A null price prints as "0.0" and a null joined count as 0.
		viewHolder.eventMoneyTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_has_payed_total_price), String.valueOf(event.getCurrentPrice() == null ? "0.0" : event.getCurrentPrice())));
		viewHolder.eventJoinAmountTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_has_joined_count), String.valueOf(event.getJoinedCount() == null ? 0 : event.getJoinedCount())));
		// A null praise flag is treated as not praised instead of being unboxed.
		viewHolder.praiseStatusCheckBox.setChecked(event.isPraised() == null ? false : event.isPraised());
		viewHolder.praiseCountTv.setText(String.valueOf(event.getPraiseCount()));
		
		// Replaces any listener from an earlier bind, so the click refers to this row's event.
		viewHolder.praiseStatusCheckBox.setOnClickListener(new EventPraiseOnClickListener(event, mHandler));
		return convertView;
	}

	/**
	 * Its fields match the lookups done at inflation, one per child view.
	 */
	private class ViewHolder {
		RelativeLayout subRootView;
		TextView eventTitleTv;
		TextView eventTimeTv;
		TextView eventJoinAmountTv;
		TextView eventMoneyTv;
		CheckBox praiseStatusCheckBox;
		TextView praiseCountTv;
	}
}
