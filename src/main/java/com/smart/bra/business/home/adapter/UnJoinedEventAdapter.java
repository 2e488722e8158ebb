/*
 * Binds Event records to rows of a list view, each row showing title, start time, paid total,
 * joined count, a praise check box and, when possible, a cover image as the row background.
 * setData and setItemHeight refresh the list. getView reuses rows through a ViewHolder and on each
 * call rebinds every field, the praise click listener and the background, so a recycled row keeps
 * nothing from the event it showed before. The Handler given to the constructor is passed on to
 * each praise listener, and the image cache is optional: without it every row gets a default
 * background.
 */
package com.smart.bra.business.home.adapter;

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

/**
 * 活动-正在推广的活动列表的重要的活动列表的Adapter
 */
public class UnJoinedEventAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<Event> mDatas = new ArrayList<>();
    private ImageCacheManager mImageCacheManager;
    private Resources mResources;
    /**
     * Row height in pixels forced onto each row's sub-root view; -1 leaves the layout's height
     * alone.
     */
    private int mItemHeight = -1;
    /**
     * Handed to every EventPraiseOnClickListener that getView creates.
     */
    private android.os.Handler mHandler = null;

    public UnJoinedEventAdapter(Context context, Handler handler) {
        mLayoutInflater = LayoutInflater.from(context);
        mResources = context.getResources();
        this.mHandler = handler;
    }

    /**
     * Copies the events into the adapter's own list, so the caller's list can change freely
     * afterwards; a null argument clears the list. Ends with a redraw.
     */
    public void setData(List<Event> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<Event> getData() {
        return mDatas;
    }

    /**
     * May stay unset or be null; getView then gives every row the default background.
     */
    public void setImageCacheManager(ImageCacheManager imageCacheManager) {
        this.mImageCacheManager = imageCacheManager;
    }

    /**
     * Redraws only when the height differs from the current one.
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
    public Event getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With nothing to recycle, inflate a new row, give it the click selector background and
        // cache its child views in a holder on its tag.
        if (convertView == null) {
            convertView = mLayoutInflater
                    .inflate(R.layout.smart_bra_biz_event_un_joined_event_inner_every_item_layout, null);
            convertView
                    .setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
            holder = new ViewHolder();
            holder.subRootView = (RelativeLayout) convertView
                    .findViewById(R.id.sub_root_view);
            holder.eventTitleTv = (TextView) convertView
                    .findViewById(R.id.event_title_tv);
            holder.eventMoneyTv = (TextView) convertView
                    .findViewById(R.id.event_money_tv);
            holder.eventJoinAmountTv = (TextView) convertView
                    .findViewById(R.id.event_join_amount_tv);
            holder.eventTimeTv = (TextView) convertView
                    .findViewById(R.id.event_time_tv);
            holder.praiseStatusCheckBox = (CheckBox) convertView
                    .findViewById(R.id.praise_status_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reapplied on every bind since a recycled row may predate the current height; skipped
        // when the view has no layout params.
        if (mItemHeight != -1 && null != holder.subRootView.getLayoutParams()) {
            holder.subRootView.getLayoutParams().height = mItemHeight;
        }
        Event event = getItem(position);
        holder.subRootView.setTag(event.getEventId());
        // The image key is the event id and cover URL joined by a U+2005 space character, e.g. id
        // 7 and URL u give "7", U+2005, "u"; the sub-root view is passed as the target.
        if (null != mImageCacheManager && !Util.isNullOrEmpty(event.getCoverUrl())) {
            mImageCacheManager.loadImage(event.getEventId() + "\u2005"
                    + event.getCoverUrl(), holder.subRootView);
        } else {
            // Without this reset a recycled row would keep the previous event's background.
            holder.subRootView.setBackgroundResource(R.drawable.smart_bra_biz_event_every_item_default_bg);
        }
        holder.eventTitleTv.setText(event.getTitle());
        // A null start time formats as an empty string and toEventTimeString is not called.
        holder.eventTimeTv.setText(String.format(mResources.getString(R.string
                        .smart_bra_biz_event_detail_event_start_time),
                event.getStartTime() == null ? ""
                        : EventBusiness.toEventTimeString(event
                        .getStartTime())));
        // A null current price shows as "0.0"; otherwise the price's string form is inserted.
        holder.eventMoneyTv.setText(String.format(mResources.getString(R.string
                        .smart_bra_biz_event_detail_has_payed_total_price),
                String.valueOf(event.getCurrentPrice() == null ? "0.0"
                        : event.getCurrentPrice())));
        // A null joined count becomes 0, so the text is formatted with "0".
        holder.eventJoinAmountTv.setText(String.format(
                mResources
                        .getString(R.string.smart_bra_biz_event_detail_has_joined_count),
                String.valueOf(event.getJoinedCount() == null ? 0 : event
                        .getJoinedCount())));
        // A null praise flag counts as not praised. State and listener are both set on every bind,
        // so a recycled check box neither keeps the old state nor acts on the event it showed
        // before.
        holder.praiseStatusCheckBox.setChecked(event.isPraised() == null ? false : event.isPraised());
        // 加入点击事件监听
        holder.praiseStatusCheckBox.setOnClickListener(new EventPraiseOnClickListener(event, mHandler));

        return convertView;
    }

    private class ViewHolder {
        RelativeLayout subRootView;
        TextView eventTitleTv;
        TextView eventMoneyTv;
        TextView eventJoinAmountTv;
        TextView eventTimeTv;
        CheckBox praiseStatusCheckBox;
    }
}
