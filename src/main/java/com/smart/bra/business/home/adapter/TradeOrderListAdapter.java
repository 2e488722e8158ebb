/*
 * Binds a list of Trade records to rows of an Android list view, one row per trade showing
 * subject, order id, pay time, total fee, quantity and pay status. Callers replace the whole list
 * with setData and may force a row height with setItemHeight; both trigger a redraw. getView then
 * rebinds each visible row through a ViewHolder cached on the row, so recycled rows skip repeated
 * child lookups.
 */
package com.smart.bra.business.home.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.bra.business.R;
import com.smart.bra.business.entity.Trade;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动-订单列表的订单列表的Adapter
 */
public class TradeOrderListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<Trade> mDatas = new ArrayList<>();
    private Resources mResources;
    /**
     * Row height in pixels forced onto each row's sub-root view; -1 means the layout's own height
     * is kept.
     */
    private int mItemHeight = -1;

    public TradeOrderListAdapter(Context context, Handler handler) {
        mLayoutInflater = LayoutInflater.from(context);
        mResources = context.getResources();
    }

    /**
     * Copies the given trades into the adapter's own list, so later changes to the caller's list
     * do not show here; a null argument leaves the list empty.
     */
    public void setData(List<Trade> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy; edits made through it reach the screen only after
     * the next notifyDataSetChanged.
     */
    public List<Trade> getData() {
        return mDatas;
    }

    public void setImageCacheManager(ImageCacheManager imageCacheManager) {
        // do nothing
    }

    /**
     * Redraws only when the height really changes, so setting the same value again costs nothing.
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
    public Trade getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a different trade after setData reorders or
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle: inflate one, set its click selector
        // background, look up its child views once and park them in a holder on the view's tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.smart_bra_biz_event_trade_order_list_inner_every_item_layout, null);
            convertView
                    .setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
            holder = new ViewHolder();
            holder.subRootView = (RelativeLayout) convertView
                    .findViewById(R.id.sub_root_view);
            holder.subjectTv = (TextView) convertView
                    .findViewById(R.id.subject_tv);
            holder.outTradeNoTv = (TextView) convertView
                    .findViewById(R.id.out_trade_no_tv);
            holder.tradeCreateTimeTv = (TextView) convertView
                    .findViewById(R.id.trade_create_time_tv);
            holder.totalFeeTv = (TextView) convertView
                    .findViewById(R.id.total_fee_tv);
            holder.totalCountTv = (TextView) convertView
                    .findViewById(R.id.total_count_tv);
            holder.tradeStatusTv = (TextView) convertView
                    .findViewById(R.id.trade_status_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Applied on every bind because a recycled row may have been built before the height was
        // set; the null check skips a view that has no layout params.
        if (mItemHeight != -1 && null != holder.subRootView.getLayoutParams()) {
            holder.subRootView.getLayoutParams().height = mItemHeight;
        }
        Trade trade = getItem(position);
        // The order id goes on the sub-root's tag, leaving convertView's own tag free for the
        // holder.
        holder.subRootView.setTag(trade.getOrderId());
        holder.subjectTv.setText(trade.getSubject());
        holder.outTradeNoTv.setText(trade.getOrderId());
        holder.tradeCreateTimeTv.setText(EventBusiness.toOrderPayTimeString(trade.getPayTime()));
        holder.totalFeeTv
                .setText(String
                        .format(mResources
                                        .getString(R.string.smart_bra_biz_all_my_order_in_one_event_total_fee),
                                trade.getTotalFee()));
        holder.totalCountTv.setText(String.format(
                mResources
                        .getString(R.string.smart_bra_biz_all_my_order_in_one_event_total_count),
                String.valueOf(trade.getQuantity())));
        // The pay status is shown as its raw string form, with no mapping to display text.
        holder.tradeStatusTv.setText(String.valueOf(trade.getPayStatus()));
        return convertView;
    }

    private class ViewHolder {
        RelativeLayout subRootView;
        TextView subjectTv;
        TextView outTradeNoTv;
        TextView tradeCreateTimeTv;
        TextView totalFeeTv;
        TextView totalCountTv;
        TextView tradeStatusTv;
    }
}
