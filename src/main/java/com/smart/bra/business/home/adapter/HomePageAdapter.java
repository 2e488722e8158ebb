/*
 * Binds a list of Event objects to the home page list, one row per event, showing the title, start
 * time, price, joined count, praise state and praise count. setData fills the list, while
 * setImageCacheManager and setItemHeight change how rows are drawn. getView reuses rows through a
 * ViewHolder tag, applies the row height, loads the cover image and fills in the text. Each praise
 * checkbox gets a fresh EventPraiseOnClickListener holding the row's event and the constructor's
 * Handler, and that Handler receives the praise messages.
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
 * 首页主页Adapter（smart_bra_biz_home_page_inner_every_item_layout）
 */
public class HomePageAdapter extends BaseAdapter {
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

    public HomePageAdapter(Context context, Handler handler) {
        mLayoutInflater = LayoutInflater.from(context);
        mResources = context.getResources();
        // The Handler is kept only to pass into each row's praise listener.
        mHandler = handler;
    }

    /**
     * 设置数据
     */
    public void setData(List<Event> data) {
        // Takes a copy of the given items; a null list empties the adapter. Always notifies the
        // view.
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
        // Returns the internal list itself; direct edits to it are not announced to the view.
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
        // Skips the redraw when the height is unchanged. The starting value of -1 keeps the
        // layout's own height.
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
        // The position doubles as the id, so ids shift whenever the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated without a parent and get the pressed-state background. Their child
        // views are looked up once and cached in the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_home_page_inner_every_item_layout, null);
            convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);

            holder = new ViewHolder();
            holder.subRootView = (RelativeLayout) convertView.findViewById(R.id.sub_root_view);
            holder.eventTitleTv = (TextView) convertView.findViewById(R.id.event_title_tv);
            holder.eventMoneyTv = (TextView) convertView.findViewById(R.id.event_money_tv);
            holder.eventJoinAmountTv = (TextView) convertView.findViewById(R.id.event_join_amount_tv);
            holder.eventTimeTv = (TextView) convertView.findViewById(R.id.event_time_tv);
            holder.praiseStatusCheckBox = (CheckBox) convertView.findViewById(R.id.praise_status_checkbox);
            holder.praiseCountTv = (TextView) convertView.findViewById(R.id.praise_count_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind so reused rows follow the latest height. Skipped when the inner layout
        // has no layout params.
        if (mItemHeight != -1) {
            if (holder.subRootView.getLayoutParams() != null) {
                holder.subRootView.getLayoutParams().height = mItemHeight;
            }
        }

        Event event = getItem(position);

        // The event id is tagged on the inner layout for click handling.
        holder.subRootView.setTag(event.getEventId());

        if (mImageCacheManager != null) {
            if (!Util.isNullOrEmpty(event.getCoverUrl())) {
                mImageCacheManager.loadImage(event.getEventId() + "\u2005" + event.getCoverUrl(), holder.subRootView);
            } else {
                // With no cover, the default event background is used. With no image manager, this
                // whole block is skipped and the background is untouched.
                holder.subRootView.setBackgroundResource(R.drawable.smart_bra_biz_event_every_item_default_bg);
            }
        }

        holder.eventTitleTv.setText(event.getTitle());

        // A null start time gives an empty time text.
        holder.eventTimeTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_event_start_time),
                event.getStartTime() == null ? "" : EventBusiness.toEventTimeString(event.getStartTime())));

        // A null price shows as "0.0".
        holder.eventMoneyTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_has_payed_total_price),
                String.valueOf(event.getCurrentPrice() == null ? "0.0" : event.getCurrentPrice())));

        // A null joined count shows as 0.
        holder.eventJoinAmountTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_has_joined_count),
                String.valueOf(event.getJoinedCount() == null ? 0 : event.getJoinedCount())));

        // A null praised flag shows as unchecked. The state is set on every bind, so a reused
        // checkbox does not keep the previous row's state.
        holder.praiseStatusCheckBox.setChecked(event.isPraised() == null ? false : event.isPraised());
        // The praise count is shown as plain text, without a string template.
        holder.praiseCountTv.setText(String.valueOf(event.getPraiseCount()));

        // A new listener is created on each bind, so a reused checkbox reports the event now in
        // its row rather than an earlier one.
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
        /**
         * 获赞数量
         */
        private TextView praiseCountTv;
    }
}
