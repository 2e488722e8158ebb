/*
 * Phone version of the questions-that-mention-me screen. Every action here depends on the user
 * type. A visitor is sent to the login screen and cannot comment, reply or praise. Any other user
 * can open CommentActivity for the question's event. For those users the reply and praise checks
 * return true.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;

import com.selvolor.common.enums.UserType;
import com.selvolor.common.util.Util;
import com.smart.bra.business.entity.Question;
import com.smart.bra.business.review.ui.BaseAtMeQuestionActivity;
import com.smart.bra.phone.util.PhoneBusiness;

public class AtMeQuestionActivity extends BaseAtMeQuestionActivity {

    @Override
    protected void startCommentActivity(Question question) {
        if (getUserType() == UserType.Visitor) {
            PhoneBusiness.startLoginActivity(AtMeQuestionActivity.this, true);
        } else {
            // The comment screen opens only when the question has a non-empty event id and a
            // non-null event type; otherwise the tap does nothing. The event type is passed as its
            // value(), not as the enum.
            if (!Util.isNullOrEmpty(question.getEventId()) && question.getEventType() != null) {
                Intent intent = new Intent(AtMeQuestionActivity.this, CommentActivity.class);
                intent.putExtra("EVENT_ID", question.getEventId());
                intent.putExtra("EVENT_TYPE", question.getEventType().value());
                intent.putExtra("EVENT_TITLE", question.getEventTitle());
                startActivity(intent);
            }
        }
    }

    /**
     * A visitor starts the login screen and gets false. Every other user type gets true.
     */
    @Override
    protected boolean hasAuthBeforeReplyQuestion() {
        boolean hasAuth = true;
        if (getUserType() == UserType.Visitor) {
            PhoneBusiness.startLoginActivity(AtMeQuestionActivity.this, true);
            hasAuth = false;
        }
        return hasAuth;
    }

    @Override
    protected boolean hasAuthBeforePraiseQuestion() {
        boolean hasAuth = true;
        if (getUserType() == UserType.Visitor) {
            PhoneBusiness.startLoginActivity(AtMeQuestionActivity.this, true);
            hasAuth = false;
        }
        return hasAuth;
    }
}
