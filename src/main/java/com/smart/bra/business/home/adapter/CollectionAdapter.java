/*
 * Displays collected Event items in two row kinds: review rows and recruitment rows. An event
 * whose dataType is 0 becomes a review row, and any other value, including null, becomes a
 * recruitment row. getView inflates the layout for that kind only when no recycled row is offered
 * and stores its child views in a ViewHolder tag. It then applies the optional height and calls
 * refresh. refresh fills the row with the matching setter only if the event's kind still equals
 * the kind getView computed; otherwise it asks the list to redraw. setData replaces the contents,
 * setItemHeight redraws on change, and setImageCacheManager supplies the loader used for covers
 * and avatars.
 */
package com.smart.bra.business.home.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.user.UserManager;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

/***
 * 收藏的活动适配器
 *
 */
public class CollectionAdapter extends BaseAdapter {
    private static final String TAG = "CollectionAdapter";

    /**
     * Both codes must stay within 0 to getViewTypeCount() minus one.
     */
    public static final int TYPE_EVENT_ONLY_REVIEW = 0;//仅回顾
    public static final int TYPE_EVENT_ONLY_RECRUITMENT = 1;//仅招募

    /**
     * Owned copy that setData clears and refills. getData returns this same list.
     */
    private List<Event> mDatas = new ArrayList<Event>();
    private Context mContext;
    private Resources mResources;
    private LayoutInflater mLayoutInflater;
    private ImageCacheManager mImageCacheManager;//图片加载器

    /**
     * -1 means no height override has been set.
     */
    private int mItemHeight = -1;

    public CollectionAdapter(Context context, Handler handler) {
        mContext = context.getApplicationContext();
        mLayoutInflater = LayoutInflater.from(context);
        mResources = context.getResources();
    }

    public void setData(List<Event> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<Event> getData() {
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
    public Event getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Event event = mDatas.get(position);
        return getItemViewTypeInner(event);
    }

    /**
     * Examples: dataType 0 gives TYPE_EVENT_ONLY_REVIEW (0); dataType 3 gives
     * TYPE_EVENT_ONLY_RECRUITMENT (1); null also gives 1. The non-null check comes before the
     * comparison because eventType == 0 unboxes the Integer.
     */
    private int getItemViewTypeInner(Event event) {
        Integer eventType = event.getDataType();
        if (eventType != null) {//“仅回顾”型规则
            if (eventType == 0) {
                return TYPE_EVENT_ONLY_REVIEW;
            } else {
                return TYPE_EVENT_ONLY_RECRUITMENT;
            }
        }
        //未知类型按“仅招募”处理
        return TYPE_EVENT_ONLY_RECRUITMENT;
    }

    /**
     * Item类型个数
     */
    @Override
    public int getViewTypeCount() {
        // Equals the two codes getItemViewTypeInner can return.
        return 2;
    }


    /**
     * One holder class serves both layouts. Each layout fills only its own fields, and the rest
     * stay null: userPhotoIv and publishUsernameTv for review rows, eventMoneyTv and
     * eventJoinAmountTv for recruitment rows.
     */
    private class ViewHolder {
        //"仅回顾"型Item
        RelativeLayout subRootView;

        ImageView userPhotoIv;
        TextView publishUsernameTv;
        TextView eventTitleTv;
        TextView eventTimeTv;
        CheckBox praiseStatusCheckBox;
        TextView praiseCountTv;

        //"仅招募"型Item
        TextView eventMoneyTv;
        TextView eventJoinAmountTv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        // A recycled row is reused without checking its kind. This relies on the list handing back
        // only rows of the same view type, which getViewTypeCount and getItemViewType arrange.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = initView(convertView, holder, type);
            convertView.setTag(holder);
        }

        // Applied before filling, on every bind, so a recycled row does not keep a height meant
        // for another item.
        if (mItemHeight != -1 && holder.subRootView.getLayoutParams() != null) {
            holder.subRootView.getLayoutParams().height = mItemHeight;
        }

        Event event = getItem(position);
        refresh(convertView, event, type);

        return convertView;
    }

    private void refresh(View convertView, Event event, int type) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A row without a holder is left unfilled.
        if (holder == null || convertView == null) {
            return;
        }

        int curType = getItemViewTypeInner(event);
        // If the kinds differ, the row is left as is, the list is asked to redraw and the mismatch
        // is logged.
        if (type == curType) {
            switch (type) {
                case TYPE_EVENT_ONLY_REVIEW:
                    try {
                        setTypeEventReview(convertView, event);
                    } catch (Exception e) {
                        // Checked or unchecked failures while filling are rethrown unchecked, so
                        // the error reaches the caller instead of being swallowed.
                        throw new RuntimeException(e);
                    }
                    break;
                case TYPE_EVENT_ONLY_RECRUITMENT:
                    try {
                        setTypeEventRecruitment(convertView, event);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    break;
                default:
                    break;
            }
        } else {
            notifyDataSetChanged();
            Logger.e(TAG, "!!!!!!!!!!!!! < CollectionAdapter refresh(View convertView, Event event) > !!!!!!!!!!!!!");
        }
    }

    /**
     * 刷新TYPE_EVENT_ONLY_REVIEW类型
     */
    private void setTypeEventReview(View convertView, Event event) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.subRootView.setTag(event.getEventId());

