/*
 * Phone comment screen whose praise and reply checks follow one rule. A visitor is redirected to
 * login and the check returns false. Any other user type passes with true.
 */
package com.smart.bra.phone.ui.hg;

import com.selvolor.common.enums.UserType;
import com.smart.bra.business.review.ui.BaseCommentActivity;
import com.smart.bra.phone.util.PhoneBusiness;

public class CommentActivity extends BaseCommentActivity {

	@Override
	protected boolean hasAuthBeforePraiseQuestion() {
		boolean hasAuth = true;
		if (getUserType() == UserType.Visitor) {
			PhoneBusiness.startLoginActivity(CommentActivity.this, true);
			hasAuth = false;
		}
		return hasAuth;
	}

	@Override
	protected boolean hasAuthBeforeReplyQuestion() {
        // This is the same visitor test as the praise check above.
        boolean hasAuth = true;
        if (getUserType() == UserType.Visitor) {
            PhoneBusiness.startLoginActivity(CommentActivity.this, true);
            hasAuth = false;
        }
        return hasAuth;
	}

}
