/*
 * Turns a tap on an event's praise checkbox into a Handler message whose what is EVENT_PRAISE and
 * whose obj is a Bundle with the event under "EVENT" and the box's checked state under
 * "IS_PRAISED"; nothing is sent when the Handler is null.
 */
package com.smart.bra.business.review.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.smart.bra.business.entity.Event;

/**
 * 活动点赞事件
 */
public class EventPraiseOnClickListener implements View.OnClickListener
{
    public static final int EVENT_PRAISE = 10;
    
    private Handler mHandler;
    
    private Event mEvent;
    
    public EventPraiseOnClickListener(Event event, Handler handler)
    {
        mEvent = event;
        mHandler = handler;
    }
    
    @Override
    public void onClick(View view)
    {
        if(mHandler != null)
        {
            // The view must be a CheckBox or the cast throws; a CheckBox toggles before its click
            // listener runs, so isChecked is the new state.
            CheckBox checkBox = (CheckBox)view;
            Bundle data = new Bundle();
            data.putSerializable("EVENT", mEvent);
            data.putBoolean("IS_PRAISED", checkBox.isChecked());
            // The Bundle travels as the message obj, not through setData, so the receiver reads it
            // from msg.obj.
            mHandler.obtainMessage(EVENT_PRAISE, data).sendToTarget();
        }
    }
}
