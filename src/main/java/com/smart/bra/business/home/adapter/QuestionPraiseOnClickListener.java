/*
 * Turns a click on a question's praise checkbox into a Handler message that carries the checkbox's
 * new state and the question.
 */
package com.smart.bra.business.home.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.smart.bra.business.entity.Question;

/**
 * 问题点赞事件监听Listener
 */
public class QuestionPraiseOnClickListener implements View.OnClickListener {
    /******************************** Constants ********************************/

    /**
     * 点赞/取消点赞Message.what
     */
    public static final int PRAISE_QUESTION_TO_SERVER = 0x01;

    /******************************** Fields ***********************************/

    /**
     * 问题
     */
    private Question mQuestion;

    /**
     * 与UI交互的Handler
     */
    private Handler mHandler;

    /******************************** Methods **********************************/

    public QuestionPraiseOnClickListener(Question question, Handler handler) {
        mQuestion = question;
        mHandler = handler;
    }

    @Override
    public void onClick(View view) {
        // Without a Handler the click is ignored, although the checkbox still toggles itself.
        if (mHandler != null) {
            // The clicked view must be a CheckBox, or the cast fails.
            CheckBox statusCheckBox = (CheckBox) view;

            Bundle data = new Bundle();
            // A CheckBox toggles before its click listener runs, so this reads the state after the
            // click.
            data.putBoolean("IS_PRAISED", statusCheckBox.isChecked());
            data.putSerializable("QUESTION", mQuestion);
            // The message's what is PRAISE_QUESTION_TO_SERVER and its obj is the Bundle.
            mHandler.obtainMessage(PRAISE_QUESTION_TO_SERVER, data).sendToTarget();
        }
    }
}
