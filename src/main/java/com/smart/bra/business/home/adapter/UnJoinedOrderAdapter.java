/*
 * Binds Trade records to rows of a list view, showing subject, order id, pay time, total fee,
 * quantity and pay status text. It also paints a cover image behind each row when an image cache
 * and a cover URL are both present. setData and setItemHeight refresh the list; getView reuses
 * rows through a ViewHolder and on each call rebinds height, tag, background and every text.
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

import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.entity.Trade;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class UnJoinedOrderAdapter extends BaseAdapter {
    /**
     * Application context, used by getView to turn a pay status into display text.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Trade> mDatas = new ArrayList<>();
    private ImageCacheManager mImageCacheManager;
    private Resources mResources;
    /**
     * Row height in pixels for each row's inner root view; -1 keeps the layout's height.
     */
    private int mItemHeight = -1;

    public UnJoinedOrderAdapter(Context context, Handler handler) {
        this.mContext = context.getApplicationContext();
        mResources = context.getResources();
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the trades into the adapter's own list; a null argument clears it. Ends with a
     * redraw.
     */
    public void setData(List<Trade> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy; changes through it show only after a later
     * notifyDataSetChanged.
     */
    public List<Trade> getData() {
        return mDatas;
    }

    /**
     * Optional; when unset or null, getView clears the row background instead of loading an image.
     */
    public void setImageCacheManager(ImageCacheManager imageCacheManager) {
        this.mImageCacheManager = imageCacheManager;
    }

    /**
     * Redraws only when the height actually changes.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With nothing to recycle, inflate a new row, give it the click selector background and
        // cache its child views in a holder on its tag.
        if (convertView == null) {
            convertView = mLayoutInflater
                    .inflate(R.layout.smart_bra_biz_event_un_joined_order_inner_every_item_layout, null);
            convertView
                    .setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
            holder = new ViewHolder();
            holder.subInnerRootView = (RelativeLayout) convertView
                    .findViewById(R.id.sub_inner_root_view);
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
        // Reapplied on every bind since a recycled row may predate the current height; skipped
        // when the view has no layout params.
        if (mItemHeight != -1 && null != holder.subInnerRootView.getLayoutParams()) {
            holder.subInnerRootView.getLayoutParams().height = mItemHeight;
        }
        Trade trade = getItem(position);
        // The order id goes on the inner root's tag, keeping convertView's tag for the holder.
        holder.subInnerRootView.setTag(trade.getOrderId());
        // The image key joins order id and cover URL with a U+2005 space character, e.g. order A1
        // and URL u give "A1", U+2005, "u".
        if (null != mImageCacheManager && !Util.isNullOrEmpty(trade.getCoverUrl())) {
            mImageCacheManager.loadImage(trade.getOrderId() + "\u2005"
                    + trade.getCoverUrl(), holder.subInnerRootView);
        } else {
            // Resource id 0 removes the background, so a recycled row does not keep the previous
            // trade's image.
            holder.subInnerRootView.setBackgroundResource(0);
        }
        holder.subjectTv.setText(trade.getSubject());
        holder.outTradeNoTv.setText(trade.getOrderId());
        holder.tradeCreateTimeTv.setText(EventBusiness.toOrderPayTimeString(trade.getPayTime()));
        holder.totalFeeTv
                .setText(String
                        .format(mResources
                                        .getString(R.string.smart_bra_biz_all_my_order_in_one_event_total_fee),
                                trade.getTotalFee()));
        // The quantity is turned into a string before formatting, e.g. a quantity of 3 is inserted
        // as "3".
        holder.totalCountTv.setText(String.format(
                mResources
                        .getString(R.string.smart_bra_biz_all_my_order_in_one_event_total_count),
                String.valueOf(trade.getQuantity())));
        // Unlike a raw value, the status goes through EventBusiness.getPayStatus with the
        // application context to get its display text.
        holder.tradeStatusTv.setText(EventBusiness.getPayStatus(mContext, trade.getPayStatus()));
        return convertView;
    }

    private class ViewHolder {
        RelativeLayout subInnerRootView;
        TextView subjectTv;
        TextView outTradeNoTv;
        TextView tradeCreateTimeTv;
        TextView totalFeeTv;
        TextView totalCountTv;
        TextView tradeStatusTv;
    }
}
