/*
 * Backs a list view of heart-rate history rows, each showing a formatted creation time and the
 * record's content value. setData copies the items into a list the adapter owns and refreshes the
 * view. getView inflates a row once, keeps its views in a ViewHolder tagged on the row, and
 * rebinds them when the row is reused. Time formatting is handed to OusandaivBusiness.
 */
package com.smart.bra.business.owner.adapter;

import android.content.Context;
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

public class AttentionMemberInfoAdapter extends BaseAdapter {
    // 数据
    private List<HeartRate> mDatas = new ArrayList<HeartRate>();
    // 布局填充
    private LayoutInflater mLayoutInflater;

    /**
     * 构造
     */
    public AttentionMemberInfoAdapter(Context context, Handler handler) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据
     *
     * @param datas 数据
     */
    public void setData(List<HeartRate> datas) {
        // 先清空原数据
        mDatas.clear();
        // 加入新数据
        if (datas != null) {
            // Items are copied into the owned list; a null argument leaves the list empty.
            mDatas.addAll(datas);
        }
        // 同步更新
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @return 数据
     */
    public List<HeartRate> getData() {
        return mDatas;
    }

    /**
     * 设置缓存图片操作对象
     *
     * @param imageCacheManager 缓存图片操作对象
     */
    public void setImageCacheManager(ImageCacheManager imageCacheManager) {

    }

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
        // The position doubles as the ID, so IDs shift when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_attention_member_info_inner_every_item_layout, null);
            convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
            viewHolder = new ViewHolder();
            // 子根视图
            viewHolder.subRootView = (RelativeLayout) convertView.findViewById(R.id.sub_root_view);
            // 历史时间
            viewHolder.historyDateTv = (TextView) convertView.findViewById(R.id.history_date_tv);
            // 历史平均心率
            viewHolder.historyAvgHeartTv = (TextView) convertView.findViewById(R.id.history_avg_heart_tv);
            // The holder is kept as the row's tag so a recycled row can be rebound without looking
            // up its views again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HeartRate heartRate = getItem(position);

        // Tags the inner layout with the record's id, so code holding that view can tell which
        // record it shows without knowing the position.
        viewHolder.subRootView.setTag(heartRate.getId());
        viewHolder.historyDateTv.setText(OusandaivBusiness.toAttentionMemberHeartRateString(heartRate.getCreateTime()));
        // String.valueOf turns the content into display text whatever its declared type.
        viewHolder.historyAvgHeartTv.setText(String.valueOf(heartRate.getContent()));

        return convertView;
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {
        // 子根视图
        RelativeLayout subRootView;
        // 历史时间
        TextView historyDateTv;
        // 历史平均心率
        TextView historyAvgHeartTv;
    }
}