        // In review rows both images depend on the loader. Without a loader, neither the cover nor
        // the avatar is changed from what the row showed before.
        if (mImageCacheManager != null) {
            if (!Util.isNullOrEmpty(event.getCoverUrl())) {
                mImageCacheManager.loadImage(event.getEventId() + "\u2005" + event.getCoverUrl(), holder.subRootView);//ImageView
            } else {
                holder.subRootView.setBackgroundResource(R.drawable.smart_bra_biz_event_every_item_default_bg);
            }
            if (!Util.isNullOrEmpty(event.getPublishUserHeadUrl())) {
                mImageCacheManager.loadImage(event.getPublishUserId() + "\u2005" + UserManager.getHGHeadPhotoUrl(mContext, event.getPublishUserHeadUrl()), holder.userPhotoIv);//ImageView
            } else {
                holder.userPhotoIv.setImageResource(R.drawable.smart_bra_biz_default_user_icon_bg);
            }
        }

        holder.eventTitleTv.setText(event.getTitle());
        // A missing publish time becomes an empty string inside the formatted label rather than a
        // failure.
        holder.eventTimeTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_event_published_time),
                (event.getPublishTime() == null ? "" : EventBusiness.toEventTimeString(event.getPublishTime()))));
        // A null or empty creator name is shown as empty text.
        holder.publishUsernameTv.setText(Util.isNullOrEmpty(event.getCreatedUserName()) ? "" : event.getCreatedUserName());
        //设置点赞状态
        holder.praiseStatusCheckBox.setChecked(event.isPraised() == null ? false : event.isPraised());
        holder.praiseCountTv.setText(String.valueOf(event.getPraiseCount()));
    }

    /**
     * 刷新TYPE_EVENT_ONLY_RECRUITMENT类型
     */
    private void setTypeEventRecruitment(View convertView, Event event) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.subRootView.setTag(event.getEventId());
        // Unlike review rows, the default cover is used whenever there is no loader or no cover
        // URL.
        if (mImageCacheManager != null && !Util.isNullOrEmpty(event.getCoverUrl())) {
            mImageCacheManager.loadImage(event.getEventId() + "\u2005" + event.getCoverUrl(), holder.subRootView);//ImageView
        } else {
            holder.subRootView.setBackgroundResource(R.drawable.smart_bra_biz_event_every_item_default_bg);
        }

        holder.eventTitleTv.setText(event.getTitle());
        holder.eventTimeTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_event_start_time),
                (event.getStartTime() == null ? "" : EventBusiness.toEventTimeString(event.getStartTime()))));
        // A null price is shown as "0.0", and a null joined count is shown as 0, inside their
        // format strings.
        holder.eventMoneyTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_has_payed_total_price),
                String.valueOf(event.getCurrentPrice() == null ? "0.0" : event.getCurrentPrice())));
        holder.eventJoinAmountTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_has_joined_count),
                String.valueOf(event.getJoinedCount() == null ? 0L : event.getJoinedCount())));
        //设置点赞状态
        holder.praiseStatusCheckBox.setChecked(event.isPraised() == null ? false : event.isPraised());
        holder.praiseCountTv.setText(String.valueOf(event.getPraiseCount()));
    }

    /**
     * Inflates the layout for the given kind, gives it the clickable white/gray selector
     * background, and binds only the child views that layout contains into the holder.
     */
    private View initView(View convertView, ViewHolder holder, int viewType) {
        switch (viewType) {
            case TYPE_EVENT_ONLY_REVIEW:
                convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_review_inner_every_item_layout, null);
                convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);

                holder.subRootView = (RelativeLayout) convertView.findViewById(R.id.sub_root_view);
                holder.userPhotoIv = (ImageView) convertView.findViewById(R.id.user_photo_iv);
                holder.eventTitleTv = (TextView) convertView.findViewById(R.id.event_title_tv);
                holder.publishUsernameTv = (TextView) convertView.findViewById(R.id.publish_username_tv);
                holder.eventTimeTv = (TextView) convertView.findViewById(R.id.event_time_tv);
                holder.praiseStatusCheckBox = (CheckBox) convertView.findViewById(R.id.praise_status_checkbox);
                holder.praiseCountTv = (TextView) convertView.findViewById(R.id.praise_count_tv);
                break;
            case TYPE_EVENT_ONLY_RECRUITMENT:
                convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_event_collection_inner_every_item_layout, null);
                convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);

                holder.subRootView = (RelativeLayout) convertView.findViewById(R.id.sub_root_view);
                holder.eventTitleTv = (TextView) convertView.findViewById(R.id.event_title_tv);
                holder.eventMoneyTv = (TextView) convertView.findViewById(R.id.event_money_tv);
                holder.eventJoinAmountTv = (TextView) convertView.findViewById(R.id.event_join_amount_tv);
                holder.eventTimeTv = (TextView) convertView.findViewById(R.id.event_time_tv);
                holder.praiseStatusCheckBox = (CheckBox) convertView.findViewById(R.id.praise_status_checkbox);
                holder.praiseCountTv = (TextView) convertView.findViewById(R.id.praise_count_tv);
                break;
            default:
                break;
        }
        return convertView;
    }

}
