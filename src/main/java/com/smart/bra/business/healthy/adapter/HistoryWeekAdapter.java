/*
 * Lists weekly heart-rate records. setData keeps a private copy of the rows, and getView recycles
 * row views through a ViewHolder. Each row shows the creation time formatted by OusandaivBusiness
 * for a week view and the content formatted through a string resource.
 */
package com.smart.bra.business.healthy.adapter;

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
import com.smart.bra.business.entity.HeartRate;
import com.smart.bra.business.owner.OusandaivBusiness;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 按周显示的历史心率列表适配器
 */
public class HistoryWeekAdapter extends BaseAdapter{
    /**
     * 数据列表
     */
    private List<HeartRate> mDatas = new ArrayList<HeartRate>();
    /**
     * 布局填充器
     */
    private LayoutInflater mLayoutInflater;

    /**
     * Android应用程序资源类
     */
    private Resources mResources;

    /**
     * 构造方法
     */
    public HistoryWeekAdapter(Context context, Handler handler) {
        mLayoutInflater = LayoutInflater.from(context);
        mResources = context.getResources();
    }


    /**
     * Replaces the rows with a copy of the given list and redraws; null leaves the adapter empty.
     */
    public void setData(List<HeartRate> datas){
        mDatas.clear();
        if(datas != null){
            mDatas.addAll(datas);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so outside changes bypass
     * notifyDataSetChanged.
     */
    public List<HeartRate> getData(){
        return mDatas;
    }

    public void setImageCacheManager(ImageCacheManager imageCacheManager){
    }

    /**
     * ===========重写父类方法的方法Start===========
     */

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public HeartRate getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Only new rows inflate the layout and look up child views; recycled rows read the holder
        // from their tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_history_week_fragment_inner_every_item_layout, null);
            // Sets the clickable white-and-gray selector background on each newly inflated row.
            convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);

            viewHolder = new ViewHolder();
            viewHolder.subRootView = (RelativeLayout) convertView.findViewById(R.id.sub_root_view);
            viewHolder.historyDateTv = (TextView) convertView.findViewById(R.id.history_date_tv);
            viewHolder.historyAvgHeartTv = (TextView) convertView.findViewById(R.id.history_avg_heart_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HeartRate heartRate = getItem(position);

        // Tags the row root with the record id so a click can be mapped back to its record.
        viewHolder.subRootView.setTag(heartRate.getId());
        viewHolder.historyDateTv.setText(OusandaivBusiness.toWeekViewItemString(heartRate.getCreateTime()));
        // The format resource receives the content as its single argument, so its placeholder must
        // accept the content's type or String.format throws.
        viewHolder.historyAvgHeartTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_health_history_week_view_average_heart_rate_value), heartRate.getContent()));

        return convertView;
    }

    private class ViewHolder {
        /**
         * 时间区间平均心率相关
         */
        RelativeLayout subRootView;
        TextView historyDateTv;
        TextView historyAvgHeartTv;
    }
}
