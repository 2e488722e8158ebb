/*
 * Shows a question dialog with a text box, a send button and a cancel button, holding the activity
 * only through a weak reference. Each show inflates a fresh view, drops any earlier dialog and
 * raises the keyboard shortly after. Send is enabled and recolored only while the box holds text.
 * Its clicks go to the caller's listener, which can read the text through getCommentContent.
 * dismiss hides the keyboard and releases the dialog; the cancel button, cancel callback and
 * dismiss callback all route through it.
 */
package com.smart.bra.business.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvolor.common.util.Util;
import com.smart.bra.business.R;

import java.lang.ref.WeakReference;

/**
 * dialog for raising a question.
 * 
 */
public class RaiseQuestionDialog {
    /** LayoutInflater. */
    private LayoutInflater mLayoutInflater;
    /** a Dialog window. */
    private Dialog mDialog;
    /** activity. */
    private WeakReference<Activity> mActivityRef;
    /** the send btn. */
    private TextView mSendTv;

    /**
     * Replaced on every show; null until the first one.
     */
    private EditText mQuestionCommentEdit;

    /**
     * Both colors are loaded once in the constructor and reused on every text change.
     */
    private int mTextFocosedColor;

    private int mTextUnFocosedColor;

    private View.OnClickListener mOnClickListener;

    /**
     * Only a weak reference to the activity is kept, so show silently does nothing once the
     * activity is collected or finishing.
     */
    public RaiseQuestionDialog(Activity activity, View.OnClickListener onClickListener) {
        mActivityRef = new WeakReference<Activity>(activity);
        mLayoutInflater = LayoutInflater.from(activity);
        mOnClickListener = onClickListener;

        initColor(activity.getApplicationContext());
    }

    private void initColor(Context context) {
        Resources resources = context.getResources();

        mTextFocosedColor = resources.getColor(R.color.smart_bra_biz_raise_question_focosed_text_color);
        mTextUnFocosedColor = resources.getColor(R.color.smart_bra_biz_raise_question_unfocosed_text_color);
    }

    public void show() {
        Activity activity = mActivityRef.get();
        // Skips showing a window for an activity that is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A repeated show replaces the old dialog. If the old dialog's dismiss callback arrives
        // after mDialog is reassigned, the identity check below keeps it from tearing down the new
        // one.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        View rootVIew = mLayoutInflater.inflate(R.layout.smart_bra_biz_raise_question_popup_dialog_layout, null);

        addListeners(rootVIew);

        mDialog = new Dialog(activity, R.style.prhh_widget_white_dialog);
        mDialog.setContentView(rootVIew);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // dismiss nulls mDialog before this callback can match, so a dismiss started here
                // or by dismiss() does not loop.
                if (dialog == mDialog) {
                    dismiss();
                }
            }
        });
        // Back presses and outside taps cannot close the dialog; only the cancel button or a call
        // to dismiss can.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // Delayed by 50 ms in setSoftInput, after the dialog has been shown.
        setSoftInput(true);
    }

    private void setSoftInput(final boolean isShowSoftInput) {
        // new Handler() binds to the calling thread's looper, so show and dismiss must run on a
        // looper thread such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // mQuestionCommentEdit is set by addListeners before show reaches this call.
                if (isShowSoftInput) {
                    Util.showSoftInput(mQuestionCommentEdit);
                } else if (mActivityRef != null) {
                    // The hide path uses the activity's window and is skipped if the activity has
                    // been collected or is finishing.
                    Activity activity = mActivityRef.get();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    Util.hideSoftInput(activity);
                } else {
                    Util.hideSoftInput(mQuestionCommentEdit);
                }
            }
        }, 50L);

    }

    private void addListeners(View rootVIew) {
        mSendTv = (TextView) rootVIew.findViewById(R.id.question_send_tv);
        // Send does not close the dialog; the caller decides when to call dismiss.
        mSendTv.setOnClickListener(mOnClickListener);

        TextView cancelTv = (TextView) rootVIew.findViewById(R.id.question_cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mQuestionCommentEdit = (EditText) rootVIew.findViewById(R.id.question_comment_edit);

        mQuestionCommentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, deleting the last character disables send. Until the first edit,
                // the button keeps whatever state the layout gives it.
                changeSendTextViewStatus(s.length() != 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public String getCommentContent() {
        // Returns "" before the first show. After dismiss it still returns the last text, since
        // the field is not cleared.
        return mQuestionCommentEdit == null ? "" : mQuestionCommentEdit.getText().toString();
    }

    /**
     * dismiss the dialog.
     */
    public void dismiss() {
        // Safe to call repeatedly: the keyboard hide is posted each time, and the dialog is only
        // dismissed while it is still held.
        setSoftInput(false);
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void changeSendTextViewStatus(boolean isEnable) {
        if (isEnable) {
            mSendTv.setEnabled(true);
            mSendTv.setTextColor(mTextFocosedColor);
        } else {
            mSendTv.setEnabled(false);
            mSendTv.setTextColor(mTextUnFocosedColor);
        }
    }

}
