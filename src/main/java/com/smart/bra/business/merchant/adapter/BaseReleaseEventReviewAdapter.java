/*
 * Shows events waiting for review as list rows, each with a cover, the publisher's head photo,
 * title, publisher name, publish time and praise count. Data arrives through setData, an optional
 * ImageCacheManager loads both pictures, and setItemHeight can force the height of the inner
 * layout; each change calls notifyDataSetChanged. getView reuses inflated rows through a
 * ViewHolder stored in the view tag and rebinds every field, so a recycled row keeps nothing from
 * its last event.
 */
package com.smart.bra.business.merchant.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.user.UserManager;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起的活动审核的活动列表适配器
 */
public class BaseReleaseEventReviewAdapter extends BaseAdapter {
    /**
     * 活动数据
     */
    private List<Event> mDatas = new ArrayList<Event>();
    /**
     * 布局注入器
     */
    private LayoutInflater mLayoutInflater;
    /**
     * item的高度
     */
    private int mItemHeight = -1;
    /**
     * 异步加载图片管理器
     */
    private ImageCacheManager mImageCacheManager;

    private Context mContext;
    /**
     * 资源
     */
    private Resources mResources;

    /**
     * The application context is kept for building head photo URLs, while the inflater and
     * resources are taken from the passed context.
     */
    public BaseReleaseEventReviewAdapter(Context context, Handler handler) {
        super();
        mContext = context.getApplicationContext();
        mLayoutInflater = LayoutInflater.from(context);
        mResources = context.getResources();
    }

    /**
     * 放入数据
     *
     * @param events
     */
    public void setData(List<Event> events) {
        // The caller's list is copied into the adapter's own list; null leaves the rows empty.
        mDatas.clear();
        if (events != null) {
            mDatas.addAll(events);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @return
     */
    public List<Event> getData() {
        // This is the live backing list, so changes made through it show after the next notify.
        return mDatas;
    }

    public void setImageCacheManager(ImageCacheManager imageCacheManager) {
        mImageCacheManager = imageCacheManager;
    }

    public void setItemHeight(int height) {
        // Notifies only when the height really changes; -1 keeps the layout's own height.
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
        // Ids are positions, so they change whenever setData reorders the events.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up once per inflated row and kept in the holder set as the tag.
        if (convertView == null) {
            convertView = mLayoutInflater
                    .inflate(R.layout.smart_bra_biz_merchant_release_event_review_inner_every_item_layout, null);
            convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
            holder = new ViewHolder();
            holder.subRootView = (RelativeLayout) convertView.findViewById(R.id.sub_root_view);
            // Saved before any cover is loaded so rows for events without a cover can be reset to
            // it.
            holder.defaultCover = holder.subRootView.getBackground();
            holder.userPhotoIv = (ImageView) convertView.findViewById(R.id.user_photo_iv);
            holder.eventTitleTv = (TextView) convertView.findViewById(R.id.event_title_tv);
            holder.publishUsernameTv = (TextView) convertView.findViewById(R.id.publish_username_tv);
            holder.eventTimeTv = (TextView) convertView.findViewById(R.id.event_time_tv);
            holder.praiseStatusCheckBox = (CheckBox) convertView.findViewById(R.id.praise_status_checkbox);
            holder.praiseCountTv = (TextView) convertView.findViewById(R.id.praise_count_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Applied on every bind so recycled rows follow the latest height; skipped when there are
        // no layout parameters.
        if (mItemHeight != -1) {
            if (holder.subRootView.getLayoutParams() != null) {
                holder.subRootView.getLayoutParams().height = mItemHeight;
            }
        }

        Event event = getItem(position);

        // bind event data
        holder.subRootView.setTag(event.getEventId());
        // hook cover images
        if (mImageCacheManager != null) {
            if (!Util.isNullOrEmpty(event.getCoverUrl())) {
                // The cover key is the event id and cover URL joined by a separator character; the
                // picture becomes the inner layout's background.
                mImageCacheManager
                        .loadImage(event.getEventId() + "\u2005" + event.getCoverUrl(), holder.subRootView);
            } else {
                // No cover: the saved default background is restored so a recycled row does not
                // keep an old cover.
                holder.subRootView.setBackgroundDrawable(holder.defaultCover);
            }
            if (!Util.isNullOrEmpty(event.getPublishUserHeadUrl())) {
                // The full head photo URL is built by UserManager from the stored value, and the
                // cache key pairs the publisher id with that URL.
                String url = UserManager.getHGHeadPhotoUrl(mContext, event.getPublishUserHeadUrl());
                mImageCacheManager.loadImage(event.getPublishUserId() + "\u2005" + url, holder.userPhotoIv);
            } else {
                // Without a head photo the default user icon is shown; both picture branches run
                // only when an image manager has been set.
                holder.userPhotoIv.setImageResource(R.drawable.smart_bra_biz_default_user_icon_bg);
            }
        }
        holder.eventTitleTv.setText(event.getTitle());
        // A null publish time puts an empty string into the format; otherwise EventBusiness turns
        // it into display text.
        holder.eventTimeTv.setText(String.format(
                mResources.getString(R.string.smart_bra_biz_event_detail_event_published_time),
                event.getPublishTime() == null ? "" : EventBusiness.toEventTimeString(event.getPublishTime())));
        // A null or empty publisher name shows as empty text, clearing any name left on a recycled
        // row.
        holder.publishUsernameTv.setText(
                Util.isNullOrEmpty(event.getCreatedUserName()) ? "" : event.getCreatedUserName());
        // The praise box is reset to unchecked on every bind, and the count is shown straight from
        // getPraiseCount.
        holder.praiseStatusCheckBox.setChecked(false);
        holder.praiseCountTv.setText(String.valueOf(event.getPraiseCount()));
        return convertView;
    }

    private class ViewHolder {
        RelativeLayout subRootView;
        Drawable defaultCover;
        ImageView userPhotoIv;
        TextView eventTitleTv;
        TextView eventTimeTv;
        TextView publishUsernameTv;
        CheckBox praiseStatusCheckBox;
        TextView praiseCountTv;
    }
}
