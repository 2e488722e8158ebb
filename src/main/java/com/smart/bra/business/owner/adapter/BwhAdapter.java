/*
 * Backs a list view of body-measurement records. Each row shows the date, bust, under-bust and
 * cup, plus a recommendation area that opens the record's URL. The adapter owns its list: setData
 * replaces it, and refresh swaps in one updated record matched by ID. getView binds rows through a
 * ViewHolder and attaches a click listener that passes the URL to OusandaivBusiness. setItemHeight
 * sets a fixed height that getView applies to the whole row.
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

import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.entity.Bwh;
import com.smart.bra.business.owner.OusandaivBusiness;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class BwhAdapter extends BaseAdapter {
    // 数据
    private List<Bwh> mDatas = new ArrayList<Bwh>();
    // 布局填充
    private LayoutInflater mLayoutInflater;
    // 自身高度
    private int mItemHeight = -1;

    /**
     * 构造
     */
    public BwhAdapter(Context context, Handler handler) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据
     *
     * @param datas 数据
     */
    public void setData(List<Bwh> datas) {
        // 先清空原数据
        mDatas.clear();
        // 加入新数据
        if (datas != null) {
            mDatas.addAll(datas);
        }
        // 同步更新
        notifyDataSetChanged();
    }

    /**
     * 刷新控件
     *
     * @param newBwh 新核心数据
     */
    public void refresh(Bwh newBwh) {
        // The list is created with the field and never reassigned, so in practice only the empty
        // case returns early.
        if (mDatas == null || mDatas.isEmpty()) {
            return;
        }
        // newBwh and its ID must not be null; matching ignores case, so an ID of "AB12" replaces
        // an entry holding "ab12".
        String newAcsId = newBwh.getBwhId();
        int size = mDatas.size();
        int pos = -1;
        for (int i = 0; i < size; i++) {
            if (newAcsId.equalsIgnoreCase(mDatas.get(i).getBwhId())) {
                pos = i;
                break;
            }
        }
        // 如果旧数据集中，包含新数据，则替换
        if (pos != -1) {
            mDatas.set(pos, newBwh);
            // 同步更新
            notifyDataSetChanged();
        }
    }

    /**
     * 获取数据
     *
     * @return 数据
     */
    public List<Bwh> getData() {
        return mDatas;
    }

    /**
     * 设置缓存图片操作对象
     *
     * @param imageCacheManager 缓存图片操作对象
     */
    public void setImageCacheManager(ImageCacheManager imageCacheManager) {

    }

    /**
     * 设置单个项的高度
     *
     * @param itemHeight 单个项的高度
     */
    public void setItemHeight(int itemHeight) {
        // An unchanged height does not trigger a redraw.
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
    public Bwh getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_bwh_inner_every_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.messageDateTv = (TextView) convertView.findViewById(R.id.message_date);
            viewHolder.userBustTv = (TextView) convertView.findViewById(R.id.user_bust_tv);
            viewHolder.userBustDownTv = (TextView) convertView.findViewById(R.id.user_bust_down_tv);
            viewHolder.userBustCupTv = (TextView) convertView.findViewById(R.id.user_bust_cup_tv);

            viewHolder.recommendLayout = (RelativeLayout) convertView.findViewById(R.id.recommend_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Bwh bwh = getItem(position);

        viewHolder.messageDateTv.setText(OusandaivBusiness.toBwhItemTimeString(bwh.getCreateTime()));

        viewHolder.userBustTv.setText(String.valueOf(bwh.getBustPoint()));
        viewHolder.userBustDownTv.setText(String.valueOf(bwh.getUnderBust()));
        viewHolder.userBustCupTv.setText(String.valueOf(bwh.getCup()));

        // The recommendation area is hidden when the URL is null or empty.
        viewHolder.recommendLayout.setVisibility(Util.isNullOrEmpty(bwh.getRecommendUrl()) ? View.GONE : View.VISIBLE);
        // A new listener on each bind captures the current record, so a recycled row opens the URL
        // of the item it now shows.
        viewHolder.recommendLayout.setOnClickListener(new BwhAdapter.RecommendLayoutOnclickListener(bwh));

        // 应用单个项的高度
        ViewGroup.LayoutParams lp = convertView.getLayoutParams();
        // -1 maps to WRAP_CONTENT, so a row reused after the fixed height was cleared goes back to
        // wrapping its content.
        int height = mItemHeight != -1 ? mItemHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The row was inflated without a parent, so it can lack layout params; new params (full
        // width) are created only when a fixed height is needed.
        if (lp == null) {
            if (mItemHeight != -1) {
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            }
        } else if (lp.height != height) {
            // Params are reassigned only when the height differs; for example, mItemHeight 120 on
            // a row holding WRAP_CONTENT sets 120.
            lp.height = height;
            convertView.setLayoutParams(lp);
        }

        return convertView;
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {
        // 时间
        TextView messageDateTv;
        /**
         * Bust, under-bust and cup views, filled from the Bwh getters through String.valueOf.
         */
        TextView userBustTv;
        TextView userBustDownTv;
        TextView userBustCupTv;

        RelativeLayout recommendLayout;
    }

    /**
     * Holds the record that was bound in getView and, on click, passes its recommendation URL
     * along with the clicked view's context.
     */
    private class RecommendLayoutOnclickListener implements View.OnClickListener {
        private Bwh mBwh;

        public RecommendLayoutOnclickListener(Bwh bwh) {
            mBwh = bwh;
        }

        @Override
        public void onClick(View v) {
            OusandaivBusiness.doOpenDefaultApp(v.getContext(), mBwh.getRecommendUrl());
        }
    }
}
