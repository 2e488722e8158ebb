/*
 * Backs the "at me" list of answered questions, one row per Question, and unlike the event detail
 * list each row also shows the title of the event the question belongs to. Data enters through
 * setData or the addData overloads, which edit one adapter-owned list and then call
 * notifyDataSetChanged. getView binds a row through a ViewHolder stored in the row tag, resets
 * every field so recycled rows show no stale data, and attaches reply and praise listeners that
 * carry the row's question and the Handler given at construction.
 */
package com.smart.bra.business.review.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.entity.Question;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.home.adapter.QuestionPraiseOnClickListener;
import com.smart.bra.business.home.adapter.ReplyOnClickListener;
import com.smart.bra.business.user.UserManager;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 品论-在线问答Adapter
 */
public class AtMeQuestionAdapter extends BaseAdapter
{
    /**
     * Application context, used only when building the responder avatar URL.
     */
    private Context mContext;
    
    private LayoutInflater mLayoutInflater;
    
    /**
     * The adapter's own list: it is filled by copying, never replaced, and getData returns it
     * directly.
     */
    private List<Question> mDatas = new ArrayList<Question>();
    
    private ImageCacheManager mImageCacheManager;
    
    /**
     * Passed to the reply and praise listeners on each bind; the adapter sends nothing through it
     * itself.
     */
    private Handler mHandler;
    
    /**
     * Used only to read the "replied to" format string in getView.
     */
    private Resources mResources;
    
    public AtMeQuestionAdapter(Context context, Handler handler)
    {
        mContext = context.getApplicationContext();
        mLayoutInflater = LayoutInflater.from(context);
        mHandler = handler;
        mResources = context.getResources();
    }
    
