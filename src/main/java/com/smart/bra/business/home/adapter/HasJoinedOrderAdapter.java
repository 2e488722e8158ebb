/*
 * Binds a list of Trade orders to list rows, one row per order, showing the subject, order id, pay
 * time, total fee, quantity and pay status. Callers fill it through setData and may set an
 * ImageCacheManager and a row height. getView reuses rows through a ViewHolder tag, applies the
 * height and loads the order's cover image against the inner layout. The time and status text come
 * from EventBusiness helpers.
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

/**
 * 订单列表Adapter（smart_bra_biz_event_has_joined_order_inner_every_item_layout）
 */
public class HasJoinedOrderAdapter extends BaseAdapter {
    /******************************** Fields ***********************************/

    /**
     * 环境
     */
    private Context mContext;
    /**
     * 资源处理器
     */
    private Resources mResources;
    /**
     * 布局解释器
     */
    private LayoutInflater mLayoutInflater;
    /**
     * 列表数据
     */
    private List<Trade> mDatas = new ArrayList<Trade>();
    /**
     * 图片管理器
     */
    private ImageCacheManager mImageCacheManager;
    /**
     * 每个item的高度
     */
    private int mItemHeight = -1;

    /******************************** Methods **********************************/

    public HasJoinedOrderAdapter(Context context, Handler handler) {
        // The application context is kept for the status lookup in getView, so the adapter does
        // not hold a reference to the Context passed in.
        mContext = context.getApplicationContext();
        mResources = mContext.getResources();
        // The inflater still comes from the context passed in, not from the application context.
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据
     */
    public void setData(List<Trade> data) {
        // Copies the items into the adapter's own list; null leaves it empty. The list is told to
        // redraw every time.
        mDatas.clear();

        if (data != null) {
            mDatas.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    public List<Trade> getData() {
        // Returns the internal list itself; edits made through it need a separate
        // notifyDataSetChanged.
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
        // -1 means the layout's own height is not overridden. Passing the current value causes no
        // redraw.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // On a row's first use: inflate it, set the pressed-state background and cache the child
        // views in the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_event_has_joined_order_inner_every_item_layout, null);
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

        // Re-applied on each bind so reused rows get the current height, but only when the inner
        // layout has layout params.
        if (mItemHeight != -1) {
            if (holder.subInnerRootView.getLayoutParams() != null) {
                holder.subInnerRootView.getLayoutParams().height = mItemHeight;
            }
        }

        Trade trade = getItem(position);

        // The order id is tagged on the inner layout so row clicks can tell which order was
        // chosen.
        holder.subInnerRootView.setTag(trade.getOrderId());

        if (mImageCacheManager != null) {
            if (!Util.isNullOrEmpty(trade.getCoverUrl())) {
                mImageCacheManager.loadImage(trade.getOrderId() + "\u2005" + trade.getCoverUrl(), holder.subInnerRootView);
            } else {
                // Resource id 0 clears the inner layout's background, so a reused row does not
                // keep an earlier background.
                holder.subInnerRootView.setBackgroundResource(0);
            }
        }

        holder.subjectTv.setText(trade.getSubject());
        // The same order id that was tagged above is shown as the order number.
        holder.outTradeNoTv.setText(trade.getOrderId());
        // The time field shows the pay time, formatted by EventBusiness.
        holder.tradeCreateTimeTv.setText(EventBusiness.toOrderPayTimeString(trade.getPayTime()));
        // The total fee is passed to the template unchanged.
        holder.totalFeeTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_all_my_order_in_one_event_total_fee),
                trade.getTotalFee()));
        holder.totalCountTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_all_my_order_in_one_event_total_count),
                String.valueOf(trade.getQuantity())));
        // EventBusiness turns the pay status code into text using the application context.
        holder.tradeStatusTv.setText(EventBusiness.getPayStatus(mContext, trade.getPayStatus()));

        return convertView;
    }

    /**
     * item的ViewHolder定义
     */
    private class ViewHolder {
        // 标题等
        private RelativeLayout subInnerRootView;
        private TextView subjectTv;
        private TextView outTradeNoTv;
        private TextView tradeCreateTimeTv;

        // 个体信息
        private TextView totalFeeTv;
        private TextView totalCountTv;
        private TextView tradeStatusTv;
    }

}
