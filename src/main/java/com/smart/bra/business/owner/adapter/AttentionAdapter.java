/*
 * Backs a list view of attention entries, with each row showing one display name. The adapter owns
 * its list: setData copies the caller's items in and refreshes the view. getView inflates a row
 * once and then reuses it through a ViewHolder stored as the view tag. setItemHeight sets a fixed
 * height on each row's inner layout.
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
import com.smart.bra.business.entity.Attention;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class AttentionAdapter extends BaseAdapter {
    // 数据
    private List<Attention> mDatas = new ArrayList<Attention>();
    // 布局填充
    private LayoutInflater mLayoutInflater;
    // 自身高度
    private int mItemHeight = -1;

    /**
     * 构造
     */
    public AttentionAdapter(Context context, Handler handler) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据
     *
     * @param datas 数据
     */
    public void setData(List<Attention> datas) {
        // 先清空原数据
        mDatas.clear();
        // 加入新数据
        if (datas != null) {
            // Items are copied, so later changes to the caller's list do not reach the adapter
            // until setData is called again; a null argument just empties the list.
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
    public List<Attention> getData() {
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
        // Skipping an unchanged value avoids a needless redraw of every row.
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
    public Attention getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position, so IDs do not follow an item when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_mine_attention_inner_every_item_layout, null);
            convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
            viewHolder = new ViewHolder();
            // 子根视图
            viewHolder.subRootView = (RelativeLayout) convertView.findViewById(R.id.sub_root_view);
            // 关注标题
            viewHolder.attentionNameTv = (TextView) convertView.findViewById(R.id.attention_name_tv);
            // Storing the holder as the tag lets recycled views skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mItemHeight != -1) {
            // The height is only applied when the inner layout already has layout params.
            if (viewHolder.subRootView.getLayoutParams() != null) {
                viewHolder.subRootView.getLayoutParams().height = mItemHeight;
            }
        }

        Attention attention = getItem(position);

        // 获取用户名
        String name = attention.getNickName();
        // Name fallback order is nickname, then account, then user name, then user ID; for
        // example, an empty nickname and the account "abc" show "abc".
        if (Util.isNullOrEmpty(name)) {
            name = attention.getUserAccount();
            if (Util.isNullOrEmpty(name)) {
                name = attention.getUserName();
                if (Util.isNullOrEmpty(name)) {
                    name = attention.getUserId();
                }
                // This null guard sits inside the account branch, so it only runs after both the
                // nickname and the account were empty, and it turns a null user ID into "".
                if (name == null) {
                    name = "";
                }
            }
        }
        viewHolder.attentionNameTv.setText(name);

        return convertView;
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {
        // 子根视图
        RelativeLayout subRootView;
        // 关注标题
        TextView attentionNameTv;
    }
}