    /**
     * Clears first, so null gives an empty adapter; the caller's elements are copied in, so later
     * changes to the caller's list are not seen here.
     */
    public void setData(List<Question> datas)
    {
        mDatas.clear();
        if(datas != null)
        {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }
    
    /**
     * A null list throws, and an empty one returns without a refresh. A position past the held
     * list's size throws IllegalArgumentException, and a negative one makes addAll throw
     * IndexOutOfBoundsException.
     */
    public void addData(int position, List<Question> data)
    {
        if(data == null)
        {
            throw new IllegalArgumentException("datas is null.");
        }
        if(data.isEmpty())
        {
            return;
        }
        
        if(position > mDatas.size())
        {
            throw new IllegalArgumentException("Insert position is wrong, position: " + position);
        }
        
        // Position may equal the size, which appends; e.g. 2 questions given at position 0 of a
        // list of 4 become rows 0 and 1, and the old rows move to 2 to 5.
        mDatas.addAll(position, data);
        notifyDataSetChanged();
    }
    
    /**
     * 根据问答Id获取问答实体
     */
    public Question getQuestion(Long questionId)
    {
        // Scans in list order and returns the first question whose id equals the given one, or
        // null if none does; a null argument throws.
        if(questionId == null)
        {
            throw new IllegalArgumentException("questionId is null.");
        }
        if(mDatas.isEmpty())
        {
            return null;
        }
        for(Question question : mDatas)
        {
            if(question.getQuestionId().equals(questionId))
            {
                return question;
            }
        }
        return null;
    }
    
    /**
     * A null question throws, and positions past the held list's size are rejected. A negative
     * position is left to List.add, which throws IndexOutOfBoundsException.
     */
    public void addData(int position, Question data)
    {
        if(data == null)
        {
            throw new IllegalArgumentException("question is null.");
        }
        
        if(position > mDatas.size())
        {
            throw new IllegalArgumentException("Insert position is wrong, position: " + position);
        }
        
        mDatas.add(position, data);
        notifyDataSetChanged();
    }
    
    /**
     * Returns the backing list itself; a caller editing it must trigger notifyDataSetChanged for
     * the list to redraw.
     */
    public List<Question> getData()
    {
        return mDatas;
    }
    
    /**
     * Until this is called, every row shows the default avatar.
     */
    public void setImageCacheManager(ImageCacheManager imageCacheManager)
    {
        mImageCacheManager = imageCacheManager;
    }
    
    @Override
    public int getCount()
    {
        return mDatas.size();
    }
    
    @Override
    public Question getItem(int position)
    {
        return mDatas.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The id equals the position, so it is not stable when rows are inserted through addData.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is given; its ViewHolder is kept as the
        // row tag so later binds skip the findViewById lookups.
        if(convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_at_me_question_inner_every_item_layout, null);
            convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);
            
            viewHolder.subRootView = convertView.findViewById(R.id.sub_root_view);
            // Only this adapter's layout has an event title view, which holds the question's event
            // title.
            viewHolder.eventTitleTv = (TextView) convertView.findViewById(R.id.event_title_tv);
            viewHolder.userIconIv = (ImageView)convertView.findViewById(R.id.user_icon_iv);
            viewHolder.requestInfoTv = (TextView)convertView.findViewById(R.id.request_info_tv);
            viewHolder.responseContentTv = (TextView)convertView.findViewById(R.id.response_content_tv);
            viewHolder.timeTv = (TextView)convertView.findViewById(R.id.time_tv);
            viewHolder.praiseStatusCheckbox = (CheckBox)convertView.findViewById(R.id.praise_status_checkbox);
            viewHolder.praiseCountTv = (TextView)convertView.findViewById(R.id.praise_count_tv);
            viewHolder.replyButton = (Button)convertView.findViewById(R.id.reply_button);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // 
        // 渲染数据
        // 
        Question question = mDatas.get(position);
        
        // root view的tag是questionId
        viewHolder.subRootView.setTag(question.getQuestionId());
        
        // 设置活动标题
        viewHolder.eventTitleTv.setText(question.getEventTitle());
        
        // The avatar loads only when a cache manager is set and the responder has a head URL; the
        // cache key joins the questionId and the URL from UserManager with a separator character.
        if(mImageCacheManager != null && !Util.isNullOrEmpty(question.getResponseUserHeadUrl()))
        {
            // 图像缓存key：questionId + 分隔符 + 回答用户头像地址
        	mImageCacheManager.loadImage(question.getQuestionId() + "\u2005" + UserManager.getHGHeadPhotoUrl(mContext, question.getResponseUserHeadUrl()), viewHolder.userIconIv);
        }
        else
        {
            // Resets recycled rows that still show an earlier question's avatar.
            viewHolder.userIconIv.setImageResource(R.drawable.smart_bra_biz_default_user_icon_bg);
        }
        
        // Requester label: name, else account, else user id; e.g. null name, "" account and user
        // id "7" gives "7".
        String questionUserName = question.getRequestUserName();
        if(Util.isNullOrEmpty(questionUserName))
        {
            // 用户名为空，则显示账号
            questionUserName = question.getRequestUserAccount();
            if(Util.isNullOrEmpty(questionUserName))
            {
            	// 如果谁问问题的用户name 为空，如果 Account 也为空显示 userId
                questionUserName = question.getRequestUserId();
            }
        }
        
        // Responder label follows the same name, account, user id order.
        String responseUserName = question.getResponseUserName();
        if(Util.isNullOrEmpty(responseUserName))
        {
        	// 用户名为空，则显示账号
            responseUserName = question.getResponseUserAccount();
            if(Util.isNullOrEmpty(responseUserName))
            {
            	// 回答问题的用户name 为空，如果 Account 也为空显示 userId
                responseUserName = question.getResponseUserId();
            }
        }
        
        // 在线问答中的提问用户可以为空的
        if (Util.isNullOrEmpty(questionUserName)||"0".equalsIgnoreCase(questionUserName)) {
        	// A requester label that is null, empty or "0" counts as no requester, so only the
        	// responder label is shown.
        	viewHolder.requestInfoTv.setText(responseUserName);
		}else {
			// The format string receives the responder label first and the requester label second.
			viewHolder.requestInfoTv.setText(String.format(mResources.getString(R.string.smart_bra_biz_event_detail_sb_reply_sb), responseUserName, questionUserName));
		}       
        
        viewHolder.responseContentTv.setText(question.getResponseContent());
        // 设置问题回复时间
        viewHolder.timeTv.setText(EventBusiness.toQuestionTimeString(question.getResponseTime()));
        viewHolder.praiseCountTv.setText(String.valueOf(question.getPraiseCount()));
        // A null praised flag is shown unchecked; the state is set on every bind because rows are
        // recycled.
        viewHolder.praiseStatusCheckbox.setChecked(question.isPraised() == null ? false : question.isPraised());
        
        //
        // 设置点击事件
        //
        viewHolder.replyButton.setOnClickListener(new ReplyOnClickListener(question, mHandler));
        // New listeners are bound to this row's question on each bind, so taps on a recycled row
        // never reach the question it showed earlier.
        viewHolder.praiseStatusCheckbox.setOnClickListener(new QuestionPraiseOnClickListener(question, mHandler));
        
        return convertView;
    }
    
    /**
     * 优化listview item使用的viewholder
     */
    private class ViewHolder
    {
        /**
         * Tagged with the questionId on every bind.
         */
        View subRootView;
        TextView eventTitleTv;
        ImageView userIconIv;
        TextView requestInfoTv;
        TextView responseContentTv;
        TextView timeTv;
        CheckBox praiseStatusCheckbox;
        TextView praiseCountTv;
        Button replyButton;
    }
}
