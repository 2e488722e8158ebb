/*
 * Displays a list of ActivityDetail entries, each rendered as either a text row or a picture row.
 * setData copies the caller's entries into the adapter's own list. getItemViewType maps each
 * entry's detail type to TYPE_TEXT or TYPE_PICTURE. getView uses that code to inflate the matching
 * layout in initView and to tag the row with a ViewHolder that remembers the code. refresh then
 * fills the row: text rows get the entry's content, and picture rows get an optional fixed height
 * and an image from the ImageCacheManager, or a default drawable. setImageCacheManager does not
 * redraw, so rows drawn before it is set keep the default picture until the list redraws them.
 */
package com.smart.bra.business.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.entity.ActivityDetail;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

/***
 * 活动详情内嵌适配器
 *
 */
public class ActivityDetailAdapter extends BaseAdapter {
    private static final String TAG = "ActivityDetailAdapter";

    /**
     * The two codes must stay 0 and 1, inside the range 0 to getViewTypeCount() minus one that
     * BaseAdapter expects.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PICTURE = 1;

    /**
     * The adapter owns this list, and setData refills it in place. getData hands out the live
     * list, so any change a caller makes shows only after notifyDataSetChanged.
     */
    private List<ActivityDetail> mDatas = new ArrayList<ActivityDetail>();
    private LayoutInflater mLayoutInflater;
    private ImageCacheManager mImageCacheManager;//图片加载器

    /**
     * 图片显示高度，未设置时为-1
     */
    private int mItemHeight = -1;

    public ActivityDetailAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据并刷新
     */
    public void setData(List<ActivityDetail> datas) {
        // Clearing first means a null argument leaves the adapter empty rather than keeping the
        // old entries.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置实际显示高度
     */
    public void setItemHeight(int height) {
        // Redraws only on a real change, so repeated calls with the same height cost nothing.
        if (mItemHeight != height) {
            mItemHeight = height;
            notifyDataSetChanged();
        }
    }

    public List<ActivityDetail> getData() {
        return mDatas;
    }

    public void setImageCacheManager(ImageCacheManager imageCacheManager) {
        mImageCacheManager = imageCacheManager;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ActivityDetail getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 每个Item类型
     */
    @Override
    public int getItemViewType(int position) {
        ActivityDetail includeGroup = getItem(position);
        return getItemViewTypeValue(includeGroup);
    }

    /**
     * Any detail type other than Text or Picture falls back to TYPE_TEXT, so every entry gets one
     * of the two inflatable layouts.
     */
    private int getItemViewTypeValue(ActivityDetail includeGroup) {
        int result = TYPE_TEXT;
        switch (includeGroup.getActivityDetailType()) {
            case Text:
                result = TYPE_TEXT;
                break;
            case Picture:
                result = TYPE_PICTURE;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Item类型个数
     */
    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct codes getItemViewTypeValue can return.
        return 2;
    }


    /**
     * viewType records which layout was inflated, so getView and refresh can detect a row built
     * for a different type.
     */
    private class ViewHolder {
        TextView detailTv;
        ImageView detailIv;

        int viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A recycled row built for another type cannot show this entry, so it is replaced by a
            // freshly inflated row with a new holder.
            if (viewType != holder.viewType) {
                Logger.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!   "
                        + "ViewType：" + viewType + ", "
                        + "listHolder.viewType：" + holder.viewType
                        + ", position：" + position
                        + "，<---^_^---> ");
                holder = new ViewHolder();
                // initView ignores the view passed in and always inflates a new one for the given
                // type.
                convertView = initView(convertView, holder, viewType);
                convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
                convertView.setTag(holder);
            }
        } else {
            ViewHolder holder = new ViewHolder();
            convertView = initView(convertView, holder, viewType);
            convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
            convertView.setTag(holder);
        }

        ActivityDetail includeGroup = mDatas.get(position);
        refresh(convertView, includeGroup);

        return convertView;
    }

    private View initView(View convertView, ViewHolder holder, int viewType) {
        holder.viewType = viewType;
        switch (viewType) {
            case TYPE_TEXT:
                convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_event_detail_inner_activity_detail_inner_every_item_text_layout, null);
                holder.detailTv = (TextView) convertView.findViewById(R.id.detail_tv);
                break;
            case TYPE_PICTURE:
                convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_event_detail_inner_activity_detail_inner_every_item_picture_layout, null);
                holder.detailIv = (ImageView) convertView.findViewById(R.id.detail_iv);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * 刷新Item（一定是相同类型的，不同的类型必须new View）
     */
    public void refresh(View convertView, ActivityDetail includeGroup) {
        // refresh is public, so it returns quietly when given no row or no entry.
        if (convertView == null || includeGroup == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        int noticeType = getItemViewTypeValue(includeGroup);
        // A row is filled only when its inflated type still matches the entry's current type;
        // otherwise the whole list is asked to redraw.
        if (holder.viewType == noticeType) {
            try {
                switch (holder.viewType) {
                    case TYPE_TEXT:
                        setTypeText(convertView, includeGroup);
                        break;
                    case TYPE_PICTURE:
                        setTypePicture(convertView, includeGroup);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.e(TAG, "!!!!!!!!!!!!! < ActivityDetailAdapter refresh(View convertView, ActivityDetail activityDetail) > !!!!!!!!!!!!!", e);
                // Failures while filling are logged and rethrown unchecked, so they surface
                // instead of leaving a half-filled row.
                throw new RuntimeException(e);
            }
        } else {
            notifyDataSetChanged();
            Logger.e(TAG, "!!!!!!!!!!!!! < ActivityDetailAdapter refresh(View convertView, ActivityDetail activityDetail) > !!!!!!!!!!!!!");
        }
    }

    /**
     * 刷新TYPE_TEXT类型
     */
    private void setTypeText(View convertView, ActivityDetail includeGroup) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.detailTv.setText(includeGroup.getContent());
    }

    /**
     * 刷新TYPE_PICTURE类型
     */
    private void setTypePicture(View convertView, ActivityDetail includeGroup) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The stored height is applied only after setItemHeight has replaced the -1 default, and
        // only when the image has layout params to edit.
        if (mItemHeight != -1 && holder.detailIv.getLayoutParams() != null) {
            holder.detailIv.getLayoutParams().height = mItemHeight;
        }

        if (mImageCacheManager != null && !Util.isNullOrEmpty(includeGroup.getPictureUrl())) {
            mImageCacheManager.loadImage(includeGroup.getPictureUrl().hashCode() + "\u2005" + includeGroup.getPictureUrl(), holder.detailIv);//ImageView
        } else {
            // Without a loader or a URL, the default drawable replaces whatever picture a recycled
            // row last showed.
            holder.detailIv.setImageResource(R.drawable.smart_bra_biz_event_every_item_default_bg);
        }
    }

}
