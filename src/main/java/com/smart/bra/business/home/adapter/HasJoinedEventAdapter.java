/*
 * Binds a list of Event objects to list rows, one row per event. A caller fills it through setData
 * and may supply an ImageCacheManager and a fixed row height. getView then builds or reuses a row,
 * applies the height, loads the cover image against the row's inner layout, and fills in the
 * title, start time, price and joined count. Each row's praise checkbox gets an
 * EventPraiseOnClickListener carrying that row's event and the Handler given to the constructor,
 * so praise clicks are reported through that Handler.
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
 * 已参加的活动列表Adapter（smart_bra_biz_event_has_joined_event_inner_every_item_layout）
 */
public class HasJoinedEventAdapter extends BaseAdapter {
    /******************************** Fields ***********************************/

    /**
     * 布局解释器
     */
    private LayoutInflater mLayoutInflater;
    /**
     * 资源处理器
     */
    private Resources mResources;
    /**
     * 列表数据
     */
    private List<Event> mDatas = new ArrayList<Event>();
    /**
     * 图片管理器
     */
    private ImageCacheManager mImageCacheManager;
    /**
     * 每个item的高度
     */
    private int mItemHeight = -1;
    /**
     * 与UI交互的Handler
     */
    private Handler mHandler;

    /******************************** Methods **********************************/

    public HasJoinedEventAdapter(Context context, Handler handler) {
        // The Handler is only stored here; getView passes it to every praise listener it creates.
        mLayoutInflater = LayoutInflater.from(context);
        mResources = context.getResources();
        mHandler = handler;
    }

    /**
     * 设置数据
     */
    public void setData(List<Event> data) {
        // Copies the given items into the adapter's own list, so later changes to the caller's
        // list are not seen here. A null list leaves the adapter empty, and the view is told to
        // redraw in every case.
        mDatas.clear();

        if (data != null) {
            mDatas.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    public List<Event> getData() {
        // Returns the live internal list, not a copy, so editing it directly changes what the
        // adapter shows without calling notifyDataSetChanged.
        return mDatas;
    }

    /**
     * 设置图片管理器
     */
    public void setImageCacheManager(ImageCacheManager imageCacheManager) {
        mImageCacheManager = imageCacheManager;
    }

    /**
     * 设置每个item的高度
     */
    public void setItemHeight(int height) {
        // Redraws only when the height actually changes. -1 is the starting value and means rows
        // keep the height from their layout.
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
        // Ids are row positions, so they do not stay with an event across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated once and its child views are cached in a ViewHolder stored as the tag.
        // A reused row skips the findViewById lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_event_has_joined_event_inner_every_item_layout, null);
            convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);

            holder = new ViewHolder();
            holder.subRootView = (RelativeLayout) convertView.findViewById(R.id.sub_root_view);
            holder.eventTitleTv = (TextView) convertView.findViewById(R.id.event_title_tv);
            holder.eventMoneyTv = (TextView) convertView.findViewById(R.id.event_money_tv);
            holder.eventJoinAmountTv = (TextView) convertView.findViewById(R.id.event_join_amount_tv);
            holder.eventTimeTv = (TextView) convertView.findViewById(R.id.event_time_tv);
            holder.praiseStatusCheckBox = (CheckBox) convertView.findViewById(R.id.praise_status_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Applied on every bind, reused rows included, so each row takes the current height. If
        // the inner layout has no layout params, its height is left alone.
        if (mItemHeight != -1) {
            if (holder.subRootView.getLayoutParams() != null) {
                holder.subRootView.getLayoutParams().height = mItemHeight;
            }
        }

        Event event = getItem(position);

        // The event id on the inner layout lets click handling tell which event a row shows.
        holder.subRootView.setTag(event.getEventId());

        if (mImageCacheManager != null) {
            if (!Util.isNullOrEmpty(event.getCoverUrl())) {
                mImageCacheManager.loadImage(event.getEventId() + "\u2005" + event.getCoverUrl(), holder.subRootView);
            } else {
                // With no cover URL, the default event background is set. With no image manager,
                // neither branch runs and the background stays as it was.
                holder.subRootView.setBackgroundResource(R.drawable.smart_bra_biz_event_every_item_default_bg);
            }
        }

        holder.eventTitleTv.setText(event.getTitle());

        // A null start time fills the template with an empty string instead of being passed to
        // toEventTimeString.
        holder.eventTimeTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_event_start_time),
                event.getStartTime() == null ? "" : EventBusiness.toEventTimeString(event.getStartTime())));

        // A null price shows as "0.0"; otherwise the value's own string form is used. For example,
        // a price of 12.5 fills the template with "12.5".
        holder.eventMoneyTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_has_payed_total_price),
                String.valueOf(event.getCurrentPrice() == null ? "0.0" : event.getCurrentPrice())));

        // A null joined count shows as 0.
        holder.eventJoinAmountTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_has_joined_count),
                String.valueOf(event.getJoinedCount() == null ? 0 : event.getJoinedCount())));

        // The checked state and a new listener are set on every bind, so a recycled checkbox shows
        // and reports the event now in this row. A null praised flag counts as not praised.
        holder.praiseStatusCheckBox.setChecked(event.isPraised() == null ? false : event.isPraised());
        holder.praiseStatusCheckBox.setOnClickListener(new EventPraiseOnClickListener(event, mHandler));

        return convertView;
    }

    /**
     * item的ViewHolder定义
     */
    private class ViewHolder {
        /**
         * 子Item
         */
        private RelativeLayout subRootView;
        /**
         * 活动名称
         */
        private TextView eventTitleTv;
        /**
         * 累计金额
         */
        private TextView eventMoneyTv;
        /**
         * 已参与人数
         */
        private TextView eventJoinAmountTv;
        /**
         * 开始时间
         */
        private TextView eventTimeTv;
        /**
         * 点赞状态
         */
        private CheckBox praiseStatusCheckBox;
    }
}
