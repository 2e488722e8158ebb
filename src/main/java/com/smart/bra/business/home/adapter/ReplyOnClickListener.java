/*
 * Handles both halves of replying to a question. A click on any view other than the send button
 * checks that the question has a responder who is not the current user, then opens a
 * RaiseQuestionDialog built with this same listener. That dialog's send button, question_send_tv,
 * comes back into onClick, which posts the question and the typed content to the Handler and
 * closes the dialog. The dialog field is the state shared between the two clicks, so a send click
 * relies on a dialog opened by an earlier click.
 */
package com.smart.bra.business.home.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.selvolor.common.util.Util;
import com.selvolor.widget.view.dialog.CustomToast;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.entity.Question;
import com.smart.bra.business.view.RaiseQuestionDialog;

import java.lang.ref.WeakReference;

/**
 * 问题回复事件监听Listener
 */
public class ReplyOnClickListener implements View.OnClickListener {
    /******************************** Constants ********************************/

    /**
     * 回复Message.what
     */
    public static final int REPLY_QUESTION_TO_TARGET = 0x03;

    /******************************** Fields ***********************************/

    /**
     * 问题
     */
    private Question mQuestion;
    /**
     * 全局Application对象
     */
    private BaseMainApplication mApp;
    /**
     * 弱引用Activity对象
     */
    private WeakReference<Activity> mActivityRef;

    /**
     * 与UI交互的Handler
     */
    private Handler mHandler;

    /**
     * 回复问题对话框
     */
    private RaiseQuestionDialog mReplyQuestionDialog;

    /******************************** Methods **********************************/

    public ReplyOnClickListener(Question question, Handler handler) {
        mQuestion = question;
        mHandler = handler;
    }

    @Override
    public void onClick(View view) {
        // The application object is read from the view's context on every click.
        mApp = ((BaseMainApplication) view.getContext().getApplicationContext());
        int id = view.getId();
        if (id == R.id.question_send_tv) {
            Bundle data = new Bundle();
            data.putSerializable("QUESTION", mQuestion);
            // The typed content is read here, before the dismiss below.
            data.putString("CONTENT", mReplyQuestionDialog.getCommentContent());
            // Without a Handler the reply is dropped, but the dialog still closes.
            if (mHandler != null) {
                mHandler.obtainMessage(REPLY_QUESTION_TO_TARGET, data).sendToTarget();
            }
            mReplyQuestionDialog.dismiss();
        } else {
            // The view's context is cast to Activity, so the view must belong to an Activity.
            Activity activity = (Activity) view.getContext();
            if (activity != null && !activity.isFinishing()) {
                String userId = mQuestion.getResponseUserId();
                // Nothing happens when the question has no responder id or the application object
                // is null.
                if (Util.isNullOrEmpty(userId) || mApp == null) {
                    return;
                }

                // Ids are compared ignoring case. When the responder is the signed-in user, a
                // toast is shown instead of the dialog.
                if (userId.equalsIgnoreCase(mApp.getUserId_2())) {
                    CustomToast.showShortText(activity, mApp.getString(R.string.smart_bra_biz_event_detail_cannot_comment_self));
                } else {
                    // A weak reference, so this listener does not keep the Activity alive.
                    mActivityRef = new WeakReference<Activity>(activity);
                    showReplyQuestionDialog();
                }
            }
        }
    }

    /**
     * 显示回复问题对话框
     */
    private void showReplyQuestionDialog() {
        // The Activity is checked again here. Any earlier dialog from this listener is dismissed
        // before a new one is shown, so at most one is open per listener.
        Activity activity = mActivityRef.get();
        if (activity != null && !activity.isFinishing()) {
            if (mReplyQuestionDialog != null) {
                mReplyQuestionDialog.dismiss();
                mReplyQuestionDialog = null;
            }
            mReplyQuestionDialog = new RaiseQuestionDialog(activity, this);
            mReplyQuestionDialog.show();
        }
    }
}
