/*
 * Runs either a registration request or a verification-code check in the background, then passes
 * the String[] result to a weakly held callback on the UI thread. The three-state
 * mNeedCheckVerificationCode picks the path: null registers, TRUE checks the code, and FALSE does
 * neither, so the callback gets null.
 */
package com.smart.bra.business.user.async;

import android.content.Context;
import android.os.AsyncTask;

import com.selvolor.common.core.Action;
import com.smart.bra.business.user.RegisterManager;

import java.lang.ref.WeakReference;

public class RegisterAsyncTask extends AsyncTask<String, String, Void> {

    private Context mContext;
    private RegisterManager mRegisterManager;
    private String mMobileOrEmail;
    private Boolean mNeedCheckVerificationCode;
    private boolean mIsMobile;
    private String mVerificationCode;
    private String mPassword;
    private WeakReference<Action.One<String[]>> mActionRef;
    private String[] mResults;

    public RegisterAsyncTask(Context context, String mobileOrEmail, String pwd,
                             boolean isMobile, Boolean needCheckVerificationCode, String verificationCode,
                             Action.One<String[]> action) {
        mContext = context;
        // The manager is fetched in the constructor, on the thread that creates the task, before
        // any background work starts.
        mRegisterManager = RegisterManager.getInstance(mContext);

        mActionRef = new WeakReference<>(action);

        mMobileOrEmail = mobileOrEmail;
        mNeedCheckVerificationCode = needCheckVerificationCode;
        mVerificationCode = verificationCode;
        mPassword = pwd;
        mIsMobile = isMobile;
    }

    @Override
    protected Void doInBackground(String... params) {
        if (mNeedCheckVerificationCode == null) {
            mResults = mRegisterManager.register(mMobileOrEmail, mPassword, mIsMobile);
        } else if (mNeedCheckVerificationCode == Boolean.TRUE) {
            mResults = mRegisterManager.checkVerificationCode(mMobileOrEmail, mPassword, mIsMobile, mVerificationCode);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // If the callback has been collected by now, the result is dropped.
        Action.One<String[]> action = mActionRef.get();

        if (action != null) {
            action.invoke(mResults);
        }
    }
}
