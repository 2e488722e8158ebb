/*
 * Backs a list of events, each row showing the event cover as the row background, the publisher's
 * avatar, the title, the publish time, the publisher's name and the praise state. setData fills an
 * adapter-owned list, and setItemHeight sets a fixed row height; both refresh the list. getView
 * reuses rows through a ViewHolder stored in the row tag, reads the data only and attaches no
 * click listeners. Images are loaded only once setImageCacheManager has been called.
 */
package com.smart.bra.business.review.adapter;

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
 * 品论模块，活动Adapter
 */
public class ReviewAdapter extends BaseAdapter
{
    private Context mContext;
    
    private LayoutInflater mLayoutInflater;
    
    private List<Event> mDatas = new ArrayList<Event>();
    
    private ImageCacheManager mImageCacheManager;
    
    /**
     * Item高度
     */
    private int mItemHeight = -1;
    
    /**
     * 资源
     */
    private Resources mResources;
    
    
    
    public ReviewAdapter(Context context, Handler handler)
    {
        // Application context, used only to build the publisher avatar URL.
        mContext = context.getApplicationContext();
        mLayoutInflater = LayoutInflater.from(context);
        mResources = context.getResources();
    }
    
    /**
     * The list is cleared before copying, so null leaves the adapter empty; the caller's list is
     * copied, not kept.
     */
    public void setData(List<Event> datas)
    {
        mDatas.clear();
        if(datas != null)
        {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Hands out the live backing list rather than a copy.
     */
    public List<Event> getData()
    {
        return mDatas;
    }
    
    public void setImageCacheManager(ImageCacheManager imageCacheManager)
    {
        mImageCacheManager = imageCacheManager;
    }
    
    /**
     * Only a changed value refreshes the list; getView writes the height into each row's sub root
     * layout params, and the unset value -1 is skipped there.
     */
    public void setItemHeight(int itemHeight)
    {
        if(mItemHeight != itemHeight)
        {
            mItemHeight = itemHeight;
            notifyDataSetChanged();
        }
    }
    
    @Override
    public int getCount()
    {
        return mDatas.size();
    }
    
    @Override
    public Event getItem(int position)
    {
        return mDatas.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Position doubles as the row id.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        
        
        ViewHolder viewHolder;
        if(convertView == null)
        {
            // Inflated without a parent; the sub root keeps the layout params it got inside the
            // inflated layout, which getView edits for the item height.
            convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_review_inner_every_item_layout, null);
            // 设置背景，item被点击时背景才变色
            convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
            viewHolder = new ViewHolder();
            viewHolder.subRootView = (RelativeLayout)convertView.findViewById(R.id.sub_root_view);
            // The layout's own background is saved before any cover is loaded into this view, so
            // rows whose event has no cover can get it back after recycling.
            viewHolder.defaultCoverBg = viewHolder.subRootView.getBackground();
            viewHolder.userPhotoIv = (ImageView)convertView.findViewById(R.id.user_photo_iv);
            viewHolder.eventTitleTv = (TextView)convertView.findViewById(R.id.event_title_tv);
            viewHolder.publishUsernameTv = (TextView)convertView.findViewById(R.id.publish_username_tv);
            viewHolder.eventTimeTv = (TextView)convertView.findViewById(R.id.event_time_tv);
            viewHolder.praiseStatusCheckBox = (CheckBox)convertView.findViewById(R.id.praise_status_checkbox);
            viewHolder.praiseCountTv = (TextView)convertView.findViewById(R.id.praise_count_tv);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // 设置列表的item高度
        if(mItemHeight != -1 && viewHolder.subRootView.getLayoutParams() != null)
        {
            // The layout params object is changed in place; the new height is used when the row is
            // next laid out.
            viewHolder.subRootView.getLayoutParams().height = mItemHeight;
        }
        
        // 
        // 渲染数据
        // 
        Event event = getItem(position);
        
        // root view的tag是eventId
        viewHolder.subRootView.setTag(event.getEventId());
        
        // 
        // 加载图片
        // 
        if(mImageCacheManager != null)
        {
            // 加载背景图
            if(!Util.isNullOrEmpty(event.getCoverUrl()))
            {
                // The cover is loaded into the RelativeLayout itself as its background; the key is
                // the eventId, a separator character and the cover URL.
                mImageCacheManager.loadImage(event.getEventId() + "\u2005" + event.getCoverUrl(), viewHolder.subRootView);
            }
            else
            {
                // Restores the saved default so a recycled row does not keep the previous event's
                // cover.
                viewHolder.subRootView.setBackgroundDrawable(viewHolder.defaultCoverBg);
            }
            
            // 加载用户头像
            if(!Util.isNullOrEmpty(event.getPublishUserHeadUrl()))
            {
                // The avatar key starts with the publisher's user id, not the event id, so events
                // by the same publisher share one cache key for the same URL.
                mImageCacheManager.loadImage(event.getPublishUserId() + "\u2005" + UserManager.getHGHeadPhotoUrl(mContext, event.getPublishUserHeadUrl()), viewHolder.userPhotoIv);
            }
            else
            {
                // Default icon when the publisher has no head URL, which also clears a recycled
                // row's old avatar.
                viewHolder.userPhotoIv.setImageResource(R.drawable.smart_bra_biz_default_user_icon_bg);
            }
        }
        
        // 
        // 加载文字
        // 
        
        // 活动标题
        viewHolder.eventTitleTv.setText(event.getTitle());
        // 设置时间(活动发布时间)
        viewHolder.eventTimeTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_event_published_time), event.getPublishTime() == null ? "" : EventBusiness.toEventTimeString(event.getPublishTime())));
        
        // A null or empty creator name becomes "", so a recycled row's old name is cleared.
        viewHolder.publishUsernameTv.setText(Util.isNullOrEmpty(event.getCreatedUserName()) ? "" : event.getCreatedUserName());
        // A null praised flag is shown unchecked.
        viewHolder.praiseStatusCheckBox.setChecked(event.isPraised() == null ? false : event.isPraised());
        viewHolder.praiseCountTv.setText(String.valueOf(event.getPraiseCount()));
        
        return convertView;
    }
    
    private class ViewHolder
    {
        /**
         * Tagged with the eventId on each bind, and its background is replaced by the loaded
         * cover.
         */
        RelativeLayout subRootView;// 根布局，显示活动背景图
        
        /**
         * The sub root's background as inflated, captured once per row and reused as the no-cover
         * fallback.
         */
        Drawable defaultCoverBg;
        
        ImageView userPhotoIv;
        
        TextView eventTitleTv;// 活动名
        
        TextView publishUsernameTv;
        
        TextView eventTimeTv;// 活动发布时间
        
        CheckBox praiseStatusCheckBox;// 点赞
        
        TextView praiseCountTv;// 点赞数量
    }
}
