/*
 * Displays a list of Trade orders, all in one row layout. getView inflates the row once, caches
 * its child views in a ViewHolder tagged on the row, and rebinds every field on each call. The
 * rebinding covers the optional fixed height, the order's cover image drawn as the background of
 * the root layout, the subject, the order id, the formatted pay time, the fee, the quantity and
 * the pay status text. setData replaces the contents, and setItemHeight redraws only when the
 * height changes.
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

/***
 * 全部订单适配器
 *
 */
public class AllOrderAdapter extends BaseAdapter {

    /**
     * Owned copy that setData clears and refills. getData returns this same list.
     */
    private List<Trade> mDatas = new ArrayList<Trade>();
    private Context mContext;
    private Resources mResources;
    private LayoutInflater mLayoutInflater;
    private ImageCacheManager mImageCacheManager;//图片加载器

    /**
     * -1 means no height override has been set.
     */
    private int mItemHeight = -1;

    public AllOrderAdapter(Context context, Handler handler) {
        // The application context is kept for EventBusiness.getPayStatus, and the resources are
        // kept for the format strings used in getView.
        mContext = context.getApplicationContext();
        mLayoutInflater = LayoutInflater.from(context);
        mResources = context.getResources();
    }

    public void setData(List<Trade> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<Trade> getData() {
        return mDatas;
    }

    public void setImageCacheManager(ImageCacheManager imageCacheManager) {
        mImageCacheManager = imageCacheManager;
    }

    /**
     * 设置实际显示高度
     */
    public void setItemHeight(int height) {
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
    public Trade getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        RelativeLayout subInnerRootView;
        TextView subjectTv;//商品名称
        TextView outTradeNoTv;//订单编号
        TextView tradeCreateTimeTv;//交易时间
        TextView totalFeeTv;//总金额
        TextView totalCountTv;//数量
        TextView tradeStatusTv;//交易状态
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_event_all_order_inner_every_item_layout, null);
            convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
            holder = new ViewHolder();

            holder.subInnerRootView = (RelativeLayout) convertView.findViewById(R.id.sub_inner_root_view);
            holder.subjectTv = (TextView) convertView.findViewById(R.id.subject_tv);
            holder.outTradeNoTv = (TextView) convertView.findViewById(R.id.out_trade_no_tv);
            holder.tradeCreateTimeTv = (TextView) convertView.findViewById(R.id.trade_create_time_tv);
            holder.totalFeeTv = (TextView) convertView.findViewById(R.id.total_fee_tv);
            holder.totalCountTv = (TextView) convertView.findViewById(R.id.total_count_tv);
            holder.tradeStatusTv = (TextView) convertView.findViewById(R.id.trade_status_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Applied on every bind, because a recycled row may carry a height set for an earlier
        // item.
        if (mItemHeight != -1 && holder.subInnerRootView.getLayoutParams() != null) {
            holder.subInnerRootView.getLayoutParams().height = mItemHeight;
        }


        Trade trade = getItem(position);
        // The root layout is tagged with the order id, so code that holds the row can tell which
        // order it shows.
        holder.subInnerRootView.setTag(trade.getOrderId());

        if (mImageCacheManager != null && !Util.isNullOrEmpty(trade.getCoverUrl())) {
            mImageCacheManager.loadImage(trade.getOrderId() + "\u2005" + trade.getCoverUrl(), holder.subInnerRootView);//ImageView
        } else {
            // Resource 0 clears the background, so a recycled row does not keep the previous
            // order's cover.
            holder.subInnerRootView.setBackgroundResource(0);
        }

        holder.subjectTv.setText(trade.getSubject());
        holder.outTradeNoTv.setText(trade.getOrderId());
        holder.tradeCreateTimeTv.setText(EventBusiness.toOrderPayTimeString(trade.getPayTime()));
        // The fee and the quantity are inserted into localized format strings taken from
        // resources.
        holder.totalFeeTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_all_my_order_in_one_event_total_fee),
                trade.getTotalFee()));
        holder.totalCountTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_all_my_order_in_one_event_total_count),
                trade.getQuantity()));
        holder.tradeStatusTv.setText(EventBusiness.getPayStatus(mContext, trade.getPayStatus()));
        return convertView;
    }
}
